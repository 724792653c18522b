package app.radio;

import com.radios.radiolib.objet.Emission;

import api.RadioRepository;
import tasks.BackgroundTask;

/**
 * Saves an emission in the background; nothing is reported back.
 */
public class EmissionSaver {

    RadioRepository repository;
    Emission emission;

    /**
     * Enregistrement d'une émission.
     * @param repository RadioRepository
     */
    public EmissionSaver(RadioRepository repository) {
        this.repository = repository;
    }

    public void save(Emission emission) {
        // The task copies this field when it is made, so a later save can't replace it first.
        this.emission = emission;
        new EmissionSaveTask();
    }

    private class EmissionSaveTask extends BackgroundTask {

        final Emission emission = EmissionSaver.this.emission;

        @Override
        protected void doInBackground() {
            try {
                repository.saveEmission(emission);
            } catch (Exception ex) {
                // Failures are only printed; the caller gets no signal.
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }
}
