package radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.radios.radiolib.objet.UneRadio;
import com.worldradios.objet.JsonData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.RadioClient;
import server.RadioServer;
import tasks.PagedTask;

/** RadioLoader through RadioClient against the server stub started from the seed. */
@RunWith(RobolectricTestRunner.class)
public class RadioLoaderTest {

    RadioServer server;
    List<String> got = new ArrayList<>();

    @After
    public void stop() {
        server.stop();
        System.clearProperty("radio.baseUrl");
    }

    /** Loads the next page and returns it as its radio names and clear flag. */
    String next(RadioLoader loader) throws InterruptedException {
        int count = got.size();
        loader.loadNextPage();
        for (int i = 0; i < 1000 && got.size() == count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.get(count);
    }

    @Test
    public void pagesBySortQueryAndMode() throws Exception {
        server = new RadioServer("stubs/server/seed.json");
        System.setProperty("radio.baseUrl", "http://127.0.0.1:" + server.start(0));
        RadioClient client = new RadioClient(RuntimeEnvironment.getApplication(), "", "https://gamma-stations.example/radio/api/", "", "", "key");
        RadioLoader loader = new RadioLoader(client, "", "", new PagedTask.PagedCallback() {
            public void onLoadStarted() {}
            public void onLoadFinished() {}
        }, new RadioLoader.RadioCallback() {
            public void onSuccess(JsonData data, boolean clear) {
                List<String> names = new ArrayList<>();
                for (UneRadio radio : data.RADIOS) names.add(radio.getNom());
                got.add(names + " " + clear);
            }
            public void onError(String message) { got.add(message); }
        });
        assertEquals("[Info Est, Jazz Sud] true", next(loader));
        loader.sortKey = "SORT_BY_NAME";
        loader.setAscending(true);
        loader.reset();
        assertEquals("[Info Est, Jazz Sud] true", next(loader));
        assertEquals("[Radio Nord] false", next(loader));
        loader.setAscending(false);
        loader.reset();
        assertEquals("[Radio Nord, Jazz Sud] true", next(loader));
        loader.setQueryText("NORD");
        loader.reset();
        assertEquals("[Radio Nord] true", next(loader));
        loader.setQueryText("");
        loader.setSortMode("FAVORIS");
        loader.reset();
        assertEquals("[Jazz Sud] true", next(loader));
        client.logSearch("3", "list", "");
        loader.setSortMode("RECENT");
        loader.reset();
        assertEquals("[Info Est] true", next(loader));
    }
}
