package com.worldradios.objet;

/**
 * A category a user can give a radio.
 */
public class Categorie {

    /**
     * A category not filled in yet has id 0 and an empty name.
     */
    public int ID_INTERNE = 0;
    public String NOM = "";

    public int getID_INTERNE() {
        return ID_INTERNE;
    }

    public String getNOM() {
        return NOM;
    }
}
