/*
 * Loads the notification count through RadioRepository in a BackgroundTask and reports it to the
 * listener. load starts a task only when none is in progress. The task stores either the NbNotif
 * result or the error message with a failure flag for onPostExecute. onPostExecute calls the
 * matching listener method and then clears busy.
 */
package app.radio;

import com.radios.radiolib.objet.NbNotif;

import api.RadioRepository;
import tasks.BackgroundTask;

public class NbNotifLoader {

    /**
     * Cette classe est utilisée pour charger le nombre de notifications.
     * @param repository RadioRepository
     */
    public NbNotifLoader(RadioRepository repository) {
        this.repository = repository;
    }
    public RadioRepository repository;

    /**
     * Set by load and cleared only in onPostExecute; calls to load in between are ignored.
     */
    boolean busy = false;
    public void load() {
        if (!busy) {
            busy = true;
            new NbNotifLoadTask();
        }
    }

    protected NbNotifLoadListener listener = null;

    public void setListener(NbNotifLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Implémentation de cet objet par l'application.
     */
    public interface NbNotifLoadListener {

        void onSuccess(NbNotif nbNotif);

        void onError(String error);

    }

    private class NbNotifLoadTask extends BackgroundTask {

        NbNotif result = new NbNotif();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                result = repository.loadNbNotif();
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // getMessage may be null; the listener always receives a non-null string.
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
            // Reset after the callbacks and outside their try, so an exception from the listener
            // does not leave the loader stuck.
            busy = false;
        }
    }
}
