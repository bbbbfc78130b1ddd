package com.bradaza.hydraclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores a name and package name per row in one table. A change to DB_VERSION triggers onUpgrade,
 * which wipes all rows.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "allgamelist";
    private static final int DB_VERSION = 2;
    private static final String TABLE_NAME = "allgame";
    private static final String ID_COL = "id";
    private static final String NAME_COL = "name";
    private static final String PACK_NAME = "packagename";

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite, so callers only supply name and package name.
        String query = "CREATE TABLE " + TABLE_NAME + " ("
                + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME_COL + " TEXT, "
                + PACK_NAME + " TEXT"
                + ")";

        db.execSQL(query);
    }



    public void addNewSearchHistory(String name, String packageName) {
        // on below line we are creating a variable for
        // our sqlite database and calling writable method
        // as we are writing data in our database.
        SQLiteDatabase db = this.getWritableDatabase();

        // on below line we are creating a variable for content values.
        ContentValues values = new ContentValues();

        // on below line we are passing all values
        // along with its key and value pair.
        values.put(NAME_COL, name);
        values.put(PACK_NAME, packageName);

        db.insert(TABLE_NAME, null, values);

        // at last we are closing our
        // database after adding database.
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row and rebuilds an empty table. Nothing is
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row but keeps the table.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    public void deleteSearchHistory(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows whose name matches exactly. The name is bound as an argument rather
        // than spliced into the SQL.
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " +NAME_COL+ "= ?", new Object[]{name});
        db.close();
    }
}
