/*
 * Collects layout resource ids: twenty-four literal ids named by their hex value, then fourteen
 * ids assigned from R at class initialization. Every literal here has type byte 0x0d, so
 * layout_7f0d001c is 0x7f0d0000 (2131558400) plus 0x1c (28), giving 2131558428.
 */
package app.res;

/**
 * All fields are static and not final. Assigning one at run time changes the id that every later
 * reader sees, because they share the single class-level copy.
 */
public abstract class LayoutIds {
    public static int layout_7f0d001c=2131558428;
    public static int layout_7f0d003e=2131558462;
    public static int layout_7f0d003f=2131558463;
    public static int layout_7f0d0040=2131558464;
    public static int layout_7f0d0041=2131558465;
    public static int layout_7f0d0042=2131558466;
    public static int layout_7f0d0043=2131558467;
    public static int layout_7f0d0044=2131558468;
    public static int layout_7f0d0045=2131558469;
    public static int layout_7f0d0046=2131558470;
    public static int layout_7f0d0047=2131558471;
    public static int layout_7f0d0049=2131558473;
    public static int layout_7f0d0060=2131558496;
    public static int layout_7f0d0072=2131558514;
    public static int layout_7f0d0073=2131558515;
    public static int layout_7f0d0074=2131558516;
    public static int layout_7f0d0075=2131558517;
    public static int layout_7f0d0076=2131558518;
    public static int layout_7f0d0079=2131558521;
    public static int layout_7f0d007a=2131558522;
    public static int layout_7f0d0114=2131558676;
    public static int layout_7f0d012d=2131558701;
    public static int layout_7f0d0137=2131558711;
    public static int layout_7f0d013a=2131558714;
    // Named ids the code reads, set from the R that aapt generates.
    public static int item_categorie = R.layout.item_categorie;
    public static int item_footer_h = R.layout.item_footer_h;
    public static int item_header_v = R.layout.item_header_v;
    public static int item_loading_page_h_small = R.layout.item_loading_page_h_small;
    public static int item_notif = R.layout.item_notif;
    public static int item_podcast = R.layout.item_podcast;
    public static int item_radio = R.layout.item_radio;
    public static int ad_layout_simple = R.layout.ad_layout_simple;
    public static int emission_item_ad_layout = R.layout.emission_item_ad_layout;
    public static int item_spinner_emissions = R.layout.item_spinner_emissions;
    public static int item_song = R.layout.item_song;
    /**
     * promoPopup, promoFullscreen and seekbarPopup are camel-case names for the underscored
     * resources promo_popup, promo_fullscreen and seekbar_popup. Renaming a layout file means
     * editing the R reference here, not the field name.
     */
    public static int promoPopup = R.layout.promo_popup;
    public static int promoFullscreen = R.layout.promo_fullscreen;
    public static int seekbarPopup = R.layout.seekbar_popup;
}
