/*
 * Gives read access to a ready-made SQLite file that ships in the app assets as quest_chengyu.db.
 * The singleton constructor checks whether that file opens at the app's database path. If it does
 * not, it creates the path through the helper, closes it, and overwrites it with the asset copy.
 * onCreate and onUpgrade do nothing, so the schema comes only from the copied file. queryAll reads
 * every row of chengyu into Chengyu objects.
 */
package com.edu.qgclient.learn.doubleteacher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChengyuDatabase extends SQLiteOpenHelper {
    private static ChengyuDatabase instance;

    private final Context context;
    /**
     * checkDatabaseExists sets this directory path, and copyDatabase relies on it, so the check
     * must run before the copy.
     */
    private static String dbPath = "";

    private ChengyuDatabase(Context context) {
        super(context, "quest_chengyu.db", null, 1);
        this.context = context;
        try {
            initDatabase(context);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first call creates the helper and copies the file if needed; later calls return the same
     * instance, whatever context they pass.
     */
    public static ChengyuDatabase getInstance(Context context) {
        if (instance == null)
            instance = new ChengyuDatabase(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void initDatabase(Context context) throws IOException {
        boolean exists = checkDatabaseExists(context);
        if (!exists) {
            // Opening through the helper creates the databases directory and an empty file, and
            // close releases it before the copy overwrites it.
            getReadableDatabase();
            close();
            try {
                copyDatabase();
            } catch (IOException ex) {
                // A failed copy becomes an Error, which the IOException catch in the constructor
                // does not catch.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDatabaseExists(Context context) {
        SQLiteDatabase database = null;
        try {
            dbPath = context.getDatabasePath("quest_chengyu.db").getParent() + "/";
            String dbFile = dbPath + "quest_chengyu.db";
            // The file is opened read-only just to test it; a missing or unreadable file raises
            // SQLiteException, so the method returns false.
            database = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ex) {
        }
        if (database != null) database.close();
        return database == null ? false : true;
    }

    private void copyDatabase() throws IOException {
        InputStream input = context.getAssets().open("quest_chengyu.db");
        String dbFile = dbPath + "quest_chengyu.db";
        OutputStream output = new FileOutputStream(dbFile);
        byte[] buff = new byte[1024];
        int length = 0;
        // The asset is copied in 1024-byte chunks until read returns no more bytes.
        while ((length = input.read(buff)) > 0)
            output.write(buff, 0, length);
        output.flush();
        output.close();
        input.close();
    }

    public List<Chengyu> queryAll() {
        String sql = "select * from chengyu";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        List<Chengyu> list = new ArrayList<Chengyu>();
        while (cursor.moveToNext()) {
            Chengyu chengyu = new Chengyu();
            // Columns are found by name, so the copied file must have a chengyu table with pic,
            // c1, c2 and c3.
            chengyu.setPic(cursor.getInt(cursor.getColumnIndex("pic")));
            chengyu.setFirst(cursor.getString(cursor.getColumnIndex("c1")));
            chengyu.setSecond(cursor.getString(cursor.getColumnIndex("c2")));
            chengyu.setThird(cursor.getString(cursor.getColumnIndex("c3")));
            list.add(chengyu);
        }
        return list;
    }
}
