package recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import common.AppSettings;

/**
 * Base of the app's lists: holds the items and places ad rows among them, as often as the
 * ParamGestionApp says; the subclass makes the rows' views. Ad rows take view types above zero,
 * every other row 0.
 */
public abstract class ObjRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * All above 0, the type of every content row. The grid gives these types the full width.
     */
    public static final int TYPE_AD = 101, TYPE_NATIVE_AD = 102, TYPE_SPONSORED = 103;
    /**
     * The order the ad types take turns in: the 1st ad is TYPE_AD, the 2nd TYPE_NATIVE_AD, the 3rd
     * TYPE_SPONSORED, and the 4th TYPE_AD again.
     */
    private static final int[] AD_TYPES = {TYPE_AD, TYPE_NATIVE_AD, TYPE_SPONSORED};

    /**
     * Holds both content items and AdRows; updateView rebuilds the AdRows among them.
     */
    public List<ObjRecyclerViewAbstract> items = new ArrayList<>();
    public RecyclerView recyclerView;
    protected ParamGestionApp params;

    public ObjRecyclerAdapter(ParamGestionApp params, RecyclerView recyclerView) {
        this.params = params;
        this.recyclerView = recyclerView;
    }

    public abstract ObjViewHolder createAdViewHolder(View view, int viewType);

    public abstract ObjViewHolder createNativeAdViewHolder(View view, int viewType);

    public abstract ObjViewHolder createSponsoredViewHolder(View view, int viewType);

    public abstract View inflateHeaderView(ViewGroup parent);

    public abstract View inflateFooterView(ViewGroup parent);

    public abstract View inflateItemView(ViewGroup parent);

    public abstract void onRetryClicked();

    /**
     * The base gives no settings; a subclass that has them overrides this.
     */
    public AppSettings getSettings() {
        return null;
    }

    public int getLoadingLayoutId() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ObjRecyclerViewAbstract item = items.get(position);
        // Only AdRow instances get an ad type; every other item is 0.
        return item instanceof AdRow ? ((AdRow) item).type : 0;
    }

    /**
     * Ad rows are made here; for any other type null, which the subclass replaces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_AD:
                // Each ad type is built on a different inflated view: header, footer or item.
                return createAdViewHolder(inflateHeaderView(parent), viewType);
            case TYPE_NATIVE_AD:
                return createNativeAdViewHolder(inflateFooterView(parent), viewType);
            case TYPE_SPONSORED:
                return createSponsoredViewHolder(inflateItemView(parent), viewType);
            default:
                return null;
        }
    }

    /**
     * Ad rows fill themselves when made; the subclass binds its own rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Places the ad rows again (the first after params.AD_FIRST items, then one every
     * params.AD_INTERVAL items; none with an interval of 0) and redraws the list.
     */
    public void updateView() {
        List<ObjRecyclerViewAbstract> rows = new ArrayList<>();
        int count = 0, ads = 0;
        for (ObjRecyclerViewAbstract item : items) {
            // Old ad rows are dropped, so calling this again does not stack ads.
            if (item instanceof AdRow) continue;
            // The interval check comes first, so the modulo never divides by zero. With AD_FIRST 2
            // and AD_INTERVAL 3, eight items become a b AD c d e AD f g h. An ad only goes before
            // an item, so none follows the last one, and AD_FIRST 0 puts one at the top.
            if (params.AD_INTERVAL > 0 && count >= params.AD_FIRST
                    && (count - params.AD_FIRST) % params.AD_INTERVAL == 0) {
                // ads counts across the whole list, so the types keep cycling.
                rows.add(new AdRow(AD_TYPES[ads++ % AD_TYPES.length]));
            }
            rows.add(item);
            count++;
        }
        items.clear();
        items.addAll(rows);
        // The whole list is redrawn because any row's position may have moved.
        notifyDataSetChanged();
    }

    public void refreshList(boolean scrollToTop) {
        updateView();
        // Scrolls only after the rebuild, so position 0 is the new first row.
        if (scrollToTop) recyclerView.scrollToPosition(0);
    }

    /**
     * The last page came back empty: the rows already there stay, redrawn.
     */
    public void showEmpty() {
        notifyDataSetChanged();
    }

    /**
     * A grid of two columns, where only the rows of type 0 share a line, or a plain list. The
     * layout manager is replaced only when the kind changes, so the scroll position is kept.
     */
    public void setGridLayout(boolean grid) {
        RecyclerView.LayoutManager current = recyclerView.getLayoutManager();
        if (grid && !(current instanceof GridLayoutManager)) {
            GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In two columns, a span of 2 gives every ad row a line of its own.
                    return getItemViewType(position) == 0 ? 1 : 2;
                }
            });
            recyclerView.setLayoutManager(manager);
        } else if (!grid && (current == null || current instanceof GridLayoutManager)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }
}
