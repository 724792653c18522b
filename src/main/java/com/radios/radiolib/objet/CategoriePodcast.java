package com.radios.radiolib.objet;

/**
 * A podcast category; id 0 means none.
 */
public class CategoriePodcast {

    /**
     * Gson keeps these defaults when the answer lacks the field.
     */
    public int id = 0;
    public String libelle = "";

    /**
     * Lists of categories are shown joined by their labels.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
