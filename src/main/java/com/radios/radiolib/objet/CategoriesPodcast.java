/*
 * Podcast category list; it stays an empty list when the JSON omits categories.
 */
package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class CategoriesPodcast {

    public List<CategoriePodcast> categories = new ArrayList<>();
}
