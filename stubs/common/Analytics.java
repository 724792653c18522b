// A plain stand-in for the analytics service, which can't be had here: events are logged and kept
// in memory, in the order they were sent.
package common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    public static final List<String> events = new ArrayList<>();

    public static void logEvent(String name) {
        events.add(name);
        Log.i("Analytics", name);
    }
}
