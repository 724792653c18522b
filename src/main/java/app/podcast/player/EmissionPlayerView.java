/*
 * Runs the player screen for one podcast emission. The constructor binds every view, wires the
 * seek bar, playback controls, favourite, notification and category actions, and registers a
 * listener on the shared PlayerManager. It then calls refreshViews, the one method that rebuilds
 * labels from the podcast and emission fields. refreshViews runs again after each state change: a
 * loader success, either toggle, a playback start, a new duration reported by onProgress, and
 * setContent. A global layout listener collapses long descriptions by posting
 * CollapseDescriptionTask. For video emissions the PlayerView moves between fullscreenContainer
 * and a fullscreen Dialog.
 */
package app.podcast.player;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;

import app.radio.CategoriesPodcastLoader;
import app.radio.PodcastFlagSaver;
import app.radio.PodcastLoader;
import app.radio.PodcastStateSaver;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.ui.ActionBar;
import views.EmissionPlayerButton;
import app.ui.NavigationHelper;
import views.PlaybackControls;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.CategoriesPodcast;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.utils.PlayerController;
import com.worldradios.chine.MainActivity;
import com.worldradios.warkiz.widget.IndicatorSeekBar;

import playback.PlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import media.EmissionKeyBuilder;
import media.MediaActions;
import messages.ErrorStrings;
import common.Analytics;
import common.BaseHolder;
import common.NetworkUtils;
import utils.TimeFormatter;
import styles.ButtonStyles;

/**
 * Player screen for one podcast episode: binds the screen's layout, drives playback through the
 * shared PlayerManager, and keeps labels, categories, favourite state and the seek bar in step
 * with the podcast and emission fields.
 */
public class EmissionPlayerView extends BaseHolder {
    MainActivity activity;
    View rootView;
    public LinearLayout castContainer;
    IndicatorSeekBar seekBar;
    LinearLayout serviceStartLayout;
    LinearLayout serviceStopLayout;
    TextView toolbarTitle;
    ImageView videoIcon;
    TextView emissionTitle;
    TextView descriptionText;
    TextView expandButton;
    RoundedImageView logoImage;
    ImageView favoriteIcon;
    LinearLayout podcastSectionLayout;
    TextView category1Text;
    TextView podcastTitleText;
    TextView category2Text;
    TextView userCategoryText;
    TextView chooseCategoryButton;
    ProgressBar loadingBar;
    public View bufferingView;
    TextView statusText;
    PlayerView videoPlayerView;
    LinearLayout playerContainer;
    FrameLayout fullscreenContainer;
    View infoPopupView;
    TextView popupText;
    public PlaybackControls playbackControls;
    private Dialog fullscreenDialog;
    private boolean inFullscreen = false;
    /**
     * The shared PlayerManager singleton. It is assigned in registerPlayerListener rather than
     * here, so it stays null until the constructor reaches that call.
     */
    public PlayerManager player;
    /**
     * Replaced by setContent and by the podcast loader's onSuccess; toggleNotification and
     * toggleFavorite change it in place.
     */
    public Podcast podcast;
    public Emission emission;
    /**
     * Set by toggleDescription, and reset to false by every refreshViews so that new text starts
     * collapsed.
     */
    boolean descriptionExpanded = false;
    /**
     * Makes checkDescriptionOverflow act only on the first global layout after each refreshViews,
     * even though the listener stays registered.
     */
    boolean layoutMeasured = false;
    EmissionPlayerButton emissionInfoWidget;
    PodcastLoader podcastCategoryUpdater;
    CategoriesPodcastLoader categoriesFetcher;
    PodcastFlagSaver notifSaver;
    /**
     * Stays null until categoriesFetcher succeeds; onCategoryClick uses the null check to choose
     * between fetching and reusing the cached list.
     */
    CategoriesPodcast podcastCategories = null;
    ActionBar favoriteView;
    /**
     * True while the user holds the seek bar thumb, so that onProgress does not move the thumb
     * under the user's finger.
     */
    boolean seekTracking = false;
    /**
     * Kept in a final field so refreshViews can remove and re-add the same instance; a new lambda
     * on each call could never be removed.
     */
    final ViewTreeObserver.OnGlobalLayoutListener overflowCheck = () -> checkDescriptionOverflow();

    /**
     * The order of steps matters: registerPlayerListener assigns player before the final
     * refreshViews, which reads player.service and would fail on a null player.
     */
    public EmissionPlayerView(View itemView, MainActivity activity, Podcast pPodcast, Emission emission) {
        super(itemView);
        this.activity = activity;
        this.podcast = pPodcast;
        this.emission = emission;
        rootView = itemView;
        favoriteView = new ActionBar(itemView.findViewById(ViewIds.actionBar), activity);
        castContainer = itemView.findViewById(ViewIds.castContainer);
        seekBar = itemView.findViewById(ViewIds.seekBar);
        serviceStartLayout = itemView.findViewById(ViewIds.serviceStart);
        serviceStopLayout = itemView.findViewById(ViewIds.serviceStop);
        toolbarTitle = itemView.findViewById(ViewIds.toolbarTitle);
        videoIcon = itemView.findViewById(ViewIds.videoIcon);
        emissionTitle = itemView.findViewById(ViewIds.emissionTitle);
        descriptionText = itemView.findViewById(ViewIds.description);
        expandButton = itemView.findViewById(ViewIds.descriptionMore);
        logoImage = itemView.findViewById(ViewIds.logo);
        favoriteIcon = itemView.findViewById(ViewIds.favoriteIcon);
        podcastSectionLayout = itemView.findViewById(ViewIds.podcastSection);
        category1Text = itemView.findViewById(ViewIds.category1);
        podcastTitleText = itemView.findViewById(ViewIds.podcastTitle);
        category2Text = itemView.findViewById(ViewIds.category2);
        userCategoryText = itemView.findViewById(ViewIds.userCategory);
        chooseCategoryButton = itemView.findViewById(ViewIds.chooseCategory);
        loadingBar = itemView.findViewById(ViewIds.loadingBar);
        bufferingView  = itemView.findViewById(ViewIds.bufferingView);
        statusText =itemView.findViewById(ViewIds.statusText);
        videoPlayerView = itemView.findViewById(ViewIds.playerView);
        playerContainer = itemView.findViewById(ViewIds.playerContainer);
        fullscreenContainer = itemView.findViewById(ViewIds.fullscreenContainer);
        // Inflated once with no parent and reused for every indicator update on the seek bar.
        infoPopupView =View.inflate(activity, LayoutIds.seekbarPopup, null);
        // Mirrors the visibility of the first route button already held by the cast helper; get(0)
        // requires that list to be non-empty, or it throws.
        castContainer.setVisibility(PlayerManager.getInstance(activity).castHelper.routeButtons.get(0).getVisibility());
        MediaRouteButton mMediaRouteButton = itemView.findViewById(ViewIds.mediaRouteButton);
        // Adds this screen's route button to the cast helper's list, alongside the buttons
        // registered elsewhere.
        PlayerManager.getInstance(activity).castHelper.addRouteButton(activity,mMediaRouteButton);
        ButtonStyles.applyTint(mMediaRouteButton,activity, ContextCompat.getColor(activity,ColorIds.mediaRouteTint));

        toolbarTitle.setTypeface(activity.settings.getTitleTypeface());
        // sélection des éléments du popup
        popupText = infoPopupView .findViewById(ViewIds.popupText);

        playbackControls = new PlaybackControls(itemView.findViewById(ViewIds.playbackControls));
        emissionInfoWidget = new EmissionPlayerButton(itemView.findViewById(ViewIds.emissionInfo),activity);

        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.c_2() {
            @Override public void  a( IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch){
                // The seek bar counts seconds (onProgress divides milliseconds by 1000 and setMax
                // takes emission.duree), so the value is formatted as a time for the popup.
                popupText.setText( TimeFormatter.format(progress));
                // affiche un poppup de durée sur la seekbar
                try{
                    // Any exception from the indicator is swallowed; the popup is then just not
                    // attached for this update.
                    EmissionPlayerView.this.seekBar.getIndicator().k(infoPopupView);
                }catch (Exception ignored){}
            }@Override
            public void b(IndicatorSeekBar indicatorSeekBar, int i) {
                // Stops onProgress from writing progress until the matching callback below clears
                // the flag.
                seekTracking = true;
            }

            @Override
            public void c(IndicatorSeekBar indicatorSeekBar) {
                // Seeks to the thumb's position, keyed by the emission's link and id, and only
                // then clears seekTracking so that later progress updates apply again.
                player.seekTo(indicatorSeekBar.getProgress(), EmissionKeyBuilder.build(EmissionPlayerView.this.emission.link,EmissionPlayerView.this.emission.id));
                seekTracking = false;
            }

            @Override
            public void d(IndicatorSeekBar seekBar, final int progress, String progressString, boolean isFromUser) {
            }
        });
        // The menu starts hidden; onCloseMenu hides it again.
        playbackControls.setMenuVisible(false);
        playbackControls.setListener(new PlaybackControls.ControlsListener() {
            @Override
            public void onPlayPause() {
                // Before the service is bound nothing plays, so the tap starts playback.
                if (player.service != null && player.service.isPlaying()) {
                    try {
                        bufferingView.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                        // Buffering and status views are hidden first, then playback is stopped
                        // through the activity's playerManager; a failure is shown as a toast
                        // instead of being thrown.
                        activity.playerManager.stopPlayback();
                    } catch (Exception e) {
                        Toast.makeText(activity,Objects.requireNonNull(e.getMessage()),Toast.LENGTH_SHORT).show();
                    }

                }else {
                    startPlayback();
                }
                // Reads the state back from the service after the action, so the button shows what
                // the service reports rather than what was requested.
                playbackControls.setPlaying(player.service != null && player.service.isPlaying());
            }

            @Override
            public void onTimer() {
                activity.showSleepTimer(true);
            }

            @Override
            public void onFullscreen() {
                enterFullscreen();
            }

            @Override
            public void onStop() {
                bufferingView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                // Stops playback, resets the button and then leaves the screen through back
                // navigation.
                player.stop(true);
                playbackControls.setPlaying(false);
                activity.onBackPressed();
            }

            @Override
            public void onCloseMenu() {
                playbackControls.setMenuVisible(false);
            }

            @Override
            public void onShare() {
                Analytics.logEvent("player_share_app");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                // The shareText resource receives two arguments, "podcast title / emission title"
                // and the app name, and the footer string is appended. For example, podcast "News"
                // and emission "Ep 3" give a first argument of "News / Ep 3".
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        activity.getString(
                                StringIds.shareText,
                                podcast.title +" / " + EmissionPlayerView.this.emission.title,
                                (activity.getString(StringIds.appName))) + " " + activity.getString(StringIds.shareFooter));
                activity.startActivity(shareIntent);
            }
        });
        // Podcast
        podcastSectionLayout.setOnClickListener(v -> openPodcastSection(activity,v));
        // Favorite
        favoriteView.setOnFavoriteClickListener(() -> toggleFavorite(activity));
        // Has to run before the refreshViews at the end of the constructor, because it is what
        // assigns player.
        registerPlayerListener();
        chooseCategoryButton.setOnClickListener(this::onCategoryClick);
        podcastCategoryUpdater = new PodcastLoader(activity.api);
        // A successful load replaces the podcast with the returned one before refreshing; both
        // outcomes hide the loading bar that showCategoryDialog turned on.
        podcastCategoryUpdater.setListener(new PodcastLoader.PodcastLoadListener() {
            @Override
            public void onError(String message) {
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(activity,activity.getString(ErrorStrings.loadError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Podcast podcast) {
                EmissionPlayerView.this.podcast = podcast;
                refreshViews();
                loadingBar.setVisibility(View.GONE);
            }
        });
        categoriesFetcher = new CategoriesPodcastLoader(activity.api);
        // The categories are cached and the dialog opens straight away, so later taps on the
        // choose button skip the network.
        categoriesFetcher.setListener(new CategoriesPodcastLoader.CategoriesPodcastLoadListener() {
            @Override
            public void onError(String message) {
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(activity,activity.getString(ErrorStrings.loadError), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CategoriesPodcast categories) {
                loadingBar.setVisibility(View.GONE);
                podcastCategories = categories;
                showCategoryDialog();
            }
        });

        notifSaver = new PodcastFlagSaver(activity.api);
        // This icon toggles the notification flag, not the favourite; refreshViews draws it as
        // notificationOn or notificationOff.
        favoriteIcon.setOnClickListener(this::toggleNotification);
        // initialement caché
        bufferingView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // Each button sends MyIntentService an intent whose action comes from MediaActions, start
        // here and stop below.
        serviceStartLayout.setOnClickListener(v->{
            startPodcastService(activity,v);
        });
        serviceStopLayout.setOnClickListener(v->{
            stopPodcastService(activity,v);
        });
        refreshViews();
    }

    /**
     * Turning notifications on also marks the podcast as a favourite if it was not one; turning
     * them off leaves the favourite alone. For example, isFavoris false, nbFavoris 4, withNotif
     * false becomes withNotif true, isFavoris true, nbFavoris 5. The change is saved, then the
     * views are refreshed.
     */
    private void toggleNotification(View v) {
        Podcast pmodel = podcast;

        // basculer notif
        final boolean notif = !pmodel.withNotif;
        pmodel.withNotif = notif;

        // si on passe à true, forcer aussi favoris=true
        if (notif && !pmodel.isFavoris) {
            pmodel.isFavoris=true;
            pmodel.nbFavoris++;
        }

        // persister
        notifSaver.save(notif, pmodel);
        refreshViews();
    }

    private static void startPodcastService(MainActivity activity, View view) {
        MediaActions serviceActions = new MediaActions(activity);
        Intent i = new Intent(activity, MyIntentService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setAction(serviceActions.startAction());
        activity.startService(i);
    }
    private static void stopPodcastService(MainActivity activity, View view) {
        MediaActions serviceActions = new MediaActions(activity);
        Intent i = new Intent(activity, MyIntentService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setAction(serviceActions.stopAction());
        activity.startService(i);
    }

    // Callback executed when the layout is fully rendered
    private void checkDescriptionOverflow() {
        // Sets the flag before checking, so later layouts, including those caused by collapsing,
        // do nothing until refreshViews resets it.
        if (!layoutMeasured) {
            layoutMeasured = true;
            // A description of 10 lines is cut to 6 and gets the expand button; one of 6 lines or
            // fewer is left unchanged.
            if (descriptionText.getLineCount() > 6) {
                activity.runOnUiThread(new CollapseDescriptionTask(this));
            }
        }
    }

    // Toggles the description between collapsed (6 lines) and expanded views
    private void toggleDescription(View v) {
        if (!descriptionExpanded) {
            descriptionExpanded = true;
            // Animates maxLines from its current value up to 1000 over 100 ms, which shows the
            // full text in practice; the other branch animates back down to 6.
            ObjectAnimator animator = ObjectAnimator.ofInt(descriptionText, "maxLines", 1000);
            animator.setDuration(100);
            animator.start();
            expandButton.setVisibility(View.GONE);
        } else {
            descriptionExpanded = false;
            ObjectAnimator animator = ObjectAnimator.ofInt(descriptionText, "maxLines", 6);
            animator.setDuration(100);
            animator.start();
            expandButton.setVisibility(View.VISIBLE);
        }
    }

    // Enters full screen mode by moving the PlayerView into the Dialog.
    private void enterFullscreen() {
        // The dialog exists only after startPlayback has played a video emission. Before that,
        // the tap does nothing and the video stays in its container.
        if (fullscreenDialog == null) return;
        try {
            // A view can have only one parent, so it is detached before being handed to the
            // dialog; otherwise addContentView would throw.
            ViewGroup parent = (ViewGroup) videoPlayerView.getParent();
            parent.removeView(videoPlayerView);
            fullscreenDialog.addContentView(videoPlayerView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // Set before show so that the dialog's back handler knows to put the view back.
            inFullscreen = true;
            fullscreenDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }

    private void startPlayback() {
        try{
            // After activity.play, a video emission attaches the service session's player to the
            // PlayerView, which needs player.service to exist by then. Any exception is printed
            // and shown as a toast.
            activity.play(emission.toPodcastOuRadio());
            if(emission.isVideo){
                videoPlayerView.setPlayer(player.service.session.player);
                // Each video start builds a new dialog, replacing any earlier one.
                createFullscreenDialog();
                initVideoPlaceholder();
            }
            refreshViews();
        }catch (Exception e){
            e.printStackTrace();
            try{
                Toast.makeText(activity,Objects.requireNonNull(e.getMessage()),Toast.LENGTH_SHORT).show();
            }catch (Exception ex){ex.printStackTrace();}
        }
    }

    private void showCategoryDialog() {
        // Labels are added in list order, so the index the dialog reports maps back to the same
        // category. For example, which = 2 selects categories.get(2).
        List<CharSequence> cats = new ArrayList<>();
        for (CategoriePodcast cp : podcastCategories.categories) {
            cats.add(cp.libelle);
        }
        final CharSequence[] items =
                cats.toArray(new CharSequence[cats.size()]);

        AlertDialog list = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the chosen category through podcastCategoryUpdater and shows the
                        // loading bar until its onSuccess or onError hides it.
                        podcastCategoryUpdater.load(podcast,
                                podcastCategories.categories.get(which));
                        loadingBar.setVisibility(View.VISIBLE);
                    }})
                .create();
        list.show();
    }

    /**
     * Rebuilds every label from podcast and emission. The one global layout listener is taken off
     * before it is added again.
     */
    private void refreshViews() {
        castContainer.setVisibility(PlayerManager.getInstance(activity).castHelper.routeButtons.get(0).getVisibility());
        // The play state is only synced once the service is bound.
        if (player.service != null){
            playbackControls.setPlaying(player.service.session.playing);
        }
        emissionInfoWidget.setEmission(emission);
        podcastTitleText.setText(podcast.title);
        toolbarTitle.setText(podcast.title);
        emissionTitle.setText(emission.title);
        // Without network the logo is not reloaded and the image keeps what it already showed.
        if(NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // An empty logo string loads the placeholder drawable directly instead of a URL.
            if (!podcast.logo.isEmpty()) {
                Glide.with(activity.getApplicationContext())
                        .load(podcast.logo).j().d()
                        .placeholder(DrawableIds.podcastPlaceholder)
                        .into(logoImage);
            } else {
                Glide.with(activity.getApplicationContext())
                        .load(DrawableIds.podcastPlaceholder).j().d()
                        .into(logoImage);
            }
        }

        videoIcon.setVisibility(emission.isVideo ? View.VISIBLE : View.GONE);
        videoPlayerView.setVisibility(emission.isVideo ? View.VISIBLE : View.GONE);
        fullscreenContainer.setVisibility(emission.isVideo ? View.VISIBLE : View.GONE);
        favoriteIcon.setImageResource(podcast.withNotif
                ? DrawableIds.notificationOn : DrawableIds.notificationOff);
        playbackControls.setVideoMode(emission.isVideo);
        // A duration of 0 hides the seek bar; otherwise its maximum is duree in seconds, the same
        // unit onProgress writes.
        if(emission.duree == 0){
            seekBar.setVisibility(View.GONE);
        }else {
            seekBar.setMax(emission.duree);
            seekBar.setVisibility(View.VISIBLE);
        }
        // Catégorie 1 : départ de la liste
        if (!podcast.categories.isEmpty()) {
            category1Text.setText(podcast.categories.get(0).libelle);
            category1Text.setVisibility(View.VISIBLE);
        } else {
            category1Text.setVisibility(View.GONE);
        }

        // Catégorie 2 : deuxième élément si present
        if (podcast.categories.size() >= 2) {
            category2Text.setText(podcast.categories.get(1).libelle);
            category2Text.setVisibility(View.VISIBLE);
        } else {
            category2Text.setVisibility(View.GONE);
        }

        // Catégorie utilisateur : bouton de choix si aucune
        if (podcast.categorie_user.id == 0) {
            chooseCategoryButton.setVisibility(View.VISIBLE);
            userCategoryText.setVisibility(View.GONE);
        } else {
            chooseCategoryButton.setVisibility(View.GONE);
            userCategoryText.setVisibility(View.VISIBLE);
            userCategoryText.setText(podcast.categorie_user.libelle);
        }
        favoriteView.setFavorite(podcast.isFavoris,podcast.nbFavoris);
        // Reset description expansion state
        descriptionExpanded = false;
        // Resetting the flag and re-adding the listener makes the next layout measure the new
        // text; removing it first keeps exactly one registration however often this runs.
        layoutMeasured = false;
        descriptionText.getViewTreeObserver().removeOnGlobalLayoutListener(overflowCheck);
        descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(overflowCheck);
        // Gestion du clic pour basculer la description
        expandButton.setOnClickListener(v -> toggleDescription(v));
        // The description is parsed as HTML; setting it triggers the layout pass that fires
        // overflowCheck.
        descriptionText.setText(Html.fromHtml(emission.description ));
    }

    // Exits full screen mode: removes the PlayerView from the Dialog and adds it back to its original container.
    private void exitFullscreen() {
        // The view is detached from the dialog and added back to fullscreenContainer.
        ViewGroup parent = (ViewGroup) videoPlayerView.getParent();
        parent.removeView(videoPlayerView);
        fullscreenContainer.addView(videoPlayerView);
        inFullscreen = false;
        fullscreenDialog.dismiss();
    }

    private void initVideoPlaceholder() {
    }

    // Creates a Dialog with a full screen theme to display the PlayerView.
    private void createFullscreenDialog() {
        // On back press the dialog first returns the PlayerView if it is in fullscreen, then runs
        // the default back handling.
        fullscreenDialog = new Dialog(activity,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (inFullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    private static void openPodcastSection(MainActivity activity, View v) {
        // Switches the activity's navigation to the PODCAST screen.
        activity.navigation.show(NavigationHelper.Screen.PODCAST);
    }

    // Toggle favorite
    private void toggleFavorite(MainActivity activity) {
        // The favourite flag is flipped, the count moves by one, and withNotif follows the new
        // favourite state. For example, isFavoris true with nbFavoris 10 becomes false, 9,
        // withNotif false.
        Podcast pmodel = podcast;
        final boolean favoris = !pmodel.isFavoris;
        pmodel.isFavoris=favoris;
        if(favoris){
            pmodel.nbFavoris++;
            pmodel.withNotif=true;
        } else {
            pmodel.nbFavoris--;
            pmodel.withNotif=false;
        }

        // persister
        PodcastStateSaver favoriteStore = new PodcastStateSaver(activity.api);
        // Saves the new state, then plays the add or remove animation to match it.
        favoriteStore.save(podcast.isFavoris, podcast);
        if (podcast.isFavoris) {
           activity.favoriteAnimator.playAdded();
        } else {
            activity.favoriteAnimator.playRemoved();
        }
        // The toast is chosen from withNotif, which at this point always equals the new favourite
        // state.
        Toast.makeText(activity,
                activity.getString(podcast.withNotif ? StringIds.favoriteAddedToast : StringIds.favoriteRemovedToast),
                Toast.LENGTH_SHORT).show();
        refreshViews();
    }

    private void onCategoryClick(View v) {
        // The first tap fetches categories and the dialog opens from onSuccess; later taps reuse
        // the cached list.
        if (podcastCategories == null) {
            loadingBar.setVisibility(View.VISIBLE);
            categoriesFetcher.load();
        } else {
            showCategoryDialog();
        }
    }

    /**
     * Replaces the content and reconciles playback. For example, if the session is playing item 7
     * and emission 9 arrives, playback is stopped, the second check sees nothing playing and
     * starts emission 9. If the same id is already playing, playback continues untouched.
     */
    public void setContent(Podcast podcast,Emission emission) {
        this.podcast = podcast;
        this.emission =emission;
        // The session must hold a currentItem for the id comparison.
        if(player.service!=null && player.service.session != null && player.service.session.currentItem.id != emission.id){
            if(player.service.isPlaying())player.stopCurrent();
        }
        if(player.service!=null && player.service.session != null && !player.service.isPlaying()){
            this.startPlayback();
        }
        if(emission.isVideo) {
            if(player.service!=null && player.service.session != null) {
                // Reattaches the session's player so the video surface follows the current
                // session.
                videoPlayerView.setPlayer(player.service.session.player);
            }
        }
        if(emission.isVideo && player.service!=null){
            playbackControls.setPlaying(player.service.isPlaying());
        }
        playbackControls.setVideoMode(emission.isVideo);
        refreshViews();
    }

    @Override
    public void setSeekBarVisible(boolean show) {
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void registerPlayerListener(){
        // Every construction of this view adds another listener to the shared singleton.
        player = PlayerManager.getInstance(activity);
        player.addListener(new PlayerController.PlayerListener() {
            // durée et position reçues en millisecondes
            @Override
            public void onProgress(long durationMs, long positionMs) {
                // Integer division truncates, so 125900 ms becomes 125 s.
                long duration = durationMs/1000;
                long position = positionMs/1000;
                if(duration>0){
                    // The emission, its countdown and the views are updated only when the reported
                    // duration changes, not on every tick.
                    if(emission.duree != duration){
                        emission.duree = duration;
                        emission.duree_countdown.calculateCountDownForNbSec(duration);
                        refreshViews();
                    }
                }
                // Skipped while the user drags, and when the position is beyond the maximum; for
                // example, with a max of 300, a position of 301 is not applied.
                if(!seekTracking && position <=seekBar.getMax())  seekBar.setProgress((float) (position));

                // Reads player.service.session directly, so progress is expected only while the
                // service is bound.
                playbackControls.setPlaying(player.service.session.playing);
            }

            @Override
            public void onStreamUrlChanged(String urlStream) {}

            @Override
            public void onMessage(String message) {}

            @Override
            public void onServiceStopped() {
                Log.e("DEBUG","OnPlayerServiceStopListener");
                // Only video emissions react; the buffering and status views are hidden before
                // playback is stopped.
                if(emission.isVideo){
                    bufferingView.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    try{
                        player.stopPlayback();
                    }catch (Exception e){
                        Toast.makeText(activity,Objects.requireNonNull(e.getMessage()),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPlaybackStopped() {
                playbackControls.setPlaying(false);
            }

            @Override
            public void onPrepared() {}

            @Override
            public void onRestartRequested() {
                // A restart request replays the current emission through the same path as a play
                // tap.
                startPlayback();
            }

            @Override
            public void onShowType( String type, boolean show) {}
            @Override
            public void onStatusMessage( String title, boolean isRadio) {
                // Shows the status text in place of the buffering view.
                bufferingView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
            }
            @Override
            public void onStreamUrlReceived( String urlStream) {}

            @Override
            public void onRadioChanged(UneRadio uneRadio) {}

            @Override
            public void onStarted() {}

            @Override
            public void onStateChanged(int state) {}
            @Override
            public void onBuffering(int value) {
                Log.i("DEBUG","value_buffering="+value);
                statusText.setVisibility(View.GONE);
                // For example, a value of 30 shows the buffering view and 50 hides it; the status
                // text is hidden either way.
                if(value>=50 ) {
                    bufferingView.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                }else{
                    bufferingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerReady() {
                if(emission.isVideo){
                    // Rebinds the PlayerView to the session's player once it reports ready, only
                    // for video emissions.
                    videoPlayerView.setPlayer(player.service.session.player);
                }
            }
        });
    }
}
