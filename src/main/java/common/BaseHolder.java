package common;

import android.view.View;

/**
 * Base of the app's screens: holds a screen's root view and shows or hides it.
 */
public class BaseHolder {
    public View root;

    public BaseHolder(View root) {
        this.root = root;
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden screen takes no space in the layout.
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Told by the navigation whenever the shown screen changes: true for the screen now shown.
     */
    public void onSelected(boolean selected) {
    }

    /**
     * Told when the activity comes back to the front; active is true for the screen shown.
     */
    public void onUpdate(boolean active) {
    }

    /**
     * Does nothing here unless a subclass overrides it.
     */
    public void setSeekBarVisible(boolean show) {
    }
}
