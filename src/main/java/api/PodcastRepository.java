package api;

import android.content.Context;

import tasks.ServiceException;

/**
 * One user setting of the podcasts, kept on the server under its key.
 */
public class PodcastRepository {

    RadioRepository store;
    String key;

    public PodcastRepository(Context context, RadioRepository store, String key) {
        this.store = store;
        this.key = key;
    }

    public void saveFlag(boolean enabled) throws ServiceException {
        // A flag is stored as "1" or "0", unlike RadioClient.savePodcastFlag, which sends "true"
        // or "false".
        store.saveSetting(key, enabled ? "1" : "0");
    }

    public void saveText(String text) throws ServiceException {
        store.saveSetting(key, text);
    }
}
