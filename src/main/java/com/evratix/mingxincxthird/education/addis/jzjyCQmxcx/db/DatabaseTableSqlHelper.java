/*
 * Creates the SQLite schema for a single User table, one row per saved user, holding ids, tokens,
 * profile fields, counters, a login flag and the user's raw JSON.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建表：User表保存登录过的用户
 */
public class DatabaseTableSqlHelper extends SQLiteOpenHelper {

	/**
	 * The name, factory and version are passed straight to SQLiteOpenHelper, which calls onCreate
	 * or onUpgrade on first access.
	 */
	public DatabaseTableSqlHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// areaId 不指定类型：既存地区id，也存地址文字
		db.execSQL("CREATE TABLE IF NOT EXISTS User (id INTEGER, uname TEXT, token TEXT, secretToken TEXT, "
				+ "provinceId INTEGER, cityId INTEGER, areaId, face TEXT, face_id TEXT, face_img TEXT, "
				+ "sex TEXT, location TEXT, intro TEXT, userTel TEXT, userEmail TEXT, userPhone TEXT, "
				+ "lastLogin TEXT, QQ TEXT, userTag TEXT, followersCount INTEGER, followedCount INTEGER, "
				+ "login INTEGER, userJson TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change deletes every saved user; nothing is migrated, and onCreate rebuilds
		// the table empty.
		db.execSQL("DROP TABLE IF EXISTS User");
		onCreate(db);
	}
}
