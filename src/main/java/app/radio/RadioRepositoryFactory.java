/*
 * Builds the RadioClient used by the app, choosing the API base address from the app's package
 * name. register sends a token and country once per instance through a RegistrationTask. That task
 * ignores the result and only prints failures.
 */
package app.radio;

import android.content.Context;

import api.RadioClient;
import tasks.BackgroundTask;

public class RadioRepositoryFactory {

    public RadioClient client;

    /**
     * Cette classe est utilisée pour enregistrer l'application.
     * @param context Context
     * @param cleAPI String
     */
    public RadioRepositoryFactory(Context context,String cleAPI) {
        // Prefixes are checked in order and the first match wins; a package matching none of the
        // four uses the same base as the third branch. The remaining arguments are the same in
        // every branch.
        if(context.getPackageName().startsWith("com.radiocolors")) {
            client = new RadioClient(context,"", "https://alpha-stations.example/radio/api/","","",cleAPI);
        }
        else if(context.getPackageName().startsWith("com.radiolight")) {
            client = new RadioClient(context,"", "https://beta-stations.example/radio/api/","","",cleAPI);
        }
        else if(context.getPackageName().startsWith("com.worldradios")) {
            client = new RadioClient(context,"", "https://gamma-stations.example/radio/api/","","",cleAPI);
        }
        else if(context.getPackageName().startsWith("info.squaradio")) {
            client = new RadioClient(context,"", "https://delta-stations.example/radio/api/","","",cleAPI);
        }
        else {
            client = new RadioClient(context,"", "https://gamma-stations.example/radio/api/","","",cleAPI);
        }
    }

    /**
     * Set on the first register call and never cleared, so later calls with a refreshed token or
     * another country are ignored for this instance.
     */
    boolean started = false;
    public void register(String refreshedToken,String country) {
        if(!started) {
            started = true;
            new RegistrationTask(refreshedToken, country);
        }
    }

    private class RegistrationTask extends BackgroundTask {

        String token;
        String country;

        public RegistrationTask(String token,String country) {
            this.token = token;
            this.country = country;
        }

        @Override
        protected void doInBackground() {
            // Failures are only printed; no callback reports them and started stays true.
            try {
                client.register(token,country);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }

}
