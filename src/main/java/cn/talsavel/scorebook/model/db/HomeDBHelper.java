/*
 * Creates the home table that lists score sheets, one row per sheet, in the database file
 * scorebook_db at version 1, and can drop any named table in that file. Column names are public
 * constants, so HomeDBService reads and writes through the same names.
 */
package cn.talsavel.scorebook.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import cn.talsavel.mylib.utils.LogUtils;

public class HomeDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "scorebook_db";
    public static final String TABLE_NAME = "home_table";
    /**
     * Uses the standard Android _id column name, declared below as an AUTOINCREMENT primary key,
     * so SQLite does not reuse ids after rows are deleted.
     */
    public static final String ID = BaseColumns._ID;
    public static final String TITLE = "title";
    public static final String ITEMTABLE = "itemtable";
    public static final String PERSON = "person";
    public static final String NAMES = "names";
    public static final String SCORES = "scores";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";

    public HomeDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file is first created. It builds the CREATE TABLE statement
     * column by column, and the last column is added without a trailing comma.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Create table ").append(TABLE_NAME).append("(");
        stringBuffer.append(ID).append(" integer primary key AUTOINCREMENT").append(",");
        stringBuffer.append(TITLE).append(" varchar").append(",");
        stringBuffer.append(ITEMTABLE).append(" varchar").append(",");
        stringBuffer.append(PERSON).append(" integer").append(",");
        stringBuffer.append(NAMES).append(" varchar").append(",");
        stringBuffer.append(SCORES).append(" varchar").append(",");
        stringBuffer.append(CREATED).append(" integer").append(",");
        stringBuffer.append(UPDATED).append(" integer");
        stringBuffer.append(")");

        LogUtils.i("HomeDBHelper onCreate !\n" + "db.execSQL : " + stringBuffer.toString());
        db.execSQL(stringBuffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Drops the table if it exists and closes the connection; HomeDBService.deleteTable calls this
     * with a sheet's score table name.
     */
    public void deleteTable(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
        db.close();

    }
}
