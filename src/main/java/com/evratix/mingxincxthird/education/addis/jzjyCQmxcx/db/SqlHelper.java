/*
 * Base for the app's SQLite helpers, giving them one shared database name and schema version and
 * requiring a close method.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db;

public abstract class SqlHelper {
    protected static final String DB_NAME = "chuyouyunnew";   // 数据库的名字
    protected static final int VERSION = 13;   //数据库版本
    
    /**
     * 关闭数据库
     */
    public abstract void close();
    
    public int tranBoolean(boolean ifq) {
		if(ifq) {
			return 1;
		} else {
			return 0;
		}
	}
}
