/*
 * Static helpers over an xUtils DbUtils database for DBVideoBean records of downloaded videos:
 * save a record, find one by id, list all, and clear records together with their files. Each
 * method re-creates the DbUtils handle from the given context into the shared static field before
 * using it. Database errors are printed; finders then return null.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.db;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.DBVideoBean;

import java.io.File;
import java.util.List;

public class DBVideoDownload {
	private static DbUtils db;
	public static void saveDB(Object DBClass,Context context)
	{
		db=DbUtils.create(context);
		try {
			db.save(DBClass);
			Log.i("info", "保存结束");
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	
	public static Object findDB(Class<Object> DBVideoBeans,Context context,String lid)
	{
		db=DbUtils.create(context);
		try {
			// lid is used as the primary key value; null comes back when no row matches or on any
			// error.
			return db.findById(DBVideoBeans,lid);
		} catch (DbException e) {
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void clearDB(Context context)
	{
		db=DbUtils.create(context);
		try {
			List<DBVideoBean> alist=	db.findAll(DBVideoBean.class);
			File file=null;
			if(alist!=null)
			{
				for(DBVideoBean dbvb:alist)
				{
					file=new File(dbvb.getPath());
					// Only records whose file still exists are removed, file first and then row;
					// records whose file is gone stay in the table.
					if(file.exists())
					{
						file.delete();
						db.delete(dbvb);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<DBVideoBean> findDBAll(Context context)
	{
		db=DbUtils.create(context);
		try {
			return db.findAll(DBVideoBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds a bean without saving it, passing path as both the second and third constructor
	 * arguments; call saveDB to store it.
	 */
	public static DBVideoBean getPath(String path,Context context,String lessonId,String cameraId,boolean islive)
	{
		DBVideoBean dvb =new DBVideoBean(lessonId, path, path, cameraId);

		return dvb;
	}

}
