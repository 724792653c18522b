package views;

import android.view.View;

import com.radios.radiolib.objet.Emission;
import com.worldradios.chine.MainActivity;

/**
 * The play control of an emission: selected while that emission is the current media; a tap plays
 * it.
 */
public class EmissionPlayerButton {
    private final View root;
    private final MainActivity activity;
    private Emission emission;

    public EmissionPlayerButton(View root, MainActivity activity) {
        this.root = root;
        this.activity = activity;
        root.setOnClickListener(v -> activity.play(emission.toPodcastOuRadio()));
    }

    public void setEmission(Emission emission) {
        this.emission = emission;
        root.setSelected(activity.player.getEmission().isThis(emission));
    }
}
