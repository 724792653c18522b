/*
 * Builds and shows a full-screen promotion dialog from a campaign. show inflates the subclass's
 * layout, applies the text font to the root's tree and the title font to the header, fills the
 * texts, the five item slots and the two images, then wires the clicks. Every view id and both
 * button text resources come from the abstract getters, so each id must exist in the subclass's
 * layout; a missing one makes findViewById return null and show throw.
 */
package promo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import common.AppSettings;

/**
 * Shows a promotion campaign in a dialog: the subclass names the layout and the ids of its parts,
 * the campaign gives the texts, the images and the link. Accept and the campaign's button open the
 * link; decline and close dismiss the dialog.
 */
public abstract class AutoPromoBase {
    protected Campagne campagne;
    protected Context context;
    protected AppSettings appSettings;
    /**
     * Null until show builds it; accept and the dismiss handlers use it.
     */
    public Dialog dialog;

    public AutoPromoBase(Campagne campagne, Context context, AppSettings appSettings) {
        this.campagne = campagne;
        this.context = context;
        this.appSettings = appSettings;
    }

    public abstract int getRootViewId();

    public abstract int getImageViewId();

    public abstract int getTitleViewId();

    public abstract int getCloseViewId();

    public abstract int getHeaderViewId();

    public abstract int getFirstItemViewId();

    public abstract int getSecondItemViewId();

    public abstract int getThirdItemViewId();

    public abstract int getFourthItemViewId();

    public abstract int getFifthItemViewId();

    public abstract int getFooterViewId();

    public abstract int getAcceptTextId();

    public abstract int getDeclineTextId();

    public abstract int getLayoutId();

    public abstract int getBannerViewId();

    public abstract int getDescriptionViewId();

    public abstract int getButtonViewId();

    public abstract int getAcceptViewId();

    public abstract int getDeclineViewId();

    public void show() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // The text font goes on the whole tree first, so the title font set next on the header
        // overrides it.
        AppSettings.applyTypeface(view.findViewById(getRootViewId()), appSettings.getTextTypeface());
        ((TextView) view.findViewById(getHeaderViewId())).setTypeface(appSettings.getTitleTypeface());

        setText(view, getTitleViewId(), campagne.title);
        setText(view, getDescriptionViewId(), campagne.description);
        setText(view, getButtonViewId(), campagne.button);
        setText(view, getFooterViewId(), campagne.footer);
        // A campaign may carry fewer than five items, and the missing slots get an empty text,
        // which hides them. For example, three items fill the first three views and hide the
        // fourth and fifth. Items past the fifth are ignored.
        int[] itemIds = {getFirstItemViewId(), getSecondItemViewId(), getThirdItemViewId(), getFourthItemViewId(), getFifthItemViewId()};
        for (int i = 0; i < itemIds.length; i++) {
            setText(view, itemIds[i], i < campagne.items.length ? campagne.items[i] : "");
        }
        setImage(view, getImageViewId(), campagne.image);
        setImage(view, getBannerViewId(), campagne.banner);
        ((TextView) view.findViewById(getAcceptViewId())).setText(getAcceptTextId());
        ((TextView) view.findViewById(getDeclineViewId())).setText(getDeclineTextId());

        dialog = new Dialog(context);
        dialog.setContentView(view);
        // Stretches the dialog window to the screen's full width and height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.findViewById(getAcceptViewId()).setOnClickListener(v -> accept());
        view.findViewById(getButtonViewId()).setOnClickListener(v -> accept());
        view.findViewById(getDeclineViewId()).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(getCloseViewId()).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shared by the accept view and the campaign's own button: it dismisses the dialog, then opens
     * the campaign URL with ACTION_VIEW.
     */
    void accept() {
        dialog.dismiss();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campagne.url)));
    }

    /** An empty text hides its view. */
    static void setText(View view, int id, String text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** An empty URL hides its view. */
    void setImage(View view, int id, String url) {
        ImageView imageView = view.findViewById(id);
        imageView.setVisibility(url.isEmpty() ? View.GONE : View.VISIBLE);
        // Glide loads the image into the view asynchronously, and only when a URL is given.
        if (!url.isEmpty()) Glide.with(context).load(url).into(imageView);
    }
}
