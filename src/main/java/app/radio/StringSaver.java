/*
 * Saves a string through RadioRepository in a BackgroundTask, without any callback.
 */
package app.radio;

import api.RadioRepository;
import tasks.BackgroundTask;

public class StringSaver {

    /**
     * Enregistrement.
     * @param repository RadioRepository
     */
    public StringSaver(RadioRepository repository) {
        this.repository= repository;
    }

    RadioRepository repository;
    String name;

    /**
     * Sauvegarder.
     * @param name String
     */
    public void save(String name) {
        this.name = name;
        new StringSaveTask();
    }

    private class StringSaveTask extends BackgroundTask {

        /**
         * Copied when the task is created, so a later save cannot replace the value this task
         * writes.
         */
        final String name = StringSaver.this.name;

        @Override
        protected void doInBackground() {
            try {
                // A null name is skipped quietly.
                if(name != null) {
                    repository.saveString(name);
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
