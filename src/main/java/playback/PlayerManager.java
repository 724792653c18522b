package playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.utils.PlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one handle on playback: it binds MyIntentService and hands it what the screens ask.
 * Until the service is bound, service is null; an item asked for meanwhile plays once it is.
 */
public class PlayerManager {

    private static PlayerManager instance;

    public MyIntentService service;
    public final CastHelper castHelper = new CastHelper();
    private final Context context;
    private final List<PlayerController.PlayerListener> listeners = new ArrayList<>();
    private EmissionOuRadio pending;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // From here on, play goes straight to the session instead of being held in pending.
            service = ((MyIntentService.LocalBinder) binder).getService();
            // The session gets this same list, so listeners added later reach it too.
            service.session.listeners = listeners;
            // Plays the item asked for while the service was unbound, then clears it so it plays
            // only once.
            if (pending != null) play(pending);
            pending = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later play calls are held in pending again until the service binds again.
            service = null;
        }
    };

    private PlayerManager(Context context) {
        this.context = context;
        // BIND_AUTO_CREATE creates the service if it isn't running; the binding starts as soon as
        // the manager is made.
        context.bindService(new Intent(context, MyIntentService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** One manager per application. */
    public static PlayerManager getInstance(Context context) {
        // A different application context replaces the manager, and the new one binds again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // The application context is kept, so the binding doesn't depend on any one activity.
            instance = new PlayerManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(PlayerController.PlayerListener listener) {
        listeners.add(listener);
    }

    /** Plays a radio's stream or an emission's link. */
    public void play(EmissionOuRadio item) {
        if (service == null) {
            // Only the latest item asked for is kept; an earlier pending one is dropped.
            pending = item;
        } else {
            service.session.play(item);
        }
    }

    /** Stops playing; the same item played again goes on where it stopped. */
    public void stopPlayback() {
        // Does nothing while the service is unbound.
        if (service != null) service.session.pause();
    }

    /** Stops playback, and the service too when stopService is true. */
    public void stop(boolean stopService) {
        // Unbound, neither playback nor the service is stopped.
        if (service == null) return;
        if (stopService) {
            service.stop();
        } else {
            service.session.stop();
        }
    }

    /** Stops the current item only, as another one follows it. */
    public void stopCurrent() {
        if (service != null) service.session.stopCurrent();
    }

    /** Moves to seconds into the current item, if key names it. */
    public void seekTo(int seconds, String key) {
        if (service != null && key.equals(service.session.key())) {
            // 1000L keeps the product a long: 90 seconds gives 90000 ms.
            service.session.player.seekTo(seconds * 1000L);
        }
    }
}
