/*
 * Keeps the signed-in user's profile in the SQLite "User" table through a DatabaseTableSqlHelper
 * opened with the shared DB_NAME and VERSION. One instance is shared, created by getInstance.
 * addUser inserts a row with a login flag, updateUser rewrites the profile and sets the flag, and
 * setUserLogout clears it. getLoginedUser finds the row with login=1, and clear deletes every row.
 * Both read methods throw UserDataInvalidException when no row matches.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.User;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.exception.UserDataInvalidException;

//User表操作类
public class UserSqlHelper extends SqlHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserSqlHelper instance;
    /**
     * Every read and write gets its database from this handler, and close() closes it.
     */
    private DatabaseTableSqlHelper handler;

    private UserSqlHelper(Context context) {
        handler = new DatabaseTableSqlHelper(context, DB_NAME, null, VERSION);
    }

    /**
     * Only the context of the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static UserSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserSqlHelper(context);
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails, for example on a constraint
     * conflict. QQ, userTag and both follower counts always start empty or 0, and userTel and
     * userPhone both take getPhone().
     */
    public long addUser(User user, boolean islogin) {
        ContentValues map = new ContentValues();
        map.put("id", user.getUid());
        map.put("uname", user.getUserName());
        map.put("token", user.getOauthToken());
        map.put("secretToken", user.getOauthTokenSecret());
        map.put("provinceId", user.getProvince());
        map.put("cityId", user.getCity());
        map.put("areaId", user.getArea());
        map.put("face", user.getUserFace());
        map.put("face_id",user.getFace_id());
        map.put("face_img",user.getFace_img());
        map.put("sex", user.getSex());
        map.put("location", user.getLocation());
        map.put("intro", user.getIntro());
        map.put("userTel", user.getPhone());
        map.put("userEmail", user.getEmail());
        map.put("userPhone", user.getPhone());
        map.put("lastLogin", user.getLastLoginTime());
        map.put("QQ", "");
        map.put("userTag", "");
        map.put("followersCount", 0);
        map.put("followedCount", 0);

        // Android stores the boolean as 1 or 0, which is the value getLoginedUser matches with
        // "login=1".
        map.put("login", islogin);
        map.put("userJson", user.toJSON());
        SQLiteDatabase database= handler.getWritableDatabase();
        long id=database.insert("User",null,map);  
        return id;
    }

    public void clear() {
        SQLiteDatabase db = handler.getWritableDatabase();
        // Removes all users, whether logged in or not.
        db.execSQL("delete from User");
    }

    /**
     * 获取登录的用户信息，如果用户未登录，抛出异常
     *
     * @return
     * @throws UserDataInvalidException
     */
    public User getLoginedUser() throws UserDataInvalidException {
        SQLiteDatabase db = handler.getReadableDatabase();
        Cursor cursor = db
                .query("User", null, "login=1", null, null, null, null);
        User user;
        if (null == cursor) {
            throw new UserDataInvalidException();
        }
        user = new User();
        // If several rows have login=1, only the first one returned is read; with none, the cursor
        // is closed and the exception thrown.
        if (cursor.moveToFirst()) {
            //从数据库获取数据生成user对象
            int uid = cursor.getInt(cursor.getColumnIndex("id"));
            user.setUid(uid);
            user.setUserName(cursor.getString(cursor.getColumnIndex("uname")));
            user.setFace_id(cursor.getString(cursor.getColumnIndex("face_id")));
            user.setFace_img(cursor.getString(cursor.getColumnIndex("face_img")));
            user.setOauthToken(cursor.getString(cursor.getColumnIndex("token")));
            user.setOauthTokenSecret(cursor.getString(cursor.getColumnIndex("secretToken")));
            user.setProvince(cursor.getInt(cursor.getColumnIndex("provinceId")));
            user.setCity(cursor.getInt(cursor.getColumnIndex("cityId")));
            user.setArea(cursor.getInt(cursor.getColumnIndex("areaId")));
            user.setUserFace(cursor.getString(cursor.getColumnIndex("face")));
            user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
            user.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("userTel")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("userEmail")));
            // userPhone is read after userTel, so the phone ends up holding the userPhone column.
            user.setPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
        } else {
            cursor.close();
            throw new UserDataInvalidException();
        }
        cursor.close();
        cursor.close();
        // location, lastLogin and userJson are not read here, so they keep whatever a new User
        // holds.
        return user;
    }

    /**
     * 根据sql语句获取用户信息
     * 但如果用户返回结果为空，则抛出异常
     *
     * @param userSql
     * @return
     * @throws UserDataInvalidException
     */
    public User getUser(String userSql) throws UserDataInvalidException {
        SQLiteDatabase db = handler.getReadableDatabase();
        // userSql is used as the whole WHERE clause with no bind arguments, so "id=42" selects
        // user 42, and null selects every row with the first one used.
        Cursor cursor = db.query("User", null, userSql, null, null, null, null);
        User user;
        if (null == cursor) {
            throw new UserDataInvalidException();
        }
        user = new User();
        if (cursor.moveToFirst()) {
            //从数据库获取数据生成user对象
            user.setUid(cursor.getInt(cursor.getColumnIndex("id")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("uname")));
            user.setOauthToken(cursor.getString(cursor.getColumnIndex("token")));
            user.setOauthTokenSecret(cursor.getString(cursor.getColumnIndex("secretToken")));
            user.setProvince(cursor.getInt(cursor.getColumnIndex("provinceId")));
            user.setCity(cursor.getInt(cursor.getColumnIndex("cityId")));
            user.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            user.setUserFace(cursor.getString(cursor.getColumnIndex("face")));
            user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
            user.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("userTel")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("userEmail")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
            // Unlike getLoginedUser, this fills location and userJson but not areaId, face_id or
            // face_img.
            user.setUserJson(cursor.getString(cursor.getColumnIndex("userJson")));
        } else {
            cursor.close();
            throw new UserDataInvalidException();
        }
        cursor.close();
        return user;
    }

    @Override
    public void close() {
        handler.close();
    }

    /**
     * Matches the row by id, for example uid 42 gives "id=42". It returns the number of rows
     * changed, 0 when no such user is stored. It also sets login to true.
     */
    public int updateUser(User user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uname", user.getUserName());
        contentValues.put("token", user.getOauthToken());
        contentValues.put("secretToken", user.getOauthTokenSecret());
        contentValues.put("provinceId", user.getProvince());
        contentValues.put("cityId", user.getCity());
        contentValues.put("areaId", user.getArea());
        contentValues.put("location", user.getLocation());
        contentValues.put("face", user.getUserFace());
        contentValues.put("sex", user.getSex());
        contentValues.put("intro", user.getIntro());
        contentValues.put("userTel", user.getPhone());
        contentValues.put("userEmail", user.getEmail());
        contentValues.put("userPhone", user.getPhone());
        contentValues.put("userJson", user.toJSON());
        contentValues.put("login", true);

        return handler.getWritableDatabase()
                .update("User", contentValues, "id=" + user.getUid(), null);

    }

    /**
     * Changes only the face column of the user's row and returns the number of rows updated.
     */
    public int updateUserFace(User user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("face", user.getUserFace());
        return handler.getWritableDatabase()
                .update("User", contentValues, "id=" + user.getUid(), null);
    }

    /**
     * Sets login to 0 so getLoginedUser no longer finds this row; the rest of the row is kept.
     */
    public int setUserLogout(User user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("login", false);
        return handler.getWritableDatabase()
                .update("User", contentValues, "id=" + user.getUid(), null);
    }

}
