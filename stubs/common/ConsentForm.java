// A plain stand-in for the ads' consent form (the consent SDK's), which can't be had here: the form
// is a dialog asking for consent to personalised ads; the answer is kept in the app's preferences.
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentForm {
    private final Activity activity;
    private final SharedPreferences preferences;

    public ConsentForm(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /** The stand-in's form is a local dialog, so it can always be shown. */
    public boolean isConsentFormAvailable() {
        return true;
    }

    public void showConsentForm() {
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May ads be chosen from your use of the app?")
                .setPositiveButton("Consent", (dialog, which) -> preferences.edit().putBoolean("consent", true).apply())
                .setNegativeButton("Do not consent", (dialog, which) -> preferences.edit().putBoolean("consent", false).apply())
                .show();
    }
}
