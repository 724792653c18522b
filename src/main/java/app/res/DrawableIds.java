/*
 * Maps drawable resource ids to static int fields: literal ids first, then ids read from R when
 * the class is initialized. Each literal matches its hex name, so 0x7f080110 is 2131230992.
 */
package app.res;

public abstract class DrawableIds {
    public static int drawable_7f080110=2131230992;
    public static int drawable_7f080111=2131230993;
    public static int drawable_7f080115=2131230997;
    public static int drawable_7f080116=2131230998;
    public static int drawable_7f080121=2131231009;
    public static int drawable_7f080122=2131231010;
    public static int drawable_7f08017f=2131231103;
    public static int drawable_7f080180=2131231104;
    public static int drawable_7f0802ad=2131231405;
    public static int drawable_7f0802ae=2131231406;
    public static int drawable_7f0802b3=2131231411;
    public static int drawable_7f0802b4=2131231412;
    public static int drawable_7f080458=2131231832;
    public static int drawable_7f080459=2131231833;
    public static int drawable_7f08045a=2131231834;
    // Named ids the code reads, set from the R that aapt generates.
    public static int bg_category_trend_selected = R.drawable.bg_category_trend_selected;
    /**
     * notif_off and notif_on read resources of those exact names. notificationOff and
     * notificationOn below read notification_off and notification_on instead, so they are two
     * distinct pairs of resources.
     */
    public static int notif_off = R.drawable.notif_off;
    public static int notif_on = R.drawable.notif_on;
    public static int notificationOff = R.drawable.notification_off;
    public static int notificationOn = R.drawable.notification_on;
    /**
     * Here the camel-case field podcastPlaceholder reads the underscored resource
     * podcast_placeholder, so searching the resources needs the underscored name.
     */
    public static int podcastPlaceholder = R.drawable.podcast_placeholder;
    public static int spectrum = R.drawable.spectrum;
    public static int spectrum2 = R.drawable.spectrum2;
    public static int spectrum2_reverse = R.drawable.spectrum2_reverse;
    public static int spectrum_reverse = R.drawable.spectrum_reverse;
}
