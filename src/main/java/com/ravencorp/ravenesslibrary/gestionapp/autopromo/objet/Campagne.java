package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

/**
 * A promotion campaign; interDesignPopup picks the popup design over the full screen one. Its
 * texts, images and the link that accepting opens are shown by promo.AutoPromoBase.
 */
public class Campagne {

    public boolean interDesignPopup = false;
    public String title = "";
    public String description = "";
    public String image = "";
    public String banner = "";
    public String button = "";
    public String footer = "";
    public String url = "";
    /**
     * Starts as an empty array, not null, so it can be looped over as it is.
     */
    public String[] items = new String[0];
}
