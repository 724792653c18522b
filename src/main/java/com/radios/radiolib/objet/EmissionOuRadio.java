/*
 * Holds at most one of a radio or an emission, because each setter clears the other. The display
 * getters read the emission first and otherwise fall back to the radio through getRadioNonNull, so
 * an empty holder answers with a blank UneRadio's values.
 */
package com.radios.radiolib.objet;

/**
 * What is playing: a radio or a podcast's emission (the other one is null).
 */
public class EmissionOuRadio {

    private UneRadio radio;
    private Emission emission;

    public UneRadio getRadio() {
        return radio;
    }

    public void setRadio(UneRadio radio) {
        this.radio = radio;
        // Clearing the emission keeps at most one of the two set.
        this.emission = null;
    }

    public Emission getEmission() {
        return emission;
    }

    public void setEmission(Emission emission) {
        this.emission = emission;
        this.radio = null;
    }

    public UneRadio getRadioNonNull() {
        // A new blank UneRadio is made on every call, and changes to it are not kept here.
        return radio != null ? radio : new UneRadio();
    }

    public Emission getEmissionNonNull() {
        return emission != null ? emission : new Emission();
    }

    /**
     * True when it holds a radio or an emission with a real id.
     */
    public boolean hasId() {
        // A fresh holder holds neither a radio nor an emission and gives false.
        return (radio != null && radio.getId() != -1) || (emission != null && emission.id != -1);
    }

    /**
     * True when the list item is the radio or emission held here (same id).
     */
    public boolean isThis(Object item) {
        // Matches by both type and id, so a radio and an emission with the same number never
        // match.
        if (item instanceof UneRadio) {
            return radio != null && radio.getId() == ((UneRadio) item).getId();
        }
        if (item instanceof Emission) {
            return emission != null && emission.id == ((Emission) item).id;
        }
        return false;
    }

    /**
     * An item of any other type leaves the holder unchanged.
     */
    public void setThis(Object item) {
        if (item instanceof UneRadio) {
            setRadio((UneRadio) item);
        } else if (item instanceof Emission) {
            setEmission((Emission) item);
        }
    }

    public String getNom() {
        if (emission != null) {
            return emission.title;
        }
        return getRadioNonNull().getNom();
    }

    public String getCategoriesToDisplay() {
        if (emission != null) {
            // An emission without its podcast shows an empty category line; getUrlImageBig and
            // getDisplayLikes fall back in the same way, to "" and "0".
            return emission.podcast != null ? emission.podcast.title : "";
        }
        return getRadioNonNull().getCATEGORIES();
    }

    public String getUrlImageBig() {
        if (emission != null) {
            return emission.podcast != null ? emission.podcast.logo : "";
        }
        return getRadioNonNull().getUrlImageBig();
    }

    public boolean isLiked() {
        if (emission != null) {
            return emission.podcast != null && emission.podcast.isFavoris;
        }
        return getRadioNonNull().LIKED;
    }

    public String getDisplayLikes() {
        if (emission != null) {
            return emission.podcast != null ? String.valueOf(emission.podcast.nbFavoris) : "0";
        }
        return getRadioNonNull().getDisplayLikes();
    }
}
