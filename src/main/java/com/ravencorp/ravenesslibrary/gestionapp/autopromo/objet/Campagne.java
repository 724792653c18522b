package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

/**
 * A promotion campaign; interDesignPopup picks the popup design over the full screen one.
 */
public class Campagne {

    public boolean interDesignPopup = false;
}
