/*
 * Puts a page built from one list item over a hidden view, then alternates a ViewFlipper between
 * child 0 and child 1 on a 50 ms Handler loop, with a seconds countdown for the current phase.
 * start builds the overlay once; later calls return false because nothing in this class clears it.
 * reset restarts the cycle at child 0.
 */
package radio.ui;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.worldradios.chine.MainActivity;

public class RecyclerOverlay {
    private MainActivity activity;
    View hiddenView;
    RelativeLayout overlayLayout;
    TextView countdownText;
    ViewFlipper flipper;
    Handler handler;
    OverlayPage overlay;
    int timeout = 10000;
    int elapsed = 0;
    boolean flipped = false;

    public RecyclerOverlay(MainActivity activity, View hiddenView, RelativeLayout overlayLayout, TextView countdownText, ViewFlipper flipper) {
        this.overlay = null;
        this.activity = activity;
        this.hiddenView = hiddenView;
        this.overlayLayout = overlayLayout;
        this.countdownText = countdownText;
        this.flipper = flipper;
    }

    public boolean isActive() {
        return this.overlay != null;
    }

    public void reset() {
        // Does nothing before start, since there is no cycle to restart.
        if (this.overlay != null) {
            flipped = false;
            this.elapsed = 0;
            this.flipper.setDisplayedChild(0);
        }

    }

    public boolean start(ObjRecyclerViewAbstract item, int showTime, int hideTime) {
        if (this.overlay == null) {
            this.timeout = showTime;
            this.overlay = new OverlayPage(this.activity, item);
            this.overlayLayout.addView(this.overlay.getView());
            this.hiddenView.setVisibility(View.GONE);
            this.overlayLayout.setVisibility(View.VISIBLE);
            this.countdownText.setVisibility(View.VISIBLE);
            this.flipper.setDisplayedChild(0);
            this.handler = new Handler();
            // The loop re-posts itself on every pass; it uses the showTime and hideTime captured
            // from this call.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    elapsed += 50;
                    if (!flipped && showTime <= elapsed) {
                        flipped = true;
                        flipper.setDisplayedChild(1);
                        elapsed = 0;
                    } else if (flipped && hideTime <= elapsed) {
                        flipped = false;
                        flipper.setDisplayedChild(0);
                        elapsed = 0;
                    }

                    handler.postDelayed(this, 50L);
                    if (flipped) {
                        // Rounds the remaining time up to whole seconds by adding 1000 before
                        // integer division: with hideTime 5000 and elapsed 4050, (950 + 1000) /
                        // 1000 gives "1s"; with elapsed 50, (4950 + 1000) / 1000 gives "5s".
                        countdownText.setText(String.valueOf((hideTime - elapsed + 1000) / 1000) + "s");
                    } else {
                        countdownText.setText(String.valueOf((showTime - elapsed + 1000) / 1000) + "s");
                    }

                }
            }, 50L);
            return true;
        } else {
            return false;
        }
    }
}
