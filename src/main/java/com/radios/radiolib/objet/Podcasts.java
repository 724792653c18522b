/*
 * Wraps a list of Podcast objects, empty until it is filled.
 */
package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class Podcasts {

    public List<Podcast> podcasts = new ArrayList<>();
}
