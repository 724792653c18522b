/*
 * Tests paging in RadioLoader over a RadioClient against the server stub, by reading each page's
 * radio names and its clear flag from the loader's callback. Each call to next starts one page
 * load and waits for one new callback entry. Changing the sort key, direction, query or mode,
 * followed by reset, starts the listing over from a first page.
 */
package radio;

import static org.junit.Assert.assertEquals;

import com.radios.radiolib.objet.UneRadio;
import com.worldradios.chine.AppTestBase;
import com.worldradios.objet.JsonData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.RadioClient;
import tasks.PagedTask;

/** RadioLoader through RadioClient against the server stub started from the seed. */
public class RadioLoaderTest extends AppTestBase {

    /**
     * One entry per callback, either "names clear" from onSuccess or the raw message from onError,
     * so a failed load is returned by next as its message.
     */
    List<String> got = new ArrayList<>();

    /** Loads the next page and returns it as its radio names and clear flag. */
    String next(RadioLoader loader) throws Exception {
        // Records the size before loading, so the wait ends on the entry this load adds and not on
        // an older one.
        int count = got.size();
        loader.loadNextPage();
        waitUntil("the next page", () -> got.size() > count);
        return got.get(count);
    }

    @Test
    public void pagesBySortQueryAndMode() throws Exception {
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
        // After a fresh loader or a reset, the first page arrives with clear set to true, telling
        // the receiver to drop earlier rows; the page that follows arrives with clear set to
        // false.
        assertEquals("[Info Est, Jazz Sud] true", next(loader));
        loader.sortKey = "SORT_BY_NAME";
        loader.setAscending(true);
        loader.reset();
        assertEquals("[Info Est, Jazz Sud] true", next(loader));
        assertEquals("[Radio Nord] false", next(loader));
        loader.setAscending(false);
        loader.reset();
        // Descending by name reverses the order, so the two-item first page now begins with Radio
        // Nord.
        assertEquals("[Radio Nord, Jazz Sud] true", next(loader));
        loader.setQueryText("NORD");
        loader.reset();
        // The upper-case query "NORD" still matches "Radio Nord".
        assertEquals("[Radio Nord] true", next(loader));
        loader.setQueryText("");
        loader.setSortMode("FAVORIS");
        loader.reset();
        assertEquals("[Jazz Sud] true", next(loader));
        client.logSearch("3", "list", "");
        loader.setSortMode("RECENT");
        loader.reset();
        // Once logSearch has recorded "3", the RECENT mode lists only Info Est.
        assertEquals("[Info Est] true", next(loader));
    }
}
