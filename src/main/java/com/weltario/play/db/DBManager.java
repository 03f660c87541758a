/*
 * Stores beans as Gson JSON rows in one SQLite table, keyed by class name plus id, so each class
 * has its own id space. init must run before getInstance returns anything. getDao then hands out a
 * Dao bound to one class: queryById reads a row back, and newOrUpdate replaces any row with the
 * same key.
 */
package com.weltario.play.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.weltario.play.bean.PayConfig;

/**
 * Keeps each bean as its Gson JSON in one table, under its class and id: a PayConfig under its
 * orderid, any other bean (the logged-in UserConfig) under "1".
 */
public class DBManager extends SQLiteOpenHelper {

    private static DBManager instance;
    private final Context context;

    private DBManager(Context context) {
        super(context, "nuts.db", null, 1);
        this.context = context;
    }

    /**
     * Opens the database of the application.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilds the helper only when the application context differs, so repeated init calls
        // for the same app reuse one instance.
        if (instance == null || instance.context != app) {
            instance = new DBManager(app);
        }
    }

    public static DBManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what lets CONFLICT_REPLACE overwrite a bean with the same
        // class and id instead of adding a second row.
        db.execSQL("CREATE TABLE bean (cls TEXT, id TEXT, json TEXT, PRIMARY KEY (cls, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public <T> Dao<T> getDao(Class<T> cls) {
        return new Dao<>(cls);
    }

    public class Dao<T> {
        private final Class<T> cls;

        Dao(Class<T> cls) {
            this.cls = cls;
        }

        public T queryById(String id) {
            try (Cursor c = getReadableDatabase().query("bean", new String[]{"json"}, "cls = ? AND id = ?",
                    new String[]{cls.getName(), id}, null, null, null)) {
                return c.moveToFirst() ? new Gson().fromJson(c.getString(0), cls) : null;
            }
        }

        public void newOrUpdate(T bean) {
            ContentValues values = new ContentValues();
            values.put("cls", cls.getName());
            // Every bean that is not a PayConfig shares id "1" within its class, so saving a
            // second UserConfig replaces the first.
            values.put("id", bean instanceof PayConfig ? ((PayConfig) bean).getOrderid() : "1");
            values.put("json", new Gson().toJson(bean));
            getWritableDatabase().insertWithOnConflict("bean", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
