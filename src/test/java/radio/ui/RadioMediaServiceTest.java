package radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.worldradios.chine.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The media browser service, bound and browsed by a MediaBrowserCompat as a host does. */
public class RadioMediaServiceTest extends AppTestBase {

    /** The children of parentId as "id title" of playable items. */
    static List<String> children(MediaBrowserCompat browser, String parentId) throws Exception {
        List<String> got = new ArrayList<>();
        boolean[] loaded = {false};
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parent, List<MediaBrowserCompat.MediaItem> items) {
                for (MediaBrowserCompat.MediaItem item : items) {
                    if (item.isPlayable()) got.add(item.getMediaId() + " " + item.getDescription().getTitle());
                }
                loaded[0] = true;
            }
        });
        waitUntil("the children of " + parentId, () -> loaded[0]);
        return got;
    }

    @Test
    public void answersRootAndFavouriteAndOtherChildren() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RadioMediaService service = Robolectric.buildService(RadioMediaService.class).create().get();
        ComponentName name = new ComponentName(app, RadioMediaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isConnected());
        assertEquals("root", browser.getRoot());
        assertEquals("[102 Jazz Sud]", children(browser, "fav_radios").toString());
        assertEquals("[103 Info Est, 102 Jazz Sud, 101 Radio Nord]", children(browser, browser.getRoot()).toString());
    }
}
