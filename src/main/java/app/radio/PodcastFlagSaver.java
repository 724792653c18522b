package app.radio;

import com.radios.radiolib.objet.Podcast;

import api.RadioRepository;
import tasks.BackgroundTask;

/**
 * Saves a podcast's flag in the background; failures are only printed.
 */
public class PodcastFlagSaver {

    /**
     * Enregistrement des podcasts.
     * @param repository RadioRepository
     */
    public PodcastFlagSaver(RadioRepository repository) {
        this.repository= repository;
    }

    RadioRepository repository;
    boolean enabled;
    Podcast podcast;

    /**
     * Sauvegarder un podcasts.
     * @param enabled boolean
     * @param podcast Podcast
     */
    public void save(boolean enabled,Podcast podcast) {
        // The task copies these fields when it is made, so a later save can't overwrite them
        // before it runs.
        this.enabled = enabled;
        this.podcast = podcast;
        new PodcastFlagSaveTask();
    }

    private class PodcastFlagSaveTask extends BackgroundTask {

        final boolean enabled = PodcastFlagSaver.this.enabled;
        final Podcast podcast = PodcastFlagSaver.this.podcast;

        @Override
        protected void doInBackground() {
            try {
                repository.savePodcastFlag(podcast, enabled);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }
}
