package res;

import app.res.R;

/**
 * Named resource ids, of the same form as app.res's: each set from the R that aapt generates.
 */
public abstract class ImageIds {
    /**
     * The fields are not final, so each can be reassigned at run time. ic_launcher is a mipmap id;
     * the others are drawable ids.
     */
    public static int fav_off = R.drawable.fav_off;
    public static int fav_on = R.drawable.fav_on;
    public static int heart = R.drawable.heart;
    public static int heart_liked = R.drawable.heart_liked;
    public static int heart_selected = R.drawable.heart_selected;
    public static int ic_launcher = R.mipmap.ic_launcher;
    public static int logo_placeholder = R.drawable.logo_placeholder;
    public static int playing = R.drawable.playing;
}
