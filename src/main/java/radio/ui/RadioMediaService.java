package radio.ui;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.radios.radiolib.objet.UneRadio;
import com.worldradios.chine.MainActivity;

import java.util.List;

import media.MediaActions;

/**
 * The media browser service: creates the RadioBrowserService source and hands it the browser's
 * children calls. Its session plays a radio the browser was shown by its id, through the running
 * MainActivity or, with no screen running, the playback service; its other controls follow the
 * running MainActivity's list.
 */
public class RadioMediaService extends MediaBrowserServiceCompat {
    /**
     * Every client gets this same root, and the browser asks for its children with this id.
     */
    static final String ROOT_ID = "root";

    RadioBrowserService source;
    MediaSessionCompat session;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made before the session, because onLoadChildren and onPlayFromMediaId both read from it.
        source = new RadioBrowserService(this);
        // A browser connects only to a service that has a session token.
        session = new MediaSessionCompat(this, "RadioMediaService");
        setSessionToken(session.getSessionToken());
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // The radios the browser was shown, the phone's list loaded or not.
                for (Object item : source.getRadios()) {
                    // Ids are compared as strings, and an id that matches no radio plays nothing.
                    // The loop does not stop at a match, so each radio with that id is played.
                    UneRadio radio = (UneRadio) item;
                    if (!radio.getIdString().equals(mediaId)) continue;
                    if (MainActivity.running != null) {
                        MainActivity.running.play(radio.toPodcastOuRadio());
                    } else {
                        // No screen runs: the playback service plays it, as it plays the alarm's radio.
                        startService(MediaActions.radioIntent(RadioMediaService.this, radio));
                    }
                }
            }

            @Override
            public void onSkipToNext() {
                // Skipping and search need the running screen's radio list, so with no screen
                // running they do nothing.
                if (MainActivity.running == null) return;
                MainActivity.running.playItem(MainActivity.running.radioAdapter.getNextRadio());
            }

            @Override
            public void onSkipToPrevious() {
                if (MainActivity.running == null) return;
                MainActivity.running.playItem(MainActivity.running.radioAdapter.getPreviousRadio());
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                if (MainActivity.running == null) return;
                MainActivity.running.play(MainActivity.running.radioAdapter.findRadioByName(query));
            }
        });
    }

    @Override
    public void onDestroy() {
        // The session is released before the service itself is torn down.
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The same root and no extras for every client, whatever its package or uid.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Loading, and when the result is sent, is left to source, with the parent id the browser
        // asked for.
        source.loadChildren(result, parentId);
    }
}
