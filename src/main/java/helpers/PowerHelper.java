package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import common.ConsentForm;

/**
 * Battery optimisation: whether the app is exempt, and the system's request to exempt it; holds
 * the ads' consent form.
 */
public class PowerHelper {
    public ConsentForm consent;

    public PowerHelper(Activity activity) {
        // The consent form is built with the activity passed in.
        consent = new ConsentForm(activity);
    }

    /** Before Android 6 there is no battery optimisation: the app counts as exempt. */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // PowerManager.isIgnoringBatteryOptimizations exists only from Android 6 (API 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestBatteryOptimizationExemption(Activity activity) {
        // Returns no result, so call isIgnoringBatteryOptimizations again afterwards to see what
        // the user chose. The package: URI names this app.
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
