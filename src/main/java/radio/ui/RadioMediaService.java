package radio.ui;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.worldradios.chine.MainActivity;

import java.util.List;

/**
 * The media browser service: creates the RadioBrowserService source and hands it the browser's
 * children calls. Its session's transport controls play through the running MainActivity's list.
 */
public class RadioMediaService extends MediaBrowserServiceCompat {
    static final String ROOT_ID = "root";

    RadioBrowserService source;
    MediaSessionCompat session;

    @Override
    public void onCreate() {
        super.onCreate();
        source = new RadioBrowserService(this);
        // A browser connects only to a service that has a session token.
        session = new MediaSessionCompat(this, "RadioMediaService");
        setSessionToken(session.getSessionToken());
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                for (ObjRecyclerViewAbstract item : MainActivity.running.radioAdapter.items) {
                    if (item instanceof UneRadio && ((UneRadio) item).getIdString().equals(mediaId)) {
                        MainActivity.running.play(((UneRadio) item).toPodcastOuRadio());
                    }
                }
            }

            @Override
            public void onSkipToNext() {
                MainActivity.running.playItem(MainActivity.running.radioAdapter.getNextRadio());
            }

            @Override
            public void onSkipToPrevious() {
                MainActivity.running.playItem(MainActivity.running.radioAdapter.getPreviousRadio());
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                MainActivity.running.play(MainActivity.running.radioAdapter.findRadioByName(query));
            }
        });
    }

    @Override
    public void onDestroy() {
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        source.loadChildren(result, parentId);
    }
}
