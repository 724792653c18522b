package recycler;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * An ad row placed among a list's items; type is its view type in ObjRecyclerAdapter.
 */
public class AdRow extends ObjRecyclerViewAbstract {
    /**
     * One of ObjRecyclerAdapter's ad view types; getItemViewType returns it as it is.
     */
    public final int type;

    public AdRow(int type) {
        this.type = type;
    }

    @Override
    public boolean isAd() {
        return true;
    }
}
