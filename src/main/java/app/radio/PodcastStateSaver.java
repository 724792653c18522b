package app.radio;

import com.radios.radiolib.objet.Podcast;

import api.RadioRepository;
import tasks.BackgroundTask;

/**
 * Saves a podcast's enabled state in the background; nothing is reported back.
 */
public class PodcastStateSaver {


    /**
     * Enregistrement.
     * @param repository RadioRepository
     */
    public PodcastStateSaver(RadioRepository repository) {
        this.repository= repository;
    }

    RadioRepository repository;
    boolean enabled;
    Podcast podcast;

    /**
     * Sauvegarder.
     * @param enabled boolean
     * @param podcast Podcast
     */
    public void save(boolean enabled,Podcast podcast) {
        // The task copies these fields when it is made, so a later save can't overwrite them
        // before it runs.
        this.enabled = enabled;
        this.podcast = podcast;
        new PodcastStateSaveTask();
    }

    private class PodcastStateSaveTask extends BackgroundTask {

        final boolean enabled = PodcastStateSaver.this.enabled;
        final Podcast podcast = PodcastStateSaver.this.podcast;

        @Override
        protected void doInBackground() {
            try {
                repository.savePodcastState(podcast, enabled);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }
}
