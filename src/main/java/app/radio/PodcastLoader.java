package app.radio;

import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.Podcast;

import api.RadioRepository;
import tasks.BackgroundTask;

/**
 * Loads one podcast of a category in the background and reports the result to the listener.
 */
public class PodcastLoader {

    RadioRepository repository;
    Podcast podcast;
    CategoriePodcast category;

    /**
     * Chargeur d'un podcast.
     * @param repository RadioRepository
     */
    public PodcastLoader(RadioRepository repository) {
        this.repository = repository;
    }

    /**
     * Chargement.
     * @param podcast Podcast
     * @param category Category
     */
    public void load(Podcast podcast,CategoriePodcast category) {
        // The task reads these fields when it runs, not when it is created, so a second load call
        // replaces what a pending task uses.
        this.podcast = podcast;
        this.category = category;
        // Only the task's construction is called here, and no reference to it is kept.
        new PodcastLoadTask();
    }

    protected PodcastLoadListener listener = null;

    /**
     * Définir l'interface à appeler lors du chargement des résultats.
     * @param listener PodcastLoadListener
     */
    public void setListener(PodcastLoadListener listener) {
        this.listener = listener;
    }

    private class PodcastLoadTask extends BackgroundTask {


        Podcast result = new Podcast();
        /**
         * Set only when the repository call throws; result then keeps its default empty Podcast.
         */
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                result = repository.loadPodcast(podcast, category);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // getMessage may return null, so the listener is always given a non-null string.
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

    /**
     * Définir ce que fait l'application lorsqu'un chargement s'est terminé.
     */
    public interface PodcastLoadListener {

        /**
         * Cette méthode est appelée lorsqu'un chargement s'est terminé.
         * @param podcast Podcast
         */
        void onSuccess(Podcast podcast);

        /**
         * Cette méthode est appelée lorsqu'une erreur est survenue.
         * @param error String
         */
        void onError(String error);

    }
}
