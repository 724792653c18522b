/*
 * Gathers string resource ids: fifty literal ids whose names encode their values in hex, then
 * twenty-three fields copied from R. For example, string_7f100045 is 0x7f100045, which is
 * 0x7f100000 (2131755008) plus 0x45 (69), giving 2131755077.
 */
package app.res;

/**
 * Readers use StringIds.X without an instance. Each field holds only an integer id, not the text,
 * so getting the text takes a resource lookup with that id.
 */
public abstract class StringIds {
    public static int string_7f100045=2131755077;
    public static int string_7f100048=2131755080;
    public static int string_7f100049=2131755081;
    public static int string_7f10004a=2131755082;
    public static int string_7f10004b=2131755083;
    public static int string_7f10004c=2131755084;
    public static int string_7f100051=2131755089;
    public static int string_7f100053=2131755091;
    public static int string_7f100054=2131755092;
    public static int string_7f100055=2131755093;
    public static int string_7f100056=2131755094;
    public static int string_7f100057=2131755095;
    public static int string_7f100058=2131755096;
    public static int string_7f10005c=2131755100;
    public static int string_7f10005d=2131755101;
    public static int string_7f10005e=2131755102;
    public static int string_7f10005f=2131755103;
    public static int string_7f100061=2131755105;
    public static int string_7f100064=2131755108;
    public static int string_7f100075=2131755125;
    public static int string_7f100076=2131755126;
    public static int string_7f100077=2131755127;
    public static int string_7f10007b=2131755131;
    public static int string_7f10007c=2131755132;
    /**
     * The literal list is not sorted: from here the ids restart lower, at 0x7f100003. The order
     * has no effect, because each initializer is a standalone constant.
     */
    public static int string_7f100003=2131755011;
    public static int string_7f100004=2131755012;
    public static int string_7f100005=2131755013;
    public static int string_7f10000d=2131755021;
    public static int string_7f10000e=2131755022;
    public static int string_7f100017=2131755031;
    public static int string_7f10001d=2131755037;
    public static int string_7f10001e=2131755038;
    public static int string_7f10001f=2131755039;
    public static int string_7f10002a=2131755050;
    public static int string_7f10002b=2131755051;
    public static int string_7f10002c=2131755052;
    public static int string_7f10002d=2131755053;
    public static int string_7f100030=2131755056;
    public static int string_7f100032=2131755058;
    public static int string_7f100033=2131755059;
    public static int string_7f100034=2131755060;
    public static int string_7f100035=2131755061;
    public static int string_7f100037=2131755063;
    public static int string_7f10003a=2131755066;
    public static int string_7f10003b=2131755067;
    public static int string_7f10003c=2131755068;
    public static int string_7f10003e=2131755070;
    public static int string_7f100040=2131755072;
    public static int string_7f100041=2131755073;
    public static int string_7f100044=2131755076;
    // Named ids the code reads, set from the R that aapt generates.
    public static int FULLSCREEN_SPONSORED = R.string.FULLSCREEN_SPONSORED;
    public static int NB_EMISSIONS = R.string.nb_emissions;
    public static int NB_NEW_EMISSIONS = R.string.nb_new_emissions;
    public static int NOTIF_EXPLANATION = R.string.NOTIF_EXPLANATION;
    public static int NOTIF_FEATURE = R.string.NOTIF_FEATURE;
    public static int USER_AD_NATIVE_ID = R.string.USER_AD_NATIVE_ID;
    public static int USER_NOTIF_ENABLED = R.string.USER_NOTIF_ENABLED;
    public static int USER_NO_FAVORITE = R.string.USER_NO_FAVORITE;
    public static int USER_NO_RECENT = R.string.USER_NO_RECENT;
    /**
     * From ad onward the field names mirror the resource names, except appIdentifier, appLanguage,
     * appName and browseTitle, which read app_identifier, app_language, app_name and browse_title.
     */
    public static int ad = R.string.ad;
    public static int all = R.string.all;
    public static int appIdentifier = R.string.app_identifier;
    public static int appLanguage = R.string.app_language;
    public static int appName = R.string.app_name;
    public static int app_store = R.string.app_store;
    public static int browseTitle = R.string.browse_title;
    public static int favoriteAddedToast = R.string.favoriteAddedToast;
    public static int favoriteRemovedToast = R.string.favoriteRemovedToast;
    public static int native_ad_unit_id = R.string.native_ad_unit_id;
    public static int promoAcceptText = R.string.promoAcceptText;
    public static int promoDeclineText = R.string.promoDeclineText;
    public static int shareFooter = R.string.shareFooter;
    public static int shareText = R.string.shareText;
}
