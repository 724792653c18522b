/*
 * Radio category list; the array stays empty when the JSON omits CATEGORIES.
 */
package com.radios.radiolib.objet;

public class Categories {

    public Categorie[] CATEGORIES = new Categorie[0];
}
