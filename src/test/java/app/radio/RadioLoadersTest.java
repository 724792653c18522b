/*
 * Calls the app's loaders, pager and savers directly through a RadioClient against the server
 * stub, with no activity involved. Every loader answers asynchronously, so listeners append to the
 * shared got list and result(n) polls until the n-th entry arrives, which makes arrival order part
 * of each assertion. The Pages callback records each podcast page as "ids first" and counts load
 * starts. Save tests then read the stub's JSON state and its per-endpoint hits to check what
 * reached the server, and the last tests stop the stub to see errors.
 */
package app.radio;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.JsonObject;
import com.radios.radiolib.objet.*;
import com.worldradios.chine.AppTestBase;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.PodcastRepository;
import api.RadioClient;
import tasks.PagedTask;

/** The loaders through RadioClient against the server stub started from the seed. */
public class RadioLoadersTest extends AppTestBase {

    /**
     * The API base handed to the client, and also used to build the podcast URL for
     * PodcastFetcher.
     */
    static final String API = "https://gamma-stations.example/radio/api/";
    RadioClient client;
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Results from all listeners land here in arrival order, and result(n) reads them by that
     * position.
     */
    List<Object> got = new ArrayList<>();

    @Before
    public void createClient() {
        // A new client is built before each test with the API base and a key.
        client = new RadioClient(context, "", API, "", "", "key");
    }

    /** Waits for the n-th result (from 1) and returns it. */
    Object result(int n) throws Exception {
        // Polls until at least n results exist. For example, result(3) returns got.get(2).
        waitUntil("result " + n, () -> got.size() >= n);
        return got.get(n - 1);
    }

    /** Records each page as its podcast ids and first-page flag, e.g. "[11, 13] true". */
    class Pages implements PodcastsPager.PodcastsPageCallback, PagedTask.PagedCallback {
        int started;
        /**
         * The string joins the list of ids with the first flag, so one string records both the
         * page content and whether it was page 1.
         */
        public void onSuccess(Podcasts result, boolean first) {
            List<Integer> ids = new ArrayList<>();
            for (Podcast p : result.podcasts) ids.add(p.id);
            got.add(ids + " " + first);
        }
        public void onError(String message) { got.add("error " + message); }
        /**
         * Counts load starts, which is how a dropped second load is detected.
         */
        public void onLoadStarted() { started++; }
        public void onLoadFinished() {}
    }

    Object next(PodcastsPager pager) throws Exception {
        // Waits for exactly one result beyond those already present. With two entries in got, it
        // waits for and returns the third.
        pager.loadNextPage();
        return result(got.size() + 1);
    }

    static CategoriePodcast category(int id) {
        CategoriePodcast c = new CategoriePodcast();
        c.id = id;
        return c;
    }

    static Podcast podcast(int id) {
        Podcast p = new Podcast();
        p.id = id;
        return p;
    }

    CategoriesLoader categoriesLoader() {
        CategoriesLoader loader = new CategoriesLoader(client);
        loader.setListener(new CategoriesLoader.CategoriesLoadListener() {
            // Records the label of the second category, which the seed makes "Jazz".
            public void onSuccess(Categories c) { got.add(c.CATEGORIES[1].LIBELLE); }
            public void onError(String e) { got.add(e); }
        });
        return loader;
    }

    @Test
    public void categoriesOfBothKindsAreListed() throws Exception {
        categoriesLoader().load("en");
        assertEquals("Jazz", result(1));
        CategoriesPodcastLoader loader = new CategoriesPodcastLoader(client);
        loader.setListener(new CategoriesPodcastLoader.CategoriesPodcastLoadListener() {
            public void onSuccess(CategoriesPodcast c) { got.add(c.categories.toString()); }
            public void onError(String e) {}
        });
        loader.load();
        assertEquals("[Science, History, Comedy]", result(2));
    }

    @Test
    public void emissionsOfOnePodcastArePagedWithoutExplicitOnes() throws Exception {
        // Podcast 11's episodes come two to a page with 112 left out: page 1 is [111, 113] and
        // page 2 is [114].
        EmissionsLoader loader = new EmissionsLoader(client, "FR", 11, "en");
        loader.setListener(new EmissionsLoader.EmissionsLoadListener() {
            public void onSuccess(Emissions r) {
                List<Integer> ids = new ArrayList<>();
                for (Emission e : r.emissions) ids.add(e.id);
                got.add(ids.toString());
            }
            public void onError(String e) {}
        });
        loader.loadPage(1);
        assertEquals("[111, 113]", result(1));
        loader.loadPage(2);
        assertEquals("[114]", result(2));
    }

    @Test
    public void podcastsArePagedAndFilteredAndResetStartsAgain() throws Exception {
        Pages pages = new Pages();
        PodcastsPager pager = new PodcastsPager(client, "FR", "", pages, pages);
        pager.setKeyword("");
        // With genre "talk", page 1 holds 11 and 13, and the next page is empty and marked not
        // first.
        pager.setGenre("talk");
        assertEquals("[11, 13] true", next(pager));
        assertEquals("[] false", next(pager));
        pager.setCategory(category(3));
        // reset after a new filter starts again from a first page: category 3 gives only 13.
        pager.reset();
        assertEquals("[13] true", next(pager));
        pager.setGenre("");
        pager.setCategory(null);
        // The keyword "EMPIRE" finds podcast 12 alone.
        pager.setKeyword("EMPIRE");
        pager.reset();
        assertEquals("[12] true", next(pager));
        pager.setKeyword("");
        // Featured on, with the other filters cleared, gives 11 and 13 again.
        pager.setFeatured(true);
        pager.reset();
        assertEquals("[11, 13] true", next(pager));
    }

    @Test
    public void onePodcastOrEmissionIsLoaded() throws Exception {
        PodcastLoader loader = new PodcastLoader(client);
        loader.setListener(new PodcastLoader.PodcastLoadListener() {
            public void onSuccess(Podcast p) { got.add(p.categorie_user.libelle); }
            public void onError(String e) {}
        });
        // Loading podcast 11 with category 2 returns it with its user category set to "History".
        loader.load(podcast(11), category(2));
        assertEquals("History", result(1));
        PodcastFetcher fetcher = new PodcastFetcher(client);
        fetcher.setListener(new PodcastFetcher.PodcastFetchListener() {
            public void onSuccess(Podcast p) { got.add(p.title); }
            public void onError(String e) {}
        });
        // Fetches podcast 12 by its full URL rather than by id.
        fetcher.fetch(API + "podcast/12");
        assertEquals("Old Empires", result(2));
        // Emission 113 comes back together with its podcast, id 11.
        PodcastEmissionLoader emission = new PodcastEmissionLoader(client, "11", "113");
        emission.setListener(new PodcastEmissionLoader.PodcastEmissionLoadListener() {
            public void onSuccess(PodcastEmission e) { got.add(e.emission.title + " " + e.podcast.id); }
            public void onError(String e) {}
        });
        emission.load();
        assertEquals("Comets 11", result(3));
    }

    @Test
    public void countsAreTheStubsCurrentOnes() throws Exception {
        // A flag is saved for podcast 13 first, and the counts below read what the stub reports
        // after that.
        client.savePodcastFlag(podcast(13), true);
        NbNotifLoader loader = new NbNotifLoader(client);
        loader.setListener(new NbNotifLoader.NbNotifLoadListener() {
            public void onSuccess(NbNotif n) { got.add(n.getNbNotif()); }
            public void onError(String e) {}
        });
        loader.load();
        assertEquals("5", result(1));
        new TotalLoader(client, new TotalLoader.TotalLoadListener() {
            public void onSuccess(Total t) { got.add(t.total); }
            public void onError(String e) {}
        }).load();
        assertEquals(1, result(2));
    }

    @Test
    public void htmlIsStrippedAndTheLinkAppended() throws Exception {
        HtmlLoader loader = new HtmlLoader(client);
        // The listener is got::add, so each loaded description goes straight into the results.
        loader.setListener(got::add);
        String url = "https://www.policyhost.example/privacy_policy.html";
        loader.loadDescription(url);
        // The page body is kept and followed by two line breaks and a link whose text is the URL
        // itself.
        assertEquals("<p>We keep nothing.</p><br/><br/><a href='" + url + "'>" + url + "</a>", result(1));
        // A head of some thousand characters.
        JsonObject entries = new JsonObject();
        entries.add("pages", stub().getAsJsonObject("pages"));
        // The head holds 2000 copies of a 4-character rule, 8000 characters in all. The page is
        // served by a stub restarted with it, and the result must start with the body text, so the
        // head is left out.
        entries.getAsJsonObject("pages").addProperty("/long.html", "<html><head><style>" + "p{}\n".repeat(2000) + "</style></head>\n<body>Long</body></html>");
        startServer(entries);
        loader.loadDescription("https://www.policyhost.example/long.html");
        assertTrue(result(2).toString().startsWith("Long<br/>"));
    }

    @Test
    public void saversStoreTheirValuesAndEachOfTwoQuickSaves() throws Exception {
        Emission moon = new Emission();
        moon.id = 111;
        moon.duree = 1900;
        Emission comets = new Emission();
        comets.id = 113;
        comets.duree = 1600;
        EmissionSaver emissions = new EmissionSaver(client);
        // Two saves of each kind are issued back to back, and the wait expects both to arrive: 2
        // emission + 2 flag + 2 state hits make 6. With the two settings and one string that makes
        // nine saves.
        emissions.save(moon);
        emissions.save(comets);
        new FlagSaver(new PodcastRepository(context, client, "notif")).save(true);
        new TextSaver(new PodcastRepository(context, client, "pseudo")).save("Ann");
        PodcastFlagSaver flags = new PodcastFlagSaver(client);
        flags.save(true, podcast(11));
        flags.save(true, podcast(13));
        PodcastStateSaver states = new PodcastStateSaver(client);
        states.save(true, podcast(11));
        states.save(true, podcast(13));
        new StringSaver(client).save("hello");
        waitUntil("the nine saves", () -> hits("save_emission") + hits("podcast_flag") + hits("podcast_state") == 6
                && stub().getAsJsonObject("settings").size() == 2 && stub().getAsJsonArray("strings").size() == 1);
        JsonObject state = stub();
        JsonObject stars = state.getAsJsonArray("podcasts").get(0).getAsJsonObject();
        JsonObject laughs = state.getAsJsonArray("podcasts").get(2).getAsJsonObject();
        JsonObject settings = state.getAsJsonObject("settings");
        // The true notification flag is stored as "1", beside the saved text.
        assertEquals("1 Ann", settings.get("notif").getAsString() + " " + settings.get("pseudo").getAsString());
        assertEquals("[{\"value\":\"hello\"}]", state.get("strings").toString());
        // Podcast 11 ends with notification on and 4 favourites, and the third podcast (13) with
        // notification on and 1 favourite.
        assertEquals("true 4", stars.get("withNotif") + " " + stars.get("nbFavoris"));
        assertEquals("true 1", laughs.get("withNotif") + " " + laughs.get("nbFavoris"));
        // Reloading each emission shows the durations stored by EmissionSaver.
        assertEquals(1900, client.loadPodcastEmission("11", "111").emission.duree);
        assertEquals(1600, client.loadPodcastEmission("11", "113").emission.duree);
    }

    @Test
    public void registrationReachesTheServerOnce() throws Exception {
        RadioRepositoryFactory factory = new RadioRepositoryFactory(context, "key");
        // Two registrations in a row store only the first token. idle lets any late second request
        // arrive before the exact content is checked.
        factory.register("token-1", "FR");
        factory.register("token-2", "FR");
        waitUntil("the registration", () -> stub().getAsJsonArray("registrations").size() == 1);
        idle();
        assertEquals("[{\"token\":\"token-1\",\"country\":\"FR\"}]", stub().get("registrations").toString());
    }

    @Test
    public void remoteLoggerSendsOncePerInstanceAndSkipsTheLastMethod() throws Exception {
        // Four sends leave two logs, containing onPlay and onOpen. The first instance's second
        // send (onStop) is dropped, and so is one of the two onPlay sends.
        RemoteLogger first = new RemoteLogger(context, API);
        first.send(1, "Player", "onPlay");
        first.send(1, "Player", "onStop");
        new RemoteLogger(context, API).send(1, "Player", "onPlay");
        new RemoteLogger(context, API).send(2, "Menu", "onOpen");
        waitUntil("the logs", () -> stub().getAsJsonArray("logs").size() == 2);
        idle();
        String logs = stub().get("logs").toString();
        assertTrue(logs, logs.contains("onPlay") && logs.contains("onOpen") && !logs.contains("onStop"));
        assertEquals(2, stub().getAsJsonArray("logs").size());
    }

    @Test
    public void busyGuardsDropASecondLoad() throws Exception {
        CategoriesLoader categories = categoriesLoader();
        EmissionsLoader emissions = new EmissionsLoader(client, "", 11, "");
        Pages pages = new Pages();
        PodcastsPager pager = new PodcastsPager(client, "", "", pages, pages);
        // Each loader is called twice back to back. result(2) waits for the categories and pager
        // answers, and idle lets any second request land. Each endpoint then shows one hit, and
        // the pager reports a single start.
        for (int i = 0; i < 2; i++) {
            categories.load("en");
            emissions.loadPage(1);
            pager.loadNextPage();
        }
        result(2);
        idle();
        JsonObject hits = stub().getAsJsonObject("hits");
        assertEquals("1 1 1", hits.get("categories") + " " + hits.get("emissions") + " " + hits.get("podcasts"));
        assertEquals(1, pages.started);
    }

    @Test
    public void failuresReachOnErrorWithAMessage() throws Exception {
        // Emission 999 is not in the stub, and the 404 status and message reach onError as one
        // string.
        PodcastEmissionLoader loader = new PodcastEmissionLoader(client, "11", "999");
        loader.setListener(new PodcastEmissionLoader.PodcastEmissionLoadListener() {
            public void onSuccess(PodcastEmission e) { got.add("success"); }
            public void onError(String e) { got.add(e); }
        });
        loader.load();
        assertEquals("HTTP 404: Not found: emission", result(1));
        // With the stub stopped, the connection is refused and the message says so.
        server.stop();
        categoriesLoader().load("en");
        assertTrue(result(2).toString().contains("refused"));
        Pages pages = new Pages();
        // The pager reports its failure through onError, which Pages records with the "error "
        // prefix.
        next(new PodcastsPager(client, "", "", pages, pages));
        assertTrue(result(3).toString().startsWith("error "));
    }
}
