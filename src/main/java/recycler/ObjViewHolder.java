package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row the base adapter creates itself (ad rows).
 */
public class ObjViewHolder extends RecyclerView.ViewHolder {

    public ObjViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Folds the row away: it takes no room in the list.
     */
    protected void fold() {
        // The view stays in the adapter, so positions and the item count are unchanged. Only its
        // room in the list is gone.
        itemView.getLayoutParams().width = 0;
        itemView.getLayoutParams().height = 0;
        itemView.requestLayout();
    }
}
