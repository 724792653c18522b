/*
 * Tests RadioSettingsStore over the app's settings database. Each open builds a new store on a
 * fresh database helper, so a value read through a second store proves that it was persisted. The
 * first test writes every setting and reads each one back. The second writes empty or partial raw
 * values straight to the store and checks that the getters fall back to defaults instead of
 * failing.
 */
package radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.worldradios.objet.Categorie;
import com.worldradios.objet.JsonData;
import com.worldradios.objet.JsonDataNeedsPageAjoutRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RadioSettingsStoreTest {

    RadioSettingsStore open() {
        // A new helper and store on each call, with nothing cached between instances, so reads go
        // to the database itself.
        return new RadioSettingsStore(new RadioDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase());
    }

    @Test
    public void valuesOutliveTheStore() {
        RadioSettingsStore store = open();
        // An empty store returns 0 for the selected radio id.
        assertEquals(0, store.getSelectedRadioId());
        store.setSortMode("TRENDING");
        store.setSortKey("SORT_BY_NAME");
        store.setSortDirection("asc");
        store.setQueryText("jazz");
        store.setAutoPlay(true);
        store.setSelectedRadioId(7);
        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = 6;
        store.setAlarm(alarm);
        ChansonITunes song = new ChansonITunes();
        song.TITRE = "Song";
        store.setHistory(Collections.singletonList(song));
        JsonDataNeedsPageAjoutRadio page = new JsonDataNeedsPageAjoutRadio();
        page.CATEGORIES = new Categorie[]{new Categorie()};
        store.setPendingPage(page);
        JsonData data = new JsonData();
        data.RADIOS.add(new UneRadio());
        data.RADIOS.get(0).NOM = "Nord";
        store.setData(data);
        store.setLastDate();

        store = open();
        // A stored "TRENDING" reads back as "POPULAR", the same value an empty store returns.
        assertEquals("POPULAR", store.getSortMode());
        assertEquals("SORT_BY_NAME", store.getSortKey());
        assertEquals("asc", store.getSortDirection());
        assertEquals("jazz", store.getQueryText());
        assertTrue(store.isAutoPlay());
        assertEquals(7, store.getSelectedRadioId());
        assertEquals(6, store.getAlarm().getHeure());
        assertEquals("Song", ((ChansonITunes) store.getHistory().get(0)).TITRE);
        assertEquals(1, store.getPendingPage().getCategories().length);
        assertEquals("Nord", store.getData().RADIOS.get(0).getNom());
        // setLastDate stores the current date key, so the two values are equal.
        assertEquals(store.getDateKey(), store.getLastDate());
    }

    @Test
    public void emptyOrPartialStoredValuesGiveDefaults() {
        RadioSettingsStore store = open();
        assertEquals("POPULAR", store.getSortMode());
        assertEquals("desc", store.getSortDirection());
        // Empty raw strings written directly make getPendingPage return an empty category array
        // and getData return an empty radio list, rather than null.
        store.write(9, "");
        store.write(5, "");
        assertEquals(0, store.getPendingPage().getCategories().length);
        assertTrue(store.getData().RADIOS.isEmpty());
        // JSON with null RADIOS and PARAMETRES still yields an empty radio list and a non-null
        // PARAMETRES object.
        store.write(5, "{\"RADIOS\":null,\"PARAMETRES\":null}");
        assertTrue(store.getData().RADIOS.isEmpty());
        assertNotNull(store.getData().PARAMETRES);
        store.write(20, "true");
        // After this raw "true" is written, isAutoPlay still returns false.
        assertFalse(store.isAutoPlay());
    }
}
