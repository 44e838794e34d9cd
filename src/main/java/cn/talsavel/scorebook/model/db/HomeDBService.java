/*
 * Reads and writes score-sheet rows of home_table, mapping between cursor columns and TableInfo
 * fields. Insert stamps the created time, updata rewrites the scores JSON and stamps the updated
 * time, and queries rebuild TableInfo objects column by column. deleteTable passes through to the
 * helper to drop a sheet's own score table.
 */
package cn.talsavel.scorebook.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talsavel.scorebook.model.bean.TableInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Each call opens the database through HomeDBHelper and closes it before returning.
 */
public class HomeDBService {
    private HomeDBHelper dbHelper;

    public HomeDBService(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed. The id held
     * in tableInfo is not written, so the database assigns one, and updated stays unset until the
     * first updata.
     */
    public long insert(TableInfo tableInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HomeDBHelper.TITLE, tableInfo.getTitle());
        values.put(HomeDBHelper.ITEMTABLE, tableInfo.getItemtable());
        values.put(HomeDBHelper.PERSON, tableInfo.getPerson());
        values.put(HomeDBHelper.NAMES, tableInfo.getNames());
        values.put(HomeDBHelper.SCORES, tableInfo.getScores());
        values.put(HomeDBHelper.CREATED, System.currentTimeMillis());
        long id = db.insert(HomeDBHelper.TABLE_NAME, null, values);
        db.close();
        return id;
    }

    /**
     * 获取所有数据并倒序返回List
     */
    public List<TableInfo> queryAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Orders by _id descending, so with autoincrement ids 1, 2 and 3 the list comes back as 3,
        // 2, 1, newest sheet first.
        Cursor cursor = db.query(HomeDBHelper.TABLE_NAME, null, null, null, null, null, HomeDBHelper.ID + " desc");
        List<TableInfo> infoList = new ArrayList<>();
        // An empty table yields an empty list, not null.
        while (cursor.moveToNext()) {
            TableInfo tableInfo = new TableInfo();
            tableInfo.setId(cursor.getInt(cursor.getColumnIndex(HomeDBHelper.ID)));
            tableInfo.setTitle(cursor.getString(cursor.getColumnIndex(HomeDBHelper.TITLE)));
            tableInfo.setItemtable(cursor.getString(cursor.getColumnIndex(HomeDBHelper.ITEMTABLE)));
            tableInfo.setNames(cursor.getString(cursor.getColumnIndex(HomeDBHelper.NAMES)));
            tableInfo.setPerson(cursor.getInt(cursor.getColumnIndex(HomeDBHelper.PERSON)));
            tableInfo.setScores(cursor.getString(cursor.getColumnIndex(HomeDBHelper.SCORES)));
            tableInfo.setCreated(cursor.getLong(cursor.getColumnIndex(HomeDBHelper.CREATED)));
            tableInfo.setUpdated(cursor.getLong(cursor.getColumnIndex(HomeDBHelper.UPDATED)));
            infoList.add(tableInfo);
        }
        cursor.close();
        db.close();
        return infoList;
    }

    /**
     * 根据id获取单张表信息
     */
    public TableInfo query(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is bound as a string argument to the placeholder rather than joined into the SQL.
        Cursor cursor = db.query(HomeDBHelper.TABLE_NAME, null
                , HomeDBHelper.ID + "=?"
                , new String[]{id + ""}
                , null, null, null);
        TableInfo tableInfo = null;
        // _id is the primary key, so at most one row matches; when none does, tableInfo stays null
        // and null is returned.
        while (cursor.moveToNext()) {
            tableInfo = new TableInfo();
            tableInfo.setId(cursor.getInt(cursor.getColumnIndex(HomeDBHelper.ID)));
            tableInfo.setTitle(cursor.getString(cursor.getColumnIndex(HomeDBHelper.TITLE)));
            tableInfo.setItemtable(cursor.getString(cursor.getColumnIndex(HomeDBHelper.ITEMTABLE)));
            tableInfo.setPerson(cursor.getInt(cursor.getColumnIndex(HomeDBHelper.PERSON)));
            tableInfo.setNames(cursor.getString(cursor.getColumnIndex(HomeDBHelper.NAMES)));
            tableInfo.setScores(cursor.getString(cursor.getColumnIndex(HomeDBHelper.SCORES)));
            tableInfo.setCreated(cursor.getLong(cursor.getColumnIndex(HomeDBHelper.CREATED)));
            tableInfo.setUpdated(cursor.getLong(cursor.getColumnIndex(HomeDBHelper.UPDATED)));
        }
        cursor.close();
        db.close();
        return tableInfo;
    }

    /**
     * 删除该id信息表
     */
    public int delete(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows removed: 1 if the id existed, 0 otherwise. Only the home row
        // goes; the sheet's score table is dropped separately through deleteTable.
        int deleteRow = db.delete(HomeDBHelper.TABLE_NAME
                , HomeDBHelper.ID + "=?"
                , new String[]{id + ""});
        db.close();
        return deleteRow;
    }

    /**
     * 删除所有信息表
     */
    public int deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row, and the call returns how many were removed.
        int deleteRow = db.delete(HomeDBHelper.TABLE_NAME
                , null
                , null);
        db.close();
        return deleteRow;
    }

    /**
     * 根据id更新表中分数
     */
    public boolean updata(int id, String[] scores) {
        // Rejects a negative id, a null array or an empty array before opening the database.
        if (id < 0 || scores == null || scores.length <= 0) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String json = toJson(scores);
        values.put(HomeDBHelper.SCORES, json);
        values.put(HomeDBHelper.UPDATED, System.currentTimeMillis());
        // The count of changed rows is not checked, so true means only that the arguments passed
        // the check above and the update ran.
        db.update(HomeDBHelper.TABLE_NAME, values
                , HomeDBHelper.ID + "=?"
                , new String[]{id + ""});
        db.close();
        return true;
    }

    /**
     * Builds JSON array text in array order, so {"10","7"} becomes ["10","7"], the form
     * TableInfo.getScoresArray parses.
     */
    private String toJson(String[] scores) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < scores.length; i++) {
            jsonArray.put(scores[i]);
        }
        return jsonArray.toString();
    }

    /**
     * The helper drops tableName if it exists and closes the database itself.
     */
    public void deleteTable(int id, String tableName) {
        dbHelper.deleteTable(tableName);
    }
}
