/*
 * Feeds one RecyclerView with either a radio list or a podcast list, chosen by the activity's
 * current tab, mixed with whatever row types the base adapter supplies. Two paged loaders share
 * this adapter's items list, the swipe-refresh spinner, the progress bar and the empty and reload
 * views. Every loader callback except the radio error one returns early when the other tab is
 * current, so a late page from the hidden tab never lands in the list. refreshData requests a
 * first page, and binding the last row or nearing the list end in getNextRadio requests the
 * following ones, until an empty page sets endReached. currentRadio and lastSelected track the
 * playing item so next and previous can step through radio rows while skipping other row types,
 * and row taps go out through a RadioListener set with setListener.
 */
package app.radios.adapters;

import app.res.ColorIds;
import app.res.DrawableIds;
import res.ImageIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import menu.Sections;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.NotifTeam;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.Podcasts;
import com.radios.radiolib.objet.Total;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.worldradios.chine.MainActivity;
import com.worldradios.objet.JsonData;

import api.PodcastRepository;

import app.radio.FlagSaver;
import app.radio.PodcastFlagSaver;
import app.radio.PodcastStateSaver;
import app.radio.PodcastsPager;
import app.radio.TotalLoader;

import radio.RadioLoader;
import radio.ui.RadioSettingsStore;

import common.AdLoader;
import common.AppSettings;
import common.NetworkUtils;
import tasks.PagedTask;

import recycler.ObjRecyclerAdapter;
import recycler.AdViewHolderBase;
import recycler.NativeAdViewHolderBase;
import recycler.ObjViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Rows live in the inherited items list, which both loaders clear and fill, so every index-based
 * method works on a mix of radios, podcasts, NotifTeam rows and any rows the superclass adds.
 */
public class RadioAdapter extends ObjRecyclerAdapter {
    MainActivity activity;
    SwipeRefreshLayout swipeRefresh;
    RadioSettingsStore repository;
    /**
     * Public so other screens can change the radio query, sort and mode directly before calling
     * refreshData.
     */
    public RadioLoader radioLoader;
    public PodcastsPager podcastLoader;
    /**
     * Fixed at construction: when true, no cached radios are preloaded, podcast first pages start
     * with a NotifTeam row, and podcast rows show the notification button instead of the
     * notification row.
     */
    private boolean withNotif;
    /**
     * Only assigned through setListener; a first-page radio load and every row tap call it without
     * a null check.
     */
    private RadioListener listener = null;
    /**
     * Set by an empty non-first page and cleared only by refreshData; while true, neither row
     * binding nor getNextRadio requests more pages.
     */
    private boolean endReached = false;
    /**
     * Starts as an empty object without an id, so until something is selected getNextRadio and
     * getPreviousRadio fall back to the first radio rows.
     */
    private EmissionOuRadio currentRadio = new EmissionOuRadio();
    /**
     * The last selected item that had an id; getCurrentRadio and getPreviousRadio fall back to it
     * whenever currentRadio has none.
     */
    private EmissionOuRadio lastSelected = new EmissionOuRadio();
    /**
     * Remembered so each page appended through addRadioResults or addPodcastResults reapplies the
     * layout the user last chose; it starts in grid mode.
     */
    private boolean gridMode = true;
    /**
     * Once set, later pages skip the alarm lookup in addRadioResults, so the alarm radio is
     * matched at most once per adapter.
     */
    private boolean alarmRadioFound = false;
    private TotalLoader totalLoader;

    public RadioAdapter(MainActivity activity, RadioSettingsStore repository,
                        ParamGestionApp parametrage, String genre, String country,
                        SwipeRefreshLayout swipeRefresh, ProgressBar progressBar,
                        ImageView reloadButton, RecyclerView recyclerView,
                        TextView emptyView, boolean withNotif) {
        super(parametrage, recyclerView);
        this.swipeRefresh = swipeRefresh;
        this.withNotif = withNotif;
        this.activity = activity;
        this.repository = repository;

        // Without the notification row, the radios stored in the settings store are shown at once,
        // before any network page arrives; firstLoad is true, so an empty or failed cache does not
        // set endReached.
        if (!withNotif) {
            try {
                addRadioResults(repository.getData().RADIOS, true);
            } catch (Exception e) {
                addRadioResults(new ArrayList<UneRadio>(), true);
                e.printStackTrace();
            }
        }
        // Only fetched from refreshData on the podcasts tab; the result goes to the activity's
        // totalCounter, and errors are ignored.
        totalLoader = new TotalLoader(activity.api, new TotalLoader.TotalLoadListener() {
            @Override
            public void onSuccess(Total data) {
                activity.totalCounter.setValue(data.total);
            }

            @Override
            public void onError(String message) {

            }
        });
        // The progress bar is only shown when the cache gave nothing to display, and the loaders'
        // onLoadFinished callbacks hide it again.
        if (items.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Radio callbacks bail out while the podcasts tab is current, because both loaders drive
        // the same spinner and items list.
        radioLoader = new RadioLoader(activity.api, genre, country, new PagedTask.PagedCallback() {
            @Override
            public void onLoadStarted() {
                if (activity.tabs.current() == Sections.Tab.podcasts) {
                    return;
                }
                RadioAdapter.this.swipeRefresh.setRefreshing(true);
            }

            @Override
            public void onLoadFinished() {
                if (activity.tabs.current() == Sections.Tab.podcasts) {
                    return;
                }
                RadioAdapter.this.swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }, new RadioLoader.RadioCallback() {
            @Override
            public void onSuccess(JsonData body, boolean clear) {
                if (activity.tabs.current() == Sections.Tab.podcasts) {
                    return;
                }
                try {
                    // A clearing page is a first page: the list is emptied and the whole response
                    // is saved to the settings store, which is what the constructor's cached
                    // preload reads.
                    if (clear) {
                        items.clear();
                        repository.setData(body);
                    }

                    addRadioResults(body.RADIOS, false);
                    activity.likesCounter.setValue(body.NB_RADIOS_LIKED);
                    // onDataLoaded fires only for first pages; with no listener set, the exception
                    // is caught below and the empty view and reload button updates after it are
                    // skipped.
                    if (clear) {
                        listener.onDataLoaded(body);
                        if (!body.RADIOS.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            // An empty first page only explains itself in the favorites and recent
                            // modes; in every other mode the empty view stays hidden.
                            if (radioLoader.getMode().equals("FAVORIS")) {
                                emptyView.setText(StringIds.USER_NO_FAVORITE);
                            } else if (radioLoader.getMode().equals("RECENT")) {
                                emptyView.setText(StringIds.USER_NO_RECENT);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    reloadButton.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This error callback has no tab check, so a radio failure shows its toast and reload
            // button even while the podcasts tab is current.
            @Override
            public void onError(String message) {
                try {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                reloadButton.setVisibility(View.VISIBLE);
            }
        });
        // The sort key, direction, mode and query saved in the settings store are copied into the
        // loader here; no page is requested in the constructor, so the first refreshData already
        // uses them.
        radioLoader.sortKey = repository.getSortKey();
        radioLoader.sortDirection = repository.getSortDirection();
        radioLoader.setSortMode(repository.getSortMode());  // ← restaure le mode
        radioLoader.setQueryText(repository.getQueryText());

        // Podcast callbacks mirror the radio ones but bail out while the radios tab is current;
        // this pager starts with an empty keyword, which refreshData and the paging paths replace
        // with the settings keyword.
        podcastLoader = new PodcastsPager(activity.api, activity.settings.regionCode, "", new PagedTask.PagedCallback() {

            @Override
            public void onLoadStarted() {
                if (activity.tabs.current() == Sections.Tab.radios) {
                    return;
                }
                RadioAdapter.this.swipeRefresh.setRefreshing(true);
            }

            @Override
            public void onLoadFinished() {
                if (activity.tabs.current() == Sections.Tab.radios) {
                    return;
                }
                RadioAdapter.this.swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        }, new PodcastsPager.PodcastsPageCallback() {
            @Override
            public void onSuccess(Podcasts podcasts, boolean clear) {
                if (activity.tabs.current() == Sections.Tab.radios) {
                    return;
                }
                RadioAdapter.this.swipeRefresh.setRefreshing(false);
                try {
                    // With the notification row enabled, a clearing page puts one NotifTeam row
                    // first, so podcasts start at index 1 and getItemViewType reports 201 for
                    // index 0.
                    if (clear) {
                        items.clear();
                        if (withNotif) {
                            items.add(new NotifTeam());
                        }
                    }
                    addPodcastResults(podcasts.podcasts, false);
                    // The podcast categories, if the tab's row is still empty.
                    activity.categoriesPodcastAdapter.load();
                    if (clear) {
                        if (podcasts.podcasts.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            // The empty message is chosen from the radio loader's mode even for
                            // podcast results.
                            if (radioLoader.getMode().equals("FAVORIS")) {
                                emptyView.setText(StringIds.USER_NO_FAVORITE);
                            } else if (radioLoader.getMode().equals("RECENT")) {
                                emptyView.setText(StringIds.USER_NO_RECENT);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    reloadButton.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                if (activity.tabs.current() == Sections.Tab.radios) {
                    return;
                }
                RadioAdapter.this.swipeRefresh.setRefreshing(false);
                try {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                reloadButton.setVisibility(View.VISIBLE);
            }
        });
        // Passes withNotif straight to the pager; its meaning there belongs to PodcastsPager.
        podcastLoader.setFeatured(withNotif);
        reloadButton.setOnClickListener(v -> onRefreshClick(reloadButton, v));
    }

    /**
     * results is raw and each element is cast to UneRadio during the alarm lookup, so only radio
     * lists may be passed here.
     */
    private void addRadioResults(List results, boolean firstLoad) {
        // Replaces the alarm's radio with the list object carrying the same id, so later changes
        // to that row are seen through activity.alarm; an id of -1 means there is nothing to
        // match.
        if (!alarmRadioFound && activity.alarm != null && activity.alarm.radio != null
                && activity.alarm.radio.getId() != -1) {
            for (Object item : results) {
                if (activity.alarm.radio.getId() == ((UneRadio) item).getId()) {
                    activity.alarm.radio = (UneRadio) item;
                    alarmRadioFound = true;
                    break;
                }
            }
        }
        // An empty page after the first marks the end of paging; an empty first load, such as the
        // cached preload, leaves paging open.
        if (results.isEmpty()) {
            if (!firstLoad) {
                endReached = true;
                showEmpty();
            }
        }else {
            // Each non-empty page reapplies the layout mode, which in grid mode also clears the
            // recycled views and rebinds every row.
            items.addAll(results);
            setLayoutMode(gridMode);
            updateView();
        }
    }

    /**
     * Same paging rule as addRadioResults, without the alarm lookup, so podcast pages never touch
     * activity.alarm.
     */
    private void addPodcastResults(List results, boolean firstLoad) {
        if (results.isEmpty()) {
            if (!firstLoad) {
                endReached = true;
                showEmpty();
            }
        }else {
            items.addAll(results);
            setLayoutMode(gridMode);
            updateView();
        }
    }

    /**
     * The button is hidden at once and only reappears if the reloaded page fails.
     */
    private void onRefreshClick(ImageView refreshBtn, View v) {
        refreshData();
        refreshBtn.setVisibility(View.GONE);
    }
    @Override
    public ObjViewHolder createAdViewHolder(View view, int viewType) {
        return new RadioAdapter.SmallAdViewHolder(view, viewType);
    }

    @Override
    public ObjViewHolder createNativeAdViewHolder(View view, int viewType) {
        return new RadioAdapter.NativeAdViewHolder(view, viewType);
    }

    @Override
    public ObjViewHolder createSponsoredViewHolder(View view, int viewType) {
        return new RadioAdapter.NativeAdViewHolder(view, viewType);
    }


    /**
     * Tries the full name first, then each space-separated word in order, returning the first
     * radio row whose name contains it; for "Radio One" a row named "Radio Two" already matches on
     * "Radio". With no match it returns getNextRadio, which may also request a page.
     */
    public EmissionOuRadio findRadioByName(String name) {
        for (ObjRecyclerViewAbstract item : items) {
            if (item instanceof UneRadio) {
                UneRadio radio = (UneRadio) item;
                if (radio.getNom().contains(name)) {
                    return radio.toPodcastOuRadio();
                }
            }
        }
        String[] parts = name.split(" ");
        for (String part : parts) {
            for (ObjRecyclerViewAbstract item : items) {
                if (item instanceof UneRadio) {
                    UneRadio radio = (UneRadio) item;
                    if (radio.getNom().contains(part)) {
                        return radio.toPodcastOuRadio();
                    }
                }
            }
        }
        return getNextRadio();
    }

    /**
     * Counts every row, ads and notification rows included, so it is the last-index bound used by
     * onBindViewHolder and getNextRadio rather than a count of radios.
     */
    public int getRadioCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type > 0) return type;
        if (items.get(position) instanceof NotifTeam) {
            return 201; // Notif
        }
        if (items.get(position) instanceof Podcast) {
            return 1; // Podcast
        }
        return 0; // Radio
    }

    /**
     * Has a side effect: a current item without an id is replaced for good by lastSelected, which
     * may itself have no id.
     */
    public EmissionOuRadio getCurrentRadio() {
        if (!currentRadio.hasId()) {
            currentRadio = lastSelected;
        }
        return currentRadio;
    }

    /**
     * For an episode, next means the next episode from the open podcast detail screen, or the same
     * episode again when that screen is gone.
     */
    public EmissionOuRadio getNextRadio() {

        if (this.getCurrentRadio().getEmission() != null) {
            if (this.activity.podcastDetail != null) {
                return activity.podcastDetail.episodeAdapter.getNextEmissionWithPodcast().toPodcastOuRadio();
            } else {
                return this.getCurrentRadio().getEmission().toPodcastOuRadio();
            }
        }

        // Prefetches the next page when the current item sits six rows from the end; with 20 rows
        // that is index 14. indexOfRadio returns 0 for an unknown item, so a list of exactly six
        // rows also triggers this.
        if (indexOfRadio(this.getCurrentRadio()) == this.getRadioCount() - 6 && !endReached) {
            if (activity.tabs.current() == Sections.Tab.podcasts) {
                podcastLoader.setKeyword(activity.settings.getKeyword());
                podcastLoader.loadNextPage();
            } else {
                radioLoader.loadNextPage();
            }
        }
        int count = items.size();
        if (count > 0) {
            // Without any current id, the first radio among the first three rows is returned; an
            // empty UneRadio is returned when none of them is a radio.
            if (!currentRadio.hasId()) {
                if (items.get(0) instanceof UneRadio) {
                    return ((UneRadio) items.get(0)).toPodcastOuRadio();
                }
                if (count > 1 && items.get(1) instanceof UneRadio) {
                    return ((UneRadio) items.get(1)).toPodcastOuRadio();
                }
                if (count > 2 && items.get(2) instanceof UneRadio) {
                    return ((UneRadio) items.get(2)).toPodcastOuRadio();
                }
                return new UneRadio().toPodcastOuRadio();
            }

            // Looks at most three rows past the match, so up to two ad or notification rows in a
            // row are skipped; for rows R0, Ad, R1 with R0 current, R1 is returned.
            for (int i = 0; i < count; i++) {
                if (currentRadio.isThis(items.get(i))) {
                    // Dernier élément : revenir au début de la liste
                    if ((i + 1) >= count) {
                        if (items.get(0) instanceof UneRadio) {
                            return ((UneRadio) items.get(0)).toPodcastOuRadio();
                        }
                        if (count > 1 && items.get(1) instanceof UneRadio) {
                            return ((UneRadio) items.get(1)).toPodcastOuRadio();
                        }
                        if (count > 2 && items.get(2) instanceof UneRadio) {
                            return ((UneRadio) items.get(2)).toPodcastOuRadio();
                        }
                    } else {
                        // Sinon, vérifier les éléments suivants
                        if (items.get(i + 1) instanceof UneRadio) {
                            return ((UneRadio) items.get(i + 1)).toPodcastOuRadio();
                        }
                        if (i + 2 < count && items.get(i + 2) instanceof UneRadio) {
                            return ((UneRadio) items.get(i + 2)).toPodcastOuRadio();
                        }
                        if (i + 3 < count && items.get(i + 3) instanceof UneRadio) {
                            return ((UneRadio) items.get(i + 3)).toPodcastOuRadio();
                        }
                    }
                }
            }

            // Fallback de sécurité si la radio actuelle n'est pas trouvée
            if (items.get(0) instanceof UneRadio) {
                return ((UneRadio) items.get(0)).toPodcastOuRadio();
            }
            if (count > 1 && items.get(1) instanceof UneRadio) {
                return ((UneRadio) items.get(1)).toPodcastOuRadio();
            }
            if (count > 2 && items.get(2) instanceof UneRadio) {
                return ((UneRadio) items.get(2)).toPodcastOuRadio();
            }
            return new UneRadio().toPodcastOuRadio();
        } else {
            return new UneRadio().toPodcastOuRadio();
        }
    }


    /**
     * Returns 0 both for the first row and for an item that is not found, so callers cannot tell
     * those cases apart.
     */
    public int indexOfRadio(EmissionOuRadio radio) {
        for (int i = 0; i < items.size(); i++) {
            if (radio.isThis(items.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Mirrors getNextRadio but walks backwards and never requests a page.
     */
    public EmissionOuRadio getPreviousRadio() {

        if (this.getCurrentRadio().getEmission() != null) {
            if (this.activity.podcastDetail != null) {
                return activity.podcastDetail.episodeAdapter.getPreviousEmissionWithPodcast().toPodcastOuRadio();
            } else {
                return this.getCurrentRadio().getEmission().toPodcastOuRadio();
            }
        }

        // Same fallback to lastSelected that getCurrentRadio performs.
        if (!currentRadio.hasId()) {
            currentRadio = lastSelected;
        }
        int count = items.size();
        if (count > 0) {

            if (!currentRadio.hasId()) {
                if (items.get(0) instanceof UneRadio) {
                    return ((UneRadio) items.get(0)).toPodcastOuRadio();
                }
                if (count > 1 && items.get(1) instanceof UneRadio) {
                    return ((UneRadio) items.get(1)).toPodcastOuRadio();
                }
                return new UneRadio().toPodcastOuRadio();
            }

            for (int i = 0; i < count; i++) {
                if (currentRadio.isThis(items.get(i))) {
                    // Checks one row back, wrapping to the last row when the match is at index 0,
                    // then two rows back, wrapping by count; with five rows and the match at 1
                    // after an ad at 0, row 4 is tried.
                    if (i - 1 >= 0 && items.get(i - 1) instanceof UneRadio) {
                        return ((UneRadio) items.get(i - 1)).toPodcastOuRadio();
                    }
                    if (i - 1 < 0 && items.get(count - 1) instanceof UneRadio) {
                        return ((UneRadio) items.get(count - 1)).toPodcastOuRadio();
                    }
                    if (i - 2 >= 0 && items.get(i - 2) instanceof UneRadio) {
                        return ((UneRadio) items.get(i - 2)).toPodcastOuRadio();
                    }
                    if (i - 2 < 0) {
                        if (count + i - 2 >= 0 && items.get(count + i - 2) instanceof UneRadio) {
                            return ((UneRadio) items.get(count + i - 2)).toPodcastOuRadio();
                        }
                    }
                }
            }
            // If nothing matched, only rows 0 and 1 are tried here, unlike the three rows tried in
            // getNextRadio.
            if (items.get(0) instanceof UneRadio) {
                return ((UneRadio) items.get(0)).toPodcastOuRadio();
            }
            if (count > 1 && items.get(1) instanceof UneRadio) {
                return ((UneRadio) items.get(1)).toPodcastOuRadio();
            }
            return new UneRadio().toPodcastOuRadio();
        } else {
            return new UneRadio().toPodcastOuRadio();
        }
    }

    /**
     * When the radio is in the list, setThis is applied to the old currentRadio object with the
     * matched row, and that object becomes lastSelected if it then has an id; in every case the
     * argument itself becomes currentRadio and is returned.
     */
    public EmissionOuRadio selectRadio(EmissionOuRadio radio) {
        for (int i = 0; i < items.size(); i++) {
            if (radio.isThis(items.get(i))) {
                currentRadio.setThis(items.get(i));
                if (currentRadio.hasId()) {
                    lastSelected = currentRadio;
                }
                break;
            }
        }
        currentRadio = radio;
        return radio;
    }

    /**
     * Both loaders are reset whatever the tab, so switching tabs and refreshing always starts from
     * page one; items are not cleared here, because a clearing first page empties them when it
     * arrives.
     */
    public void refreshData() {
        swipeRefresh.setRefreshing(true);
        podcastLoader.reset();
        radioLoader.reset();
        endReached = false;
        updateView();
        // Only the podcasts tab also refreshes the total counter, and it takes the keyword from
        // the settings just before loading.
        if (activity.tabs.current() == Sections.Tab.podcasts) {
            podcastLoader.setKeyword(activity.settings.getKeyword());
            podcastLoader.loadNextPage();
            totalLoader.load();
        } else {
            radioLoader.loadNextPage();
        }
    }

    /**
     * On the podcasts tab the query goes to the pager's genre; on the radios tab it is saved in
     * the settings store and set on the loader, so it survives into the next constructor's
     * restore.
     */
    public void search(String query) {
        if (activity.tabs.current() == Sections.Tab.podcasts) {
            this.podcastLoader.setGenre(query);
        } else {
            this.repository.setQueryText(query);
            this.radioLoader.setQueryText(query);
        }
        refreshData();
    }

    /**
     * Emptying items first makes the list go blank at once instead of showing old rows until the
     * new first page arrives.
     */
    public void clearAndRefresh() {
        items.clear();
        refreshData();
    }

    /**
     * The loader turns the flag into its sortDirection value, and that value, not the flag, is
     * what gets saved.
     */
    public void setSortAscending(boolean value) {
        radioLoader.setAscending(value);
        repository.setSortDirection(radioLoader.sortDirection);
    }

    /**
     * Grid mode passes whether the device is in portrait to setGridLayout and drops the recycled
     * views before rebinding every row; list mode only calls setGridLayout(false).
     */
    public void setLayoutMode(boolean grid) {
        gridMode = grid;
        if (grid) {
            setGridLayout(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            this.recyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        } else {
            setGridLayout(false);
        }

    }

    public void setListener(RadioListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the previous item as lastSelected only if it had an id, so lastSelected never falls
     * back to an id-less item here.
     */
    public void setCurrentRadio(EmissionOuRadio radio) {
        if (currentRadio.hasId()) {
            lastSelected = currentRadio;
        }
        currentRadio = radio;
    }

    @Override
    public void onRetryClicked() {
        activity.reload();
    }

    @Override
    public AppSettings getSettings() {
        return activity.settings;
    }

    @Override
    public int getLoadingLayoutId() {
        return LayoutIds.item_loading_page_h_small;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View inflateHeaderView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_header_v, parent, false);
    }

    @Override
    public View inflateFooterView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_footer_h, parent, false);
    }

    @Override
    public View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_footer_h, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            // Binding the last row is the endless-scroll trigger; endReached stops it once a page
            // came back empty.
            if (position == this.getRadioCount() - 1 && !endReached) {
                if (activity.tabs.current() == Sections.Tab.podcasts) {
                    podcastLoader.setKeyword(activity.settings.getKeyword());
                    podcastLoader.loadNextPage();
                } else {
                    radioLoader.loadNextPage();
                }
            }
            // Types other than 0, 1 and 201 are bound by the superclass call above; any exception
            // in paging or binding is only printed, so one bad row does not crash the list.
            switch (holder.getItemViewType()) {
                case 0:
                    RadioViewHolder radio = (RadioViewHolder) holder;

                    // getRadioNonNull supplies the radio to compare with, so the playing row can
                    // be highlighted even while an episode is current.
                    radio.bind((UneRadio) items.get(position), currentRadio.getRadioNonNull(), position);

                    break;
                case 1:
                    PodcastViewHolder podcast = (PodcastViewHolder) holder;
                    podcast.bind((Podcast) items.get(position));
                    break;
                case 201:
                    NotifViewHolder notif = (NotifViewHolder) holder;
                    notif.bind();
                    break;
                default:

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The superclass always builds its holder first, but that holder is only returned for
        // types this adapter does not handle itself.
        RecyclerView.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        switch (viewType) {
            case 0:
                return new RadioAdapter.RadioViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.item_radio, parent, false));
            case 1:
                return new RadioAdapter.PodcastViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.item_podcast, parent, false));
            case 201:
                return new RadioAdapter.NotifViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.item_notif, parent, false));
            default:
                return vh;
        }

    }

    /**
     * Callbacks for the list's host: onDataLoaded after each first radio page, onRadioClicked on a
     * radio row tap, onRadioLongClicked on a long press or a tap on the row's click area, and
     * onPodcastClicked on a podcast row tap.
     */
    public interface RadioListener {
        void onDataLoaded(JsonData data);

        void onRadioClicked(UneRadio radio);

        void onRadioLongClicked(UneRadio radio);

        void onPodcastClicked(Podcast podcast);
    }

    /**
     * Loads its ad as soon as the holder is built; a failure is shown as a toast with the
     * exception message, and a null message makes requireNonNull throw into the inner catch.
     */
    public class SmallAdViewHolder extends AdViewHolderBase {
        public SmallAdViewHolder(View view, int viewType) {
            super(activity, view, view.findViewById(ViewIds.iconAdImageView),
                    view.findViewById(ViewIds.titleTextView),
                    view.findViewById(ViewIds.descriptionTextView),
                    view.findViewById(ViewIds.callActionTextView),
                    view.findViewById(ViewIds.ratingBar),
                    null,
                    view.findViewById(ViewIds.adView)
            );
            try {
                loadAd(viewType, activity.settings);
            } catch (Exception e) {
                try {
                    Toast.makeText(activity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();

            }
        }


    }


    /**
     * Builds a fresh AdLoader for each holder from the activity's ad config and native ad id
     * string, then loads at once with the same toast-on-failure handling as SmallAdViewHolder.
     */
    public class NativeAdViewHolder extends NativeAdViewHolderBase {

        public NativeAdViewHolder(View view, int viewType) {
            super(activity, view, new AdLoader(activity, activity.settings.getAdConfig(activity), activity.getString(StringIds.USER_AD_NATIVE_ID)), view.findViewById(ViewIds.iconAdImageView),
                    null,
                    view.findViewById(ViewIds.titleTextView),
                    view.findViewById(ViewIds.descriptionTextView),
                    view.findViewById(ViewIds.callActionTextView),
                    view.findViewById(ViewIds.ratingBar),
                    (RelativeLayout) view.findViewById(ViewIds.contentView),
                    (RelativeLayout) view.findViewById(ViewIds.adIndicator)
            );
            try {
                loadNativeAd(viewType, activity.settings);
            } catch (Exception e) {
                try {
                    Toast.makeText(activity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();

            }

        }

        @Override
        public int getIconResId() {
            return ImageIds.ic_launcher;
        }

        @Override
        public String getLabel() {
            return activity.getString(StringIds.FULLSCREEN_SPONSORED);
        }
    }

    /**
     * Inner, not static, because binding reads the adapter's items, listener and activity.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder {
        View root;
        View background;
        LinearLayout clickRow;
        LinearLayout likeRow;
        RoundedImageView logo;
        ImageView likeIcon;


        TextView nameText;
        TextView categoriesText;
        TextView likesText;

        public RadioViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            background = itemView.findViewById(ViewIds.background);
            clickRow = itemView.findViewById(ViewIds.clickRow);
            likeRow = itemView.findViewById(ViewIds.likeRow);
            logo = itemView.findViewById(ViewIds.imgItem);

            likeIcon = itemView.findViewById(ViewIds.imgHeart);

            nameText = itemView.findViewById(ViewIds.nomItem);
            categoriesText = itemView.findViewById(ViewIds.categorieItem);
            likesText = itemView.findViewById(ViewIds.nbLikeItem);
            likesText.setTypeface(activity.settings.getTitleTypeface());
        }

        public void bind(UneRadio item, UneRadio currentItem, int position) {
            String categories = item.getBitrateForDisplay(item.getCATEGORIES()) + item.getCATEGORIES();
            // A radio followed by an ad row gets a transparent background so the two blend; every
            // other radio row gets the usual item background.
            if ((position + 1 < items.size()) && items.get(position + 1).isAd()) {
                this.background.setBackgroundResource(android.R.color.transparent);
            } else {
                this.background.setBackgroundResource(ColorIds.item_bg); // ta couleur usuelle
            }
            categoriesText.setText(categories);
            // An empty categories string collapses the label to zero height instead of leaving a
            // blank line.
            if (categories.equals("")) {
                categoriesText.getLayoutParams().height = 0;
            } else {
                categoriesText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            categoriesText.setTypeface(activity.settings.getTextTypeface());
            nameText.setText((item.getNom()).trim());

            likesText.setText(item.getDisplayLikes());

            //Gestion De La Petite Vignette.
            if (currentItem.getIdInterne() == item.getIdInterne()) {

                nameText.setTypeface(activity.settings.getTitleTypeface());

                // Images are only requested with a network; offline, the recycled logo view keeps
                // whatever it showed before.
                if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    Glide.with(activity.getApplicationContext())
                            .load(ImageIds.playing)
                            .j()
                            .d()
                            .into(logo);
                }
                nameText.setTextColor(ContextCompat.getColor(activity, ColorIds.title_selected));

                categoriesText.setTextColor(ContextCompat.getColor(activity, ColorIds.subtitle_selected));

                // Likes styling has four cases, from liked and playing state: each picks its own
                // heart icon, count colour and like-row background.
                if (item.LIKED) {
                    likeIcon.setImageResource(ImageIds.heart_liked);
                    likesText.setTextColor(ContextCompat.getColor(activity, ColorIds.liked));
                    likeRow.setBackgroundResource(DrawableIds.spectrum);
                } else {
                    likeIcon.setImageResource(ImageIds.heart_selected);
                    likesText.setTextColor(ContextCompat.getColor(activity, ColorIds.highlight));
                    likeRow.setBackgroundResource(DrawableIds.spectrum_reverse);
                }
            } else {

                nameText.setTypeface(activity.settings.getTitleTypeface());

                if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (!item.getUrlImageMini().isEmpty()) {
                        Glide.with(activity.getApplicationContext())
                                .load(item.getUrlImageMini())
                                .j()
                                .d()
                                .placeholder(ImageIds.logo_placeholder)
                                .into(logo);
                    } else {
                        Glide.with(activity.getApplicationContext())
                                .load(ImageIds.logo_placeholder)
                                .j()
                                .d()
                                .into(logo);
                    }
                }
                nameText.setTextColor(ContextCompat.getColor(activity, ColorIds.title));
                categoriesText.setTextColor(ContextCompat.getColor(activity, ColorIds.subtitle));

                if (item.LIKED) {
                    likeIcon.setImageResource(ImageIds.heart_liked);
                    likesText.setTextColor(ContextCompat.getColor(activity, ColorIds.liked));
                    likeRow.setBackgroundResource(DrawableIds.spectrum2);
                } else {
                    likeIcon.setImageResource(ImageIds.heart);
                    likesText.setTextColor(ContextCompat.getColor(activity, ColorIds.likes));
                    likeRow.setBackgroundResource(DrawableIds.spectrum2_reverse);
                }
            }

            // Listeners are set again on every bind, so each closes over the row's current item
            // rather than the one it was first built for.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRadioClicked(item);
                }
            });
            clickRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRadioLongClicked(item);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onRadioLongClicked(item);
                    return true;
                }
            });

        }
    }

    /**
     * The notification controls depend on withNotif: with it, the per-podcast notification row is
     * hidden and the button is styled in bind; without it, the button is hidden.
     */
    private class PodcastViewHolder extends RecyclerView.ViewHolder {
        View root;
        RoundedImageView logo;
        LinearLayout favRow;
        LinearLayout newEmissionsRow;
        ImageView favIcon;
        TextView titleText;
        TextView categoriesText;
        TextView favCountText;
        TextView viewCountText;
        TextView emissionsCountText;

        TextView newEmissionsText;

        LinearLayout notifRow;

        TextView notifButton;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            favRow = itemView.findViewById(ViewIds.favRow);
            newEmissionsRow = itemView.findViewById(ViewIds.newEmissionsRow);
            logo = itemView.findViewById(ViewIds.imgPodcast);
            favIcon = itemView.findViewById(ViewIds.imgFav);
            titleText = itemView.findViewById(ViewIds.titlePodcast);
            categoriesText = itemView.findViewById(ViewIds.categoriePodcast);
            favCountText = itemView.findViewById(ViewIds.nbFavPodcast);
            viewCountText = itemView.findViewById(ViewIds.nbVuePodcast);

            newEmissionsText =  itemView.findViewById(ViewIds.newListenTxt);
            emissionsCountText = itemView.findViewById(ViewIds.nbListenPodcast);

            notifRow = itemView.findViewById(ViewIds.notifRow);
            notifButton = itemView.findViewById(ViewIds.notifButton);

            AppSettings.applyTypeface(itemView, activity.settings.getTextTypeface());

            titleText.setTypeface(activity.settings.getTitleTypeface());
            favCountText.setTypeface(activity.settings.getTitleTypeface());
            viewCountText.setTypeface(activity.settings.getTitleTypeface());
            if(withNotif){
                notifRow.setVisibility(View.GONE);
            }else{
                notifButton.setVisibility(View.GONE);
            }
        }
        /**
         * Flips the podcast's notification flag in memory, saves it through PodcastFlagSaver and
         * rebinds every row so the ON or OFF label follows.
         */
        private void toggleNotif(Podcast podcast, View v) {
            podcast.withNotif = !podcast.withNotif;

            PodcastFlagSaver saver = new PodcastFlagSaver(activity.api);
            saver.save(podcast.withNotif, podcast);

            notifyDataSetChanged();
        }
        /**
         * The navigation stack is cleared before the listener opens the podcast.
         */
        private void openPodcast(Podcast podcast, View v) {
            activity.navigation.clear();
            listener.onPodcastClicked(podcast);
        }

        public void bind(Podcast podcast) {
            try {
                titleText.setText(podcast.title);

                List<CategoriePodcast> categories = podcast.getListCategorie();
                // Podcasts with no categories hide the label; otherwise names are joined with ",
                // ".
                if (categories.isEmpty()) {
                    categoriesText.setVisibility(View.GONE);
                } else {
                    categoriesText.setVisibility(View.VISIBLE);
                    categoriesText.setText(TextUtils.join(", ", categories));
                }

                emissionsCountText.setText(activity.getString(StringIds.NB_EMISSIONS, String.valueOf(podcast.ttEmissions)));
                // The episode count is hidden at zero, and the new-episodes row only appears when
                // ttNewEmissions is above zero.
                emissionsCountText.setVisibility((podcast.ttEmissions > 0) ? View.VISIBLE : View.GONE);

                if (podcast.ttNewEmissions > 0) {
                    newEmissionsRow.setVisibility(View.VISIBLE);
                    newEmissionsText.setText(activity.getString(StringIds.NB_NEW_EMISSIONS, String.valueOf(podcast.ttNewEmissions)));
                } else {

                    newEmissionsRow.setVisibility(View.GONE);
                }
                viewCountText.setText(String.valueOf(podcast.nbVisionnage));
                favCountText.setText(String.valueOf(podcast.nbFavoris));

                if (podcast.isFavoris) {
                    favIcon.setImageResource(ImageIds.fav_on);
                    favCountText.setTextColor(ContextCompat.getColor(activity, ColorIds.highlight));
                } else {
                    favIcon.setImageResource(ImageIds.fav_off);
                    favCountText.setTextColor(ContextCompat.getColor(activity, ColorIds.inactive));
                }

                if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (!podcast.logo.isEmpty()) {
                        Glide.with(activity.getApplicationContext())
                                .load(podcast.logo)
                                .j()
                                .d()
                                .placeholder(ImageIds.logo_placeholder)
                                .into(logo);
                    } else {
                        Glide.with(activity.getApplicationContext())
                                .load(ImageIds.logo_placeholder)
                                .j()
                                .d()
                                .into(logo);
                    }
                }

                // Updates the favorite state and count in memory first, so the UI changes at once:
                // a podcast at 10 favorites shows 11 after favoriting; the state is then saved and
                // the activity's total counter moves by one in the same direction.
                favRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        podcast.isFavoris = !podcast.isFavoris;
                        if (podcast.isFavoris) {
                            podcast.nbFavoris++;
                        } else {
                            podcast.nbFavoris--;
                        }
                        PodcastStateSaver saver = new PodcastStateSaver(activity.api);
                        saver.save(podcast.isFavoris, podcast);
                        if (podcast.isFavoris) {
                            activity.totalCounter.increment();
                        } else {
                            activity.totalCounter.decrement();
                        }
                        notifyDataSetChanged();
                    }
                });
                notifButton.setOnClickListener(v->toggleNotif(podcast, v));
                notifButton.setText((podcast.withNotif) ? "ON" : "OFF");

                root.setOnClickListener(v->openPodcast(podcast, v));

                // Without withNotif the button is hidden, so only its label is set and its colours
                // are left alone.
                if(withNotif){
                    if (podcast.withNotif) {
                        notifButton.setTextColor(ContextCompat.getColor(activity, ColorIds.highlight));
                        notifButton.setBackgroundResource(DrawableIds.notif_on);
                    } else {
                        notifButton.setBackgroundResource(DrawableIds.notif_off);
                        notifButton.setTextColor(ContextCompat.getColor(activity, ColorIds.inactive));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Controls the app-wide notification setting, not a single podcast; the saver is built once
     * per holder and handed to the settings on each toggle.
     */
    private class NotifViewHolder extends RecyclerView.ViewHolder {
        View root;
        RoundedImageView image;
        TextView titleText;
        TextView subtitleText;
        TextView notifButton;
        FlagSaver notifSaver;
        public NotifViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image =  itemView.findViewById(ViewIds.imgPodcast);
            titleText = itemView.findViewById(ViewIds.titlePodcast);
            subtitleText = itemView.findViewById(ViewIds.categoriePodcast);
            notifButton = itemView.findViewById(ViewIds.notifButton);
            AppSettings.applyTypeface(itemView, activity.settings.getTextTypeface());

            titleText.setTypeface(activity.settings.getTitleTypeface());
            notifSaver = new FlagSaver(new PodcastRepository(activity, activity.api, activity.getString(StringIds.USER_NOTIF_ENABLED)));
        }
        private void toggleNotifications(View v) {
            // Flips the stored flag through the settings, then rebinds every row so the button
            // label and colours follow.
            activity.settings.setNotifEnabled(! activity.settings.isNotifEnabled(), notifSaver);

            notifyDataSetChanged();
        }

        /**
         * Texts and image are fixed resources; only the ON or OFF label and, with withNotif, the
         * button colours depend on the current setting.
         */
        public void bind() {
            try {
                titleText.setText(StringIds.NOTIF_FEATURE);
                subtitleText.setText(StringIds.NOTIF_EXPLANATION);
                image.setImageResource(ImageIds.ic_launcher);
                notifButton.setOnClickListener(v -> toggleNotifications(v));
                notifButton.setText((activity.settings.isNotifEnabled()) ? "ON" : "OFF");

                if(withNotif){
                    if (activity.settings.isNotifEnabled()) {
                        notifButton.setTextColor(ContextCompat.getColor(activity, ColorIds.highlight));
                        notifButton.setBackgroundResource(DrawableIds.notif_on);
                    } else {
                        notifButton.setBackgroundResource(DrawableIds.notif_off);
                        notifButton.setTextColor(ContextCompat.getColor(activity, ColorIds.inactive));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
