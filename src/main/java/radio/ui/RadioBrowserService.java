/*
 * Feeds a media browser with radio stations: the constructor seeds the list from the stored
 * settings, and each loadChildren call fetches stations through RadioLoader and answers with one
 * playable MediaItem per station. The result is detached first and completed later from the
 * loader's callback, with null on error. A successful load also replaces the list that getRadios
 * returns.
 */
package radio.ui;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.radios.radiolib.objet.UneRadio;
import com.worldradios.objet.JsonData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.res.StringIds;
import base.BrowseSource;
import api.RadioClient;
import radio.RadioLoader;
import tasks.PagedTask;

public class RadioBrowserService extends BrowseSource {

    public RadioSettingsStore store;
    List radios;

    public RadioBrowserService(Context context) {
        super(context);
        // The settings store is opened on this helper's database; its stored JsonData gives the
        // first radio list, before any network load.
        RadioDatabaseHelper helper = new RadioDatabaseHelper(context);
        store = new RadioSettingsStore(helper.getDatabase());
        radios = store.getData().RADIOS;
    }

    @Override
    public List getRadios() {
        return radios;
    }

    @Override
    public String getTitle() {
        return context.getString(StringIds.browseTitle);
    }

    @Override
    public void loadChildren(MediaBrowserServiceCompat.Result result, String parentId) {
        // Detaching lets loadChildren return before the loader finishes; the browser then waits
        // for the single sendResult made in onSuccess or onError.
        result.detach();
        RadioLoader searchTask = new RadioLoader(new RadioClient(this.context, context.getString(StringIds.appIdentifier), store.getClientId(context)),
                context.getString(StringIds.appIdentifier),
                context.getString(StringIds.appLanguage), new PagedTask.PagedCallback() {
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadFinished() {

            }
        }, new RadioLoader.RadioCallback() {
            @Override
            public void onSuccess(JsonData data, boolean clear) {
                radios = data.RADIOS;
                List mediaItems = new ArrayList<>();
                Iterator iterator = data.RADIOS.iterator();
                while(iterator.hasNext()) {
                    UneRadio radio = (UneRadio)iterator.next();
                    // Station categories fill both artist and genre, and the large image URL fills
                    // both album art and display icon, so clients that read either key see the
                    // same value.
                    mediaItems.add(new MediaBrowserCompat.MediaItem(new
                            MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, radio.getIdString())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, radio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_GENRE, radio.getCATEGORIES())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, radio.getUrlImageBig())
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, radio.getUrlImageBig())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.getNom())
                            .build().getDescription()
                            ,MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
                }
                // Called once per onSuccess; onError answers the detached result with null, which
                // the browser takes as a failed load.
                result.sendResult(mediaItems);
            }

            @Override
            public void onError(String message) {
                result.sendResult(null);
            }
        });
        searchTask.setSortMode("POPULAR");
        // Only the parent id "fav_radios" restricts the load to favourites; every other parent id
        // gets the full list, sorted by name ascending.
        searchTask.setFavoritesOnly(parentId.equals("fav_radios"));
        searchTask.sortKey = "SORT_BY_NAME";
        searchTask.sortDirection = "asc";
        searchTask.setPageIndex(-1);
        searchTask.loadNextPage();
    }
}
