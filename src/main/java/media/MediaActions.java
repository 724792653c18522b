package media;

import android.content.Context;

/**
 * The actions the screens send to MyIntentService, named after the app's package so that no
 * other app's intents match them.
 */
public class MediaActions {

    /** The extra of alarmAction's intent: the radio to play, as JSON. */
    public static final String EXTRA_RADIO = "radio";

    private final String prefix;

    public MediaActions(Context context) {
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

    /** Plays the radio the intent carries in EXTRA_RADIO: the alarm's, at its time. */
    public String alarmAction() {
        return prefix + "ALARM";
    }
}
