package utils;

/** Formats a number of seconds as m:ss, or h:mm:ss from one hour up. */
public class TimeFormatter {

    public static String format(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        // 3725 gives 1:02:05 and 125 gives 2:05. The minutes wrap at 60 only when hours are shown.
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
