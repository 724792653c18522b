package com.radios.radiolib.objet;

/**
 * A song heard on a radio.
 */
public class ChansonITunes {

    /**
     * Defaults are empty text, so unset fields read as "" rather than null.
     */
    public String TITRE = "";
    public String IMAGE = "";
    public String radioCourante = "";
    public String titreCourant = "";
}
