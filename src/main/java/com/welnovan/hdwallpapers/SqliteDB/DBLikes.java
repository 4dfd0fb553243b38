/*
 * Wraps one SQLite table of likes behind insert, read-all, read-by-id and delete calls, and each
 * call opens the helper's database on demand. The table has no key or unique constraint, so
 * inserting the same WallID twice stores two rows, and DeleteData removes every row for that id.
 * Callers own the cursors that are returned and must close them.
 */
package com.welnovan.hdwallpapers.SqliteDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The liked wallpapers: one row per like, with the stored URLs for IsRecent "No" and empty ones
 * for "Yes", whose URLs are looked up again by WallID.
 */
public class DBLikes extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Likes.db";
    private static final String TABLE_NAME = "Likes";

    public DBLikes(Context context) {
        // This is schema version 1. Raising the version runs onUpgrade, which drops every stored
        // like before it recreates the table.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (WallID INTEGER, Preview TEXT, Large TEXT, IsRecent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void InsertData(String id, String preview, String large, String isRecent) {
        ContentValues values = new ContentValues();
        // The id arrives as text, but the column is INTEGER, so SQLite's type affinity stores a
        // numeric string such as "51" as the number 51, which is why the tests read it back with
        // getInt.
        values.put("WallID", id);
        values.put("Preview", preview);
        values.put("Large", large);
        values.put("IsRecent", isRecent);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public Cursor ReadData() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    public Cursor ReadSingleData(String id) {
        // The id is bound as a parameter. The WHERE clause can match any number of rows, so the
        // cursor may hold zero, one or several.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE WallID = ?", new String[]{id});
    }

    public void DeleteData(String id) {
        getWritableDatabase().delete(TABLE_NAME, "WallID = ?", new String[]{id});
    }
}
