package com.worldradios.objet;

import com.radios.radiolib.objet.Parametres;
import com.radios.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of radios as the server sends it.
 */
public class JsonData {

    /**
     * Each field starts non-null, so a page without radios gives an empty list.
     */
    public List<UneRadio> RADIOS = new ArrayList<>();
    public int NB_RADIOS_LIKED = 0;
    public Parametres PARAMETRES = new Parametres();
}
