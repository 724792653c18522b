/*
 * Tests the media browser service the way a car host uses it: it binds through a
 * MediaBrowserCompat, subscribes to parent ids to browse, and sends playback commands to the
 * session callback. Robolectric routes neither the bind nor the session commands itself, so
 * connect hands it the service's binder and controls reads the callback out of the session.
 * Playback is observed through the running activity's playing stream, or, when no screen runs,
 * through the start intent that the service sends to the playback service. Several tests seed the
 * stub with eight radios served three to a page, so that the car's listing covers more than the
 * phone's list has loaded.
 */
package radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.worldradios.chine.AppTestBase;
import com.worldradios.chine.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The media browser service, bound and browsed by a MediaBrowserCompat as a host does. */
public class RadioMediaServiceTest extends AppTestBase {

    /** The children of parentId as "id title" of playable items. */
    static List<String> children(MediaBrowserCompat browser, String parentId) throws Exception {
        // Collects only playable items, so browsable folders in a parent are left out of the
        // result.
        List<String> got = new ArrayList<>();
        // A one-element array, because the anonymous callback can only change a variable captured
        // as effectively final.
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

    /** The service connected to a MediaBrowserCompat, as a host does. */
    static MediaBrowserCompat connect(RadioMediaService service) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, RadioMediaService.class);
        // Registers the binder from the service's own onBind under its component name, so that the
        // browser's bindService call receives it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Runs the queued connection callbacks, so the browser is already connected when it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    static RadioMediaService create() {
        // Only onCreate runs; no binding happens here.
        return Robolectric.buildService(RadioMediaService.class).create().get();
    }

    /**
     * The service's session callback, which a car's MediaControllerCompat reaches through the
     * system's session manager; Robolectric's manager forwards no command, so it is called here.
     */
    static MediaSessionCompat.Callback controls(RadioMediaService service) {
        // Reads the session's internal implementation and then its callback field by reflection,
        // so this depends on the support library's private field names.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service.session, "mImpl"), "mCallback");
    }

    @Test
    public void answersRootAndFavouriteAndOtherChildren() throws Exception {
        MediaBrowserCompat browser = connect(create());
        assertTrue(browser.isConnected());
        assertEquals("root", browser.getRoot());
        assertEquals("[102 Jazz Sud]", children(browser, "fav_radios").toString());
        // The root lists all three radios in the order 103 Info Est, 102 Jazz Sud, 101 Radio Nord,
        // while the favourites parent holds only 102.
        assertEquals("[103 Info Est, 102 Jazz Sud, 101 Radio Nord]", children(browser, browser.getRoot()).toString());
    }

    @Test
    public void aFailedLoadAnswersTheBrowserWithAnError() throws Exception {
        MediaBrowserCompat browser = connect(create());
        // Stopping the stub before subscribing makes the service's load fail, which should reach
        // the browser as onError for the parent.
        server.stop();
        boolean[] failed = {false};
        browser.subscribe("root", new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onError(String parentId) {
                failed[0] = true;
            }
        });
        waitUntil("the error", () -> failed[0]);
    }

    @Test
    public void aListedRadioPlaysByItsId() throws Exception {
        MainActivity activity = start();
        // Id 102 is Jazz Sud, whose stream URL ends in /jazz.
        controls(create()).onPlayFromMediaId("102", null);
        waitUntil("Jazz Sud", () -> playing(activity).endsWith("/jazz"));
    }

    @Test
    public void nextAndPreviousSkipAdRowsAndWrapAtTheEnds() throws Exception {
        MainActivity activity = start();
        waitUntil("all radios", () -> activity.radioAdapter.items.size() == 3);
        activity.settings.getListAdConfig().AD_FIRST = 0;
        activity.settings.getListAdConfig().AD_INTERVAL = 1;
        activity.radioAdapter.updateView(); // an ad row before every radio: ad, Info Est, ad, Jazz Sud, ad, Radio Nord
        MediaSessionCompat.Callback controls = controls(create());
        // With ad rows interleaved, next from Info Est lands on Jazz Sud, and previous goes back
        // to Info Est. Previous from the first radio wraps to Radio Nord at the end, and next from
        // there wraps to Info Est.
        controls.onPlayFromMediaId("103", null);
        controls.onSkipToNext();
        waitUntil("Jazz Sud", () -> playing(activity).endsWith("/jazz"));
        controls.onSkipToPrevious();
        waitUntil("Info Est", () -> playing(activity).endsWith("/info"));
        controls.onSkipToPrevious();
        waitUntil("Radio Nord, from the end", () -> playing(activity).endsWith("/nord"));
        controls.onSkipToNext();
        waitUntil("Info Est, from the start", () -> playing(activity).endsWith("/info"));
    }

    @Test
    public void aSearchPlaysTheRadioFoundOrElseTheNextOne() throws Exception {
        MainActivity activity = start();
        waitUntil("all radios", () -> activity.radioAdapter.items.size() == 3);
        MediaSessionCompat.Callback controls = controls(create());
        // The whole name, then each word of it; no match plays the next radio.
        controls.onPlayFromSearch("Info Est", null);
        // An exact full-name match plays that radio.
        waitUntil("Info Est", () -> playing(activity).endsWith("/info"));
        controls.onPlayFromSearch("Rock Sud", null);
        // "Rock Sud" has no full match, but its word "Sud" matches Jazz Sud.
        waitUntil("Jazz Sud", () -> playing(activity).endsWith("/jazz"));
        controls.onPlayFromSearch("Classique", null);
        // "Classique" matches nothing, so the radio after the current Jazz Sud plays, which is
        // Radio Nord.
        waitUntil("the next radio, Radio Nord", () -> playing(activity).endsWith("/nord"));
    }

    /** The stub given 8 radios, 3 a page, so the phone's list loads fewer than the car lists. */
    void startWithEightRadios() throws Exception {
        JsonObject entries = new JsonObject();
        JsonArray radios = new JsonArray();
        for (int i = 1; i <= 8; i++) {
            // Each entry copies the stub's first radio and then overrides its fields, giving ids
            // 201 to 208, names Station 1 to 8 and URLs ending /s1 to /s8.
            JsonObject radio = stub().getAsJsonArray("radios").get(0).getAsJsonObject().deepCopy();
            radio.addProperty("ID", 200 + i);
            radio.addProperty("NOM", "Station " + i);
            radio.addProperty("URL", "https://streams.stations.example/s" + i);
            radios.add(radio);
        }
        entries.add("radios", radios);
        // With pageSize 3, the phone's list holds only the pages it has fetched, while the car's
        // root lists all eight.
        entries.addProperty("pageSize", 3);
        startServer(entries);
    }

    @Test
    public void theCarPlaysByIdARadioItListsThatThePhonesListHasNotLoaded() throws Exception {
        startWithEightRadios();
        MainActivity activity = start();
        RadioMediaService service = create();
        List<String> listed = children(connect(service), "root");
        assertEquals(8, listed.size());
        List<String> loaded = new ArrayList<>();
        for (Object item : activity.radioAdapter.items) {
            if (item instanceof UneRadio) loaded.add(((UneRadio) item).getIdString());
        }
        List<String> notLoaded = new ArrayList<>();
        for (String radio : listed) {
            // Each listed entry has the form "id title", so the first space-separated token is the
            // id.
            if (!loaded.contains(radio.split(" ")[0])) notLoaded.add(radio.split(" ")[0]);
        }
        MediaSessionCompat.Callback controls = controls(service);
        // One the phone's list hasn't loaded, then one it has.
        for (String id : List.of(notLoaded.get(0), loaded.get(0))) {
            controls.onPlayFromMediaId(id, null);
            // The stream number is the id minus 200; for example, 205 maps to /s5.
            String stream = "/s" + (Integer.parseInt(id) - 200);
            waitUntil("radio " + id, () -> playing(activity).endsWith(stream));
        }
        String before = playing(activity);
        controls.onPlayFromMediaId("999", null);
        idle();
        // The unknown id 999 leaves the current stream unchanged.
        assertEquals(before, playing(activity));
    }

    @Test
    public void withNoScreenRunningTheCarPlaysByIdThroughThePlaybackService() throws Exception {
        startWithEightRadios();
        // The activity is created and then destroyed, so no screen is running when the car sends
        // commands.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        RadioMediaService service = create();
        children(connect(service), "root");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clears earlier start intents, so the next started service is the one sent by this play
        // command.
        app.clearStartedServices();
        MediaSessionCompat.Callback controls = controls(service);
        controls.onPlayFromMediaId("205", null);
        Intent started = app.getNextStartedService();
        // Builds the playback service from the captured intent and runs its start command, as the
        // system would.
        MyIntentService playback = Robolectric.buildService(MyIntentService.class, started).create().startCommand(0, 0).get();
        assertEquals(205, playback.session.item.getRadioNonNull().getId());
        // Appending "" turns the media URI into a string for the comparison; id 205 gives .../s5.
        assertEquals("https://streams.stations.example/s5", playback.session.player.getMediaUri() + "");
        // The controls that follow the phone's list throw nothing while no screen runs.
        controls.onSkipToNext();
        controls.onSkipToPrevious();
        controls.onPlayFromSearch("Station 2", null);
    }
}
