package base;

import android.content.Context;

import androidx.media.MediaBrowserServiceCompat;

import java.util.List;

/**
 * What a media browser service shows: its title, its radios and the children of a parent id.
 */
public abstract class BrowseSource {
    protected Context context;

    public BrowseSource(Context context) {
        this.context = context;
    }

    public abstract List getRadios();

    public abstract String getTitle();

    /**
     * The result must be sent, or detached, before returning, as MediaBrowserServiceCompat
     * requires.
     */
    public abstract void loadChildren(MediaBrowserServiceCompat.Result result, String parentId);
}
