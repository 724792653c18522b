/*
 * Holds one integer total, which is zero until it is set.
 */
package com.radios.radiolib.objet;

public class Total {

    public int total = 0;
}
