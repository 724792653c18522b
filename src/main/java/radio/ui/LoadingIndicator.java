/*
 * Shows a percentage counter that climbs by one every 200 ms, from a single Handler loop, while a
 * loading task runs. start begins the loop, reset stops it and restores the label text, and
 * setVisible gates display: the container is shown only while both running and active are true.
 * Progress stops at 100% and holds there.
 */
package radio.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class LoadingIndicator {
    private View container;
    private TextView label;
    private Handler handler;
    private int progress;
    private boolean running;
    private boolean active;
    private boolean wasRunning;
    /**
     * Shown by reset; empty unless code in the package sets it.
     */
    String resetText;

    public LoadingIndicator(View container, int labelId) {
        // A no-argument Handler binds to the constructing thread's Looper, so the indicator must
        // be created on a thread that has one, normally the UI thread.
        handler = new Handler();
        progress = 0;
        running = false;
        active = false;
        wasRunning = false;
        resetText = "";
        this.container = container;
        this.label = container.findViewById(labelId);
    }

    private void updateVisibility() {
        container.setVisibility(running && active ? View.VISIBLE : View.GONE);
    }

    public boolean isRunning() {
        return running;
    }

    public void setVisible(boolean visible) {
        active = visible;
        updateVisibility();
    }

    public void start() {
        running = true;
        updateVisibility();
        // wasRunning is set here and refreshed inside the loop, so after reset it stays true until
        // the next loop pass sees running false. A start() before that pass does not begin a
        // second loop.
        if (!wasRunning) {
            wasRunning = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wasRunning = running;
                    if (running) {
                        if (progress < 100) {
                            progress++;
                        }
                        label.setText(progress + "%");
                        handler.postDelayed(this, 200L);
                    }

                }
            }, 50L);
        }
    }

    public void reset() {
        progress = 0;
        running = false;
        label.setText(resetText);
        updateVisibility();
    }
}
