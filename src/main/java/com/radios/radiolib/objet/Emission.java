package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * An emission (episode) of a podcast; id -1 means none. duree is in seconds.
 */
public class Emission extends ObjRecyclerViewAbstract {

    public int id = -1;
    public String title = "";
    public String description = "";
    public String link = "";
    public long duree = 0;
    public boolean isVideo = false;
    public Podcast podcast;
    /**
     * Created up front, so it is never null until it is replaced.
     */
    public CountDown duree_countdown = new CountDown();

    public EmissionOuRadio toPodcastOuRadio() {
        EmissionOuRadio value = new EmissionOuRadio();
        // The wrapper holds only this emission; its radio is null.
        value.setEmission(this);
        return value;
    }

    /**
     * The duration split into hours, minutes and seconds.
     */
    public static class CountDown {

        public long heures, minutes, secondes;

        public void calculateCountDownForNbSec(long nbSec) {
            // E.g. 3725 s gives 1 h, 2 min, 5 s.
            heures = nbSec / 3600;
            minutes = nbSec % 3600 / 60;
            secondes = nbSec % 60;
        }
    }
}
