package com.radios.radiolib.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

import media.EmissionKeyBuilder;

/**
 * The playback session: the player, the item it holds and whether it plays. It plays a radio's
 * stream or an emission's link and tells its listeners what happens, on the main thread.
 */
public class PlayerController implements Player.Listener {

    /** Callbacks of the playback engine; positions and durations are in milliseconds. */
    public interface PlayerListener {
        void onProgress(long durationMs, long positionMs);
        void onStreamUrlChanged(String urlStream);
        void onMessage(String message);
        void onServiceStopped();
        void onPlaybackStopped();
        void onPrepared();
        void onRestartRequested();
        void onShowType(String type, boolean show);
        void onStatusMessage(String title, boolean isRadio);
        void onStreamUrlReceived(String urlStream);
        void onRadioChanged(UneRadio uneRadio);
        void onStarted();
        void onStateChanged(int state);
        void onBuffering(int value);
        void onPlayerReady();
    }

    static final long PROGRESS_EVERY_MS = 1000;

    public final ExoPlayer player = new ExoPlayer();
    /** What plays: a radio or an emission. */
    public EmissionOuRadio item = new EmissionOuRadio();
    /** The emission that plays; a blank one (id -1) while a radio plays. */
    public Emission currentItem = new Emission();
    public boolean playing;
    public List<PlayerListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // It reports at once, then once a second, and only while the player plays.
            for (PlayerListener l : copy()) l.onProgress(player.getDuration(), player.getCurrentPosition());
            // Once playback stops, nothing reposts it; onIsPlayingChanged starts it again.
            if (player.isPlaying()) handler.postDelayed(this, PROGRESS_EVERY_MS);
        }
    };

    public PlayerController() {
        player.addListener(this);
    }

    /**
     * Plays the item from its start; the same item, paused, goes on where it was. It keeps its own
     * copy, as the caller may later put another radio in the object it handed.
     */
    public void play(EmissionOuRadio item) {
        // Items are compared by key, not by object, so the same radio handed in a new object goes
        // on instead of starting over.
        if (!keyOf(item).equals(key())) {
            this.item = new EmissionOuRadio();
            this.item.setThis(item.getEmission() != null ? item.getEmission() : item.getRadio());
            currentItem = item.getEmissionNonNull();
            start();
        } else {
            resume();
        }
    }

    /** Plays the current item from its start. */
    public void start() {
        // The old media is stopped before the new URI is set.
        player.stop();
        player.setMediaUri(urlOf(item));
        player.prepare();
        playing = true;
        player.play();
    }

    /** Goes on with the current item, or starts it when nothing is loaded. */
    public void resume() {
        // STATE_IDLE means nothing is prepared, for example on first use or after stop, so the URI
        // has to be loaded again.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            start();
        } else {
            playing = true;
            player.play();
        }
    }

    public void pause() {
        playing = false;
        player.pause();
        for (PlayerListener l : copy()) l.onPlaybackStopped();
    }

    public void stop() {
        stopCurrent();
        for (PlayerListener l : copy()) l.onPlaybackStopped();
    }

    /** Stops the current item without telling the listeners, as another item follows it. */
    public void stopCurrent() {
        // The flag is cleared here, but the listeners are not told.
        playing = false;
        player.stop();
    }

    /** The key of the current item, as EmissionKeyBuilder makes it. */
    public String key() {
        return keyOf(item);
    }

    static String keyOf(EmissionOuRadio item) {
        // An emission is keyed by its link and id, and a radio by its stream URL and public ID.
        Emission emission = item.getEmission();
        return emission != null ? EmissionKeyBuilder.build(emission.link, emission.id)
                : EmissionKeyBuilder.build(item.getRadioNonNull().URL, item.getRadioNonNull().getId());
    }

    static String urlOf(EmissionOuRadio item) {
        // The same choice as keyOf: the emission's link wins over the radio's stream.
        return item.getEmission() != null ? item.getEmission().link : item.getRadioNonNull().URL;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            // Only 0 and 100 are sent; no values in between.
            for (PlayerListener l : copy()) l.onBuffering(0);
        } else if (state == Player.STATE_READY) {
            for (PlayerListener l : copy()) l.onBuffering(100);
            for (PlayerListener l : copy()) l.onPlayerReady();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Any pending tick is removed first, so two progress loops never run at once.
        handler.removeCallbacks(progress);
        if (isPlaying) {
            for (PlayerListener l : copy()) l.onStarted();
            // The first tick runs now; after that it reposts itself.
            progress.run();
        }
    }

    List<PlayerListener> copy() {
        // A copy, so listeners can be added or removed while others are being told.
        return new ArrayList<>(listeners);
    }
}
