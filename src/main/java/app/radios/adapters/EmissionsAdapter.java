/*
 * Lists the episodes of one podcast page by page, mixed with ad rows managed by the
 * ObjRecyclerAdapter base class, and picks the next or previous episode relative to the one the
 * player currently holds. The constructor requests page 1 at once; pageIndex holds the number of
 * the page to ask for next, and the loader's callbacks append results, stop the spinners and set
 * endReached when a page comes back empty. Binding the last row, or asking for the next episode
 * while the current one is last, requests the following page, guarded by the loading flag.
 * refresh() restarts from page 1, and that page's response replaces the list instead of extending
 * it.
 */
package app.radios.adapters;

import app.res.LayoutIds;
import res.MipmapIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Emissions;
import com.radios.radiolib.objet.Podcast;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.worldradios.chine.MainActivity;

import java.util.ArrayList;
import java.util.List;

import recycler.AdViewHolderBase;
import recycler.NativeAdViewHolderBase;
import recycler.ObjRecyclerAdapter;
import recycler.ObjViewHolder;
import common.AdLoader;
import common.AppSettings;
import views.EmissionPlayerButton;
import app.radio.EmissionsLoader;

public class EmissionsAdapter extends ObjRecyclerAdapter {

    /**
     * Next page number to request; each loadPage call uses the current value and then increments
     * it, so after the constructor it is 2.
     */
    int pageIndex = 1;
    /**
     * Set once a page comes back with no episodes; blocks further page requests until refresh()
     * resets it.
     */
    boolean endReached = false;
    /**
     * True while a page request is in flight; both loader callbacks clear it.
     */
    boolean loading = false;

    RecyclerView recyclerView;
    ProgressBar loadingProgress;
    public EmissionsLoader emissionsLoader;
    Podcast podcast;
    AppSettings appSettings;
    MainActivity activity;
    SwipeRefreshLayout swipeRefresh;
    OnEmissionClickListener onEmissionClickListener = null;

    public EmissionsAdapter(RecyclerView recyclerView, MainActivity activity, SwipeRefreshLayout swipeRefresh, Podcast podcast, ProgressBar loadingProgress) {
        super(activity.settings.getListAdConfig(), recyclerView);
        this.podcast = podcast;
        this.recyclerView = recyclerView;
        this.loadingProgress = loadingProgress;
        this.appSettings = activity.settings;
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        // items is the base class list of ObjRecyclerViewAbstract; episodes and ad entries share
        // it, which is why lookups below test instanceof Emission.
        this.items = new ArrayList<>(0);

        // The loader is built with the podcast id, region and language at construction; setPodcast
        // does not rebuild it.
        this.emissionsLoader = new EmissionsLoader(activity.api, activity.settings.regionCode, podcast.id, activity.settings.language);
        this.emissionsLoader.setListener(new EmissionsLoader.EmissionsLoadListener() {
            @Override
            public void onSuccess(Emissions response) {
                try {
                    loading = false;
                    // pageIndex is 2 only when the page just answered was page 1, so a first page,
                    // whether from the constructor or from refresh(), replaces the old list while
                    // later pages are appended.
                    if (pageIndex == 2) items.clear();
                    appendItems(response.emissions);
                    swipeRefresh.setRefreshing(false);
                    if (response.emissions.isEmpty()) {
                        endReached = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the footer spinner hides even if appending fails.
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                loading = false;
                // The failed page is asked for again by the next request.
                pageIndex--;
                swipeRefresh.setRefreshing(false);
                loadingProgress.setVisibility(View.GONE);
            }
        });
        // Requests page 1 and leaves pageIndex at 2; the swipe spinner is shown until a callback
        // stops it.
        this.emissionsLoader.loadPage(pageIndex++);
        this.swipeRefresh.setRefreshing(true);
    }

    public interface OnEmissionClickListener {
        void onEmissionClick(Emission emission);
    }

    private class EmissionViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView coverView;
        TextView titleView;
        EmissionPlayerButton playerButton;
        ProgressBar progressBar;

        public EmissionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.coverView = itemView.findViewById(ViewIds.coverView);
            this.progressBar = itemView.findViewById(ViewIds.progressBar);
            // The progress bar and cover image start hidden and bind never shows them.
            this.progressBar.setVisibility(View.GONE);

            this.coverView.setVisibility(View.GONE);

            titleView = itemView.findViewById(ViewIds.titleView);
            // The text typeface is applied to the whole row first and the title then gets the
            // title typeface over it, so this order matters.
            AppSettings.applyTypeface(itemView, appSettings.getTextTypeface());
            titleView.setTypeface(appSettings.getTitleTypeface());

            playerButton = new EmissionPlayerButton(itemView.findViewById(ViewIds.relLayPlayerButton), activity);
        }

        public void bind(Emission emission) {
            titleView.setText(emission.title);
            playerButton.setEmission(emission);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad manager is told about the click before the listener, which must be
                    // set through setOnEmissionClickListener before any row is tapped.
                    activity.adManager.onItemClicked();
                    onEmissionClickListener.onEmissionClick(emission);
                }
            });
        }
    }

    @Override
    public void onRetryClicked() {
        activity.reload();
    }

    private void appendItems(List newItems) {
        // An empty page marks the end and leaves the list and its display untouched.
        if (newItems.isEmpty()) {
            endReached = true;
        } else {
            items.addAll(newItems);
            refreshList(false);
            // The recycled view pool is cleared and the whole list rebound, so holders cached
            // before the append are not reused.
            recyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public int getItemViewType(int position) {
        // Ad rows keep the view type the base class gives them; every episode row is type 0, which
        // onCreateViewHolder and onBindViewHolder use to pick the episode layout.
        int ret = super.getItemViewType(position);
        ObjRecyclerViewAbstract item = items.get(position);
        if (item.isAd()) return ret;
        else return 0;
    }

    @Override
    public View inflateHeaderView(ViewGroup parent) {
        // Header, footer and item layouts are handed to the base class for its own rows; footer
        // and item use the same layout.
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.ad_layout_simple, parent, false);
    }

    @Override
    public View inflateFooterView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emission_item_ad_layout, parent, false);
    }

    @Override
    public View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emission_item_ad_layout, parent, false);
    }

    @Override
    public ObjViewHolder createAdViewHolder(View adView, int viewType) {
        return new AdViewHolder(adView, viewType);
    }

    @Override
    public ObjViewHolder createNativeAdViewHolder(View nativeAdView, int viewType) {
        return new NativeAdViewHolder(nativeAdView, viewType);
    }

    @Override
    public ObjViewHolder createSponsoredViewHolder(View sponsoredView, int viewType) {
        // Sponsored rows use the same native-ad holder as native ads.
        return new NativeAdViewHolder(sponsoredView, viewType);
    }

    public class AdViewHolder extends AdViewHolderBase {

        public AdViewHolder(View adView, int viewType) {
            super(activity, adView, adView.findViewById(ViewIds.adImage), adView.findViewById(ViewIds.bodyText),
                    adView.findViewById(ViewIds.titleText), adView.findViewById(ViewIds.callToActionBtn),
                    adView.findViewById(ViewIds.adLabel), null, adView.findViewById(ViewIds.nativeAdView));
            try {
                // A failing ad load shows its message in a toast and is otherwise ignored, so the
                // row stays in the list.
                loadAd(viewType, activity.settings);
            } catch (Exception ex) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    public class NativeAdViewHolder extends NativeAdViewHolderBase {

        public NativeAdViewHolder(View nativeAdView, int viewType) {
            // Each native-ad holder builds its own AdLoader from the activity's ad config and the
            // native ad unit id string.
            super(activity, nativeAdView, new AdLoader(activity, activity.settings.getAdConfig(activity),
                            activity.getString(StringIds.native_ad_unit_id)), nativeAdView.findViewById(ViewIds.adImage),
                    null, nativeAdView.findViewById(ViewIds.bodyText), nativeAdView.findViewById(ViewIds.titleText),
                    nativeAdView.findViewById(ViewIds.callToActionBtn), nativeAdView.findViewById(ViewIds.adLabel),
                    nativeAdView.findViewById(ViewIds.ad_advertiser_holder), nativeAdView.findViewById(ViewIds.ad_advertiser_title_holder));
            try {
                loadNativeAd(viewType, activity.settings);
            } catch (Exception ex) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }

        @Override
        public int getIconResId() {
            return MipmapIds.ic_ad;
        }

        @Override
        public String getLabel() {
            return activity.getString(StringIds.ad);
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // Reaching the last row while idle and not at the end requests the next page, giving
            // endless scrolling; with 20 rows, binding position 19 asks for page pageIndex and
            // bumps it.
            if (position == getItemCount() - 1 && !loading && !endReached) {
                loading = true;
                emissionsLoader.loadPage(pageIndex++);
                loadingProgress.setVisibility(View.VISIBLE);
            }
            int viewType = holder.getItemViewType();
            if (viewType != 0) return;
            Emission emission = (Emission) items.get(position);
            ((EmissionViewHolder) holder).bind(emission);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder headerOrFooter = super.onCreateViewHolder(parent, viewType);
        // The base class builds a holder for every type; for type 0 it is discarded and an episode
        // row is inflated instead.
        if (viewType != 0) return headerOrFooter;
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_spinner_emissions, parent, false);
        return new EmissionsAdapter.EmissionViewHolder(view);
    }

    public void setOnEmissionClickListener(OnEmissionClickListener onEmissionClickListener) {
        this.onEmissionClickListener = onEmissionClickListener;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        // Only stores the podcast and rebinds; the loader keeps the id it was built with, so the
        // pages fetched do not change.
        notifyDataSetChanged();
    }

    public Emission getNextEmissionWithPodcast() {
        Emission nextEmission = getNextEmission();
        // The returned object is the list element itself or a fresh Emission, so setting its
        // podcast also changes the entry in items.
        nextEmission.podcast = podcast;
        return nextEmission;
    }

    public int indexOfEmission(Emission emission) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Emission && ((Emission) items.get(i)).id == emission.id) {
                return i;
            }
        }
        // A missing id also gives 0, the same result as a match at the first position.
        return 0;
    }

    public Emission getPreviousEmissionWithPodcast() {
        Emission previousEmission = getPreviousEmission();
        previousEmission.podcast = podcast;
        return previousEmission;
    }

    public Emission getNextEmission() {
        Log.d("MY_DEBUG", "RecycleViewEmission: getNextEmission mList.size()=" + items.size() + " loading=" + loading + " fin=" + endReached);
        Emission emission = activity.player.getEmission().getEmissionNonNull();
        // When the current episode sits at the last row, the next page is requested early; the
        // answer returned now still comes from the rows already loaded.
        if (indexOfEmission(emission) == getItemCount() - 1 && !loading && !endReached) {
            loading = true;
            emissionsLoader.loadPage(pageIndex++);
            loadingProgress.setVisibility(View.VISIBLE);
        }
        Log.d("MY_DEBUG", "RecycleViewEmission: emission.id=" + emission.id);
        int count = items.size();
        if (count > 0) {
            // An id of -1 skips the search: the first episode among the first three rows is
            // returned, passing over up to two ad rows.
            if (emission.id == -1) {
                if (items.get(0) instanceof Emission) {
                    return (Emission) items.get(0);
                } else if (count > 1 && items.get(1) instanceof Emission) {
                    return (Emission) items.get(1);
                } else if (count > 2 && items.get(2) instanceof Emission) {
                    return (Emission) items.get(2);
                } else {
                    return new Emission();
                }
            }

            // Looks up to three rows past the match so up to two ad rows between episodes are
            // skipped; rows [episode 5, ad, episode 9] with current 5 return episode 9.
            for (int i = 0; i < count; i++) {
                Log.d("MY_DEBUG", "RecycleViewEmission: mList.get(i)=" + items.get(i));
                if (items.get(i) instanceof Emission && ((Emission) items.get(i)).id == emission.id) {
                    // The last episode wraps round to the first episode near the top, so with
                    // current 9 in the example above the answer is episode 5.
                    if (i + 1 >= count) {
                        if (items.get(0) instanceof Emission) {
                            return (Emission) items.get(0);
                        } else if (count > 1 && items.get(1) instanceof Emission) {
                            return (Emission) items.get(1);
                        } else if (count > 2 && items.get(2) instanceof Emission) {
                            return (Emission) items.get(2);
                        }
                    } else {
                        if (items.get(i + 1) instanceof Emission) {
                            return (Emission) items.get(i + 1);
                        } else if (i + 2 < count && items.get(i + 2) instanceof Emission) {
                            return (Emission) items.get(i + 2);
                        } else if (i + 3 < count && items.get(i + 3) instanceof Emission) {
                            return (Emission) items.get(i + 3);
                        }
                    }

                }
            }
            // Reached when the current id is not in the list or no episode lies in the checked
            // slots; falls back to the first episode in the first three rows, else an empty
            // Emission.
            if (items.get(0) instanceof Emission) {
                return (Emission) items.get(0);
            } else if (count > 1 && items.get(1) instanceof Emission) {
                return (Emission) items.get(1);
            } else if (count > 2 && items.get(2) instanceof Emission) {
                return (Emission) items.get(2);
            } else {
                return new Emission();
            }
        } else return new Emission();
    }

    public Emission getPreviousEmission() {
        // Unlike getNextEmission, this never requests another page.
        Emission emission = activity.player.getEmission().getEmissionNonNull();
        int count = items.size();
        if (count > 0) {
            // For id -1 only the first two rows are checked, against three in getNextEmission.
            if (emission.id == -1) {
                if (items.get(0) instanceof Emission) {
                    return (Emission) items.get(0);
                } else if (count > 1 && items.get(1) instanceof Emission) {
                    return (Emission) items.get(1);
                } else {
                    return new Emission();
                }
            }
            for (int i = 0; i < count; i++) {
                if (items.get(i) instanceof Emission && ((Emission) items.get(i)).id == emission.id) {
                    // Steps back one row, wrapping from position 0 to the last row, then two rows;
                    // rows [episode 1, episode 2, ad] with current 1 find the ad at the last row
                    // and return episode 2 at count - 2.
                    if (i - 1 >= 0 && items.get(i - 1) instanceof Emission) {
                        return (Emission) items.get(i - 1);
                    } else if (i - 1 < 0 && items.get(count - 1) instanceof Emission) {
                        return (Emission) items.get(count - 1);
                    } else if (i - 2 >= 0 && items.get(i - 2) instanceof Emission) {
                        return (Emission) items.get(i - 2);
                    } else if (i - 2 < 0 && count - 2 >= 0 && items.get(count + i - 2) instanceof Emission) {
                        return (Emission) items.get(count + i - 2);
                    }
                }
            }
            // Same fallback as getNextEmission but over the first two rows only.
            if (items.get(0) instanceof Emission) {
                return (Emission) items.get(0);
            } else if (count > 1 && items.get(1) instanceof Emission) {
                return (Emission) items.get(1);
            } else {
                return new Emission();
            }
        } else {
            return new Emission();
        }
    }

    public void refresh() {
        // Ignored while a request is in flight, so a pull during paging does nothing.
        if (!loading) {
            // The region is reread from settings so a changed region applies to the new pages.
            this.emissionsLoader.setCountry(activity.settings.regionCode);
            swipeRefresh.setRefreshing(true);
            endReached = false;
            loading = true;
            // Resetting to page 1 leaves pageIndex at 2 after the call, so the response replaces
            // the current rows; until it arrives the old rows stay on screen.
            pageIndex = 1;
            emissionsLoader.loadPage(pageIndex++);
            recyclerView.scrollToPosition(0);
        }
    }
}
