package radio.ui;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

/**
 * The media browser service: creates the RadioBrowserService source and hands it the browser's
 * children calls.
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
