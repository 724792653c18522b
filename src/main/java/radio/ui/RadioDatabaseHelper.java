/*
 * Fixes BaseDatabaseHelper's arguments to the name "radio.db" and the number 2.
 */
package radio.ui;

import android.content.Context;

import common.BaseDatabaseHelper;

public class RadioDatabaseHelper extends BaseDatabaseHelper {
    public RadioDatabaseHelper(Context context) {
        super(context, "radio.db", 2);
    }
}
