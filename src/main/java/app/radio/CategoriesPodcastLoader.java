/*
 * Loads the podcast categories through RadioRepository in a BackgroundTask and hands them to the
 * listener. load creates a CategoriesPodcastLoadTask unless one is running. doInBackground records
 * either the result or the error message and a failure flag. onPostExecute picks onError or
 * onSuccess and frees the loader for the next load.
 */
package app.radio;

import com.radios.radiolib.objet.CategoriesPodcast;

import api.RadioRepository;
import tasks.BackgroundTask;

public class CategoriesPodcastLoader {


    /**
     *  L'interface pour charger les catégories de Podcast.
     * @param repository RadioRepository
     */
    public CategoriesPodcastLoader(RadioRepository repository) {
        this.repository = repository;
    }
    public RadioRepository repository;

    /**
     * Guards against overlapping loads; a load call made while it is true is dropped, not queued.
     */
    boolean busy = false;
    public void load() {
        if(!busy) {
            busy = true;
            new CategoriesPodcastLoadTask();
        }
    }

    protected CategoriesPodcastLoadListener listener = null;

    public void setListener(CategoriesPodcastLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Cette interface reçoit le résultat du chargement des catégories de Podcast.
     */
    public interface CategoriesPodcastLoadListener {

        void onSuccess(CategoriesPodcast categories);

        void onError(String error);

    }

    private class CategoriesPodcastLoadTask extends BackgroundTask {



        CategoriesPodcast result = new CategoriesPodcast();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                result = repository.loadCategoriesPodcast();
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // An exception with no message would otherwise give the listener null; it gets an
                // empty string instead.
                if (errorMessage == null) {
                    errorMessage = "";
                }
                if (failed) {
                    listener.onError(errorMessage);
                } else {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reset after the callbacks, whose exceptions are printed and swallowed, so a failing
            // listener does not block later loads.
            busy = false;
        }
    }
}
