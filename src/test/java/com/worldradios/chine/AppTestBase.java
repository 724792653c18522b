package com.worldradios.chine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import server.RadioServer;

/**
 * Shared set-up of the app's tests: the server stub started from its seed on a free port, the
 * base address pointed at it, the playback service bound for real, MainActivity built by
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RadioServer server;
    protected String baseUrl;

    @Before
    public void startServer() throws Exception {
        startServer("stubs/server/seed.json");
        // Set before any test builds MainActivity, so the playback service is bound for real;
        // stopServer clears it so it does not outlive the test.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The server stub started from the seed on a free port, the base address pointed at it. */
    protected void startServer(String seed) throws Exception {
        server = new RadioServer(seed);
        // Port 0 lets the stub take any free port, and start returns the port it took, so parallel
        // runs do not collide.
        baseUrl = "http://127.0.0.1:" + server.start(0);
        // Every address the app builds starts from this property, so the app never reaches beyond
        // the stub.
        System.setProperty("radio.baseUrl", baseUrl);
    }

    /** The stub started anew from its seed with these entries replaced. */
    protected void startServer(JsonObject entries) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        // Each given entry replaces the seed's top-level key of that name wholesale, or is added
        // if the seed lacks it.
        entries.entrySet().forEach(entry -> seed.add(entry.getKey(), entry.getValue()));
        Path file = Files.createTempFile("seed", ".json");
        // The file goes only when the JVM exits, not at the end of the test.
        file.toFile().deleteOnExit();
        Files.writeString(file, seed.toString());
        // The running stub must be stopped first, since the overload below replaces the server
        // field and starts a new one.
        server.stop();
        startServer(file.toString());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("radio.baseUrl");
        System.clearProperty("robolectric.bindRealServices");
    }

    /** MainActivity created, started and resumed, once its first loads have come back. */
    protected MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper (and its frames) until the workers' answers have all come back. */
    protected static void idle() {
        // 15 steps advance the looper by 300 ms of virtual time and sleep about 225 ms of real
        // time.
        for (int i = 0; i < 15; i++) step();
    }

    protected static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // idleFor only advances the main looper's clock; the real sleep lets worker threads
            // finish and post their answers.
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    protected static void waitUntil(String what, Condition condition) throws Exception {
        // 300 steps give about 4.5 s of real sleep and 6 s of looper time before the test fails.
        for (int i = 0; i < 300; i++) {
            step();
            // Checked after each step, so even a condition that already holds costs one step.
            if (condition.holds()) return;
        }
        fail("Timed out waiting until " + what);
    }

    /** Everything the stub holds (its answer to the "state" call). */
    protected JsonObject stub() throws Exception {
        try (InputStream in = new URL(baseUrl + "/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    protected int hits(String call) throws Exception {
        JsonObject hits = stub().getAsJsonObject("hits");
        // A call never made has no entry in "hits" and counts as 0.
        return hits.has(call) ? hits.get(call).getAsInt() : 0;
    }

    /** The stream the renderer plays; "null" until the service is bound and plays. */
    protected static String playing(MainActivity activity) {
        // Concatenating with "" turns a null URI into the text "null" instead of throwing.
        return activity.playerManager.service.session.player.getMediaUri() + "";
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
