/*
 * Sleep-timer screen with two wheel pickers, one for hours and one for minutes. OK turns the
 * picked values into seconds and passes them to the TimerListener, while reset cancels the timer
 * and zeroes both pickers. Both buttons then go back and refresh the timer bar. showRemaining
 * displays a countdown. setListener must be called before either button is pressed, because both
 * click handlers call the callback directly.
 */
package app.podcast.player;

import app.res.R;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.worldradios.chine.MainActivity;

import app.ui.TimerBar;

import common.BaseHolder;
import common.Analytics;

public class SleepTimerHolder extends BaseHolder {

    public interface TimerListener {
        void onTimerCancel();
        void onTimerSet(int durationSeconds);
    }

    TimerBar timerBar;
    MainActivity activity;
    WheelPicker hourPicker, minutePicker;
    TextView remainingText;
    Button okButton,resetButton;
    /**
     * Stays null until setListener is called.
     */
    TimerListener callback = null;

    public SleepTimerHolder(View itemView, Typeface font, Typeface checkedFont, MainActivity activity) {
        super(itemView);
        this.activity = activity;
        timerBar = new TimerBar(itemView.findViewById(R.id.bar_timer),activity, TimerBar.Mode.TIMER);

        hourPicker = itemView.findViewById(R.id.picker_heure);
        hourPicker.setTypeface(checkedFont);

        minutePicker = itemView.findViewById(R.id.picker_minute);
        minutePicker.setTypeface(checkedFont);

        remainingText = itemView.findViewById(R.id.tps_restant);
        remainingText.setTypeface(checkedFont);

        ((TextView)itemView.findViewById(R.id.txt_timer)).setTypeface(font);

        ((TextView)itemView.findViewById(R.id.txt_timer_hint)).setTypeface(font);

        okButton = itemView.findViewById(R.id.ok);
        okButton.setTypeface(checkedFont);
        resetButton = itemView.findViewById(R.id.reset);
        resetButton.setTypeface(font);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("timer_ok");
                Log.i("DEBUG"," spinner_heure.getCurrentItemPosition() ="+ hourPicker.getCurrentItemPosition());
                // minute picker entries are 5-minute steps
                int durationSeconds = hourPicker.getCurrentItemPosition() * 3600 + minutePicker.getCurrentItemPosition() * 300;
                callback.onTimerSet(durationSeconds);
                activity.navigation.back();
                timerBar.refresh();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTimerCancel();
                remainingText.setVisibility(View.INVISIBLE);
                // Zeroing the pickers makes the next visit start from no duration.
                hourPicker.setSelectedItemPosition(0);
                minutePicker.setSelectedItemPosition(0);
                activity.navigation.back();
                timerBar.refresh();
            }
        });

        remainingText.setVisibility(View.INVISIBLE);

    }
    @Override
    public void onSelected(boolean selected) {
        timerBar.refresh();
        super.onSelected(selected);
    }

    public void setListener(TimerListener listener) {
        this.callback = listener;
    }

    /**
     * Splits seconds into hours, minutes and seconds. 4500 shows 01:15:00 and 3725 shows 01:02:05.
     * Hours are not capped at 24.
     */
    public void showRemaining(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        remainingText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        // Zero or less hides the countdown but leaves the text set.
        if (totalSeconds > 0) remainingText.setVisibility(View.VISIBLE);else remainingText.setVisibility(View.INVISIBLE);
    }


}
