package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * The notification row at the top of the featured podcasts.
 */
public class NotifTeam extends ObjRecyclerViewAbstract {
}
