/*
 * Exercises MainActivity's podcasts tab, its category list, a podcast's page and that page's
 * episode list against the server stub. The podcastsTab helper selects the tab and waits for three
 * rows: a notification header and two featured podcasts. The row helper lays a RecyclerView out at
 * a fixed size so the wanted holder is bound, and binding the last row is also what asks for the
 * next page. pull calls the swipe layout's refresh listener directly, ids turns list items into
 * ids (-1 for any other row), and hits counts the requests the stub received per endpoint, so
 * tests can prove how many network calls happened.
 */
package app.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.radios.radiolib.objet.Emission;
import com.radios.radiolib.objet.NotifTeam;
import com.radios.radiolib.objet.Podcast;
import com.worldradios.chine.AppTestBase;
import com.worldradios.chine.MainActivity;

import org.junit.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.radios.adapters.EmissionsAdapter;
import app.radios.adapters.RadioAdapter;
import app.res.R;
import app.res.ViewIds;
import app.ui.NavigationHelper;
import menu.Sections;

/** The podcasts tab, its categories, a podcast's page and its episodes, from MainActivity against the stub. */
public class PodcastsTest extends AppTestBase {
    MainActivity activity;

    @Before
    public void open() {
        activity = start();
    }

    /** The seed's first podcast (id 11) as the stub now holds it. */
    JsonObject firstOnStub() throws Exception {
        // Read fresh from the stub on each call, so waitUntil can poll it until a save lands.
        return stub().getAsJsonArray("podcasts").get(0).getAsJsonObject();
    }

    /** Lays the list out and returns the row at the position (binding it). */
    static View row(RecyclerView list, int position) {
        // The 480 × 4000 pixel size is tall enough for every row used here to be laid out. If the
        // position were not laid out, findViewHolderForAdapterPosition would return null and the
        // call would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void pull(View swipeRefresh) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipeRefresh, "mListener")).onRefresh();
    }

    static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        // NotifTeam header rows, ad rows and any other items all map to -1, so header and ad
        // positions show up in the expected lists.
        for (Object item : items) ids.add(item instanceof Podcast ? ((Podcast) item).id : item instanceof Emission ? ((Emission) item).id : -1);
        return ids;
    }

    RadioAdapter podcastsTab() throws Exception {
        activity.tabs.select(Sections.Tab.podcasts);
        RadioAdapter adapter = activity.podcastList.adapter;
        // The page loads asynchronously, so this polls until the header and both featured podcasts
        // are present.
        waitUntil("the first podcasts page", () -> adapter.items.size() == 3);
        return adapter;
    }

    PodcastDetailHolder openFirstPodcast() throws Exception {
        // Position 1 is the first podcast, because position 0 holds the notification header.
        Object listed = podcastsTab().items.get(1);
        // The baseline for the "+ 2" below: one request for the list's page 2 (the click lays the
        // last row out) and one for the page's reload.
        int before = hits("podcasts");
        row(activity.findViewById(R.id.post_list), 1).performClick();
        PodcastDetailHolder detail = activity.podcastDetail;
        // The list's page 2, then the page's reload, which asks for the podcast id as language: no
        // podcast has that language, so the page keeps the one opened.
        waitUntil("podcast page", () -> detail.episodeAdapter.getItemCount() > 0 && hits("podcasts") == before + 2);
        // The page keeps the very object from the list, not a copy.
        assertSame(listed, detail.podcast);
        return detail;
    }

    @Test
    public void podcastsTab_pagesTogglesAndRefreshes() throws Exception {
        RadioAdapter adapter = podcastsTab();
        RecyclerView list = activity.findViewById(R.id.post_list);
        assertTrue(adapter.items.get(0) instanceof NotifTeam);
        assertEquals(List.of(-1, 11, 13), ids(adapter.items)); // the featured ones
        // Binding the last row asks for page 2. The stub returns it empty, so the list stays
        // unchanged and only the hit count grows.
        row(list, 2); // the last row asks for page 2, empty
        waitUntil("page 2", () -> hits("podcasts") == 2);
        assertEquals(List.of(-1, 11, 13), ids(adapter.items));

        boolean notif = activity.settings.isNotifEnabled();
        // The header's notification button flips the global setting, which is then saved to the
        // stub's settings.
        row(list, 0).findViewById(ViewIds.notifButton).performClick();
        assertEquals(!notif, activity.settings.isNotifEnabled());
        waitUntil("the setting saved", () -> stub().getAsJsonObject("settings").has("notif_enabled"));

        int total = activity.totalCounter.getValue();
        Podcast first = (Podcast) adapter.items.get(1);
        // Favouriting the row raises its count to 4 and the total counter by one, and the
        // notification button then turns the podcast's notification on.
        row(list, 1).findViewById(ViewIds.favRow).performClick();
        assertEquals(4, first.nbFavoris);
        assertEquals(total + 1, activity.totalCounter.getValue());
        row(list, 1).findViewById(ViewIds.notifButton).performClick();
        assertTrue(first.withNotif);
        waitUntil("the toggles saved", () -> firstOnStub().get("isFavoris").getAsBoolean() && firstOnStub().get("withNotif").getAsBoolean());

        pull(activity.findViewById(R.id.refresh_layout));
        // Waits until row 1 is a different object, which proves the refresh replaced the items
        // instead of keeping them. The favourite count of 4 comes back from the stub.
        waitUntil("the refreshed page", () -> adapter.items.size() >= 3 && adapter.items.get(1) != first);
        assertEquals(4, ((Podcast) adapter.items.get(1)).nbFavoris);
        assertEquals(2, activity.totalCounter.getValue());

        // A search on this tab goes to the podcasts (by genre), not to the radio list.
        EditText search = activity.findViewById(R.id.search_field);
        search.setText("story");
        // On this tab a search filters podcasts by genre and leaves the radio query text empty. No
        // featured podcast matches "story", so only the header stays.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("no featured story", () -> ids(adapter.items).equals(List.of(-1)));
        assertEquals("", activity.settings.getQueryText());
    }

    @Test
    public void aReloadWhileTheLastRowShowsFindsEveryPageOnce() throws Exception {
        RadioAdapter adapter = podcastsTab();
        adapter.podcastLoader.setFeatured(false); // all three podcasts, in pages of two
        RecyclerView list = activity.findViewById(R.id.post_list);
        // Starts the reload, then binds the old last row while page 1 is still loading.
        pull(activity.findViewById(R.id.refresh_layout));
        row(list, 2); // the old last row asks for page 2 while page 1 loads
        // The expected lists show each podcast once: the early page-2 request adds no duplicate,
        // and page 2 later brings 13 alone.
        waitUntil("page 1", () -> ids(adapter.items).equals(List.of(-1, 11, 12)));
        row(list, 2);
        waitUntil("page 2", () -> ids(adapter.items).equals(List.of(-1, 11, 12, 13)));
        row(list, 3);
        // Page 3 comes back empty. The test waits for refreshing to stop and then idles, so any
        // late delivery would show in the final check.
        waitUntil("the empty page 3", () -> !activity.podcastList.refreshLayout.isRefreshing());
        idle();
        assertEquals(List.of(-1, 11, 12, 13), ids(adapter.items));
    }

    @Test
    public void aPodcastRowOfTheMainListOpensItsPage() throws Exception {
        podcastsTab();
        // Sort reloads the main list, which follows the podcasts tab.
        activity.findViewById(R.id.sort_btn).performClick();
        // Picks the first sort option, which reloads the main list with podcast rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil("podcast rows", () -> !activity.radioAdapter.items.isEmpty() && activity.radioAdapter.items.get(0) instanceof Podcast);
        assertFalse(activity.radioAdapter.getPreviousRadio().hasId()); // nothing selected, no radio row
        // Clicking the main list's first row opens the podcast screen with that same Podcast
        // object.
        row(activity.findViewById(R.id.radio_list), 0).performClick();
        assertEquals(NavigationHelper.Screen.PODCAST, activity.navigation.current());
        assertSame(activity.radioAdapter.items.get(0), activity.podcastDetail.podcast);
    }

    @Test
    public void categories_aClickSelectsOne() throws Exception {
        RadioAdapter podcasts = podcastsTab();
        // The stub holds three podcast categories. Row 2 is "Comedy", and after the click the list
        // holds only the header and podcast 13.
        waitUntil("the categories", () -> activity.categoriesPodcastAdapter.getItemCount() == 3);
        row(activity.findViewById(R.id.podcast_categories_list), 2).findViewById(ViewIds.container).performClick();
        assertEquals("Comedy", activity.categoriesPodcastAdapter.selectedCategory.libelle);
        waitUntil("the category's podcasts", () -> ids(podcasts.items).equals(List.of(-1, 13)));
    }

    @Test
    public void podcastPage_showsItAndTogglesReachTheStub() throws Exception {
        PodcastDetailHolder detail = openFirstPodcast();
        View page = detail.root;
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("Stars and Atoms", text(page, R.id.titre));
        assertEquals("120", text(page, R.id.nbvu));
        assertEquals("4 episodes", text(page, R.id.nbem));
        assertEquals("English", text(page, R.id.txtLangue));
        assertEquals("Science", text(page, R.id.txtCategories));
        assertEquals("2 new episodes", text(page, R.id.txtNewEpisodes));

        int total = activity.totalCounter.getValue();
        // Seven lines are more than six, so the description collapses to 6 lines.
        detail.podcast.description = "1<br>2<br>3<br>4<br>5<br>6<br>7";
        // The action bar click favourites the podcast, shows count 4, raises the total by one and
        // toasts that notifications are on.
        page.findViewById(R.id.actionBars).performClick();
        assertEquals("4", text(page, R.id.action_count));
        assertEquals(total + 1, activity.totalCounter.getValue());
        assertEquals(activity.getString(R.string.podcast_notif_enabled), ShadowToast.getTextOfLatestToast());
        // The notification icon turns the notification back off. The wait then checks the
        // favourite on the stub and exactly one podcast_flag hit.
        page.findViewById(R.id.imgNotif).performClick();
        assertFalse(detail.podcast.withNotif);
        waitUntil("the toggles saved", () -> firstOnStub().get("isFavoris").getAsBoolean() && hits("podcast_flag") == 1);

        TextView description = page.findViewById(R.id.desc);
        // The six-line limit is checked only after the view is laid out and a global-layout event
        // is dispatched, so both are done by hand here.
        description.layout(0, 0, 480, 800);
        description.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(6, description.getMaxLines());
        // Expanding the description also hides the "more" button.
        page.findViewById(R.id.moreDescBtn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.moreDescBtn).getVisibility());
    }

    @Test
    @Config(qualifiers = "h400dp") // a list too short for page 1's last row: page 2 waits for the test to bind it
    public void episodes_pagesTabsRefreshAndClick() throws Exception {
        PodcastDetailHolder detail = openFirstPodcast();
        EmissionsAdapter episodes = detail.episodeAdapter;
        RecyclerView list = detail.root.findViewById(R.id.recyclerView);
        // Episode 112 is missing from this listing.
        assertEquals(List.of(111, 113), ids(episodes.items)); // not explicit
        System.setProperty("radio.baseUrl", "http://127.0.0.1:1"); // page 2 fails, then is asked again
        row(list, 1);
        // With the base address pointing at an unreachable port, the page-2 request fails, and the
        // test waits for the progress bar to be hidden again.
        waitUntil("the failed page 2", () -> detail.root.findViewById(R.id.progressBarPodcast).getVisibility() == View.GONE);
        System.setProperty("radio.baseUrl", baseUrl);
        // After the base address is restored, notifyItemChanged rebinds row 1, and binding it asks
        // for page 2 again. This time the request succeeds and adds episode 114.
        list.getAdapter().notifyItemChanged(1);
        row(list, 1);
        waitUntil("episodes page 2", () -> episodes.getItemCount() == 3 && detail.root.findViewById(R.id.progressBarPodcast).getVisibility() == View.GONE);
        assertEquals(114, ((Emission) episodes.items.get(2)).id);

        // The info tab lists episodes 111 and 112, and switching back restores the episodes tab's
        // 111 and 113.
        detail.root.findViewById(R.id.tab_menuinfo).performClick();
        waitUntil("the info tab", () -> ids(episodes.items).equals(List.of(111, 112)));
        detail.root.findViewById(R.id.tab_emission).performClick();
        waitUntil("the episodes tab", () -> ids(episodes.items).equals(List.of(111, 113)));
        int before = hits("emissions");
        // A pull on the page's own swipe layout sends exactly one more emissions request.
        pull(detail.root.findViewById(R.id.swipeContainer));
        waitUntil("the refresh", () -> hits("emissions") == before + 1 && !detail.refreshLayout.isRefreshing());

        // Row 1 is episode 113. It opens in the player with the page's own Podcast object
        // attached.
        row(list, 1).performClick();
        assertEquals(NavigationHelper.Screen.EMISSION, activity.navigation.current()); // an episode opens in the emission player
        Emission playing = activity.player.getEmission().getEmission();
        assertEquals(113, playing.id);
        assertSame(detail.podcast, playing.podcast);
    }

    @Test
    public void nextAndPrevious_skipAdRowsAndWrap() throws Exception {
        podcastsTab();
        // AD_FIRST 0 and AD_INTERVAL 1 put an ad row before each episode, giving -1, 111, -1, 113,
        // -1, 114.
        activity.settings.getListAdConfig().AD_FIRST = 0;
        activity.settings.getListAdConfig().AD_INTERVAL = 1;
        row(activity.findViewById(R.id.post_list), 1).performClick();
        EmissionsAdapter episodes = activity.podcastDetail.episodeAdapter;
        // Ad rows fold away, so the list shows its last row and both pages come.
        waitUntil("the episodes with ad rows", () -> ids(episodes.items).equals(List.of(-1, 111, -1, 113, -1, 114)));
        for (Object item : episodes.items) if (item instanceof Emission) ((Emission) item).podcast = activity.podcastDetail.podcast; // as the page hands them on
        // From 111 (index 1), next skips the ad row to 113, and previous wraps to the last
        // episode, 114.
        activity.openEmission((Emission) episodes.items.get(1));
        assertEquals(113, activity.radioAdapter.getNextRadio().getEmission().id);
        assertEquals(114, activity.radioAdapter.getPreviousRadio().getEmission().id);
        // From 114 at the end, next wraps to 111 and previous goes back to 113.
        activity.openEmission((Emission) episodes.items.get(5));
        assertEquals(111, activity.radioAdapter.getNextRadio().getEmission().id);
        assertEquals(113, activity.radioAdapter.getPreviousRadio().getEmission().id);
    }

    @Test
    public void emptyEpisodes() throws Exception {
        podcastsTab();
        row(activity.findViewById(R.id.post_list), 2).performClick(); // Laugh Lines: no emissions
        PodcastDetailHolder detail = activity.podcastDetail;
        // One emissions request is made, and the refresh ends with no rows and the progress bar
        // hidden.
        waitUntil("the empty page", () -> hits("emissions") == 1 && !detail.refreshLayout.isRefreshing());
        assertEquals(0, detail.episodeAdapter.getItemCount());
        assertEquals(View.GONE, detail.root.findViewById(R.id.progressBarPodcast).getVisibility());
    }

    @Test
    public void serverDown() throws Exception {
        // With the stub stopped, the list shows its error layout, the categories spinner ends
        // hidden and the list is not left refreshing.
        server.stop();
        activity.tabs.select(Sections.Tab.podcasts);
        waitUntil("the errors", () -> activity.findViewById(R.id.hmsg_layout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.podcast_categories_progress).getVisibility() == View.GONE);
        assertFalse(activity.podcastList.refreshLayout.isRefreshing());
        assertEquals(0, activity.categoriesPodcastAdapter.getItemCount());

        // A bare Podcast with only its id set. Loading its page fails, leaving no episodes and a
        // toast.
        Podcast podcast = new Podcast();
        podcast.id = 11;
        activity.openPodcast(podcast);
        waitUntil("the detail's error", () -> !activity.podcastDetail.refreshLayout.isRefreshing());
        assertEquals(0, activity.podcastDetail.episodeAdapter.getItemCount());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
