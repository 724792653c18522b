/*
 * Shows a list of radio categories that is fetched once from the API and lets the user pick one.
 * load() sends the request through the loader, whose callbacks fill the list, hide the progress
 * bar and clear the loading flag. The list opens with a locally built "all" entry ahead of the
 * fetched ones. Tapping a row records it in selectedCategory, rebinds every row so the highlight
 * follows the ID, and then reports the choice to the registered click listener.
 */
package app.radios.adapters;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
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

import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.Categories;
import com.worldradios.chine.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.radio.CategoriesLoader;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Categorie objects only; after a successful load it is never empty, which is what stops
     * load() from fetching again.
     */
    List items = new ArrayList();
    /**
     * Set by load() and cleared by both loader callbacks, so a request in flight blocks a second
     * one.
     */
    boolean loading = false;
    private OnCategoryClickListener listener = null;
    /**
     * Compared by ID in bind to choose the highlighted style; replaced on each click.
     */
    public Categorie selectedCategory = new Categorie();
    CategoriesLoader loader;
    MainActivity activity;
    ProgressBar progressBar;

    public CategoriesAdapter(MainActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        progressBar.setVisibility(View.GONE);
        loader = new CategoriesLoader(activity.api);
        loader.setListener(new CategoriesLoader.CategoriesLoadListener() {
            @Override
            public void onSuccess(Categories response) {
                // The response holds an array, so it is wrapped as a fixed-size list before being
                // copied into items.
                setItemsFromResponse(Arrays.asList(response.CATEGORIES));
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
        // The "all" entry is inserted first on every replace, so a response with 5 categories
        // gives 6 rows with "all" at position 0.
        items.add(Categorie.createDefautAll(activity.getString(StringIds.all)));
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    private void setItemsFromResponse(List response) {
        replaceItems(response);
    }

    public void load() {
        // Runs only when idle and nothing has loaded yet; a failed request leaves items empty, so
        // calling again retries.
        if(!loading && items.isEmpty()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            // The string resource app_store is passed to the loader as its request argument.
            loader.load(activity.getString(StringIds.app_store));
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(Categorie category);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClickListener) {
        this.listener = onCategoryClickListener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        TextView labelView;
        LinearLayout container;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            labelView = itemView.findViewById(ViewIds.labelView);
            container = itemView.findViewById(ViewIds.container);
            labelView.setTypeface(activity.settings.getTitleTypeface());
        }

        public void bind(Categorie categorie) {
            try {
                // A row is highlighted when its ID equals the selected category's ID; before any
                // click the selection is a freshly built Categorie.
                if (categorie.ID == selectedCategory.ID) {
                    container.setBackgroundResource(DrawableIds.bg_category_trend_selected);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorIds.textColorSelected));
                } else {
                    container.setBackgroundResource(ColorIds.bgCategory);
                    labelView.setTextColor(ContextCompat.getColor(activity, ColorIds.textColorUnselected));
                }
                labelView.setText(categorie.LIBELLE);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored and the whole list rebound before the listener
                        // runs, so the old row loses its highlight first; a listener must be
                        // registered by then, since getListener() is used without a check.
                        selectedCategory = categorie;
                        notifyDataSetChanged();
                        getListener().onCategoryClick(categorie);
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
            Categorie categorie = (Categorie) items.get(position);
            int viewType = holder.getItemViewType();
            // getItemViewType is not overridden, so every row has type 0 and every holder is a
            // CategoryViewHolder.
            if (viewType == 0) {
                ((CategoryViewHolder) holder).bind(categorie);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_categorie, parent, false);
        return new CategoryViewHolder(view);
    }

    private OnCategoryClickListener getListener() {
        return listener;
    }
}
