/*
 * Shows one podcast's detail page: logo, title, counts, categories, language, a collapsible
 * description, favourite and notification toggles, and its episode list. setPodcast builds a new
 * EmissionsAdapter and PodcastsPager for the podcast. refreshData sets the search keyword on the
 * pager and asks for its next page. The pager's success callback swaps in the first podcast it
 * returns and redraws through bindDetails. The toggles change the shared Podcast object in place,
 * save it, and redraw with bindDetails; the description is clamped after layout by a line-count
 * check that may post ShowMoreRunnable.
 */
package app.podcast.player;

import app.res.R;

import android.animation.ObjectAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.lib.LibStrings;
import app.radio.PodcastFlagSaver;
import app.radio.PodcastStateSaver;
import app.radio.PodcastsPager;
import app.radios.adapters.EmissionsAdapter;

import app.ui.ActionBar;
import app.ui.NavigationHelper;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.Podcasts;
import com.worldradios.chine.MainActivity;

import common.BaseHolder;
import common.NetworkUtils;
import tasks.PagedTask;

public class PodcastDetailHolder extends BaseHolder {


    /**
     * Saves the notification flag; it is created after setPodcast has already run once in the
     * constructor.
     */
    PodcastFlagSaver notifSaver;
    /**
     * Both the adapter and the pager are replaced on every setPodcast call, so references to
     * earlier ones go stale.
     */
    public EmissionsAdapter episodeAdapter;
    public PodcastsPager emissionLoader;
    /**
     * Can be replaced by the pager's success callback, so listeners read it through the holder at
     * click time instead of capturing it.
     */
    public Podcast podcast;

    MainActivity activity;
    View view;

    RecyclerView episodeList;
    ActionBar actionBar;
    LinearLayout contentLayout;
    SwipeRefreshLayout refreshLayout;
    RoundedImageView logoImage;
    ImageView notifIcon, videoIcon;
    TextView tabInfo,titleText, tabEpisodes, viewCountText, emissionCountText;
    LinearLayout newEmissionsLayout, listButton;
    TextView newEmissionsText, categoriesText,languageText, descriptionText, moreDescriptionButton;

    /**
     * Both flags are reset to false by every bindDetails call.
     */
    boolean descExpanded = false;
    boolean lineCountChecked = false;
    /**
     * Kept as one final instance because each evaluation of a method reference makes a new object,
     * and removeOnGlobalLayoutListener only takes off the exact object that was added.
     */
    final ViewTreeObserver.OnGlobalLayoutListener lineCheck = this::checkDescriptionLines;


    public PodcastDetailHolder(View itemView, MainActivity activity, Podcast podcast) {
        super(itemView);

        this.activity = activity;
        this.podcast = podcast;
        this.view = itemView;

        episodeList = itemView.findViewById(R.id.recyclerView);
        actionBar = new ActionBar(itemView.findViewById(R.id.actionBars), activity);
        contentLayout = itemView.findViewById(R.id.lin2);
        refreshLayout = itemView.findViewById(R.id.swipeContainer);
        logoImage = itemView.findViewById(R.id.logo);
        notifIcon = itemView.findViewById(R.id.imgNotif);
        videoIcon = itemView.findViewById(R.id.imgVideo);
        tabInfo = itemView.findViewById(R.id.tab_menuinfo);
        titleText = itemView.findViewById(R.id.titre);
        tabEpisodes = itemView.findViewById(R.id.tab_emission);
        viewCountText = itemView.findViewById(R.id.nbvu);
        emissionCountText = itemView.findViewById(R.id.nbem);
        newEmissionsLayout = itemView.findViewById(R.id.linNewEpisodes);
        newEmissionsText = itemView.findViewById(R.id.txtNewEpisodes);
        categoriesText = itemView.findViewById(R.id.txtCategories);
        languageText = itemView.findViewById(R.id.txtLangue);
        descriptionText = itemView.findViewById(R.id.desc);
        moreDescriptionButton = itemView.findViewById(R.id.moreDescBtn);
        listButton = itemView.findViewById(R.id.lin_liste_btn);

        titleText.setTypeface(activity.settings.getTextTypeface());
        viewCountText.setTypeface(activity.settings.getTextTypeface());
        languageText.setTypeface(activity.settings.getTextTypeface());

        // Must come after the view lookups above, since it hands episodeList, refreshLayout and
        // the progress bar to the adapter.
        setPodcast(podcast);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light
        );
        refreshLayout.setOnRefreshListener(this::refreshEpisodes);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        episodeList.setLayoutManager(layoutManager);
        episodeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-to-refresh only while the list is scrolled to the top
                int top = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(top >= 0);
            }
        });

        listButton.setOnClickListener(v -> openList(activity, v));
        bindDetails();

        notifSaver = new PodcastFlagSaver(activity.api);
        // Turning notifications on also makes the podcast a favourite and adds one to its
        // favourite count. Turning them off leaves the favourite state as it is.
        notifIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Podcast current = PodcastDetailHolder.this.podcast;
                current.withNotif = !current.withNotif;
                if(current.withNotif && !current.isFavoris) {
                    current.isFavoris = true;
                    current.nbFavoris++;
                }

                notifSaver.save(current.withNotif, current);
                bindDetails();
            }
        });
        actionBar.setOnFavoriteClickListener(() -> toggleFavorite(activity));
        tabInfo.setOnClickListener(v -> selectInfoTab(activity, v));
        tabEpisodes.setOnClickListener(v -> selectEpisodesTab(activity, v));

        contentLayout.setVisibility(View.GONE);
        refreshData();
        bindDetails();
    }


    /**
     * Swipe-to-refresh reloads through the current adapter, so it follows whichever adapter the
     * last setPodcast installed.
     */
    private void refreshEpisodes() {
        episodeAdapter.refresh();
    }

    private static void openList(MainActivity activity, View v) {
        activity.navigation.show(NavigationHelper.Screen.LIST);
    }


    /**
     * Favourite and notification move together here: adding a favourite adds one to the count and
     * enables notifications, while removing one subtracts one and disables them. The toast reports
     * the notification state, not the favourite state.
     */
    private void toggleFavorite(MainActivity activity) {
        podcast.isFavoris = !podcast.isFavoris;

        if(podcast.isFavoris){
            podcast.nbFavoris++;
            podcast.withNotif = true;

        }
        else {
            podcast.nbFavoris--;
            podcast.withNotif = false;
        }
        {
            PodcastStateSaver saver = new PodcastStateSaver(activity.api);
            saver.save(podcast.isFavoris, podcast);
            // Lets the activity update its favourites list to match the change just saved.
            if (podcast.isFavoris)activity.favoritesListener.onFavoriteAdded();else activity.favoritesListener.onFavoriteRemoved();
            Toast.makeText(activity, activity.getString(podcast.withNotif?R.string.podcast_notif_enabled:R.string.podcast_notif_disabled), Toast.LENGTH_SHORT).show();
        }
        bindDetails();
    }

    /**
     * Sets the loader's explicit flag before refresh so the reload uses it, then highlights this
     * tab and greys the other. selectEpisodesTab mirrors this with the flag cleared.
     */
    private void selectInfoTab(MainActivity activity, View v) {
        episodeAdapter.emissionsLoader.explicit = true;
        episodeAdapter.refresh();
        tabInfo.setTextColor(ContextCompat.getColor(activity, R.color.bleuGoogle));
        tabEpisodes.setTextColor(ContextCompat.getColor(activity, R.color.gris));
    }

    private void selectEpisodesTab(MainActivity activity, View v) {
        episodeAdapter.emissionsLoader.explicit = false;
        episodeAdapter.refresh();
        tabEpisodes.setTextColor(ContextCompat.getColor(activity, R.color.bleuGoogle));
        tabInfo.setTextColor(ContextCompat.getColor(activity, R.color.gris));
    }

    /**
     * Runs on every global layout pass but acts only on the first one after each bindDetails. The
     * listener stays attached until the next bind removes it. For example, a description that
     * wraps to 9 lines gets the "more" button and is clamped to 6.
     */
    private void checkDescriptionLines() {
        if (!lineCountChecked) {
            lineCountChecked = true;
            if (descriptionText.getLineCount() > 6) {
                activity.runOnUiThread(new ShowMoreRunnable(this));
            }
        }
    }

    /**
     * Expanding animates maxLines up to 1000 over 100 ms, which in practice shows the whole text,
     * and hides the button. Collapsing animates back to 6 and shows the button again.
     */
    private void toggleDescription(View v) {
        if (!descExpanded) {
            descExpanded = true;
            ObjectAnimator.ofInt(descriptionText, "maxLines", 1000).setDuration(100).start();
            moreDescriptionButton.setVisibility(View.GONE);
        } else {
            descExpanded = false;
            ObjectAnimator.ofInt(descriptionText, "maxLines", 6).setDuration(100).start();
            moreDescriptionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes every field of the current podcast into the views. It is called again after each
     * toggle and each load, so it must stay idempotent.
     */
    private void bindDetails() {
        // Without a network connection the logo is not touched, so it keeps whatever image it last
        // had.
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // An empty logo URL loads the local loading drawable instead of a remote image.
            if (!podcast.logo.isEmpty()) {
                Glide.with(activity.getApplicationContext())
                        .load(podcast.logo)
                        .j()
                        .d()
                        .placeholder(R.drawable.loading)
                        .into(logoImage);
            } else {
                Glide.with(activity.getApplicationContext())
                        .load(R.drawable.loading)
                        .j()
                        .d()
                        .into(logoImage);
            }
        }

        videoIcon.setVisibility(podcast.isVideo ? View.VISIBLE : View.GONE);
        titleText.setText(podcast.title);
        viewCountText.setText(String.valueOf(podcast.nbVisionnage));
        emissionCountText.setText(activity.getString(R.string.nb_emissions, String.valueOf(podcast.ttEmissions)));
        notifIcon.setImageResource(podcast.withNotif ? R.drawable.ic_picto_notif_on_bleu : R.drawable.ic_picto_notif_off_bleu);


        // Zero or negative counts hide the new-episodes banner.
        if (podcast.ttNewEmissions <= 0) {
            newEmissionsLayout.setVisibility(View.GONE);
        } else {
            newEmissionsLayout.setVisibility(View.VISIBLE);
            newEmissionsText.setText(activity.getString(R.string.nb_new_emissions, String.valueOf(podcast.ttNewEmissions)));
        }

        if (podcast.getListCategorie().size() == 0) {
            categoriesText.setVisibility(View.GONE);
        } else {
            categoriesText.setVisibility(View.VISIBLE);
            categoriesText.setText(TextUtils.join(", ", podcast.getListCategorie()));
        }

        languageText.setText(podcast.langue.libelle);
        // Reset so the line check measures the newly bound text rather than keeping the previous
        // expand state.
        descExpanded = false;
        lineCountChecked = false;
        // The one global layout listener is taken off before it is added again.
        descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(lineCheck);
        descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(lineCheck);
        // Setting the listener again on each bind replaces the previous one, so clicks never
        // stack.
        moreDescriptionButton.setOnClickListener(v -> toggleDescription(v));

        if (podcast.description.isEmpty()) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            // The description is set after the layout listener is attached, so the next layout
            // pass measures this text.
            descriptionText.setText(Html.fromHtml(podcast.description));
        }

        actionBar.setFavorite(podcast.isFavoris, podcast.nbFavoris);
    }


    /**
     * The active flag is ignored; every update reloads.
     */
    @Override
    public void onUpdate(boolean active) {
        refreshData();
    }

    /**
     * The keyword must be on the pager before loadNextPage. The adapter gets the podcast held now,
     * and the success callback gives it the newer one later.
     */
    public void refreshData() {
        emissionLoader.setKeyword(activity.settings.getKeyword());
        emissionLoader.loadNextPage();
        episodeAdapter.setPodcast(podcast);
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;

        episodeAdapter = new EmissionsAdapter(episodeList, activity, refreshLayout, podcast, view.findViewById(R.id.progressBarPodcast));
        // Attaches the holder's current podcast to the clicked episode before the activity opens
        // it.
        episodeAdapter.setOnEmissionClickListener(new EmissionsAdapter.OnEmissionClickListener() {
            @Override
            public void onEmissionClick(Emission e) {
                e.podcast = PodcastDetailHolder.this.podcast;
                activity.openEmission(e);
            }
        });

        // Fetches podcasts for the activity's region and this podcast's id, passed as a string.
        emissionLoader = new PodcastsPager(
                activity.api,
                activity.settings.regionCode,
                podcast.id + "",
                new PagedTask.PagedCallback() {
                    @Override
                    public void onLoadStarted() {

                    }

                    @Override
                    public void onLoadFinished() {

                    }
                },
                new PodcastsPager.PodcastsPageCallback() {
                    @Override
                    public void onSuccess(Podcasts result, boolean clear) {
                        try {
                            // An empty result keeps the podcast already held, and the views are
                            // redrawn anyway.
                            if (!result.podcasts.isEmpty()) {
                                PodcastDetailHolder.this.podcast= result.podcasts.get(0);
                            }
                            episodeAdapter.setPodcast(PodcastDetailHolder.this.podcast);
                            bindDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, activity.getString(LibStrings.error_generic), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The pager's error text is shown to the user as it stands.
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Installed before refreshData so the loaded episodes have a list to fill.
        episodeList.setAdapter(episodeAdapter);
        refreshData();
        bindDetails();
    }
}
