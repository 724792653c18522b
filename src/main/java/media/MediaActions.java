package media;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;

/**
 * The actions the screens send to MyIntentService, named after the app's package so that no
 * other app's intents match them.
 */
public class MediaActions {

    /** The extra of alarmAction's intent: the radio to play, as JSON. */
    public static final String EXTRA_RADIO = "radio";

    /**
     * Ends in ".action." so every action reads package + ".action." + name.
     */
    private final String prefix;

    public MediaActions(Context context) {
        // For the package "a.b", actionPlay gives "a.b.action.PLAY".
        this.prefix = context.getPackageName() + ".action.";
    }

    /** Resumes the current item where it was paused. */
    public String actionPlay() {
        return prefix + "PLAY";
    }

    public String actionPause() {
        return prefix + "PAUSE";
    }

    /** Starts the current item from its beginning. */
    public String startAction() {
        return prefix + "START";
    }

    /** Stops playback and the service. */
    public String stopAction() {
        return prefix + "STOP";
    }

    /** Plays the radio the intent carries in EXTRA_RADIO: the alarm's at its time, or a car's. */
    public String alarmAction() {
        return prefix + "ALARM";
    }

    /** The intent that has MyIntentService play the radio: alarmAction, the radio in EXTRA_RADIO. */
    public static Intent radioIntent(Context context, UneRadio radio) {
        // The radio travels as a Gson JSON string, so the service parses it back from EXTRA_RADIO.
        // A new MediaActions is made for each call.
        return new Intent(context, MyIntentService.class).setAction(new MediaActions(context).alarmAction())
                .putExtra(EXTRA_RADIO, new Gson().toJson(radio));
    }
}
