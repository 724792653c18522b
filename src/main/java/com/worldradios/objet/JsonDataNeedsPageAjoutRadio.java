package com.worldradios.objet;

/**
 * The data of the add-radio page: the categories a radio can be given.
 */
public class JsonDataNeedsPageAjoutRadio {

    /**
     * Starts as an empty array, so a page with no categories gives zero entries.
     */
    public Categorie[] CATEGORIES = new Categorie[0];

    public Categorie[] getCategories() {
        return CATEGORIES;
    }
}
