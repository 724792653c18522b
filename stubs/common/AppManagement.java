// A plain stand-in for the maker's app-management service, which can't be had here: asked once,
// it fetches the app's settings (the menu's campaign, whether the menu shows the maker's other
// apps) from the server on a worker (the base address of the system property radio.baseUrl
// replaces its scheme and host when set) and hands them to the listener on the main looper. A
// failed fetch hands nothing on.
package common;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.RadioClient;
import tasks.BackgroundTask;

public class AppManagement {

    public interface Listener {
        void onLoaded(ParamGestionApp params);
    }

    public static void load(Listener listener) {
        new BackgroundTask() {
            ParamGestionApp params;

            @Override
            protected void doInBackground() {
                try (Reader in = new InputStreamReader(new URL(RadioClient.address("https://apps.site.example/api/app_params")).openStream(), StandardCharsets.UTF_8)) {
                    params = new Gson().fromJson(in, ParamGestionApp.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                if (params != null) listener.onLoaded(params);
            }
        };
    }
}
