/*
 * Reads and writes go straight to TABLE through the given database, one row per key, with ints
 * stored as text.
 */
package base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * String values kept in one SQLite table, each under a numeric key.
 */
public class KeyValueStore {
    public static final String TABLE = "key_value";

    protected SQLiteDatabase db;

    public KeyValueStore(SQLiteDatabase db) {
        this.db = db;
    }

    /** The value stored under key, or "" when there is none. */
    public String read(int key) {
        return readOrDefault(key, "");
    }

    public String readOrDefault(int key, String defaultValue) {
        // The try block closes the cursor even when the value is returned early.
        try (Cursor cursor = db.query(TABLE, new String[]{"value"}, "id = ?",
                new String[]{String.valueOf(key)}, null, null, null)) {
            // A missing row and a stored SQL NULL both give defaultValue.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return defaultValue;
    }

    public void write(int key, String value) {
        ContentValues values = new ContentValues();
        values.put("id", key);
        values.put("value", value);
        // CONFLICT_REPLACE turns a write to an existing id into a replacement, so each key keeps
        // one value.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void writeInt(int key, int value) {
        write(key, String.valueOf(value));
    }
}
