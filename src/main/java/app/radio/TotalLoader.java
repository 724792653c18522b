/*
 * Loads a Total through RadioRepository in a BackgroundTask and reports it to the listener given
 * to the constructor. The task keeps the result, or the error text and a failure flag, for
 * onPostExecute.
 */
package app.radio;

import com.radios.radiolib.objet.Total;

import api.RadioRepository;
import tasks.BackgroundTask;

public class TotalLoader {

    /**
     * Set by the constructor; there is no setter in this class.
     */
    protected TotalLoadListener listener;

    public TotalLoader(RadioRepository repository,TotalLoadListener listener) {
        this.repository = repository;
        this.listener = listener;
    }
    RadioRepository repository;

    /**
     * There is no busy flag, so each call creates its own task, and each task reports to the
     * listener separately.
     */
    public void load() {
        new TotalLoadTask();
    }

    /**
     * Définir ce que fait l'application lorsqu'un chargement s'est terminé.
     */
    public interface TotalLoadListener {

        /**
         * Cette méthode est appelée lorsqu'un chargement s'est terminé.
         * @param total Total
         */
        void onSuccess(Total total);

        /**
         * Cette méthode est appelée lorsqu'une erreur est survenue.
         * @param error String
         */
        void onError(String error);

    }

    private class TotalLoadTask extends BackgroundTask {


        Total result = new Total();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                result = repository.loadTotal();
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // getMessage can be null; onError then receives an empty string.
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
        }
    }
}
