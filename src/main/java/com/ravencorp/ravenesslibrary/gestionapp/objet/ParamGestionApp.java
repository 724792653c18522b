package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * The app's management settings: the lists' ad rows, handed to the list adapters, and the menu's
 * campaign and other apps row, as the app-management service answers them.
 */
public class ParamGestionApp {

    /**
     * The lists' ad rows: the first after AD_FIRST items, then one every AD_INTERVAL items (none
     * when 0).
     */
    public int AD_FIRST = 4;
    /**
     * With the defaults, the first ad comes after item 4, then after item 14, then after item 24.
     */
    public int AD_INTERVAL = 10;

    /** The campaign the menu offers; null when there is none. */
    public Campagne campaign;
    /** Whether the menu shows the row of the maker's other apps. */
    public boolean showOtherApps;
}
