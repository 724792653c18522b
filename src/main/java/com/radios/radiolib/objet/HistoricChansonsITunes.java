/*
 * Wraps an array of ChansonITunes entries, which starts empty rather than null.
 */
package com.radios.radiolib.objet;

public class HistoricChansonsITunes {

    public ChansonITunes[] HISTORIC = new ChansonITunes[0];
}
