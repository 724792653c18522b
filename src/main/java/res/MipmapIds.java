package res;

import app.res.R;

/**
 * Named resource ids, of the same form as app.res's: each set from the R that aapt generates.
 */
public abstract class MipmapIds {
    /**
     * Both are mipmap ids. The fields are not final, so they can be reassigned at run time.
     */
    public static int ic_ad = R.mipmap.ic_ad;
    public static int ic_radio_2 = R.mipmap.ic_radio_2;
}
