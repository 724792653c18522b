// A plain stand-in for media3's PlayerView, which can't be had here: a frame that holds the player
// it is given to show.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the player; media3's view also shows its video and controls.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }
}
