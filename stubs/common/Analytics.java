// A plain stand-in for the analytics service, which can't be had here: events are logged.
package common;

import android.util.Log;

public class Analytics {

    public static void logEvent(String name) {
        Log.i("Analytics", name);
    }
}
