/*
 * Builds exam files at a chosen old version with plain android.database.sqlite, reopens them
 * through ExamDatabaseHelper at a newer version, and checks the result by reading sqlite_master.
 * Every table written beforehand gets one row. An upgrade that leaves a table empty therefore made
 * or remade it, while a table that still has its row came through untouched. TABLES is the
 * expected end layout, compared in name order with what tables() reads back. names(), tables() and
 * empty() all run through query(), which supplies the same three bind arguments.
 */
package com.brabelio.exam.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseHelperTest {

    /** Every table of onCreate with its columns, by name. */
    private static final List<String> TABLES = Arrays.asList(
            "app_category(id,name,desc,type,parentId,count,version,newVersion,status,isFree)",
            "app_channel(id,name,orderId,parentId,selected)",
            "app_common(id,name,comment,order)",
            "app_config(config_id,config_name,config_value,config_default_value,config_type,sync)",
            "app_note(id,appId,questionId,noteContent,noteCategory,updatedAt,createdAt,delFlag,sync)",
            "app_notice(id,notice_type,notice_title,notice_sub_title,notice_icon,notice_content,notice_url,notice_params,notice_date,notice_have_read,notice_sync,notice_sender_name)",
            "app_practice(id,question_id,practice_type,my_answer,right,time,spend_time,sync,del_flag)",
            "app_qtype(id,name,desc,count)",
            "app_question(id,commonSubject,subject,answers,questionAnswer,analysis,typeId,typeName,catId,maxNum,subId,hardness,version,fav,sync,error_exercise,view_times,wrong_times,right_times,user_hardness,last_view_time,extra1,extra2,extra3,extra4,extra5,extra6)",
            "app_soft(id,soft_name,soft_desc,soft_download_url,soft_category_id,soft_logo,soft_picture,soft_package_name,soft_keywords,soft_seq)",
            "app_soft_category(id,category_name,category_parent_id,category_seq,category_picture)",
            "exam_history(id,exam_type,question_category_id,question_count,spend_time_total,qeustion_right,question_worng,question_undone,exam_time_start,exam_time_end)");

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabaseHasEveryTableWithItsColumns() {
        // A file that does not exist yet reads as version 0, so this open goes through onCreate
        // rather than onUpgrade.
        SQLiteDatabase db = new ExamDatabaseHelper(context, "exam.db", null, 35).getWritableDatabase("exam-password");
        assertEquals(TABLES, tables(db));
    }

    @Test
    public void versionOneFileEndsWithEveryTableAndKeepsTheRowsOfTablesNotRecreated() {
        SQLiteDatabase db = upgrade(1, 35, "app_notice", "app_note", "exam_history");
        assertEquals(TABLES, tables(db));
        // Of the twelve tables, only app_channel, app_common and app_soft_category are expected to
        // keep their row. The other nine end empty, whether they were missing at version 1 or
        // remade on the way.
        assertEquals(Arrays.asList("app_category", "app_config", "app_note", "app_notice", "app_practice", "app_qtype",
                "app_question", "app_soft", "exam_history"), empty(db));
    }

    @Test
    public void stepToTwentyEightCreatesAppNoticeForStartsBelowTwentyEightOnly() {
        List<String> names = names(upgrade(27, 28, "app_notice", "app_note", "exam_history"));
        assertTrue(names.contains("app_notice"));
        // app_note is expected to stay absent, so the step up to 28 adds app_notice without making
        // app_note.
        assertFalse(names.contains("app_note"));
        // Starting at 28 with app_notice already present must still reach the full layout. That
        // includes app_qtype and app_question, which begin in their two-column form because 28 is
        // below 33.
        assertEquals(TABLES, tables(upgrade(28, 35, "app_note", "exam_history")));
    }

    @Test
    public void stepEndingAtThirtyOneRecreatesCategoryAndPractice() {
        // The other nine tables keep their row; app_category and app_practice are expected emptied
        // and exam_history made, even though the target is only 31.
        assertEquals(Arrays.asList("app_category", "app_practice", "exam_history"),
                empty(upgrade(30, 31, "exam_history")));
    }

    @Test
    public void stepForStartsAtThirtyOneOrBelowCreatesExamHistory() {
        assertEquals(Arrays.asList("exam_history"), empty(upgrade(31, 32, "exam_history")));
        // Nothing is missing at 32, and the two older-layout tables must still end with the
        // columns listed in TABLES.
        assertEquals(TABLES, tables(upgrade(32, 35)));
    }

    @Test
    public void missingTableStopsTheUpgradeThereAndTheOpenStillReturns() {
        SQLiteDatabase db = upgrade(34, 35, "app_config");
        List<String> names = names(db);
        // Eleven tables were written, yet only ten remain, app_soft is gone and none was emptied.
        // So the upgrade dropped app_soft, stopped at the missing app_config before remaking
        // anything, and its failure did not escape getWritableDatabase.
        assertEquals(10, names.size());
        assertFalse(names.contains("app_soft"));
        assertEquals(Arrays.asList(), empty(db));
    }

    /**
     * Makes a file at version from with every table of TABLES but those lacking, one empty row in
     * each, app_qtype and app_question in an older layout below 33, and opens it at version to.
     */
    private SQLiteDatabase upgrade(int from, int to, String... lacking) {
        // The name carries from so that each call in one test, such as 27 and then 28, writes a
        // fresh file rather than reopening one already upgraded.
        String name = "exam" + from + ".db";
        android.database.sqlite.SQLiteDatabase old = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        for (String table : TABLES) {
            String tableName = table.substring(0, table.indexOf('('));
            if (Arrays.asList(lacking).contains(tableName)) {
                continue;
            }
            // Below 33 these two tables get only id and name, the older layout the later steps are
            // expected to replace.
            if (from < 33 && (tableName.equals("app_qtype") || tableName.equals("app_question"))) {
                table = tableName + "(id,name)";
            }
            // Each column name is wrapped in double quotes because names such as desc and order
            // are SQL keywords. For example, app_common(id,name,comment,order) becomes
            // app_common("id","name","comment","order"), with no column types.
            old.execSQL("CREATE TABLE " + table.replace("(", "(\"").replace(",", "\",\"").replace(")", "\")"));
            // One row of nulls per table lets empty() tell a table the upgrade made or remade from
            // one it left alone.
            old.execSQL("INSERT INTO " + tableName + " DEFAULT VALUES");
        }
        // Setting the version before closing makes the helper read from as the old version and
        // take the upgrade path rather than the create path.
        old.setVersion(from);
        old.close();
        // The helper opens the same file name under the same context, so it finds the tables
        // written above.
        return new ExamDatabaseHelper(context, name, null, to).getWritableDatabase("exam-password");
    }

    /** Each table of the file with its columns, by name. */
    private static List<String> tables(SQLiteDatabase db) {
        return query(db, "SELECT m.name || '(' || group_concat(p.name, ',') || ')' FROM sqlite_master m, pragma_table_info(m.name) p"
                + " WHERE m.type = ? AND m.name NOT IN (?, ?) GROUP BY m.name ORDER BY m.name");
    }

    private static List<String> names(SQLiteDatabase db) {
        return query(db, "SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?) ORDER BY name");
    }

    /** The tables of the file that hold no row, by name. */
    private static List<String> empty(SQLiteDatabase db) {
        List<String> empty = new ArrayList<>();
        for (String name : names(db)) {
            // A table name cannot be a bind argument, so it is concatenated in; it comes from
            // sqlite_master, not from outside input.
            Cursor cursor = db.rawQuery("SELECT count(*) FROM " + name, null);
            cursor.moveToFirst();
            if (cursor.getInt(0) == 0) {
                empty.add(name);
            }
            cursor.close();
        }
        return empty;
    }

    private static List<String> query(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        // Every query passes these three arguments, so each SQL string given here needs exactly
        // three placeholders, in the order type, then the two excluded names.
        Cursor cursor = db.rawQuery(sql, new String[] {"table", "android_metadata", "sqlite_sequence"});
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }
}
