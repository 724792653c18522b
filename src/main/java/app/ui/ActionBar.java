/*
 * Binds one icon and one count view that show either likes (setLikes) or favourites (setFavorite);
 * each call replaces the icon, the text and the colour. Taps go to onClick, where a set favourite
 * listener takes the place of the like toggle.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.radios.radiolib.objet.UneRadio;
import com.worldradios.chine.MainActivity;

import app.res.ColorIds;
import app.res.R;
import res.ImageIds;

/**
 * A heart or favourite icon with its count. A tap runs the favourite listener when one is set;
 * otherwise it likes or unlikes the current radio, then runs the listener.
 */
public class ActionBar {
    private final MainActivity activity;
    private final ImageView icon;
    private final TextView count;
    /**
     * listener runs only after a like toggle; favoriteListener, once set, takes every tap.
     */
    private Runnable listener, favoriteListener;

    public ActionBar(View root, MainActivity activity) {
        this.activity = activity;
        icon = root.findViewById(R.id.action_icon);
        count = root.findViewById(R.id.action_count);
        count.setTypeface(activity.settings.getTitleTypeface());
        root.setOnClickListener(v -> onClick());
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void setOnFavoriteClickListener(Runnable listener) {
        this.favoriteListener = listener;
    }

    public void setLikes(boolean liked, String likes) {
        icon.setImageResource(liked ? ImageIds.heart_liked : ImageIds.heart);
        count.setText(likes);
        count.setTextColor(ContextCompat.getColor(activity, liked ? ColorIds.liked : ColorIds.likes));
    }

    public void setFavorite(boolean favorite, int favorites) {
        icon.setImageResource(favorite ? ImageIds.fav_on : ImageIds.fav_off);
        count.setText(String.valueOf(favorites));
        count.setTextColor(ContextCompat.getColor(activity, favorite ? ColorIds.highlight : ColorIds.inactive));
    }

    private void onClick() {
        // When this listener is set, the like path below is skipped, so listener never runs.
        if (favoriteListener != null) {
            favoriteListener.run();
            return;
        }
        UneRadio radio = activity.player.getEmission().getRadio();
        // The radio is null while an emission plays instead of a radio, and then the tap does
        // nothing.
        if (radio == null) return;
        activity.player.toggleLike(radio);
        if (listener != null) listener.run();
    }
}
