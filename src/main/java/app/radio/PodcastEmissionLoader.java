/*
 * Loads one emission of one podcast through RadioRepository in a BackgroundTask, using the two ids
 * given to the constructor. load starts a PodcastEmissionLoadTask unless one is running. The task
 * keeps either the result or the error text and a failure flag. onPostExecute reports to the
 * listener and clears busy so the same emission can be loaded again.
 */
package app.radio;

import com.radios.radiolib.objet.PodcastEmission;

import api.RadioRepository;
import tasks.BackgroundTask;

public class PodcastEmissionLoader {

    /**
     * Chargeur d'une émission d'un Podcast.
     * @param repository RadioRepository
     * @param podcastId L'ID du Podcast
     * @param emissionId String
     */
    public PodcastEmissionLoader(RadioRepository repository,String podcastId,String emissionId) {
        this.repository= repository;
        this.emissionId = emissionId;
        this.podcastId = podcastId;
    }

    public RadioRepository repository;

    /**
     * Blocks a second task while one is in flight; the extra load call is dropped.
     */
    boolean busy = false;
    /**
     * Set only by the constructor in this class, so every load of an instance asks for the same
     * podcast and emission.
     */
    String podcastId;
    String emissionId;

    /**
     * Lancer le chargement.
     */
    public void load() {
        if(!busy) {
            busy = true;
            new PodcastEmissionLoadTask();
        }
    }

    protected PodcastEmissionLoadListener listener = null;

    /**
     * Définir ce qu'il se passe après le chargement.
     * @param listener PodcastEmissionLoadListener
     */
    public void setListener(PodcastEmissionLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Définir ce qu'il se passe après le chargement.
     */
    public interface PodcastEmissionLoadListener {

        void onSuccess(PodcastEmission emission);

        void onError(String error);

    }

    private class PodcastEmissionLoadTask extends BackgroundTask {



        PodcastEmission result = new PodcastEmission();
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                result = repository.loadPodcastEmission(podcastId, emissionId);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // Turns a null exception message into an empty string before it reaches onError.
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
            // Cleared after the listener ran, even if it threw, because the catch above swallows
            // listener exceptions.
            busy = false;
        }
    }
}
