package recycler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import common.AdLoader;
import common.AppSettings;

/**
 * A small ad row: asks the ad loader for an ad and folds the row away when none comes.
 */
public class AdViewHolderBase extends ObjViewHolder {
    protected final Context context;

    public AdViewHolderBase(Context context, View itemView, ImageView iconView, TextView titleView,
                            TextView descriptionView, TextView callToActionView, View ratingBar,
                            View mediaView, NativeAdView adView) {
        super(itemView);
        this.context = context;
    }

    public void loadAd(int viewType, AppSettings settings) {
        // The typeface goes on first, so the row's text follows the settings before any ad
        // arrives.
        AppSettings.applyTypeface(itemView, settings.getTextTypeface());
        // A fresh loader is made on each call. When no ad comes, its callback gets a reason and
        // the row folds away, taking no room.
        new AdLoader(context, settings.getAdConfig(context), "").load(reason -> fold());
    }
}
