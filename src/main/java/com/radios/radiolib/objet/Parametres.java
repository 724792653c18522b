package com.radios.radiolib.objet;

/**
 * Server settings sent with a page of radios.
 */
public class Parametres {
}
