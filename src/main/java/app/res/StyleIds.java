/*
 * Lists style resource ids as literals only, with no field read from R, so every value here stays
 * as written. Each name is the hex form of its value: style_7f13019a is 0x7f130000 (2131951616)
 * plus 0x19a (410), which is 2131952026.
 */
package app.res;

/**
 * All sixty-seven fields are static, non-final ints with no instance state, so the abstract class
 * is used only through its name.
 */
public abstract class StyleIds {
    public static int style_7f13019a=2131952026;
    public static int style_7f13019c=2131952028;
    public static int style_7f130206=2131952134;
    public static int style_7f130207=2131952135;
    public static int style_7f13026c=2131952236;
    public static int style_7f13026d=2131952237;
    public static int style_7f13026e=2131952238;
    public static int style_7f13026f=2131952239;
    public static int style_7f130270=2131952240;
    public static int style_7f130271=2131952241;
    public static int style_7f130274=2131952244;
    public static int style_7f130275=2131952245;
    public static int style_7f130278=2131952248;
    public static int style_7f13027a=2131952250;
    public static int style_7f13027b=2131952251;
    public static int style_7f13027c=2131952252;
    public static int style_7f13027d=2131952253;
    public static int style_7f130283=2131952259;
    public static int style_7f13028d=2131952269;
    public static int style_7f130294=2131952276;
    public static int style_7f130299=2131952281;
    public static int style_7f13029a=2131952282;
    public static int style_7f13029d=2131952285;
    public static int style_7f13029f=2131952287;
    public static int style_7f1302a2=2131952290;
    public static int style_7f1302a3=2131952291;
    /**
     * From here the declarations alternate between a high run, from 0x7f1302a8 up to 0x7f13034e,
     * and a low run starting at 0x7f130032. The order is irrelevant, since no initializer reads
     * another field.
     */
    public static int style_7f130032=2131951666;
    public static int style_7f1302a8=2131952296;
    public static int style_7f130033=2131951667;
    public static int style_7f1302bf=2131952319;
    public static int style_7f13006a=2131951722;
    public static int style_7f1302c0=2131952320;
    public static int style_7f13006f=2131951727;
    public static int style_7f1302c7=2131952327;
    public static int style_7f130072=2131951730;
    public static int style_7f1302c8=2131952328;
    public static int style_7f13007e=2131951742;
    public static int style_7f1302c9=2131952329;
    public static int style_7f130080=2131951744;
    public static int style_7f1302ca=2131952330;
    public static int style_7f130081=2131951745;
    public static int style_7f13033c=2131952444;
    public static int style_7f130082=2131951746;
    public static int style_7f13033e=2131952446;
    public static int style_7f130084=2131951748;
    public static int style_7f130340=2131952448;
    public static int style_7f13008b=2131951755;
    public static int style_7f130341=2131952449;
    public static int style_7f1300c4=2131951812;
    public static int style_7f130344=2131952452;
    public static int style_7f1300cc=2131951820;
    public static int style_7f130345=2131952453;
    public static int style_7f1300d4=2131951828;
    public static int style_7f13034b=2131952459;
    public static int style_7f1300f0=2131951856;
    public static int style_7f13034e=2131952462;
    public static int style_7f1300f1=2131951857;
    /**
     * After style_7f13034e the low run continues alone up to 0x7f130197, just below the 0x7f13019a
     * at the top of the class. Together the fields cover ids from 0x7f130032 to 0x7f13034e, in no
     * particular order.
     */
    public static int style_7f1300f3=2131951859;
    public static int style_7f13010a=2131951882;
    public static int style_7f13010d=2131951885;
    public static int style_7f13010e=2131951886;
    public static int style_7f130110=2131951888;
    public static int style_7f130164=2131951972;
    public static int style_7f130176=2131951990;
    public static int style_7f130177=2131951991;
    public static int style_7f130195=2131952021;
    public static int style_7f130197=2131952023;
}
