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
}
