package com.radios.radiolib.objet;

/**
 * A radio category; ID 0 is the "all" entry.
 */
public class Categorie {

    public int ID = 0;
    public String LIBELLE = "";

    /**
     * ID keeps its default of 0, which makes this the "all" entry.
     */
    public static Categorie createDefautAll(String libelle) {
        Categorie categorie = new Categorie();
        categorie.LIBELLE = libelle;
        return categorie;
    }
}
