/*
 * Each loadPage runs one EmissionsLoadTask that asks RadioRepository for a page, passing the
 * loader's podcast id, language, explicit flag and country. Only one task runs at a time. The task
 * reads these fields when its doInBackground runs, not when it is created. onPostExecute reports
 * success or the error text to the listener and clears busy.
 */
package app.radio;

import com.radios.radiolib.objet.Emissions;

import api.RadioRepository;
import tasks.BackgroundTask;

/**
 * Loads one page of emissions with fixed country, podcast and language settings.
 */
public class EmissionsLoader {

    /**
     * Cette classe est utilisée pour charger des pages d'émissions.
     * @param repository RadioRepository
     * @param country String
     * @param podcastId int
     * @param language String
     */
    public EmissionsLoader(RadioRepository repository, String country, int podcastId, String language) {
        this.repository = repository;
        setCountry(country);
        this.podcastId = podcastId;
        this.language = language;
    }
    public RadioRepository repository;

    /**
     * True from task creation until onPostExecute; loadPage makes no new task while it is set.
     */
    boolean busy = false;
    String page;
    String country;
    int podcastId = 0;
    String language = "";
    /**
     * Read by the task when it fetches, so setting it after loadPage can still affect a task that
     * has not fetched yet.
     */
    public boolean explicit = false;

    /**
     * page is written before the busy check, so a call while busy still replaces it. Example:
     * loadPage(2), then loadPage(3) before the fetch runs, gives one request for "3"; if the fetch
     * already ran, page 3 is not requested.
     */
    public void loadPage(int index) {
        // The index is sent as text; for example 3 becomes "3".
        page = String.valueOf(index);
        if(!busy) {
            busy = true;
            new EmissionsLoadTask();
        }
    }

    protected EmissionsLoadListener listener = null;

    public void setListener(EmissionsLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Like explicit, the country is read when the fetch runs, not when loadPage is called.
     */
    public void setCountry(String value) {
        country = value;
    }

    public interface EmissionsLoadListener {

        void onSuccess(Emissions emissions);

        void onError(String error);

    }

    private class EmissionsLoadTask extends BackgroundTask {



        Emissions result = new Emissions();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                // The podcast id is sent as a string, e.g. 20 becomes "20".
                result =  repository.loadEmissions(page, String.valueOf(podcastId),language, explicit, country);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // A null message from the exception reaches the listener as an empty string.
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
            // Cleared whether or not the listener threw, so loadPage works again afterwards.
            busy = false;
        }
    }
}
