// A plain stand-in for androidx.mediarouter's MediaRouteButton (Cast), which can't be had here.
// There is no Cast device, so no route is ever available and the button stays hidden (GONE).
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
