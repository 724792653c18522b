package com.radios.radiolib.objet;

/**
 * One emission with the podcast it belongs to.
 */
public class PodcastEmission {

    /**
     * Both start blank rather than null.
     */
    public Podcast podcast = new Podcast();
    public Emission emission = new Emission();
}
