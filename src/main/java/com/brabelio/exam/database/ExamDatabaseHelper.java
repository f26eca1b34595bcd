/*
 * Defines the encrypted SQLCipher schema: onCreate builds every table for a new database, and
 * onUpgrade carries an older on-disk schema forward through version-gated blocks that create, or
 * drop and recreate, tables. Both methods hold the same CREATE statements, so a table changed in
 * one must be changed in the other or new and upgraded installs will differ. Tables hold
 * questions, categories, question types, practice records, notes, notices, exam history, software
 * listings and config rows. In onUpgrade all blocks share one try, so the first failing statement
 * ends the whole upgrade.
 */
package com.brabelio.exam.database;

import android.content.Context;

import com.brabelio.lib.util.BaseDatabaseHelper;
import com.brabelio.lib.util.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

public class ExamDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Passes every argument unchanged to BaseDatabaseHelper; the factory type is SQLCipher's, not
     * the platform's.
     */
    public ExamDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates the latest schema in one pass, so a new database runs no upgrade block; keep each
     * statement identical to its copy in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.log("examDatabase on create");
        // Names are double-quoted so that words like order, desc and right, which are SQL
        // keywords, are read as column names; queries on those columns must quote them too.
        db.execSQL("CREATE TABLE \"app_channel\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"name\"  TEXT,\"orderId\"  INTEGER,\"parentId\"  INTEGER,\"selected\" INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE \"app_common\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"name\"  TEXT,\"comment\"  TEXT,\"order\"  INTEGER);");

        //app_config表
        db.execSQL("CREATE TABLE \"app_config\" (\"config_id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"config_name\"  TEXT(512),\"config_value\"  TEXT(1024),\"config_default_value\"  TEXT(1024),\"config_type\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0);");
        // answers, typeId and catId are NOT NULL, so an insert that omits any of them fails; sync
        // defaults to 1 here, unlike the 0 used by the other tables.
        db.execSQL("CREATE TABLE \"app_question\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"commonSubject\"  TEXT,\"subject\"  TEXT,\"answers\"  TEXT NOT NULL,\"questionAnswer\"  TEXT,\"analysis\"  TEXT,\"typeId\"  INTEGER NOT NULL,\"typeName\"  TEXT,\"catId\"  INTEGER NOT NULL," +
                "\"maxNum\"  INTEGER DEFAULT 1,\"subId\"  INTEGER,\"hardness\"  TEXT,\"version\"  INTEGER DEFAULT 0,\"fav\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 1," +
                "\"error_exercise\"  INTEGER DEFAULT 0,\"view_times\"  INTEGER DEFAULT 0," +
                "\"wrong_times\"  INTEGER DEFAULT 0," +
                "\"right_times\"  INTEGER DEFAULT 0," +
                "\"user_hardness\"  INTEGER DEFAULT 0," +
                "\"last_view_time\"  INTEGER DEFAULT 0," +
                "\"extra1\"  TEXT,\"extra2\"  TEXT,\"extra3\"  TEXT,\"extra4\"  TEXT,\"extra5\"  TEXT,\"extra6\"  TEXT);");

        // id has no AUTOINCREMENT and is declared as a separate primary key, so inserting a row
        // whose id is already present fails on the key rather than getting a new one.
        db.execSQL("CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,PRIMARY KEY (\"id\"));");
        db.execSQL("CREATE TABLE \"app_qtype\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"count\"  INTEGER,PRIMARY KEY (\"id\"));");
        // Practice ids are also supplied by the inserter like category ids; "right" is quoted
        // because RIGHT is a keyword.
        db.execSQL("CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));");

        //app_soft,应用软件管理id,软件名称,软件描述,软件下载地址,所属目录
        db.execSQL("CREATE TABLE \"app_soft\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"soft_name\"  TEXT,\"soft_desc\"  TEXT,\"soft_download_url\"  TEXT,\"soft_category_id\"  INTEGER,\"soft_logo\"  TEXT,\"soft_picture\"  TEXT,\"soft_package_name\"  TEXT,\"soft_keywords\"  TEXT,\"soft_seq\"  INTEGER DEFAULT 0);");

        //app_soft_category,应用软件分类id，分类名称，父id，排序
        db.execSQL("CREATE TABLE \"app_soft_category\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"category_name\"  TEXT,\"category_parent_id\"  INTEGER DEFAULT 0,\"category_seq\"  INTEGER DEFAULT 0,\"category_picture\"  TEXT);");

        // notice_date and notice_have_read default to 0, so a notice inserted without them counts
        // as unread with no date.
        db.execSQL("CREATE TABLE \"app_notice\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"notice_type\"  INTEGER DEFAULT 0,\"notice_title\"  TEXT,\"notice_sub_title\"  TEXT,\"notice_icon\"  TEXT,\"notice_content\"  TEXT,\"notice_url\"  TEXT,\"notice_params\"  TEXT,\"notice_date\"  INTEGER DEFAULT 0,\"notice_have_read\"  INTEGER DEFAULT 0,\"notice_sync\"  INTEGER DEFAULT 0,\"notice_sender_name\"  TEXT);");

        // delFlag and sync both default to 0 for a newly inserted note.
        db.execSQL("CREATE TABLE \"app_note\" (\"id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"appId\" INTEGER DEFAULT 0,\"questionId\" INTEGER DEFAULT 0,\"noteContent\" TEXT,\"noteCategory\" integer DEFAULT 0,\"updatedAt\" integer DEFAULT 0,\"createdAt\" integer DEFAULT 0,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);");

        // Column names are used exactly as written here, and queries must match their spelling.
        db.execSQL("CREATE TABLE \"exam_history\" (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,\"exam_type\" integer,\"question_category_id\" integer,\"question_count\" integer,\"spend_time_total\" integer,\"qeustion_right\" integer,\"question_worng\" integer,\"question_undone\" integer,\"exam_time_start\" integer,\"exam_time_end\" integer);");
    }

    /**
     * oldVersion is the version on disk and newVersion the target. The blocks run in order and may overlap, so
     * a later block can drop a table an earlier one just created. For example, 29 to 35 creates
     * app_note and exam_history, then drops and recreates them with the other tables at 33, then
     * recreates app_soft and app_config. Every recreated table starts empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both versions so the path taken through the blocks below can be traced.
        LogUtil.log("examDatabase onUpgrade called oldVersion=" + oldVersion + " newVersion=" + newVersion);
        // An exception from any statement skips every later block, including blocks whose version
        // ranges match.
        try {
            // Any upgrade from below 28 to 28 or above creates app_notice, so the 33 block finds it.
            if (oldVersion < 28 && newVersion >= 28) {
                db.execSQL("CREATE TABLE \"app_notice\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"notice_type\"  INTEGER DEFAULT 0,\"notice_title\"  TEXT,\"notice_sub_title\"  TEXT,\"notice_icon\"  TEXT,\"notice_content\"  TEXT,\"notice_url\"  TEXT,\"notice_params\"  TEXT,\"notice_date\"  INTEGER DEFAULT 0,\"notice_have_read\"  INTEGER DEFAULT 0,\"notice_sync\"  INTEGER DEFAULT 0,\"notice_sender_name\"  TEXT);");
            }

            // Same as oldVersion < 30; 29 to 30 creates app_note, while 30 to 31 skips it because
            // the table already exists.
            if ((oldVersion <= 29) && newVersion >= 30) {
                db.execSQL("CREATE TABLE \"app_note\" (\"id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"appId\" INTEGER DEFAULT 0,\"questionId\" INTEGER DEFAULT 0,\"noteContent\" TEXT,\"noteCategory\" integer DEFAULT 0,\"updatedAt\" integer DEFAULT 0,\"createdAt\" integer DEFAULT 0,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);");
            }

            // Runs only when the target is exactly 31, whatever oldVersion is: 30 to 31 recreates
            // both tables empty, 30 to 32 leaves them with their rows, and 30 to 33 skips this but
            // the 33 block recreates them anyway.
            if(newVersion == 31){
                db.execSQL("drop table app_category");
                db.execSQL("CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,PRIMARY KEY (\"id\"));");
                db.execSQL("drop table app_practice");
                db.execSQL("CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));");
            }

            // Depends only on oldVersion, so any upgrade starting at 31 or below creates
            // exam_history, even 31 to 32.
            if(oldVersion <= 31){
                //添加考试历史表
                db.execSQL("CREATE TABLE \"exam_history\" (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,\"exam_type\" integer,\"question_category_id\" integer,\"question_count\" integer,\"spend_time_total\" integer,\"qeustion_right\" integer,\"question_worng\" integer,\"question_undone\" integer,\"exam_time_start\" integer,\"exam_time_end\" integer);");
            }

            // Drops without IF EXISTS, so every table named here must already exist, which the
            // blocks above ensure for app_notice, app_note and exam_history. All seven recreated
            // tables lose their rows, while app_channel, app_common, app_soft_category, app_soft
            // and app_config keep theirs.
            if(oldVersion <  33 && newVersion >= 33){
                db.execSQL("drop table app_category");
                db.execSQL("CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,PRIMARY KEY (\"id\"));");
                db.execSQL("drop table app_practice");
                db.execSQL("CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));");

                // app_note exists here from the version-30 block or from an earlier install at 30
                // or above.
                db.execSQL("drop table app_note");
                db.execSQL("CREATE TABLE \"app_note\" (\"id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"appId\" INTEGER DEFAULT 0,\"questionId\" INTEGER DEFAULT 0,\"noteContent\" TEXT,\"noteCategory\" integer DEFAULT 0,\"updatedAt\" integer DEFAULT 0,\"createdAt\" integer DEFAULT 0,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);");

                // exam_history is always present by now, since any oldVersion below 33 also passed
                // the oldVersion <= 31 block or had it from before.
                db.execSQL("drop table exam_history");
                db.execSQL("CREATE TABLE \"exam_history\" (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,\"exam_type\" integer,\"question_category_id\" integer,\"question_count\" integer,\"spend_time_total\" integer,\"qeustion_right\" integer,\"question_worng\" integer,\"question_undone\" integer,\"exam_time_start\" integer,\"exam_time_end\" integer);");

                db.execSQL("drop table app_notice");
                db.execSQL("CREATE TABLE \"app_notice\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"notice_type\"  INTEGER DEFAULT 0,\"notice_title\"  TEXT,\"notice_sub_title\"  TEXT,\"notice_icon\"  TEXT,\"notice_content\"  TEXT,\"notice_url\"  TEXT,\"notice_params\"  TEXT,\"notice_date\"  INTEGER DEFAULT 0,\"notice_have_read\"  INTEGER DEFAULT 0,\"notice_sync\"  INTEGER DEFAULT 0,\"notice_sender_name\"  TEXT);");

                db.execSQL("drop table app_qtype");
                db.execSQL("CREATE TABLE \"app_qtype\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"count\"  INTEGER,PRIMARY KEY (\"id\"));");

                // Recreating app_question resets fav, view_times, wrong_times, right_times and the
                // other per-question counters along with the question rows.
                db.execSQL("drop table app_question");
                db.execSQL("CREATE TABLE \"app_question\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"commonSubject\"  TEXT,\"subject\"  TEXT,\"answers\"  TEXT NOT NULL,\"questionAnswer\"  TEXT,\"analysis\"  TEXT,\"typeId\"  INTEGER NOT NULL,\"typeName\"  TEXT,\"catId\"  INTEGER NOT NULL," +
                        "\"maxNum\"  INTEGER DEFAULT 1,\"subId\"  INTEGER,\"hardness\"  TEXT,\"version\"  INTEGER DEFAULT 0,\"fav\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 1," +
                        "\"error_exercise\"  INTEGER DEFAULT 0,\"view_times\"  INTEGER DEFAULT 0," +
                        "\"wrong_times\"  INTEGER DEFAULT 0," +
                        "\"right_times\"  INTEGER DEFAULT 0," +
                        "\"user_hardness\"  INTEGER DEFAULT 0," +
                        "\"last_view_time\"  INTEGER DEFAULT 0," +
                        "\"extra1\"  TEXT,\"extra2\"  TEXT,\"extra3\"  TEXT,\"extra4\"  TEXT,\"extra5\"  TEXT,\"extra6\"  TEXT);");

            }

            // No earlier block creates app_soft or app_config, so both must already exist on disk;
            // if the first drop fails, the catch skips both creates as well.
            if(oldVersion < 35 && newVersion >= 35) {
                db.execSQL("drop table app_soft");
                db.execSQL("drop table app_config");
                db.execSQL("CREATE TABLE \"app_soft\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"soft_name\"  TEXT,\"soft_desc\"  TEXT,\"soft_download_url\"  TEXT,\"soft_category_id\"  INTEGER,\"soft_logo\"  TEXT,\"soft_picture\"  TEXT,\"soft_package_name\"  TEXT,\"soft_keywords\"  TEXT,\"soft_seq\"  INTEGER DEFAULT 0);");
                //app_config表
                db.execSQL("CREATE TABLE \"app_config\" (\"config_id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"config_name\"  TEXT(512),\"config_value\"  TEXT(1024),\"config_default_value\"  TEXT(1024),\"config_type\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0);");
            }
        } catch (Exception ex) {
            // The exception is printed and not rethrown, so onUpgrade returns normally even when
            // some blocks did not run.
            ex.printStackTrace();
        }
    }

}
