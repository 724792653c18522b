package app.radio;

import api.PodcastRepository;
import tasks.BackgroundTask;

/**
 * Saves one boolean flag in the background; failures are only printed.
 */
public class FlagSaver {

    /**
     * Sauvegarder un indicateur.
     * @param repository PodcastRepository
     */
    public FlagSaver(PodcastRepository repository) {
        this.repository= repository;
    }

    PodcastRepository repository;
    boolean enabled;

    /**
     * Sauvegarder
     * @param enabled boolean
     */
    public void save(boolean enabled) {
        // The task copies this field when it is made, so a quick second save can't change it first.
        this.enabled = enabled;
        new FlagSaveTask();
    }

    private class FlagSaveTask extends BackgroundTask {

        final boolean enabled = FlagSaver.this.enabled;

        @Override
        protected void doInBackground() {
            try {
                repository.saveFlag(enabled);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }
}
