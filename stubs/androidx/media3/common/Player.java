// A plain stand-in for media3's Player interface, which can't be had here: the type a PlayerView
// shows, its playback states and the listener that hears them.
package androidx.media3.common;

/**
 * Both listener methods are abstract here, while media3 gives them default bodies, so its
 * listeners may leave them out.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    interface Listener {
        void onPlaybackStateChanged(int playbackState);

        void onIsPlayingChanged(boolean isPlaying);
    }
}
