/*
 * Fetches a Podcast by URL through RadioRepository in a BackgroundTask and reports it to the
 * listener. The URL is stored in the task at creation. The task records either the podcast or the
 * error text and a failure flag. Unlike the loaders with a busy flag, every fetch call creates its
 * own task.
 */
package app.radio;

import com.radios.radiolib.objet.Podcast;

import api.RadioRepository;
import tasks.BackgroundTask;

public class PodcastFetcher {

    /**
     *  L'interface pour récupérer un Podcast.
     * @param repository RadioRepository
     */
    public PodcastFetcher(RadioRepository repository) {
        this.repository = repository;
    }
    RadioRepository repository;

    /**
     * No guard here, so overlapping calls create separate tasks, and each one reports to the
     * listener on its own.
     */
    public void fetch(String url) {
        new PodcastFetchTask(url);
    }

    protected PodcastFetchListener listener = null;

    public void setListener(PodcastFetchListener listener) {
        this.listener = listener;
    }

    /**
     * Cet objet définit ce qu'il faut faire lorsque l'application a récupérer le podcast.
     */
    public interface PodcastFetchListener {

        void onSuccess(Podcast podcast);

        void onError(String error);

    }

    private class PodcastFetchTask extends BackgroundTask {

        String url;

        public PodcastFetchTask(String url) {
            this.url = url;
        }

        /**
         * Starts as null rather than a default instance; on success the listener gets exactly what
         * fetchPodcast returned.
         */
        Podcast podcast;
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void doInBackground() {
            try {
                podcast = repository.fetchPodcast(url);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // A null exception message is passed to onError as an empty string.
                if (errorMessage == null) {
                    errorMessage = "";
                }
                if (failed) {
                    listener.onError(errorMessage);
                } else {
                    if (listener != null) {
                        listener.onSuccess(podcast);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
