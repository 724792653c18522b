/*
 * Reads and writes the app's settings, each under a fixed integer slot of the KeyValueStore:
 * objects are kept as JSON, flags as "1" or "0", and sort options as plain strings. Readers turn
 * missing or empty values into defaults, so callers get an object back instead of handling empty
 * storage. Day changes are detected through keys built by getDateKey.
 */
package radio.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.HistoricChansonsITunes;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Parametres;
import com.worldradios.objet.JsonData;
import com.worldradios.objet.JsonDataNeedsPageAjoutRadio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import api.RadioClient;
import base.KeyValueStore;

public class RadioSettingsStore extends KeyValueStore {
    public RadioSettingsStore(SQLiteDatabase db) {
        super(db);
    }

    /**
     * RadioController.navigate compares this key with getLastDate, and a successful refresh saves
     * it through setLastDate, so the stored key moves to a new day's value only after a successful
     * fetch. Calendar.MONTH counts from 0.
     */
    public String getDateKey() {
        Calendar cal = Calendar.getInstance();
        // Year, month and day of month, apart so that no two dates share a key (month 1 with day
        // 12 gives "2026-1-12", month 11 with day 2 "2026-11-2").
        return cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    public ObjAlarm getAlarm() {
        // An absent or empty slot makes Gson return null, which is replaced with a default alarm.
        ObjAlarm alarm = new Gson().fromJson(this.read(15), ObjAlarm.class);
        if (alarm == null) {
            alarm = new ObjAlarm();
        }

        return alarm;
    }

    public JsonDataNeedsPageAjoutRadio getPendingPage() {
        String json = this.read(9);
        JsonDataNeedsPageAjoutRadio page = new JsonDataNeedsPageAjoutRadio();
        if (!json.equals("")) {
            page = (new Gson()).fromJson(json, JsonDataNeedsPageAjoutRadio.class);
        }

        return page;
    }

    public String getLastDate() {
        return this.read(4);
    }

    public List getHistory() {
        Gson gson = new Gson();
        // The default is the JSON of an empty history, so a first read parses like a stored one;
        // the array is copied into an ArrayList so callers can add and remove entries.
        HistoricChansonsITunes historic = gson.fromJson(this.readOrDefault(13, gson.toJson(new HistoricChansonsITunes())), HistoricChansonsITunes.class);
        return new ArrayList<>(Arrays.asList(historic.HISTORIC));
    }

    public int getSelectedRadioId() {
        // Integer.valueOf throws NumberFormatException if the slot holds something that is not a
        // number.
        String id = this.readOrDefault(0, "0");
        return Integer.valueOf(id);
    }

    public JsonData getData() {
        JsonData jsonData = new JsonData();

        // Any exception while reading or parsing is printed and the method still returns an
        // object; when parsing succeeds, missing RADIOS and PARAMETRES become an empty list and
        // default Parametres so callers can iterate without null checks.
        try {
            String json = this.read(5);
            if (!json.equals("")) {
                jsonData = new Gson().fromJson(json, JsonData.class);
            }

            if (jsonData.RADIOS == null) {
                jsonData.RADIOS = new ArrayList<>();
            }

            if (jsonData.PARAMETRES == null) {
                jsonData.PARAMETRES = new Parametres();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonData == null) {
            jsonData = new JsonData();
        }

        return jsonData;
    }

    /** The device's id, which the server knows this client by. */
    public String getClientId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSessionKey() {
        return this.read(3);
    }

    public String getSortMode() {
        // A stored "TRENDING" comes back as "POPULAR", the same value used when nothing is stored.
        String mode = this.readOrDefault(17, "POPULAR");
        return mode.equals("TRENDING") ? "POPULAR" : mode;
    }

    public String getSortDirection() {
        return this.readOrDefault(19, "desc");
    }

    public String getQueryText() {
        return this.read(1);
    }

    public String getSortKey() {
        return this.readOrDefault(18, "SORT_BY_DATE");
    }

    public boolean isAutoPlay() {
        // Only the exact string "1" counts as on, matching what setAutoPlay writes.
        return this.read(20).equals("1");
    }

    public void setAlarm(ObjAlarm alarm) {
        this.write(15, new Gson().toJson(alarm));
    }

    public void setPendingPage(JsonDataNeedsPageAjoutRadio page) {
        this.write(9, RadioClient.pageToJson(page));
    }

    public void setLastDate() {
        this.write(4, this.getDateKey());
    }

    public void setShowAds(boolean show) {
        if (show) {
            this.write(2, "1");
        } else {
            this.write(2, "0");
        }

    }

    public void setHistory(List chansons) {
        HistoricChansonsITunes historic = new HistoricChansonsITunes();
        // Every element must be a ChansonITunes, or toArray throws ArrayStoreException.
        historic.HISTORIC = (ChansonITunes[]) chansons.toArray(new ChansonITunes[chansons.size()]);
        this.write(13, new Gson().toJson(historic));
    }

    public void setData(JsonData jsonData) {
        this.write(5, RadioClient.dataToJson(jsonData));
    }

    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            this.write(20, "1");
        } else {
            this.write(20, "0");
        }

    }

    public void setSortMode(String mode) {
        this.write(17, mode);
    }

    public void setSortDirection(String direction) {
        this.write(19, direction);
    }

    public void setSelectedRadioId(int id) {
        this.writeInt(0, id);
    }

    public void setQueryText(String query) {
        this.write(1, query);
    }

    public void setSortKey(String fieldName) {
        this.write(18, fieldName);
    }
}
