/*
 * Stand-in for SQLCipher's SQLiteDatabase, whose native library loads on Android devices only. It
 * hands each call on to android.database.sqlite, so the file it opens is not encrypted here.
 */
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteDatabase {

    /** Makes the cursors of queries; the stand-in takes one and never calls it. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }
}
