package messages;

import app.res.R;

/**
 * Named resource ids, of the same form as app.res's: each set from the R that aapt generates.
 */
public abstract class ErrorStrings {
    /**
     * Not final, so the id can be set again at run time.
     */
    public static int loadError = R.string.loadError;
}
