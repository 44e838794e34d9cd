/*
 * Maps rows of one sheet's score table to ScoreTable objects and back, reading each player's score
 * from the column at the same position in TableDBHelper.getNames. Creating the service also
 * creates its table if needed, since the helper does that in its constructor.
 */
package cn.talsavel.scorebook.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talsavel.scorebook.model.bean.ScoreTable;
import cn.talsavel.scorebook.model.bean.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes score rows in the table that TableDBHelper builds for one TableInfo. Writes go
 * through insertOrUpdata. Reads and writes take turns, as each closes the database it shares.
 */
public class TableDBService {
    private TableDBHelper dbHelper;

    public TableDBService(Context context, TableInfo tableInfo) {
        dbHelper = new TableDBHelper(context, tableInfo);
    }

    /**
     * Writes the caller's id plus one value per score, with scores[i] going to column name_i, and
     * stamps created. Returns the row id, or -1 if the insert failed.
     */
    private long insert(int id, String[] scores) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TableDBHelper.ID, id);
        for (int i = 0; i < scores.length; i++) {
            values.put(dbHelper.getName(i), scores[i]);
        }
        values.put(TableDBHelper.CREATED, System.currentTimeMillis());
        long resultId = db.insert(dbHelper.getTABLE_NAME(), null, values);
        db.close();
        return resultId;
    }

    /**
     * Synchronized on this service, so it cannot run while insertOrUpdata on the same instance is
     * between its read and its write.
     */
    public synchronized List<ScoreTable> queryAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // There is no where or order clause, so every row is returned in the order SQLite yields
        // it.
        Cursor cursor = db.query(dbHelper.getTABLE_NAME(), null
                , null
                , null
                , null, null, null);
        List<ScoreTable> scoreList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ScoreTable score = new ScoreTable();
            score.setId(cursor.getInt(cursor.getColumnIndex(TableDBHelper.ID)));
            String[] names = dbHelper.getNames();
            // Scores come back in column order, so scores[i] is the value in name_i.
            String[] scores = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                scores[i] = cursor.getString(cursor.getColumnIndex(names[i]));
            }
            score.setScores(scores);
            score.setCreated(cursor.getLong(cursor.getColumnIndex(TableDBHelper.CREATED)));
            score.setUpdated(cursor.getLong(cursor.getColumnIndex(TableDBHelper.UPDATED)));
            scoreList.add(score);
        }
        cursor.close();
        db.close();
        return scoreList;
    }

    private ScoreTable query(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(dbHelper.getTABLE_NAME(), null
                , TableDBHelper.ID + "=?"
                , new String[]{id + ""}
                , null, null, null);
        ScoreTable scoreTable = null;
        // The id is the primary key, so at most one row matches; null means no row exists yet for
        // that id.
        while (cursor.moveToNext()) {
            scoreTable = new ScoreTable();
            scoreTable.setId(cursor.getInt(cursor.getColumnIndex(TableDBHelper.ID)));
            String[] names = dbHelper.getNames();
            String[] scores = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                scores[i] = cursor.getString(cursor.getColumnIndex(names[i]));
            }
            scoreTable.setScores(scores);
            scoreTable.setCreated(cursor.getLong(cursor.getColumnIndex(TableDBHelper.CREATED)));
            scoreTable.setUpdated(cursor.getLong(cursor.getColumnIndex(TableDBHelper.UPDATED)));
        }
        cursor.close();
        db.close();
        return scoreTable;
    }

    private boolean updata(int id, String[] score) {
        if (id < 0 || score == null || score.length <= 0) {
            return false;
        }
        int row = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String[] names = dbHelper.getNames();
        // Needs at least one score per column, and extra entries are ignored. With three columns,
        // two scores leave the row untouched and return false, while four scores store the first
        // three.
        if (score.length >= names.length) {
            for (int i = 0; i < names.length; i++) {
                values.put(names[i], score[i]);
            }
            values.put(TableDBHelper.UPDATED, System.currentTimeMillis());
            row = db.update(dbHelper.getTABLE_NAME()
                    , values, TableDBHelper.ID + "=?"
                    , new String[]{id + ""});
        }
        db.close();
        // True only when at least one row changed.
        return row > 0;
    }

    public synchronized boolean insertOrUpdata(int id, String[] score) {
        // Looks the id up first, then inserts a new row or updates the existing one. An insert
        // counts as success when the returned row id is not -1.
        return query(id) == null ? insert(id, score) >= 0 : updata(id, score);
    }


}
