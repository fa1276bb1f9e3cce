// Stand-in for afinal FinalDb (library not served): entities on SQLite through the xUtils DbUtils stand-in's reflective mapper, in afinal.db.
package net.tsz.afinal;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class FinalDb {
    private final DbUtils db;

    private FinalDb(DbUtils db) {
        this.db = db;
    }

    public static FinalDb create(Context context) {
        return new FinalDb(DbUtils.create(context, "afinal.db"));
    }

    public void save(Object entity) {
        try {
            db.save(entity);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        try {
            List<T> list = db.findAll(clazz);
            return list != null ? list : new ArrayList<T>();
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }
}
