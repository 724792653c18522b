// A plain stand-in for media3's ExoPlayer (the renderer), which can't be had here. It fetches and
// decodes nothing and makes no sound: it "plays" the URL it is given. prepare() buffers and turns
// ready on the next turn of the main looper; while ready and playing, the position runs with the
// clock; pause holds it, seekTo moves it, stop ends it. Streams here have no known length, so the
// duration stays C.TIME_UNSET. Listeners hear state and playing changes on the main thread.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.Player;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {

    /** media3's C.TIME_UNSET: a duration nobody knows. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new ArrayList<>();
    private String uri;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long since;

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void setMediaUri(String uri) {
        this.uri = uri;
        position = 0;
    }

    public String getMediaUri() {
        return uri;
    }

    /**
     * This stub never fails to prepare; media3 reports a failed load through onPlayerError and
     * falls back to idle.
     */
    public void prepare() {
        setState(STATE_BUFFERING);
        final String prepared = uri;
        handler.post(() -> {
            if (state == STATE_BUFFERING && prepared == uri) {
                since = SystemClock.elapsedRealtime();
                setState(STATE_READY);
                if (playWhenReady) playingChanged(true);
            }
        });
    }

    public void play() {
        if (playWhenReady) return;
        since = SystemClock.elapsedRealtime();
        playWhenReady = true;
        if (state == STATE_READY) playingChanged(true);
    }

    public void pause() {
        if (!playWhenReady) return;
        position = getCurrentPosition();
        boolean was = isPlaying();
        playWhenReady = false;
        if (was) playingChanged(false);
    }

    public void stop() {
        boolean was = isPlaying();
        position = getCurrentPosition();
        playWhenReady = false;
        setState(STATE_IDLE);
        if (was) playingChanged(false);
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
        since = SystemClock.elapsedRealtime();
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getCurrentPosition() {
        return isPlaying() ? position + SystemClock.elapsedRealtime() - since : position;
    }

    /**
     * Always unset here; media3 gives the media's length once it is known.
     */
    public long getDuration() {
        return TIME_UNSET;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (Player.Listener l : new ArrayList<>(listeners)) l.onPlaybackStateChanged(newState);
    }

    private void playingChanged(boolean playing) {
        for (Player.Listener l : new ArrayList<>(listeners)) l.onIsPlayingChanged(playing);
    }
}
