// A plain stand-in for the store's in-app rating prompt, which can't be had here: a dialog with five
// stars; the stars given are kept in the app's preferences.
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

public class RatingPrompt {
    private final Activity activity;
    private final SharedPreferences preferences;

    public RatingPrompt(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("rating", Context.MODE_PRIVATE);
    }

    public boolean isRated() {
        return preferences.getInt("stars", 0) > 0;
    }

    public void show() {
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        new AlertDialog.Builder(activity)
                .setTitle("Rate the app")
                .setView(stars)
                .setPositiveButton("Rate", (dialog, which) -> preferences.edit().putInt("stars", (int) stars.getRating()).apply())
                .setNegativeButton("Later", null)
                .show();
    }
}
