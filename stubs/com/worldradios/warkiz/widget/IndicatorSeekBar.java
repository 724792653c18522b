// A plain stand-in for the indicator seek bar, which can't be had here: a SeekBar that holds its
// progress and maximum, tells its listener (c_2) of changes and drags, and while dragged shows the
// indicator's view in a popup above the bar.
package com.worldradios.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    // The listener: a on each progress change, b when a drag starts, c when it ends, d with the
    // progress as text on each change.
    public interface c_2 {
        void a(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void b(IndicatorSeekBar seekBar, int progress);

        void c(IndicatorSeekBar seekBar);

        void d(IndicatorSeekBar seekBar, int progress, String progressString, boolean isFromUser);
    }

    // The popup shown above the bar while it is dragged; k sets the view it shows.
    public class Indicator {
        private final PopupWindow popup = new PopupWindow(getContext());

        public void k(View view) {
            popup.setContentView(view);
        }
    }

    private final Indicator indicator = new Indicator();

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setMax(float max) {
        setMax((int) max);
    }

    public void setProgress(float progress) {
        setProgress((int) progress);
    }

    public void setOnSeekChangeListener(final c_2 listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.a(IndicatorSeekBar.this, progress, progress, fromUser);
                listener.d(IndicatorSeekBar.this, progress, String.valueOf(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                listener.b(IndicatorSeekBar.this, getProgress());
                if (indicator.popup.getContentView() != null && getWindowToken() != null)
                    indicator.popup.showAsDropDown(IndicatorSeekBar.this, 0, -2 * getHeight());
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                indicator.popup.dismiss();
                listener.c(IndicatorSeekBar.this);
            }
        });
    }
}
