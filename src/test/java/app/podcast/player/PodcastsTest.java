package app.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.worldradios.chine.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import menu.Sections;
import server.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    RadioServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = new RadioServer("stubs/server/seed.json");
        System.setProperty("radio.baseUrl", "http://127.0.0.1:" + server.start(0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("radio.baseUrl");
    }

    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void podcastsTab() throws Exception {
        activity.tabs.select(Sections.Tab.podcasts);
        await(() -> activity.podcastList.adapter.items.size() > 1);
        System.out.println("ITEMS " + activity.podcastList.adapter.items);
    }
}
