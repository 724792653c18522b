package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * A radio station. ID is the public id (-1 for a blank radio), ID_INTERNE the one the server's
 * commands take (0 for a blank radio). CATEGORIE3 holds the user's own category when
 * CATEGORIE_PERSO is set.
 */
public class UneRadio extends ObjRecyclerViewAbstract {

    public int ID = -1;
    public int ID_INTERNE = 0;
    public String NOM = "";
    public String CATEGORIE = "";
    public String CATEGORIE3 = "";
    public boolean CATEGORIE_PERSO = false;
    public boolean LIKED = false;
    public int NB_LIKES = 0;
    public String BITRATE = "";
    public String IMAGE = "";
    public String IMAGE_MINI = "";
    /** The stream the playback engine plays. */
    public String URL = "";
    public boolean allowUpdateImage = false;

    public int getId() {
        return ID;
    }

    public int getIdInterne() {
        return ID_INTERNE;
    }

    public String getIdString() {
        // A blank radio gives "-1".
        return String.valueOf(ID);
    }

    public String getNom() {
        return NOM;
    }

    /**
     * The non-empty categories joined by ", ".
     */
    public String getCATEGORIES() {
        // For example, "Pop" and "Jazz" give "Pop, Jazz", "Pop" and "" give "Pop", and two empty
        // values give "".
        StringBuilder text = new StringBuilder();
        for (String categorie : new String[]{CATEGORIE, CATEGORIE3}) {
            if (!categorie.isEmpty()) {
                // The separator goes only before a category that follows one already written.
                text.append(text.length() == 0 ? "" : ", ").append(categorie);
            }
        }
        return text.toString();
    }

    public void setCATEGORIE3(String value) {
        CATEGORIE3 = value;
    }

    public boolean isCATEGORIE_PERSO() {
        return CATEGORIE_PERSO;
    }

    public void setCATEGORIE_PERSO(boolean value) {
        CATEGORIE_PERSO = value;
    }

    /**
     * The bitrate as a prefix for the given categories text: "128 kbps - " before categories,
     * "128 kbps" alone, "" when the bitrate is unknown.
     */
    public String getBitrateForDisplay(String categories) {
        if (BITRATE.isEmpty()) {
            return "";
        }
        return BITRATE + " kbps" + (categories.isEmpty() ? "" : " - ");
    }

    public int getLikes() {
        return NB_LIKES;
    }

    public void setLikes(int value) {
        NB_LIKES = value;
    }

    public String getDisplayLikes() {
        return String.valueOf(NB_LIKES);
    }

    public String getUrlImageBig() {
        return IMAGE;
    }

    public String getUrlImageMini() {
        // Falls back to the big image when no mini image is set.
        return IMAGE_MINI.isEmpty() ? IMAGE : IMAGE_MINI;
    }

    public EmissionOuRadio toPodcastOuRadio() {
        // Wraps this radio for code that takes either a radio or an emission.
        EmissionOuRadio value = new EmissionOuRadio();
        value.setRadio(this);
        return value;
    }
}
