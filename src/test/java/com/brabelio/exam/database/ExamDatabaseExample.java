/*
 * Opens a file that does not exist yet, so the helper runs its create path at version 35. It then
 * lists the table names that sqlite_master reports, one per line on standard output.
 */
package com.brabelio.exam.database;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: opens a new exam database as the app does and prints the tables that it holds.
 * Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseExample {

    @Test
    public void printTables() {
        // Robolectric's android.util.Log output, LogUtil's messages included, then prints beside
        // the table names instead of being held by the shadow.
        ShadowLog.stream = System.out;
        SQLiteDatabase db = new ExamDatabaseHelper(RuntimeEnvironment.getApplication(), "exam.db", null, 35)
                .getWritableDatabase("exam-password");
        // The database file also holds Android's android_metadata table and SQLite's
        // sqlite_sequence, which backs AUTOINCREMENT; both are left out so only the schema's own
        // tables print.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?) ORDER BY name",
                new String[] {"table", "android_metadata", "sqlite_sequence"});
        while (cursor.moveToNext()) {
            System.out.println(cursor.getString(0));
        }
        cursor.close();
    }
}
