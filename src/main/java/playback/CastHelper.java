package playback;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Cast route buttons of the screens. Each button shows itself while a Cast device can be
 * reached; the screens copy the first one's visibility onto their Cast containers.
 */
public class CastHelper {

    /**
     * Keeps the order buttons were added in; the first one added is the one the screens copy.
     */
    public final List<MediaRouteButton> routeButtons = new ArrayList<>();

    public void addRouteButton(Context context, MediaRouteButton button) {
        // Adding the same button twice keeps two entries.
        routeButtons.add(button);
    }
}
