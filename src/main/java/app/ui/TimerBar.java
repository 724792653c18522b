package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.worldradios.chine.MainActivity;

import app.res.R;

/**
 * The header of the sleep-timer and alarm screens: a back button, the screen's title, and whether
 * the activity's sleep timer runs or its alarm is on (icon and ON/OFF).
 */
public class TimerBar {

    /** What the bar tells of: the sleep timer or the alarm. */
    public enum Mode {TIMER, ALARM}

    private final MainActivity activity;
    private final Mode mode;
    private final ImageView icon;
    private final TextView state;

    public TimerBar(View root, MainActivity activity, Mode mode) {
        this.activity = activity;
        this.mode = mode;
        // The timer screen keeps the layout's title; only the alarm screen sets its own.
        if (mode == Mode.ALARM) ((TextView) root.findViewById(R.id.timer_bar_title)).setText(R.string.alarm);
        icon = root.findViewById(R.id.timer_bar_icon);
        state = root.findViewById(R.id.timer_bar_state);
        // When there is no screen to go back to, nothing happens.
        root.findViewById(R.id.timer_bar_back).setOnClickListener(v -> activity.navigation.back());
    }

    public void refresh() {
        // The sleep timer counts as running while the remaining time is above zero.
        boolean on = mode == Mode.ALARM ? activity.alarm.hasAlarm : activity.sleepTimerRemaining > 0;
        icon.setImageResource(on ? R.drawable.ic_alarm_on_black_24dp : R.drawable.ic_alarm_off_black_24dp);
        state.setText(on ? R.string.timer_on : R.string.timer_off);
    }
}
