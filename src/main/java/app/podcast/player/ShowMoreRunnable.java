/*
 * Shows the description's "more" button and clamps the text to six lines; PodcastDetailHolder
 * posts it when the text wraps past six.
 */
package app.podcast.player;

import android.view.View;

class ShowMoreRunnable implements Runnable {
    final PodcastDetailHolder holder;

    ShowMoreRunnable(PodcastDetailHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.moreDescriptionButton.setVisibility(View.VISIBLE);
        holder.descriptionText.setMaxLines(6);
    }
}
