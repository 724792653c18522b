package app.lib;

import app.res.R;

/**
 * Named resource ids, of the same form as app.res's: each set from the R that aapt generates.
 */
public abstract class LibStrings {
    /**
     * Not final, so other classes read it at run time instead of inlining a constant.
     */
    public static int error_generic = R.string.error_generic;
}
