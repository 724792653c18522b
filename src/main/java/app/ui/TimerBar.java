package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.worldradios.chine.MainActivity;

import app.res.R;

/**
 * The header of the sleep-timer screen: a back button, and whether the activity's sleep timer
 * runs (icon and ON/OFF).
 */
public class TimerBar {

    /** What the bar tells of; the sleep timer is the one the screens use. */
    public enum Mode {TIMER}

    private final MainActivity activity;
    private final ImageView icon;
    private final TextView state;

    public TimerBar(View root, MainActivity activity, Mode mode) {
        this.activity = activity;
        icon = root.findViewById(R.id.timer_bar_icon);
        state = root.findViewById(R.id.timer_bar_state);
        root.findViewById(R.id.timer_bar_back).setOnClickListener(v -> activity.navigation.back());
    }

    public void refresh() {
        boolean on = activity.sleepTimerRemaining > 0;
        icon.setImageResource(on ? R.drawable.ic_alarm_on_black_24dp : R.drawable.ic_alarm_off_black_24dp);
        state.setText(on ? R.string.timer_on : R.string.timer_off);
    }
}
