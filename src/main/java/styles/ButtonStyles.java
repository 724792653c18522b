/*
 * Tints a toolbar button's background with a single colour used for every state.
 */
package styles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

/**
 * Colours of the toolbar buttons.
 */
public class ButtonStyles {

    public static void applyTint(View button, Context context, int color) {
        button.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
