/*
 * The tests drive MainActivity against the stub and check results both in the views and in the
 * stub's state call, whose hits counters tell how often the app made each API call. names flattens
 * the list adapter into radio names for order checks, and post changes the stub's state behind the
 * app's back. AppTestBase restarts the stub from its seed before each test, so counters and likes
 * start from the seed every time.
 */
package com.worldradios.chine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.R;
import app.res.ViewIds;
import menu.Sections;
import server.RadioServer;

/** The main screen: the radio list, its search, sort and modes, the categories, and RadioController's page data. */
public class MainScreenTest extends AppTestBase {

    /**
     * Any item that is not a UneRadio becomes "ad", so an ad row would show at its position and
     * break the equality checks.
     */
    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (ObjRecyclerViewAbstract item : activity.radioAdapter.items) {
            names.add(item instanceof UneRadio ? ((UneRadio) item).NOM : "ad");
        }
        return names;
    }

    /**
     * Posts the form straight to the stub's API, skipping the app, so the app only sees the change
     * on its next load.
     */
    private void post(String call, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/radio/api/" + call).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes());
        }
        // Reading the response code completes the exchange, so the stub has applied the change
        // before the test goes on.
        connection.getResponseCode();
    }

    @Test
    public void theListPagesThroughTheStubAndASearchIsKeptForTheNextStart() throws Exception {
        MainActivity activity = start();
        // Pages of two: the last row shown asks for the next page, until one comes back empty.
        RecyclerView list = activity.findViewById(R.id.radio_list);
        // Three items after the second page: two from page 1 and one from page 2.
        waitUntil("the second page", () -> activity.radioAdapter.items.size() == 3);
        // Showing the last row (index 2) is what asks for page 3; its empty answer is the third
        // radios hit.
        list.scrollToPosition(2);
        waitUntil("the empty third page", () -> hits("radios") == 3);
        assertEquals(Arrays.asList("Info Est", "Jazz Sud", "Radio Nord"), names(activity));
        assertEquals(1, hits("register")); // the push token, once at the start

        EditText search = activity.findViewById(R.id.search_field);
        search.setText("jazz");
        // The search runs on the editor's search action, not on each change of the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> names(activity).equals(Arrays.asList("Jazz Sud")));

        // A second MainActivity is built in the same test; its field and its first load both come
        // from the saved search.
        MainActivity next = start();
        assertEquals("jazz", ((EditText) next.findViewById(R.id.search_field)).getText().toString());
        waitUntil("the search at the next start", () -> names(next).equals(Arrays.asList("Jazz Sud")));
    }

    @Test
    public void aReloadWhileTheLastRowShowsFindsEveryPageOnce() throws Exception {
        MainActivity activity = start();
        waitUntil("the second page", () -> activity.radioAdapter.items.size() == 3);
        // The count before the reload, so the wait below counts only the reload's own requests.
        int before = hits("radios");
        // The old rows are bound again while page 1 loads: the last one asks for page 2 too early.
        activity.radioAdapter.refreshData();
        // At least two hits, as the early request may add one; the name check below then proves no
        // page shows twice.
        waitUntil("pages 1 and 2 again", () -> hits("radios") >= before + 2 && !((SwipeRefreshLayout) activity.findViewById(R.id.radio_refresh)).isRefreshing());
        idle();
        assertEquals(Arrays.asList("Info Est", "Jazz Sud", "Radio Nord"), names(activity));
    }

    @Test
    public void sortAndTheFavouritesAndRecentModesWithTheirEmptyTexts() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.sort_btn).performClick();
        // Item 0 of the sort dialog is the ascending order, which is also saved as "asc".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Ascending shows the three radios in the reverse of the first test's order.
        waitUntil("ascending order", () -> names(activity).equals(Arrays.asList("Radio Nord", "Jazz Sud", "Info Est")));
        assertEquals("asc", activity.settings.getSortDirection());

        TextView empty = activity.findViewById(R.id.empty_text);
        activity.findViewById(R.id.mode_favorites).performClick();
        waitUntil("the liked radio", () -> names(activity).equals(Arrays.asList("Jazz Sud")));
        assertFalse(shown(empty));

        // Radio 2 is unliked on the stub directly; the app sees it only when the favourites are
        // loaded again by the second click.
        post("unlike", "radio=2");
        activity.findViewById(R.id.mode_favorites).performClick();
        waitUntil("no favourite", () -> shown(empty));
        assertEquals(activity.getString(R.string.USER_NO_FAVORITE), empty.getText().toString());
        assertEquals("FAVORIS", activity.settings.getSortMode());

        activity.findViewById(R.id.mode_recent).performClick();
        waitUntil("no recent radio", () -> empty.getText().toString().equals(activity.getString(R.string.USER_NO_RECENT)));
        // Nothing was played in this test, so the recent mode has no rows and shows its own empty
        // text.
        assertTrue(activity.radioAdapter.items.isEmpty());
    }

    @Test
    public void aFailedLoadShowsTheReloadButtonWhichLoadsAgain() throws Exception {
        // The port comes from baseUrl so the restarted stub answers at the address the app already
        // holds.
        int port = Integer.parseInt(baseUrl.substring(baseUrl.lastIndexOf(':') + 1));
        // Stopped before the activity exists, so every first load fails.
        server.stop();
        MainActivity activity = start();
        waitUntil("the reload button", () -> shown(activity.findViewById(R.id.reload_btn)));
        activity.tabs.select(Sections.Tab.podcasts);
        // The refresh spinner stopping marks the end of the failed podcast load.
        waitUntil("the podcasts failed", () -> !((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
        assertTrue(activity.radioAdapter.items.isEmpty());
        assertEquals(0, activity.categoriesAdapter.getItemCount());
        assertFalse(shown(activity.findViewById(R.id.categories_progress)));
        // Without the page data the controller keeps the stored page and the day stays unstamped.
        assertEquals(0, activity.player.getPendingPage().getCategories().length);
        assertEquals("", activity.settings.getLastDate());

        // The new stub replaces the field, so the @After stops this instance rather than the
        // stopped one.
        server = new RadioServer("stubs/server/seed.json");
        server.start(port);
        // The podcasts are reloaded first; the radios' reload button is still shown until it is
        // clicked below.
        activity.podcastList.reload();
        waitUntil("the podcast categories", () -> activity.categoriesPodcastAdapter.getItemCount() == 3);
        activity.tabs.select(Sections.Tab.radios);
        activity.findViewById(R.id.reload_btn).performClick();
        waitUntil("the radios", () -> activity.radioAdapter.items.size() == 3);
        assertFalse(shown(activity.findViewById(R.id.reload_btn)));
        // The categories, which failed at the start, come with the radios.
        waitUntil("the categories", () -> activity.categoriesAdapter.getItemCount() == 4);
    }

    @Test
    public void recentListsTheRadiosPlayed() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.radio_list);
        // More than one row is needed, since two rows are clicked.
        waitUntil("the first rows", () -> list.getChildCount() > 1);
        list.getChildAt(0).performClick();
        // Back leaves the player screen for the list, so the second row can be clicked.
        activity.onBackPressed();
        list.getChildAt(1).performClick();
        // The stub records each opened radio in its searches array; waiting for both avoids
        // reading the recent list too early.
        waitUntil("both logged", () -> stub().getAsJsonArray("searches").size() == 2);
        activity.findViewById(R.id.mode_recent).performClick();
        // The recent mode lists the radios in the order they were played.
        waitUntil("the radios played", () -> names(activity).equals(Arrays.asList("Info Est", "Jazz Sud")));
    }

    @Test
    public void categoriesStartWithAllAndAClickSelectsOne() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.categories_list);
        // Four rows: the "All" row first, then the stub's three categories.
        waitUntil("the categories", () -> list.getChildCount() == 4);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(ViewIds.labelView)).getText().toString());
        }
        assertEquals(Arrays.asList("All", "Pop", "Jazz", "News"), labels);

        // The third row is Jazz; its click selects category ID 2 at once, before any load.
        list.getChildAt(2).findViewById(ViewIds.container).performClick();
        assertEquals(2, activity.categoriesAdapter.selectedCategory.ID);
        waitUntil("the category's radios", () -> names(activity).equals(Arrays.asList("Jazz Sud")));
    }

    @Test
    public void pageDataIsAskedOnceADayAndOtherwiseComesFromTheStore() throws Exception {
        MainActivity activity = start();
        // The page data holds the stub's three categories once it has arrived.
        waitUntil("the page data", () -> activity.player.getPendingPage().getCategories().length == 3);
        assertEquals(1, hits("page_data"));
        // The stored day equals today's key, which is what the next start compares with.
        assertEquals(activity.settings.getDateKey(), activity.settings.getLastDate());

        // The next start, the same day and with radios stored: answered from the store.
        MainActivity next = start();
        // navigate on the new activity reads the page again; the hit count staying at 1 shows it
        // came from the store.
        next.player.navigate();
        idle();
        assertEquals(1, hits("page_data"));
        assertEquals("Pop", next.player.getPendingPage().getCategories()[0].getNOM());
    }
}
