/*
 * Drives the app's single activity. onCreate builds the settings, the server client, the radio
 * controller and the playback manager, then wires the radio list with its categories, search field
 * and sort and mode buttons. It also registers screens with a NavigationHelper, whose show and
 * back calls move between them. Picking a radio runs select, which updates the controller, the
 * list highlight and the mini player, and then play hands the item to PlayerManager; an emission
 * opens the emission player instead. The podcasts tab, podcast page, emission player and sleep
 * timer are built on first use and layered over the root layout. Inner classes keep the like and
 * favourite counters, the mini player, the interstitial cadence and the history screen.
 */
package com.worldradios.chine;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.worldradios.objet.JsonData;

import java.util.ArrayList;
import java.util.List;

import api.RadioClient;
import app.podcast.player.AlarmHolder;
import app.podcast.player.EmissionPlayerView;
import app.podcast.player.MenuHolder;
import app.podcast.player.PlayerHolder;
import app.podcast.player.PodcastDetailHolder;
import app.podcast.player.PodcastListHolder;
import app.podcast.player.PrivacyPolicyHolder;
import app.podcast.player.SleepTimerHolder;
import app.radio.RadioRepositoryFactory;
import app.radios.adapters.CategoriesAdapter;
import app.radios.adapters.CategoriesPodcastAdapter;
import app.radios.adapters.RadioAdapter;
import app.radios.adapters.SongsAdapter;
import app.res.R;
import app.ui.NavigationHelper;
import common.AdLoader;
import common.AppManagement;
import common.AppSettings;
import common.BaseHolder;
import common.Billing;
import common.NetworkUtils;
import common.PushTokens;
import common.RatingPrompt;
import helpers.PowerHelper;
import menu.Sections;
import playback.PlayerManager;
import radio.ui.AutoPromoStyle;
import radio.ui.RadioController;
import radio.ui.RadioDatabaseHelper;

/**
 * The app's one activity: builds the settings, the server client, the radio controller, the
 * playback engine, the radio list with its categories, the tabs, the player screen and the
 * navigation between the screens.
 */
public class MainActivity extends ComponentActivity {
    /**
     * The activity that runs, which the media session's controls play through; null when none.
     */
    public static MainActivity running;
    /**
     * Built first in onCreate, as the controller, the list adapter and the menu screens all read
     * from it.
     */
    public AppSettings settings;
    public RadioClient api;
    public RadioController player;
    public PlayerManager playerManager;
    public RadioAdapter radioAdapter;
    public CategoriesAdapter categoriesAdapter;
    public PlayerHolder playerHolder;
    public PodcastDetailHolder podcastDetail;
    public NavigationHelper navigation;
    public Sections tabs;
    /**
     * Read from the settings once, in onCreate.
     */
    public ObjAlarm alarm;
    /**
     * likesCounter tracks liked radios and totalCounter favourite podcasts; likeNotifier and
     * favoritesListener move them.
     */
    public Counter likesCounter, totalCounter;
    public LikeNotifier likeNotifier;
    public FavoritesListener favoritesListener;
    public MiniPlayer miniPlayer;
    public AdManager adManager;
    /**
     * Null until openEmission first runs; then built once and reused.
     */
    public EmissionPlayerView emissionPlayer;
    /**
     * Null until showSleepTimer first runs.
     */
    public SleepTimerHolder sleepTimer;
    public final FavoriteAnimator favoriteAnimator = new FavoriteAnimator();
    /**
     * Seconds left before the sleep timer stops playback; 0 while it is off.
     */
    public int sleepTimerRemaining;
    /**
     * Posts to the main looper, so each tick can update the timer's views.
     */
    private final Handler sleepTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts down before it shows: set to 3, the ticks show 2, 1 and 0. The tick that reaches 0
     * stops playback instead of posting again, three seconds after the timer was set.
     */
    private final Runnable sleepTimerTick = new Runnable() {
        @Override
        public void run() {
            sleepTimer.showRemaining(--sleepTimerRemaining);
            if (sleepTimerRemaining > 0) sleepTimerHandler.postDelayed(this, 1000);
            else playerManager.stopPlayback();
        }
    };
    /**
     * Null until the podcasts tab is first shown.
     */
    public PodcastListHolder podcastList;
    public CategoriesPodcastAdapter categoriesPodcastAdapter;
    public MenuHolder menuBar;
    public History history;
    public PowerHelper powerHelper;
    public Billing billing;
    public RatingPrompt ratingPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else; onDestroy clears it only while it still points here.
        running = this;
        setContentView(R.layout.activity_main);

        // The settings are backed by the database that the radio database helper opens.
        settings = new AppSettings(this, new RadioDatabaseHelper(this).getDatabase());
        RadioRepositoryFactory repositories = new RadioRepositoryFactory(this, "");
        api = repositories.client;
        // Registers this device's push token together with the settings' region code.
        repositories.register(PushTokens.getToken(this), settings.regionCode);
        alarm = settings.getAlarm();
        // The playback manager comes from getInstance rather than a new object.
        playerManager = PlayerManager.getInstance(this);
        adManager = new AdManager();

        // Each counter writes into its own label: liked radios here, favourite podcasts on the
        // next line.
        likesCounter = new Counter(findViewById(R.id.likes_count));
        totalCounter = new Counter(findViewById(R.id.total_count));
        // A like or an unlike moves the likes counter by one, never below zero.
        likeNotifier = new LikeNotifier() {
            @Override
            public void onLiked() {
                likesCounter.increment();
            }

            @Override
            public void onUnliked() {
                likesCounter.decrement();
            }
        };
        // Favourite changes move the total counter the same way; FavoriteAnimator is what calls
        // this listener.
        favoritesListener = new FavoritesListener() {
            @Override
            public void onFavoriteAdded() {
                totalCounter.increment();
            }

            @Override
            public void onFavoriteRemoved() {
                totalCounter.decrement();
            }
        };
        miniPlayer = new MiniPlayer(findViewById(R.id.mini_player));

        // The callback reads playerHolder when it fires, so it relies on the field assigned a few
        // statements below. The controller starts from the saved query, data and pending page.
        player = new RadioController(page -> playerHolder.refreshRadioInfo(), this, settings.getQueryText(), "search", settings.getData(), settings.getPendingPage());

        navigation = new NavigationHelper();
        navigation.register(NavigationHelper.Screen.LIST, new BaseHolder(findViewById(R.id.main_list_screen)));
        playerHolder = new PlayerHolder(findViewById(R.id.player_screen), this);
        playerHolder.registerPhotoPicker(this);
        // The player's back arrow goes through onBackPressed, so the navigation decides where to
        // return.
        playerHolder.headerRow.findViewById(R.id.player_back).setOnClickListener(v -> onBackPressed());
        navigation.register(NavigationHelper.Screen.PLAYER, playerHolder);
        navigation.register(NavigationHelper.Screen.ALARM, new AlarmHolder(addScreen(R.layout.sleep_timer), this));
        // Tapping the mini player opens the full player screen.
        miniPlayer.root.setOnClickListener(v -> navigation.show(NavigationHelper.Screen.PLAYER));

        // Tab changes go to onTabSelected, which swaps the radio views and the podcast views.
        tabs = new Sections(findViewById(R.id.tab_radios), findViewById(R.id.tab_podcasts), this::onTabSelected);

        RecyclerView radioList = findViewById(R.id.radio_list);
        radioAdapter = new RadioAdapter(this, settings, settings.getListAdConfig(), "", settings.regionCode,
                findViewById(R.id.radio_refresh), findViewById(R.id.radio_progress),
                findViewById(R.id.reload_btn), radioList, findViewById(R.id.empty_text), false);
        radioAdapter.setListener(new RadioAdapter.RadioListener() {
            @Override
            public void onDataLoaded(JsonData data) {
                // Fresh data first refreshes the controller's radio references, then reloads the
                // category row.
                player.refreshRadioRef(data);
                categoriesAdapter.load();
            }

            @Override
            public void onRadioClicked(UneRadio radio) {
                // A tap plays the radio and opens the player screen.
                play(radio.toPodcastOuRadio());
            }

            @Override
            public void onRadioLongClicked(UneRadio radio) {
                // A long press makes the radio current and shows the player screen, but starts no
                // playback.
                select(radio.toPodcastOuRadio());
                navigation.show(NavigationHelper.Screen.PLAYER);
            }

            @Override
            public void onPodcastClicked(Podcast podcast) {
                openPodcast(podcast);
            }
        });
        radioList.setAdapter(radioAdapter);
        ((SwipeRefreshLayout) findViewById(R.id.radio_refresh)).setOnRefreshListener(() -> radioAdapter.refreshData());

        RecyclerView categoriesList = findViewById(R.id.categories_list);
        // The categories scroll horizontally in one row.
        categoriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoriesAdapter = new CategoriesAdapter(this, findViewById(R.id.categories_progress));
        // A category narrows the list for now; "all" goes back to the saved search.
        categoriesAdapter.setOnCategoryClickListener(category -> {
            // Category ID 0 restores the saved search text; any other category uses its label, so
            // one labelled Jazz searches for Jazz. Only the loader's query changes, not the saved
            // setting.
            radioAdapter.radioLoader.setQueryText(category.ID == 0 ? settings.getQueryText() : category.LIBELLE);
            // Reloads the list from scratch with the new query.
            radioAdapter.clearAndRefresh();
        });
        categoriesList.setAdapter(categoriesAdapter);

        EditText searchField = findViewById(R.id.search_field);
        // The field starts with the saved query.
        searchField.setText(settings.getQueryText());
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false, which leaves them to the keyboard's default
            // handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            (tabs.current() == Sections.Tab.podcasts ? podcastList.adapter : radioAdapter).search(v.getText().toString());
            return true;
        });
        findViewById(R.id.sort_btn).setOnClickListener(v -> showSortDialog());
        // Each mode button saves its mode and reloads the list through setMode.
        findViewById(R.id.mode_all).setOnClickListener(v -> setMode("POPULAR"));
        findViewById(R.id.mode_favorites).setOnClickListener(v -> setMode("FAVORIS"));
        findViewById(R.id.mode_recent).setOnClickListener(v -> setMode("RECENT"));

        // The menu, history and privacy screens are registered before the first item is shown and
        // the data loads.
        setUpMenu();
        // Shows the controller's current item in the list and the mini player without playing it.
        select(player.getEmission());
        radioAdapter.refreshData();
        categoriesAdapter.load();
        player.navigate();
    }

    /**
     * The radios tab shows the refresh list, the modes row and the categories, and hides the
     * podcasts container. The podcasts tab does the reverse and builds the podcast list on its
     * first visit.
     */
    private void onTabSelected(Sections.Tab tab) {
        boolean radios = tab == Sections.Tab.radios;
        findViewById(R.id.radio_refresh).setVisibility(radios ? View.VISIBLE : View.GONE);
        findViewById(R.id.modes_row).setVisibility(radios ? View.VISIBLE : View.GONE);
        findViewById(R.id.categories_list).setVisibility(radios ? View.VISIBLE : View.GONE);
        findViewById(R.id.podcasts_container).setVisibility(radios ? View.GONE : View.VISIBLE);
        if (!radios) showPodcasts();
    }

    private void setMode(String mode) {
        // The mode is saved for the next start and given to the loader before the reload.
        settings.setSortMode(mode);
        radioAdapter.radioLoader.setSortMode(mode);
        radioAdapter.clearAndRefresh();
    }

    private void showSortDialog() {
        CharSequence[] choices = {getString(R.string.sort_ascending), getString(R.string.sort_descending)};
        new AlertDialog.Builder(this).setItems(choices, (dialog, which) -> {
            // which is the index of the tapped choice, so 0 is ascending and 1 is descending.
            radioAdapter.setSortAscending(which == 0);
            radioAdapter.clearAndRefresh();
        }).create().show();
    }

    /**
     * Makes the radio or emission the current one everywhere it shows, without playing it.
     */
    private void select(EmissionOuRadio item) {
        // The controller takes the item first, then the adapter marks it; notifyDataSetChanged
        // redraws every row, not only the new one.
        player.setEmission(item);
        radioAdapter.selectRadio(item);
        radioAdapter.notifyDataSetChanged();
        miniPlayer.update(item);
    }

    /**
     * Makes the radio or emission current and asks the playback engine to play it; a radio is
     * logged as chosen, which lists it in the recent mode.
     */
    public void play(EmissionOuRadio item) {
        select(item);
        // select runs before playback, so the screens already show the item when PlayerManager
        // starts it.
        playerManager.play(item);
        if (item.getRadio() != null) player.logSearch(item.getRadio());
        // An emission plays from its own screen, which stays shown.
        if (item.getEmission() == null) navigation.show(NavigationHelper.Screen.PLAYER);
    }

    /**
     * Plays a radio, or an emission through the emission player.
     */
    public void playItem(EmissionOuRadio item) {
        // Emissions go to openEmission instead of play, so they get the emission player with their
        // podcast.
        if (item.getEmission() != null) openEmission(item.getEmission());
        else play(item);
    }

    /**
     * Shows the emission, with its podcast, in the emission player (built on first use); while the
     * playback service is bound, the player plays it.
     */
    public void openEmission(Emission emission) {
        // First call only: adds a Cast route button for the player screen and builds the emission
        // player.
        if (emissionPlayer == null) {
            // The player screen's Cast button is the first route button, which the emission
            // player copies.
            playerManager.castHelper.addRouteButton(this, playerHolder.castButton);
            // The constructor takes the first emission, and setContent below sets it again, as it
            // does on every later call.
            emissionPlayer = new EmissionPlayerView(addScreen(R.layout.emission_player), this, emission.podcast, emission);
            navigation.register(NavigationHelper.Screen.EMISSION, emissionPlayer);
        }
        emissionPlayer.setContent(emission.podcast, emission);
        navigation.show(NavigationHelper.Screen.EMISSION);
    }

    public void reload() {
        radioAdapter.refreshData();
    }

    public void refreshLikes() {
        radioAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the radios as the list shows them (with a category the user gave one) for the next
     * start.
     */
    public void saveRadios() {
        JsonData data = settings.getData();
        List<UneRadio> radios = new ArrayList<>();
        // Only UneRadio rows are kept, so ad rows and other row types are not saved; the order is
        // the list's order.
        for (ObjRecyclerViewAbstract item : radioAdapter.items) {
            if (item instanceof UneRadio) radios.add((UneRadio) item);
        }
        // Replaces the saved radio list as a whole, then writes the data back through the
        // settings.
        data.RADIOS = radios;
        settings.setData(data);
    }

    /**
     * A logo can be sent only while the network is there.
     */
    public boolean canEditLogo() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigation.update();
    }

    @Override
    protected void onDestroy() {
        // Clears running only while it still points here, so a newer activity already in place
        // stays published.
        if (running == this) running = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // back returns false when there is nowhere left to go; the system default then runs, which
        // finishes the activity.
        if (!navigation.back()) super.onBackPressed();
    }

    /**
     * Adds a screen's layout over the others; the navigation shows and hides it.
     */
    private View addScreen(int layout) {
        ViewGroup root = findViewById(R.id.main_root);
        // Inflating with the root but without attaching gives the view the root's layout
        // parameters; addView then puts it after the earlier children, and so over them.
        View view = getLayoutInflater().inflate(layout, root, false);
        root.addView(view);
        return view;
    }

    /**
     * Shows the sleep timer's screen (built on first use), or leaves it when show is false.
     */
    public void showSleepTimer(boolean show) {
        // The first call builds the timer screen and its listener, once.
        if (sleepTimer == null) {
            sleepTimer = new SleepTimerHolder(addScreen(R.layout.sleep_timer), settings.getTextTypeface(), settings.getTitleTypeface(), this);
            sleepTimer.setListener(new SleepTimerHolder.TimerListener() {
                @Override
                public void onTimerCancel() {
                    // Cancelling drops any pending tick and marks the timer off with 0.
                    sleepTimerHandler.removeCallbacks(sleepTimerTick);
                    sleepTimerRemaining = 0;
                }

                @Override
                public void onTimerSet(int durationSeconds) {
                    // Any running countdown is cancelled first, so two countdowns never run side
                    // by side.
                    onTimerCancel();
                    sleepTimerRemaining = durationSeconds;
                    sleepTimer.showRemaining(durationSeconds);
                    // A duration of 0 or less leaves the timer off; otherwise the first tick comes
                    // a second later.
                    if (durationSeconds > 0) sleepTimerHandler.postDelayed(sleepTimerTick, 1000);
                }
            });
            navigation.register(NavigationHelper.Screen.TIMER, sleepTimer);
        }
        // Hiding goes back only when the timer screen is the current one, so another screen on top
        // is left alone.
        if (show) navigation.show(NavigationHelper.Screen.TIMER);
        else if (navigation.current() == NavigationHelper.Screen.TIMER) navigation.back();
    }

    /**
     * The podcasts tab: its list (notification row first, then the podcasts) and the podcast
     * categories, made the first time the tab is shown; a category's click filters the list.
     */
    private void showPodcasts() {
        // Built only once; later visits keep the existing list and its filter.
        if (podcastList != null) return;
        ViewGroup container = findViewById(R.id.podcasts_container);
        View view = getLayoutInflater().inflate(R.layout.screen_podcast_list, container, false);
        container.addView(view);
        podcastList = new PodcastListHolder(view, this);
        RecyclerView categoriesList = view.findViewById(R.id.podcast_categories_list);
        categoriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoriesPodcastAdapter = new CategoriesPodcastAdapter(this, view.findViewById(R.id.podcast_categories_progress));
        categoriesPodcastAdapter.setOnCategoriesPodcastClickListener(category -> {
            // A podcast category sets the loader's category and reloads the list from scratch.
            podcastList.adapter.podcastLoader.setCategory(category);
            podcastList.adapter.clearAndRefresh();
        });
        categoriesList.setAdapter(categoriesPodcastAdapter);
        categoriesPodcastAdapter.load();
    }

    /**
     * Shows the podcast's page; the page is made once and then given each podcast opened.
     */
    public void openPodcast(Podcast podcast) {
        // The first call builds the page with this podcast; later calls give the existing page the
        // new podcast.
        if (podcastDetail == null) {
            podcastDetail = new PodcastDetailHolder(addScreen(R.layout.screen_podcast_detail), this, podcast);
            navigation.register(NavigationHelper.Screen.PODCAST, podcastDetail);
        } else {
            podcastDetail.setPodcast(podcast);
        }
        navigation.show(NavigationHelper.Screen.PODCAST);
    }

    private void setUpMenu() {
        billing = new Billing();
        ratingPrompt = new RatingPrompt(this);
        powerHelper = new PowerHelper(this);
        // A row that hides the menu itself leaves it for the screen under it.
        menuBar = new MenuHolder(this, addScreen(R.layout.layout_menu)) {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);
                // Only hiding is passed to the navigation; showing goes through navigation.show.
                if (!visible) navigation.closeMenu();
            }
        };
        navigation.register(NavigationHelper.Screen.MENU, menuBar);
        findViewById(R.id.menu_btn).setOnClickListener(v -> navigation.show(NavigationHelper.Screen.MENU));
        // Once the management settings arrive, the menu gets the campaign, which may be null, and
        // gets the other apps row only when showOtherApps is true.
        AppManagement.load(params -> {
            menuBar.setCampaign(params.campaign);
            if (params.showOtherApps) menuBar.showAppsItem();
        });
        history = new History(addScreen(R.layout.layout_history));
        navigation.register(NavigationHelper.Screen.HISTORY, history);
        // The menu shows how many songs are saved at the moment the activity is built.
        menuBar.setHistoryCount(settings.savedSongs.getAll().size());
        PrivacyPolicyHolder privacyPolicy = new PrivacyPolicyHolder(this, addScreen(R.layout.layout_privacy),
                settings.getTextTypeface(), settings.getTitleTypeface(), api);
        navigation.register(NavigationHelper.Screen.PRIVACY, privacyPolicy);
    }

    /**
     * Tells whether premium is bought; without force only while it is not.
     */
    public void showPremium(boolean force) {
        // Without force, a paid user sees nothing; with force, the dialog says whether premium is
        // bought.
        if (!force && billing.isPaid()) return;
        new AlertDialog.Builder(this).setTitle(R.string.menu_pay)
                .setMessage(billing.isPaid() ? R.string.premium_paid : R.string.premium_unpaid)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Asks for a rating; without force only while none was given.
     */
    public void showRating(boolean force) {
        // force shows the prompt even after a rating was given.
        if (force || !ratingPrompt.isRated()) ratingPrompt.show();
    }

    public void openCampaign(Campagne campaign) {
        // The campaign is shown in the auto-promotion style with the app's settings.
        new AutoPromoStyle(campaign, this, settings).show();
    }

    /**
     * Called when a radio is liked or unliked; the activity's version moves likesCounter.
     */
    public interface LikeNotifier {
        void onLiked();

        void onUnliked();
    }

    /**
     * Called when a podcast enters or leaves the favourites; FavoriteAnimator calls it.
     */
    public interface FavoritesListener {
        void onFavoriteAdded();

        void onFavoriteRemoved();
    }

    /**
     * A number shown in a label (liked radios, favourite podcasts).
     */
    public static class Counter {
        private final TextView label;
        /**
         * Starts at 0, and the label is not written until setValue runs.
         */
        private int value;

        Counter(TextView label) {
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
            // Zero or less clears the label; 3 shows (3).
            label.setText(value > 0 ? "(" + value + ")" : "");
        }

        public void increment() {
            setValue(value + 1);
        }

        public void decrement() {
            // Stops at zero: decrementing 0 leaves 0 and an empty label.
            setValue(Math.max(0, value - 1));
        }
    }

    /**
     * The bar at the bottom of the list that names the current radio or emission.
     */
    public class MiniPlayer {
        public final View root;
        private final TextView name, categories;

        MiniPlayer(View root) {
            this.root = root;
            name = root.findViewById(R.id.mini_name);
            categories = root.findViewById(R.id.mini_categories);
        }

        public void update(EmissionOuRadio item) {
            // An item without an id shows the nothing-playing text and no categories.
            name.setText(item.hasId() ? item.getNom() : getString(R.string.nothing_playing));
            categories.setText(item.hasId() ? item.getCategoriesToDisplay() : "");
        }
    }

    /**
     * Asks the ad loader for an interstitial every fifth tap on a list row.
     */
    public class AdManager {
        private int clicks;

        public void onItemClicked() {
            // The tap is counted before the test, so taps 5, 10, 15 and so on each request an
            // interstitial.
            if (++clicks % 5 == 0) {
                new AdLoader(MainActivity.this, settings.getAdConfig(MainActivity.this), "interstitial").load(reason -> {
                });
            }
        }
    }

    /**
     * Tells of a podcast added to or taken from the favourites: the favourites count moves and
     * its label pulses.
     */
    public class FavoriteAnimator {
        public void playAdded() {
            favoritesListener.onFavoriteAdded();
            // The count moves before the pulse, so the label already holds the new number while it
            // grows.
            pulse();
        }

        public void playRemoved() {
            favoritesListener.onFavoriteRemoved();
            pulse();
        }

        private void pulse() {
            // Scales the total label up to 1.5 times and back, over 400 ms.
            ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.total_count),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.5f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.5f, 1f)).setDuration(400).start();
        }
    }

    /**
     * The song history screen: the saved songs.
     */
    public class History extends BaseHolder {
        /**
         * Uses the activity as its context and is attached to the history list in the constructor.
         */
        public final SongsAdapter adapter = new SongsAdapter(MainActivity.this);

        History(View root) {
            super(root);
            RecyclerView list = root.findViewById(R.id.history_list);
            list.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            list.setAdapter(adapter);
            // Back goes through onBackPressed, so the navigation leaves the history screen.
            root.findViewById(R.id.history_back).setOnClickListener(v -> onBackPressed());
        }

        public void open() {
            // The songs are reloaded before the screen shows, so songs saved since the last visit
            // appear.
            adapter.reloadSongs();
            navigation.show(NavigationHelper.Screen.HISTORY);
        }
    }
}
