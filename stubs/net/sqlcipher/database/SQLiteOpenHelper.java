/*
 * Stand-in for SQLCipher's SQLiteOpenHelper, whose native library loads on Android devices only. It
 * opens the file through android.database.sqlite, so the password is not used and the file is not
 * encrypted here.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;

    /** The factory is not used by the stand-in. */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Unlike SQLCipher's helper, this stub does not reject a version below one.
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Opens or creates the file, runs onCreate for a new file or onUpgrade for one at an older
     * version, and leaves it at this helper's version.
     */
    public SQLiteDatabase getWritableDatabase(String password) {
        // Each call opens the file anew, whereas SQLCipher's helper keeps its open database and
        // returns that.
        android.database.sqlite.SQLiteDatabase database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        SQLiteDatabase db = new SQLiteDatabase(database);
        int oldVersion = database.getVersion();
        if (oldVersion < version) {
            database.beginTransaction();
            try {
                if (oldVersion == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, oldVersion, version);
                }
                database.setVersion(version);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return db;
    }
}
