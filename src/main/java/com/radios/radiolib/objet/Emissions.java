/*
 * Holds a list of Emission objects, empty until it is filled.
 */
package com.radios.radiolib.objet;

import java.util.ArrayList;
import java.util.List;

public class Emissions {

    public List<Emission> emissions = new ArrayList<>();
}
