/*
 * Wires the emission player's control views to one ControlsListener, and lets the owner toggle the
 * menu, the play/pause label and the full-screen button.
 */
package views;

import android.view.View;
import android.widget.TextView;

import app.res.R;

/**
 * The emission player's buttons: play/pause and stop, and a menu (timer, share, full screen in
 * video mode) opened by its own button. Each tap goes to the listener.
 */
public class PlaybackControls {

    public interface ControlsListener {
        void onPlayPause();

        void onTimer();

        void onFullscreen();

        void onStop();

        void onCloseMenu();

        void onShare();
    }

    private final TextView playPause;
    private final View menu, fullscreen;
    /**
     * Each click handler reads this field when tapped, so setListener must run before the first
     * tap; a tap while it is null throws NullPointerException.
     */
    private ControlsListener listener;

    public PlaybackControls(View root) {
        playPause = root.findViewById(R.id.controls_play_pause);
        menu = root.findViewById(R.id.controls_menu);
        fullscreen = root.findViewById(R.id.controls_fullscreen);
        playPause.setOnClickListener(v -> listener.onPlayPause());
        root.findViewById(R.id.controls_stop).setOnClickListener(v -> listener.onStop());
        // The more button opens the menu here without telling the listener; close only reports
        // onCloseMenu, so hiding the menu is left to the listener.
        root.findViewById(R.id.controls_more).setOnClickListener(v -> setMenuVisible(true));
        root.findViewById(R.id.controls_timer).setOnClickListener(v -> listener.onTimer());
        root.findViewById(R.id.controls_share).setOnClickListener(v -> listener.onShare());
        fullscreen.setOnClickListener(v -> listener.onFullscreen());
        root.findViewById(R.id.controls_close).setOnClickListener(v -> listener.onCloseMenu());
    }

    public void setListener(ControlsListener listener) {
        this.listener = listener;
    }

    public void setMenuVisible(boolean visible) {
        menu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlaying(boolean playing) {
        // The label names the action a tap would take: pause while playing, play otherwise.
        playPause.setText(playing ? R.string.pause : R.string.play);
    }

    /**
     * GONE, so the button takes no room outside video mode.
     */
    public void setVideoMode(boolean video) {
        fullscreen.setVisibility(video ? View.VISIBLE : View.GONE);
    }
}
