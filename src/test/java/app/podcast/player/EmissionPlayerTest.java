/*
 * Drives MainActivity's emission player and sleep timer under Robolectric against the server stub
 * and the playback engine. Each test gets a fresh activity, opens an emission fetched from the
 * stub, clicks views by id and advances the paused main looper with idle so that playback ticks,
 * timers and posted callbacks run. The open helpers chain together: open(podcast, emission) loads
 * the pair through the activity's api and links them, then open(Emission) hands the emission to
 * openEmission and idles one second. Assertions read the views' text, the navigation screen, the
 * bound playback service and the JSON the stub now holds, which persists across calls within one
 * test.
 */
package app.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.PodcastEmission;
import com.worldradios.chine.AppTestBase;
import com.worldradios.chine.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.res.R;
import app.ui.NavigationHelper.Screen;
import media.MediaActions;

/** The emission player and the sleep timer, from MainActivity against the server stub and the playback engine. */
public class EmissionPlayerTest extends AppTestBase {

    /**
     * Rebuilt before every test by build, so no player, timer or service state carries from one
     * test to the next.
     */
    MainActivity activity;

    @Before
    public void build() {
        activity = start();
    }

    /**
     * Advances the main looper by the given seconds and runs every task and delayed message that
     * falls due in that span, while idle(0) runs only what is already due. Because of this the
     * player's progress follows simulated time: after idle(5) the seek bar shows progress 5.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** One of the stub's emissions with its podcast, as a podcast page hands it on. */
    Emission emission(String podcast, String emission) throws Exception {
        PodcastEmission found = activity.api.loadPodcastEmission(podcast, emission);
        // Sets the podcast on the emission the way a podcast page hands it on, so the player can
        // show the podcast's title ("Stars and Atoms") in the toolbar and in the share text.
        found.emission.podcast = found.podcast;
        return found.emission;
    }

    void open(String podcast, String emission) throws Exception {
        open(emission(podcast, emission));
    }

    void open(Emission emission) {
        activity.openEmission(emission);
        // The one-second idle lets the player's loading run before any assertion reads the screen.
        idle(1);
    }

    /** Podcast 11 as the stub holds it. */
    JsonObject stubPodcast() throws Exception {
        // The first entry of the stub's podcasts array, read fresh on each call so that saves the
        // app made are visible.
        return stub().getAsJsonArray("podcasts").get(0).getAsJsonObject();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        // idle(0) flushes whatever the click posted, so the next assertion sees its effect.
        idle(0);
    }

    @Test
    public void openedEmissionPlaysSeeksSharesAndStops() throws Exception {
        Emission moon = emission("11", "111");
        // Eight lines joined by breaks are more than six, so the description opens collapsed to 6
        // lines and the "more" control is shown.
        moon.description = "1<br>2<br>3<br>4<br>5<br>6<br>7<br>8";
        open(moon);
        View v = activity.emissionPlayer.root;
        assertEquals(Screen.EMISSION, activity.navigation.current());
        assertEquals("Stars and Atoms", text(v, R.id.toolbarTitle));
        assertEquals("The Moon", text(v, R.id.emissionTitle));
        assertEquals("Science", text(v, R.id.category1));
        assertNotNull(activity.emissionPlayer.logoImage.getDrawable());
        assertEquals(View.VISIBLE, v.findViewById(R.id.descriptionMore).getVisibility());
        assertEquals(6, activity.emissionPlayer.descriptionText.getMaxLines());

        // Five seconds of playback give progress 5 on a bar whose maximum is 1800, so the bar
        // counts seconds. After the drag to 600 the player's position reads 600000, which is 600 ×
        // 1000 milliseconds.
        idle(5);
        assertTrue(activity.playerManager.service.isPlaying());
        assertEquals("Pause", text(v, R.id.controls_play_pause));
        SeekBar seekBar = v.findViewById(R.id.seekBar);
        assertEquals(1800, seekBar.getMax());
        assertEquals(5, seekBar.getProgress());
        // Reproduces a user's drag by calling the bar's own listener around setProgress: start
        // tracking, move to 600, stop tracking. The player's position is checked only after the
        // stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(600);
        drag.onStopTrackingTouch(seekBar);
        assertEquals(600000, activity.playerManager.service.session.player.getCurrentPosition());

        // The same control toggles between pause and play, and its label follows the service's
        // state.
        click(v, R.id.controls_play_pause);
        assertFalse(activity.playerManager.service.isPlaying());
        assertEquals("Play", text(v, R.id.controls_play_pause));
        click(v, R.id.controls_play_pause);
        assertTrue(activity.playerManager.service.isPlaying());

        // The share control is reached only after the "more" control has been clicked.
        click(v, R.id.controls_more);
        click(v, R.id.controls_share);
        // Sharing starts an ACTION_SEND activity whose text combines the podcast title and the
        // emission title.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Stars and Atoms / The Moon"));

        // Stop goes back to the list screen and also halts the underlying player, not just the UI.
        click(v, R.id.controls_stop);
        assertEquals(Screen.LIST, activity.navigation.current());
        assertFalse(activity.playerManager.service.session.player.isPlaying());
    }

    @Test
    public void categoryIsFetchedOnceChosenSavedAndShown() throws Exception {
        open("11", "111");
        View v = activity.emissionPlayer.root;
        // The first click fetches the categories from the stub, so the test waits for the dialog
        // instead of expecting it at once.
        click(v, R.id.chooseCategory);
        waitUntil("categories", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A second click after the dismiss must reuse the list already fetched: the final check of
        // a single podcast_categories hit depends on it.
        click(v, R.id.chooseCategory);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is "History", which the stub then stores as category id 2 on podcast 11.
        shadowOf(dialog).clickOnItem(1);
        waitUntil("category", () -> text(v, R.id.userCategory).equals("History"));
        // Once a category has been chosen, the chooser is hidden and the label shows the choice.
        assertEquals(View.GONE, v.findViewById(R.id.chooseCategory).getVisibility());
        assertEquals(2, stubPodcast().getAsJsonObject("categorie_user").get("id").getAsInt());
        assertEquals(1, hits("podcast_categories"));
    }

    @Test
    public void favouriteAndNotificationTogglesReachTheStub() throws Exception {
        open("11", "111");
        View v = activity.emissionPlayer.root;
        // The counter's value before the click, so that the check below measures exactly one
        // increment.
        int total = activity.totalCounter.getValue();
        // A single click on the action bar turns on both favourite and notification, raises the
        // shown favourite count to 4 and raises the total counter by one.
        click(v, R.id.actionBar);
        assertTrue(activity.emissionPlayer.podcast.isFavoris && activity.emissionPlayer.podcast.withNotif);
        assertEquals("4", text(v, R.id.action_count));
        assertEquals(total + 1, activity.totalCounter.getValue());
        waitUntil("favourite", () -> stubPodcast().get("isFavoris").getAsBoolean());
        // While the podcast is a favourite, the favourite icon toggles only the notification: one
        // click turns it off and the second turns it back on. The stub ends with withNotif true
        // and the count still at 4.
        click(v, R.id.favoriteIcon);
        assertFalse(activity.emissionPlayer.podcast.withNotif);
        click(v, R.id.favoriteIcon);
        waitUntil("notification", () -> stubPodcast().get("withNotif").getAsBoolean());
        assertEquals(4, stubPodcast().get("nbFavoris").getAsInt());
    }

    @Test
    public void videoGoesFullScreenAndBackAndServiceRowsSendTheirActions() throws Exception {
        // Emission 114 carries a video, so the player view is visible.
        open("11", "114");
        View v = activity.emissionPlayer.root;
        View video = v.findViewById(R.id.playerView);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Full screen moves the player view out of its container into a dialog, and pressing back
        // in that dialog puts it back and closes the dialog.
        click(v, R.id.controls_fullscreen);
        assertNotSame(v.findViewById(R.id.fullscreenContainer), video.getParent());
        Dialog fullscreen = ShadowDialog.getLatestDialog();
        assertTrue(fullscreen.isShowing());
        fullscreen.onBackPressed();
        assertSame(v.findViewById(R.id.fullscreenContainer), video.getParent());
        assertFalse(fullscreen.isShowing());

        // Builds the action strings the service rows are expected to send.
        MediaActions actions = new MediaActions(activity);
        // Clears the earlier service starts so that getNextStartedService returns the one the next
        // click starts.
        shadowOf(activity).clearStartedServices();
        click(v, R.id.serviceStart);
        assertEquals(actions.startAction(), shadowOf(activity).getNextStartedService().getAction());
        click(v, R.id.serviceStop);
        assertEquals(actions.stopAction(), shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
        open("11", "111");
        click(activity.emissionPlayer.root, R.id.controls_timer);
        assertEquals(Screen.TIMER, activity.navigation.current());
        View t = activity.sleepTimer.root;
        // One click on the hour picker adds an hour, and each click on the minute picker adds five
        // minutes: 1 h + 2 × 5 min shows 01:10:00 once ok is pressed.
        click(t, R.id.picker_heure);
        click(t, R.id.picker_minute);
        click(t, R.id.picker_minute);
        click(t, R.id.ok);
        assertEquals(Screen.EMISSION, activity.navigation.current());
        assertEquals("01:10:00", text(t, R.id.tps_restant));
        assertEquals("ON", text(t, R.id.timer_bar_state));
        // One simulated second later the countdown reads 01:09:59.
        idle(1);
        assertEquals("01:09:59", text(t, R.id.tps_restant));

        // Reopens the timer screen so that reset can be clicked. After the reset the remaining
        // time is hidden, the state reads OFF, and five more seconds leave the remaining time at
        // 0.
        activity.showSleepTimer(true);
        click(t, R.id.reset);
        assertEquals(View.INVISIBLE, t.findViewById(R.id.tps_restant).getVisibility());
        assertEquals("OFF", text(t, R.id.timer_bar_state));
        idle(5);
        assertEquals(0, activity.sleepTimerRemaining);
        assertEquals(View.INVISIBLE, t.findViewById(R.id.tps_restant).getVisibility());

        activity.showSleepTimer(true);
        // A single minute click sets 5 minutes, which is 300 s. After 290 s playback still runs,
        // and after 20 more seconds (310 s in all) the timer has stopped it.
        click(t, R.id.picker_minute);
        click(t, R.id.ok);
        idle(290);
        assertTrue(activity.playerManager.service.isPlaying());
        idle(20);
        assertFalse(activity.playerManager.service.isPlaying());
    }

    @Test
    public void withNoServiceBoundThePlayerOpensSeeksAndStopsWithoutPlaying() throws Exception {
        // Calls onServiceDisconnected on every bound connection so the player manager loses its
        // service, which the last assertion sees as null.
        for (ServiceConnection c : shadowOf(activity.getApplication()).getBoundServiceConnections()) c.onServiceDisconnected(null);
        open("11", "114");
        View v = activity.emissionPlayer.root;
        click(v, R.id.controls_fullscreen); // no video started here: it stays in its container
        assertSame(v.findViewById(R.id.fullscreenContainer), v.findViewById(R.id.playerView).getParent());
        open("11", "111");
        assertEquals("Play", text(v, R.id.controls_play_pause));
        // Without a service, play does nothing and the label stays "Play".
        click(v, R.id.controls_play_pause);
        assertEquals("Play", text(v, R.id.controls_play_pause));
        open("11", "113");
        assertEquals("Comets", text(v, R.id.emissionTitle));
        SeekBar seekBar = v.findViewById(R.id.seekBar);
        // Ending a seek with no service must not throw.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        click(v, R.id.controls_stop);
        assertEquals(Screen.LIST, activity.navigation.current());
        assertNull(activity.playerManager.service);
    }
}
