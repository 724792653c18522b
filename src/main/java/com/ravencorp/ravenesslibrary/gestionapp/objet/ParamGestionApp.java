package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * The app's management settings handed to the list adapters.
 */
public class ParamGestionApp {
}
