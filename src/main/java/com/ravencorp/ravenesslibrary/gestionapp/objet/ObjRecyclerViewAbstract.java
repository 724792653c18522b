package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * A row of a recycler list; ad rows answer true to isAd.
 */
public abstract class ObjRecyclerViewAbstract {

    /**
     * Ad rows override this; every other row answers false.
     */
    public boolean isAd() {
        return false;
    }
}
