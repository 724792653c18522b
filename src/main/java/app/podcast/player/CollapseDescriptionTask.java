package app.podcast.player;

import android.view.View;

// Replie la description sur 6 lignes et affiche le bouton d'expansion.
class CollapseDescriptionTask implements Runnable {
	/**
	 * Collapses the description to 6 lines and shows the expand button.
	 */
	EmissionPlayerView emissionView;
	CollapseDescriptionTask(EmissionPlayerView v){
		emissionView = v;
	}
	@Override
	public void run() {
		emissionView.expandButton.setVisibility(View.VISIBLE);
		emissionView.descriptionText.setMaxLines(6);
	}
}
