/*
 * Holds one podcast's data as a recycler row, with a default for every field: a new Podcast has
 * empty strings, zero counts and flags, a blank language and user category, and an empty category
 * list.
 */
package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast; categorie_user is the category the user gave it (id 0 when none).
 */
public class Podcast extends ObjRecyclerViewAbstract {

    public int id = 0;
    public String title = "";
    public String description = "";
    public String logo = "";
    public Langue langue = new Langue();
    public List<CategoriePodcast> categories = new ArrayList<>();
    public CategoriePodcast categorie_user = new CategoriePodcast();
    public boolean isFavoris = false;
    public int nbFavoris = 0;
    public boolean withNotif = false;
    public boolean isVideo = false;
    public int nbVisionnage = 0;
    public int ttEmissions = 0;
    public int ttNewEmissions = 0;

    /**
     * Returns the list itself, not a copy, so a caller's changes show in the podcast.
     */
    public List<CategoriePodcast> getListCategorie() {
        return categories;
    }

    public static class Langue {

        public String libelle = "";
    }
}
