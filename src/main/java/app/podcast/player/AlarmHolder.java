package app.podcast.player;

import app.res.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.worldradios.chine.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.TimerBar;

import common.BaseHolder;

import media.MediaActions;

/**
 * Alarm screen, on the sleep timer's layout. The user picks an hour and minutes on two wheels; OK
 * sets the alarm on the current radio and schedules it, so that the playback service plays that
 * radio at that time, and reset turns it off.
 */
public class AlarmHolder extends BaseHolder {

    MainActivity activity;
    TimerBar timerBar;
    WheelPicker hourPicker, minutePicker;

    public AlarmHolder(View itemView, MainActivity activity) {
        super(itemView);
        this.activity = activity;
        timerBar = new TimerBar(itemView.findViewById(R.id.bar_timer), activity, TimerBar.Mode.ALARM);
        ((TextView) itemView.findViewById(R.id.txt_timer)).setText(R.string.alarm_text);

        hourPicker = itemView.findViewById(R.id.picker_heure);
        List<Integer> hours = new ArrayList<>();
        // Entries run from 0 to 23, so a wheel position is the hour itself.
        for (int hour = 0; hour < 24; hour++) hours.add(hour);
        hourPicker.setData(hours);
        minutePicker = itemView.findViewById(R.id.picker_minute);

        itemView.findViewById(R.id.ok).setOnClickListener(v -> {
            activity.alarm.heure = hourPicker.getCurrentItemPosition();
            // minute picker entries are 5-minute steps
            activity.alarm.minute = minutePicker.getCurrentItemPosition() * 5;
            activity.alarm.hasAlarm = true;
            // When an emission is playing, a blank UneRadio is stored, never null.
            activity.alarm.radio = activity.player.getEmission().getRadioNonNull();
            save();
        });
        itemView.findViewById(R.id.reset).setOnClickListener(v -> {
            // -1 together with hasAlarm false marks the alarm as off.
            activity.alarm.heure = -1;
            activity.alarm.hasAlarm = false;
            save();
        });
    }

    @Override
    public void onSelected(boolean selected) {
        timerBar.refresh();
    }

    /**
     * Stores the alarm, schedules it while it is on (else cancels it) and goes back to the player,
     * whose alarm row then shows it.
     */
    private void save() {
        activity.settings.setAlarm(activity.alarm);
        Intent intent = MediaActions.radioIntent(activity, activity.alarm.radio);
        // Request code 0 and an intent built from the same stored radio give back the
        // PendingIntent set before, so cancel finds it and a new time replaces the old one.
        PendingIntent operation = PendingIntent.getService(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (activity.alarm.hasAlarm) {
            // An alarm clock fires at its exact time and is shown to the user; null means it has
            // no screen to open.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextTime(), null), operation);
        } else {
            alarmManager.cancel(operation);
        }
        activity.playerHolder.refreshAlarmLabel();
        activity.navigation.back();
    }

    /** The next time, from now, at the alarm's hour and minute, in milliseconds. */
    private long nextTime() {
        Calendar time = Calendar.getInstance();
        long now = time.getTimeInMillis();
        time.set(Calendar.HOUR_OF_DAY, activity.alarm.heure);
        time.set(Calendar.MINUTE, activity.alarm.minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to tomorrow: at 22:30, an alarm at 07:00 gives 07:00 the
        // next day, and so does one at 22:30.
        if (time.getTimeInMillis() <= now) time.add(Calendar.DAY_OF_MONTH, 1);
        return time.getTimeInMillis();
    }
}
