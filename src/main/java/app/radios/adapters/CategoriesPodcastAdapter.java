/*
 * Shows the list of podcast categories fetched once from the API and tracks which one the user
 * picked. load() sends the request through the loader with no argument; the success callback
 * copies the returned list into items unchanged, with no extra leading entry, and both callbacks
 * hide the progress bar and clear the loading flag. A tap stores the category in selectedCategory,
 * rebinds all rows so the highlight moves, and then passes the category to the registered
 * listener.
 */
package app.radios.adapters;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.CategoriesPodcast;
import com.worldradios.chine.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.radio.CategoriesPodcastLoader;

public class CategoriesPodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds CategoriePodcast objects; an empty successful response leaves it empty too, so load()
     * will fetch again on its next call.
     */
    List items = new ArrayList();
    /**
     * Set when a request goes out and cleared by either callback, which keeps at most one request
     * in flight through load().
     */
    boolean loading = false;
    private OnCategoriesPodcastClickListener listener = null;
    public CategoriePodcast selectedCategory = new CategoriePodcast();
    CategoriesPodcastLoader loader;
    MainActivity activity;
    ProgressBar progressBar;

    public CategoriesPodcastAdapter(MainActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        progressBar.setVisibility(View.GONE);
        loader = new CategoriesPodcastLoader(activity.api);
        loader.setListener(new CategoriesPodcastLoader.CategoriesPodcastLoadListener() {
            @Override
            public void onSuccess(CategoriesPodcast response) {
                // The response already holds a list, so it goes straight to replaceItems.
                setItemsFromResponse(response.categories);
                progressBar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void onError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    private void replaceItems(List newItems) {
        items.clear();
        // Unlike the radio category list, no "all" entry is prepended: n categories give n rows.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    private void setItemsFromResponse(List response) {
        replaceItems(response);
    }

    public void load() {
        // Fetches only when idle and empty, so repeated calls after a successful non-empty load do
        // nothing.
        if(!loading && items.isEmpty()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            loader.load();
        }
    }

    public interface OnCategoriesPodcastClickListener {
        void onCategoriesPodcastClick(CategoriePodcast category);
    }

    public void setOnCategoriesPodcastClickListener(OnCategoriesPodcastClickListener onCategoriesPodcastClickListener) {
        this.listener = onCategoriesPodcastClickListener;
    }

    public class CategoriesPodcastViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        TextView labelView;
        LinearLayout container;

        public CategoriesPodcastViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            labelView = itemView.findViewById(ViewIds.labelView);
            container = itemView.findViewById(ViewIds.container);
            labelView.setTypeface(activity.settings.getTitleTypeface());
        }

        public void bind(CategoriePodcast categoriePodcast) {
            try {
                // A row is highlighted when its id equals the selected id; the initial selection
                // is a freshly built CategoriePodcast, so which row, if any, matches at start
                // depends on that object's default id.
                if (categoriePodcast.id == selectedCategory.id) {
                    container.setBackgroundResource(DrawableIds.bg_category_trend_selected);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorIds.textColorSelected));
                } else {
                    container.setBackgroundResource(ColorIds.bgCategory);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorIds.textColorUnselected));
                }
                labelView.setText(categoriePodcast.libelle);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored and all rows rebound before the listener runs,
                        // so the highlight has moved when it is called; a listener must be set by
                        // then, since getListener() is used without a check.
                        selectedCategory = categoriePodcast;
                        notifyDataSetChanged();
                        getListener().onCategoriesPodcastClick(categoriePodcast);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            CategoriePodcast categoriePodcast = (CategoriePodcast) items.get(position);
            int viewType = holder.getItemViewType();
            // getItemViewType is not overridden, so every row has type 0 and the cast to
            // CategoriesPodcastViewHolder holds.
            if (viewType == 0) {
                ((CategoriesPodcastViewHolder) holder).bind(categoriePodcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_categorie, parent, false);
        return new CategoriesPodcastAdapter.CategoriesPodcastViewHolder(view);
    }

    private OnCategoriesPodcastClickListener getListener() {
        return listener;
    }
}
