/*
 * Tests the playback manager end to end through its bound playback service, with the main looper's
 * simulated clock standing in for real time. The setup registers one listener that records the
 * name of every callback it receives and the position of the last progress report. Each test
 * drives the manager, or the service's start command, and then advances the looper so that the
 * posted work runs. Assertions then read the service's player state and the recorded callback
 * names. The last test also shows that play calls made before the service binds are held until
 * binding completes, while the other calls do nothing.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.utils.PlayerController;
import com.worldradios.chine.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.EmissionKeyBuilder;
import media.MediaActions;

/** The playback engine, with Robolectric binding the real MyIntentService as the manifest declares it. */
public class PlayerManagerTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Names of the listener methods called, appended as they arrive; tests only check membership,
     * so order and repeats are not asserted.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Stays at -1 until the first onProgress call; after that it holds that call's second
     * argument, in milliseconds.
     */
    private long lastPosition = -1;
    private PlayerManager manager;

    @Before
    public void bind() {
        manager = PlayerManager.getInstance(app);
        // A dynamic proxy answers every PlayerListener method with one handler, so each callback
        // is recorded without writing out each method.
        manager.addListener((PlayerController.PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerController.PlayerListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    if (method.getName().equals("onProgress")) lastPosition = (Long) args[1];
                    return null;
                }));
    }

    /**
     * Advances the main looper's fake clock and runs every task due within it; idle(0) runs only
     * work already due, without moving time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The link is built from the id, so emission(7) gets .../emission/7.mp3, the same URL that
     * stopsAndSeekByKey passes to EmissionKeyBuilder.
     */
    private static EmissionOuRadio emission(int id) {
        Emission e = new Emission();
        e.id = id;
        e.link = "http://127.0.0.1/emission/" + id + ".mp3";
        return e.toPodcastOuRadio();
    }

    /**
     * Calls onStartCommand directly on the bound service, as the system would for a media button
     * intent, then drains the looper so the action takes effect before the assertions.
     */
    private void send(String action) {
        manager.service.onStartCommand(new Intent(app, MyIntentService.class).setAction(action), 0, 1);
        idle(0);
    }

    @Test
    public void playingAnItemStartsItAndReportsProgress() {
        UneRadio radio = new UneRadio();
        radio.URL = "http://127.0.0.1/stream";
        manager.play(radio.toPodcastOuRadio());
        idle(0);
        assertTrue(manager.service.isPlaying());
        assertEquals("http://127.0.0.1/stream", manager.service.session.player.getMediaUri());
        assertTrue(heard.contains("onBuffering") && heard.contains("onStarted") && heard.contains("onProgress"));
        idle(3);
        // Three simulated seconds of playback give a reported position of 3 × 1000 = 3000 ms.
        assertEquals(3000, lastPosition);
    }

    @Test
    public void serviceActionsPauseResumeRestartAndStop() {
        idle(0);
        manager.play(emission(7));
        idle(5);
        MediaActions actions = new MediaActions(app);
        send(actions.actionPause());
        assertFalse(manager.service.isPlaying());
        idle(5);
        send(actions.actionPlay());
        assertTrue(manager.service.session.player.isPlaying());
        // Five seconds of play before the pause give 5000, and the five idle seconds while paused
        // add nothing, so the position freezes during a pause.
        assertEquals(5000, manager.service.session.player.getCurrentPosition());
        send(actions.startAction());
        assertTrue(manager.service.isPlaying());
        // The start action restarts the current item from position 0 instead of resuming.
        assertEquals(0, manager.service.session.player.getCurrentPosition());
        send(actions.stopAction());
        assertFalse(manager.service.session.player.isPlaying());
        assertTrue(heard.contains("onPlaybackStopped") && heard.contains("onServiceStopped"));
    }

    @Test
    public void stopsAndSeekByKey() {
        manager.play(emission(7));
        idle(2);
        manager.seekTo(60, EmissionKeyBuilder.build("http://127.0.0.1/emission/8.mp3", 8));
        // A key built for emission 8 does not match the playing emission 7, so the seek is ignored
        // and the position stays at the 2000 ms played so far.
        assertEquals(2000, manager.service.session.player.getCurrentPosition());
        manager.seekTo(60, EmissionKeyBuilder.build("http://127.0.0.1/emission/7.mp3", 7));
        // With the matching key, 60 seconds becomes 60000 ms.
        assertEquals(60000, manager.service.session.player.getCurrentPosition());

        manager.stopCurrent();
        assertFalse(manager.service.isPlaying());
        // stopCurrent halts playback without reporting onPlaybackStopped; stopPlayback reports it,
        // and only stop(true) reports onServiceStopped.
        assertFalse(heard.contains("onPlaybackStopped"));

        manager.play(emission(7));
        idle(1);
        manager.stopPlayback();
        assertFalse(manager.service.isPlaying());
        assertTrue(heard.contains("onPlaybackStopped"));
        assertFalse(heard.contains("onServiceStopped"));

        manager.stop(true);
        assertTrue(heard.contains("onServiceStopped"));
    }

    @Test
    public void routeButtonIsRegisteredAndHiddenWithoutCastDevice() {
        MediaRouteButton button = new MediaRouteButton(app);
        manager.castHelper.addRouteButton(app, button);
        assertSame(button, manager.castHelper.routeButtons.get(0));
        // With no cast device found, the registered button is hidden with GONE.
        assertEquals(View.GONE, manager.castHelper.routeButtons.get(0).getVisibility());
    }

    @Test
    public void beforeTheServiceIsBoundCallsWaitOrDoNothing() {
        assertNull(manager.service);
        manager.stopPlayback();
        manager.stop(true);
        manager.stopCurrent();
        manager.seekTo(10, "any");
        manager.play(emission(3));
        // Before binding, play is not carried out immediately; draining the looper binds the
        // service and then starts emission 3.
        assertNull(manager.service);
        idle(0);
        assertTrue(manager.service.isPlaying());
        assertEquals(3, manager.service.session.currentItem.id);
    }
}
