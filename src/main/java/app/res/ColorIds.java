/*
 * Holds Android color resource ids as static int fields for other code to read. The first group
 * carries literal ids whose name suffix is the same number in hex, so color_7f06003f holds
 * 0x7f060000 (2131099648) plus 0x3f (63), which is 2131099711. The second group copies named
 * entries from R in this same package, since no import is present, when the class is initialized.
 */
package app.res;

/**
 * Being abstract with only static fields, it is read through the class name and never needs an
 * instance. The fields are not final, so they are not constant expressions and cannot serve as
 * switch case labels.
 */
public abstract class ColorIds {
    public static int color_7f06003f=2131099711;
    public static int color_7f060040=2131099712;
    public static int color_7f060042=2131099714;
    public static int color_7f060044=2131099716;
    public static int color_7f060045=2131099717;
    public static int color_7f060047=2131099719;
    public static int color_7f060048=2131099720;
    public static int color_7f0600b7=2131099831;
    public static int color_7f0600b8=2131099832;
    public static int color_7f0600bd=2131099837;
    public static int color_7f0600be=2131099838;
    public static int color_7f0600c0=2131099840;
    public static int color_7f0600c4=2131099844;
    public static int color_7f0600c5=2131099845;
    public static int color_7f0600cb=2131099851;
    public static int color_7f0600cc=2131099852;
    public static int color_7f0600cd=2131099853;
    public static int color_7f0600ce=2131099854;
    public static int color_7f0603bf=2131100607;
    public static int color_7f0603d3=2131100627;
    public static int color_7f0603e0=2131100640;
    // Named ids the code reads, set from the R that aapt generates.
    public static int bgCategory = R.color.bgCategory;
    public static int highlight = R.color.highlight;
    public static int inactive = R.color.inactive;
    public static int item_bg = R.color.item_bg;
    public static int liked = R.color.liked;
    public static int likes = R.color.likes;
    public static int mediaRouteTint = R.color.mediaRouteTint;
    public static int subtitle = R.color.subtitle;
    public static int subtitle_selected = R.color.subtitle_selected;
    public static int textColorSelected = R.color.textColorSelected;
    public static int textColorUnselected = R.color.textColorUnselected;
    public static int title = R.color.title;
    public static int title_selected = R.color.title_selected;
}
