/*
 * Base row for a native ad: the subclass names an icon and a label, and loadNativeAd applies the
 * settings' typeface, shows that icon and label, then asks the ad loader for an ad. When the
 * loader reports failure, the row folds to zero size, so it leaves no gap in the list.
 */
package recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.AdLoader;
import common.AppSettings;

/**
 * A native ad row: asks its ad loader for an ad, showing the row's own icon and label meanwhile;
 * it folds away when none comes.
 */
public abstract class NativeAdViewHolderBase extends ObjViewHolder {
    protected final AdLoader adLoader;
    protected final ImageView iconView;
    protected final TextView titleView;

    public NativeAdViewHolderBase(Context context, View itemView, AdLoader adLoader, ImageView iconView,
                                  View mediaView, TextView titleView, TextView descriptionView,
                                  TextView callToActionView, View ratingBar, ViewGroup contentView,
                                  ViewGroup adIndicator) {
        super(itemView);
        this.adLoader = adLoader;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    public abstract int getIconResId();

    public abstract String getLabel();

    public void loadNativeAd(int viewType, AppSettings settings) {
        AppSettings.applyTypeface(itemView, settings.getTextTypeface());
        iconView.setImageResource(getIconResId());
        titleView.setText(getLabel());
        // The reason passed back is not used; the row folds whatever it is.
        adLoader.load(reason -> fold());
    }
}
