package views;

import android.view.View;

import com.radios.radiolib.objet.Emission;
import com.worldradios.chine.MainActivity;

/**
 * The play mark of an emission: selected while that emission is the current media. It takes no
 * tap of its own, so a tap on it is the row's.
 */
public class EmissionPlayerButton {
    private final View root;
    private final MainActivity activity;

    public EmissionPlayerButton(View root, MainActivity activity) {
        this.root = root;
        this.activity = activity;
    }

    public void setEmission(Emission emission) {
        // Set on every call, so a reused row drops the selection left by its previous emission.
        root.setSelected(activity.player.getEmission().isThis(emission));
    }
}
