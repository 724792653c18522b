/*
 * Opens a SQLite database by name and version and makes sure it holds the key-value table, with an
 * integer id as primary key and a text value; creation and upgrade both run the same CREATE TABLE
 * IF NOT EXISTS.
 */
package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import base.KeyValueStore;

/**
 * Opens the named database holding the key-value table a KeyValueStore reads and writes.
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KeyValueStore.TABLE + " (id INTEGER PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps the existing rows, because the table is only created when absent and is
        // never dropped.
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
