/*
 * Keeps two tab views in step with the current tab. A tap or select stores the tab, repaints both
 * views so that only the current one is highlighted and bold, and then tells the listener. The
 * constructor paints once without telling the listener, so the radios tab starts highlighted.
 */
package menu;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.ColorIds;

/**
 * The radios / podcasts tabs: which one is current, and a tap on a tab selects it.
 */
public class Sections {

    public enum Tab {radios, podcasts}

    public interface TabListener {
        void onTabSelected(Tab tab);
    }

    private final TextView radiosTab, podcastsTab;
    private final TabListener listener;
    private Tab current = Tab.radios;

    public Sections(TextView radiosTab, TextView podcastsTab, TabListener listener) {
        this.radiosTab = radiosTab;
        this.podcastsTab = podcastsTab;
        this.listener = listener;
        radiosTab.setOnClickListener(v -> select(Tab.radios));
        podcastsTab.setOnClickListener(v -> select(Tab.podcasts));
        paint();
    }

    public Tab current() {
        return current;
    }

    /**
     * The listener is told even when the tab was already the current one.
     */
    public void select(Tab tab) {
        current = tab;
        paint();
        listener.onTabSelected(tab);
    }

    private void paint() {
        for (TextView view : new TextView[]{radiosTab, podcastsTab}) {
            // Compares by reference: the view that belongs to the current tab is the selected one,
            // and the other gets the inactive colour.
            boolean selected = view == (current == Tab.radios ? radiosTab : podcastsTab);
            view.setTextColor(ContextCompat.getColor(view.getContext(), selected ? ColorIds.highlight : ColorIds.inactive));
            view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
