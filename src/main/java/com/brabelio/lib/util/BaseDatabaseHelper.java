/*
 * Adds no behaviour of its own: the constructor passes context, file name, cursor factory and
 * schema version unchanged to SQLiteOpenHelper, so subclasses still supply onCreate and onUpgrade.
 */
package com.brabelio.lib.util;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Base of the app's database helpers, whose files are opened through SQLCipher.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
