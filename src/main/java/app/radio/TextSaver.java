/*
 * Saves text through PodcastRepository in a BackgroundTask, without any callback.
 */
package app.radio;

import api.PodcastRepository;
import tasks.BackgroundTask;

public class TextSaver {

    /**
     * Enregistrement.
     * @param repository PodcastRepository
     */
    public TextSaver(PodcastRepository repository) {
        this.repository= repository;
    }

    PodcastRepository repository;
    String name;

    /**
     * Sauvegarder.
     * @param name String
     */
    public void save(String name) {
        this.name = name;
        new TextSaveTask();
    }

    private class TextSaveTask extends BackgroundTask {

        /**
         * Captured at task creation, so a quick second save does not change what this task writes.
         */
        final String name = TextSaver.this.name;

        @Override
        protected void doInBackground() {
            try {
                // A null name is skipped, so nothing is written.
                if(name != null) {
                    repository.saveText(name);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }
}
