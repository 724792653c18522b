/*
 * Fetches radio categories for one language through RadioClient in a BackgroundTask and reports
 * the result to the listener. load sets busy and creates a CategoriesLoadTask. doInBackground
 * keeps either the fetched Categories or the exception's message with a failure flag.
 * onPostExecute then calls onError or onSuccess and clears busy.
 */
package app.radio;

import com.radios.radiolib.objet.Categories;

import api.RadioClient;
import tasks.BackgroundTask;

public class CategoriesLoader {

    /**
     *  L'interface pour charger les catégories de radio.
     * @param client RadioClient
     */
    public CategoriesLoader(RadioClient client) {
        this.client = client;
    }
    public RadioClient client;

    /**
     * While true, load ignores calls, so at most one task exists until onPostExecute clears it; a
     * language passed during that time is dropped.
     */
    boolean busy = false;
    public void load(String language) {
        if(!busy) {
            busy = true;
            new CategoriesLoadTask(language);
        }
    }

    protected CategoriesLoadListener listener = null;

    public void setListener(CategoriesLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Cette interface reçoit le résultat du chargement des catégories de radio.
     */
    public interface CategoriesLoadListener {

        void onSuccess(Categories categories);

        void onError(String error);

    }

    private class CategoriesLoadTask extends BackgroundTask {

        String language;

        public CategoriesLoadTask(String language) {
            this.language = language;
        }

        Categories result = new Categories();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                result = client.fetchCategories(language);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // getMessage can return null; in that case the listener receives an empty string.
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
            // Cleared after the listener call even if it threw, because the catch above swallows
            // listener exceptions, so the next load is accepted.
            busy = false;
        }
    }
}
