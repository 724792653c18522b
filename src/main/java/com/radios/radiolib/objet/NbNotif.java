package com.radios.radiolib.objet;

/**
 * A notification count; it is zero until set.
 */
public class NbNotif {

    public int nbNotif = 0;

    /**
     * The count as text, for display.
     */
    public String getNbNotif() {
        return String.valueOf(nbNotif);
    }
}
