package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * The app's management settings handed to the list adapters.
 */
public class ParamGestionApp {

    /**
     * The lists' ad rows: the first after AD_FIRST items, then one every AD_INTERVAL items (none
     * when 0).
     */
    public int AD_FIRST = 4;
    public int AD_INTERVAL = 10;
}
