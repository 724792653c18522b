package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.radios.radiolib.objet.ChansonITunes;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.List;

import app.radio.FlagSaver;
import app.res.R;
import radio.ui.RadioSettingsStore;

/**
 * The app's settings: the radio settings store, with the fonts and the app-wide values the
 * screens read.
 */
public class AppSettings extends RadioSettingsStore {
    // Keys of the values kept here, apart from the store's own.
    private static final int KEY_KEYWORD = 101, KEY_NOTIF = 102, KEY_NON_PERSONALIZED_ADS = 103,
            KEY_NB_NOTIF = 104, KEY_PLAY_MODE = 105;

    /**
     * Read from the resources once, when the settings are built.
     */
    public String regionCode, language;
    private final ParamGestionApp listAdConfig = new ParamGestionApp();
    /** The saved songs: the store's history. */
    public final SavedSongs savedSongs = new SavedSongs();

    public AppSettings(Context context, SQLiteDatabase db) {
        super(db);
        regionCode = context.getString(R.string.region_code);
        language = context.getString(R.string.app_language);
    }

    public Typeface getTitleTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getTextTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Sets the typeface on every TextView of the view's tree.
     */
    public static void applyTypeface(View view, Typeface typeface) {
        // TextView is tested first, so a TextView subclass such as a Button gets the typeface too.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion reaches TextViews nested at any depth of groups.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    /**
     * Where the lists place their ad rows.
     */
    public ParamGestionApp getListAdConfig() {
        return listAdConfig;
    }

    /**
     * The extras of an ad request: npa is set when the user chose non-personalised ads.
     */
    public Bundle getAdConfig(Context context) {
        Bundle extras = new Bundle();
        // The value is computed on every call, so a new choice applies to the next request.
        extras.putBoolean("npa", isNonPersonalizedAds());
        return extras;
    }

    public boolean isNonPersonalizedAds() {
        // Only "1" means true; "0" or any other stored value means personalised ads.
        return read(KEY_NON_PERSONALIZED_ADS).equals("1");
    }

    public void setNonPersonalizedAds(boolean value) {
        write(KEY_NON_PERSONALIZED_ADS, value ? "1" : "0");
    }

    /**
     * The keyword the podcast pages are filtered by.
     */
    public String getKeyword() {
        return read(KEY_KEYWORD);
    }

    public boolean isNotifEnabled() {
        // Notifications are on until the user turns them off: an unset value reads as "1".
        return readOrDefault(KEY_NOTIF, "1").equals("1");
    }

    /**
     * Keeps the choice here and sends it to the server through the saver.
     */
    public void setNotifEnabled(boolean enabled, FlagSaver saver) {
        // Written here before the saver runs, so the local choice stays even if save throws.
        write(KEY_NOTIF, enabled ? "1" : "0");
        saver.save(enabled);
    }

    /** The last notification count the server gave. */
    public void setNbNotif(int nbNotif) {
        writeInt(KEY_NB_NOTIF, nbNotif);
    }

    /** AUDIO, VIDEO or AUDIO_VIDEO (the default). */
    public String getPlayMode() {
        // An unset mode reads as AUDIO_VIDEO.
        return readOrDefault(KEY_PLAY_MODE, "AUDIO_VIDEO");
    }

    public void setPlayMode(String mode) {
        write(KEY_PLAY_MODE, mode);
    }

    public class SavedSongs {
        /**
         * The list is raw; remove casts each entry to ChansonITunes.
         */
        public List getAll() {
            return getHistory();
        }

        /** Removes every saved song of that title. */
        public void remove(String title) {
            List songs = getHistory();
            // Walks backwards so that removing an entry doesn't skip the one after it.
            for (int i = songs.size() - 1; i >= 0; i--) {
                if (((ChansonITunes) songs.get(i)).TITRE.equals(title)) songs.remove(i);
            }
            // The list is written back, so the change is stored whatever getHistory returned.
            setHistory(songs);
        }
    }
}
