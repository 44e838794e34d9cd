/*
 * Creates, inside the shared scorebook_db file, the score table named by a TableInfo's itemtable,
 * with one varchar column per player. Column names are generated as name_0, name_1 and so on, one
 * per entry in the TableInfo's names array, so players are identified by position rather than by
 * name. The table is created in the constructor, because onCreate here does nothing.
 */
package cn.talsavel.scorebook.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import cn.talsavel.mylib.utils.LogUtils;
import cn.talsavel.scorebook.model.bean.TableInfo;

public class TableDBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "scorebook_db";
    private String TABLE_NAME = "";
    public static final String ID = BaseColumns._ID;
    public static final String UPDATED = "updated";
    public static final String CREATED = "created";
    private TableInfo tableInfo;
    private String[] names;

    /**
     * Requires tableInfo.getNamesArray to return an array. Three names give the columns name_0,
     * name_1 and name_2.
     */
    public TableDBHelper(Context context, TableInfo tableInfo) {
        super(context, DB_NAME, null, DB_VERSION);
        this.tableInfo = tableInfo;
        this.TABLE_NAME = tableInfo.getItemtable();
        names = new String[this.tableInfo.getNamesArray().length];
        for (int i = 0; i < names.length; i++) {
            names[i] = "name_" + i;
        }
        createNewTable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void createNewTable() {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            StringBuffer stringBuffer = new StringBuffer();
            // With "if not exists", each new helper for the same sheet can run this statement
            // without error.
            stringBuffer.append("Create table if not exists ").append(TABLE_NAME).append("(");
            // A plain integer primary key without autoincrement, because TableDBService supplies
            // the id values itself.
            stringBuffer.append(ID).append(" integer primary key");
            for (int i = 0; i < names.length; i++) {
                stringBuffer.append(",").append(names[i]).append(" varchar");
            }
            stringBuffer.append(",").append(CREATED).append(" integer");
            stringBuffer.append(",").append(UPDATED).append(" integer");
            stringBuffer.append(")");

            LogUtils.i("TableDBHelper onCreate !\n" + "db.execSQL : " + stringBuffer.toString());
            db.execSQL(stringBuffer.toString());
        }
        db.close();

    }

    public String getTABLE_NAME() {
        return TABLE_NAME;
    }

    public String[] getNames() {
        return names;
    }

    /**
     * Returns null for a position at or past the column count.
     */
    public String getName(int position) {
        return position < names.length ? names[position] : null;
    }
}
