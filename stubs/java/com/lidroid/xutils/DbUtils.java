// Stand-in for xUtils 2 DbUtils (library not served): entities on SQLite by reflection, a table per class, columns = non-static fields.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final Context context;
    private final SQLiteDatabase database;

    private DbUtils(Context context, String dbName) {
        this.context = context;
        this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbUtils db = INSTANCES.get(dbName);
        if (db == null || db.context != app || !db.database.isOpen()) {
            db = new DbUtils(app, dbName);
            INSTANCES.put(dbName, db);
        }
        return db;
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            Table t = Table.of(entity.getClass());
            createTableIfNotExist(t);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field f : t.columns) {
                if (f == t.key && t.autoIncrement && isZero(f.get(entity))) continue;
                if (args.size() > 0) {
                    cols.append(',');
                    marks.append(',');
                }
                cols.append('"').append(f.getName()).append('"');
                marks.append('?');
                args.add(f.get(entity));
            }
            SQLiteStatement st = database.compileStatement("INSERT INTO \"" + t.name + "\" (" + cols + ") VALUES (" + marks + ")");
            try {
                for (int i = 0; i < args.size(); i++) bind(st, i + 1, args.get(i));
                long rowId = st.executeInsert();
                if (t.key != null && t.autoIncrement && isZero(t.key.get(entity))) {
                    setValue(entity, t.key, rowId);
                }
            } finally {
                st.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        try {
            Table t = Table.of(entityType);
            if (t.key == null || idValue == null || !tableIsExist(t)) return null;
            List<T> list = query(entityType, t, "\"" + t.key.getName() + "\"=?", new String[]{keyArg(idValue)});
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        try {
            Table t = Table.of(entityType);
            if (!tableIsExist(t)) return null;
            return query(entityType, t, null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            Table t = Table.of(entity.getClass());
            Object idValue = t.key == null ? null : t.key.get(entity);
            if (idValue == null) {
                throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
            }
            if (!tableIsExist(t)) return;
            database.delete(t.name, "\"" + t.key.getName() + "\"=?", new String[]{keyArg(idValue)});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, Table t, String where, String[] args) throws Exception {
        List<T> list = new ArrayList<T>();
        Cursor c = database.query(t.name, null, where, args, null, null, null);
        try {
            Constructor<T> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : t.columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    setValue(entity, f, readValue(c, i, f.getType()));
                }
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private boolean tableIsExist(Table t) {
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{t.name});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    private void createTableIfNotExist(Table t) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
        for (int i = 0; i < t.columns.size(); i++) {
            Field f = t.columns.get(i);
            if (i > 0) sql.append(", ");
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f == t.key) sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        database.execSQL(sql.append(')').toString());
    }

    private static String keyArg(Object idValue) {
        if (idValue instanceof Boolean) return ((Boolean) idValue) ? "1" : "0";
        return String.valueOf(idValue);
    }

    private static boolean isZero(Object value) {
        return value == null || ((Number) value).longValue() == 0;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return "INTEGER";
    }

    private static void bind(SQLiteStatement st, int i, Object value) {
        if (value == null) st.bindNull(i);
        else if (value instanceof String) st.bindString(i, (String) value);
        else if (value instanceof Boolean) st.bindLong(i, ((Boolean) value) ? 1 : 0);
        else if (value instanceof java.util.Date) st.bindLong(i, ((java.util.Date) value).getTime());
        else if (value instanceof Double || value instanceof Float) st.bindDouble(i, ((Number) value).doubleValue());
        else st.bindLong(i, ((Number) value).longValue());
    }

    private static Object readValue(Cursor c, int i, Class<?> type) {
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        if (type == byte.class || type == Byte.class) return (byte) c.getInt(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return new java.util.Date(c.getLong(i));
    }

    private static void setValue(Object entity, Field f, Object value) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (value instanceof Long && (type == int.class || type == Integer.class)) value = ((Long) value).intValue();
        f.set(entity, value);
    }

    /** Mapping of one entity class: table name = class name with '_' for '.', key = field id or _id. */
    private static class Table {
        private static final Map<Class<?>, Table> CACHE = new HashMap<Class<?>, Table>();

        String name;
        List<Field> columns = new ArrayList<Field>();
        Field key;
        boolean autoIncrement;

        static synchronized Table of(Class<?> type) {
            Table t = CACHE.get(type);
            if (t != null) return t;
            t = new Table();
            t.name = type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !supported(f.getType())) continue;
                    f.setAccessible(true);
                    t.columns.add(f);
                }
            }
            // The key is picked only by the name id or _id, while xUtils checks for an @Id
            // annotation first. If both names occur, the last match wins: fields are listed
            // subclass first, so a superclass field beats a subclass one.
            for (Field f : t.columns) {
                if (f.getName().equals("id") || f.getName().equals("_id")) t.key = f;
            }
            if (t.key != null) {
                Class<?> k = t.key.getType();
                t.autoIncrement = k == int.class || k == Integer.class || k == long.class || k == Long.class;
            }
            CACHE.put(type, t);
            return t;
        }

        /**
         * char, byte[] and java.sql.Date fields get no column in this stub, while xUtils stores
         * them through its column converters.
         */
        private static boolean supported(Class<?> type) {
            return type.isPrimitive() && type != char.class || type == String.class || type == java.util.Date.class
                    || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                    || type == Boolean.class || type == Double.class || type == Float.class;
        }
    }
}
