/*
 * Builds one list item's overlay view: it reads the item through an EmissionOuRadio, sets the name
 * and categories text, and has Glide load the big image when its URL is not empty. The view is
 * made once, in the constructor, and getView returns that same instance.
 */
package radio.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.worldradios.chine.MainActivity;

import app.res.R;

/**
 * The page of one list item (a radio or an emission) that RecyclerOverlay shows: its image, name
 * and categories.
 */
public class OverlayPage {
    private final View view;

    public OverlayPage(MainActivity activity, ObjRecyclerViewAbstract item) {
        EmissionOuRadio shown = new EmissionOuRadio();
        shown.setThis(item);
        // Inflated without a parent, so whoever shows it attaches it.
        view = LayoutInflater.from(activity).inflate(R.layout.overlay_page, null);
        ((TextView) view.findViewById(R.id.overlay_name)).setText(shown.getNom());
        ((TextView) view.findViewById(R.id.overlay_categories)).setText(shown.getCategoriesToDisplay());
        if (!shown.getUrlImageBig().isEmpty()) {
            Glide.with(activity).load(shown.getUrlImageBig()).into(view.findViewById(R.id.overlay_image));
        }
    }

    public View getView() {
        return view;
    }
}
