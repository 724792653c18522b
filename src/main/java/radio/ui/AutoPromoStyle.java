/*
 * Supplies the layout, view and string resource ids that AutoPromoBase asks for when it builds a
 * promotion screen for a Campagne. Each override returns a fixed id from ViewIds, StringIds or
 * LayoutIds, so the base class holds the behaviour and this class only binds it to this app's
 * resources. Only getLayoutId depends on the campaign.
 */
package radio.ui;

import android.content.Context;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import common.AppSettings;
import promo.AutoPromoBase;

public class AutoPromoStyle extends AutoPromoBase {

    public AutoPromoStyle(Campagne campagne, Context context, AppSettings appSettings) {
        super(campagne, context, appSettings);
    }

    @Override
    public int getRootViewId() {
        return ViewIds.promoRoot;
    }

    @Override
    public int getImageViewId() {
        return ViewIds.promoImage;
    }

    @Override
    public int getTitleViewId() {
        return ViewIds.promoTitle;
    }

    @Override
    public int getCloseViewId() {
        return ViewIds.promoClose;
    }

    /**
     * Returns the same view id as getTitleViewId, so header and title text land in one view.
     */
    @Override
    public int getHeaderViewId() {
        return ViewIds.promoTitle;
    }

    @Override
    public int getFirstItemViewId() {
        return ViewIds.promoItem1;
    }

    @Override
    public int getSecondItemViewId() {
        return ViewIds.promoItem2;
    }

    @Override
    public int getThirdItemViewId() {
        return ViewIds.promoItem3;
    }

    @Override
    public int getFourthItemViewId() {
        return ViewIds.promoItem4;
    }

    @Override
    public int getFifthItemViewId() {
        return ViewIds.promoItem5;
    }

    @Override
    public int getFooterViewId() {
        return ViewIds.promoFooter;
    }

    @Override
    public int getAcceptTextId() {
        return StringIds.promoAcceptText;
    }

    @Override
    public int getDeclineTextId() {
        return StringIds.promoDeclineText;
    }

    /**
     * Picks the layout from the campaign's interDesignPopup flag: true gives the popup layout,
     * false the full-screen one. The flag is read on each call, so the choice follows its current
     * value.
     */
    @Override
    public int getLayoutId() {
        return campagne.interDesignPopup ? LayoutIds.promoPopup : LayoutIds.promoFullscreen;
    }

    @Override
    public int getBannerViewId() {
        return ViewIds.promoBanner;
    }

    @Override
    public int getDescriptionViewId() {
        return ViewIds.promoDescription;
    }

    @Override
    public int getButtonViewId() {
        return ViewIds.promoButton;
    }

    @Override
    public int getAcceptViewId() {
        return ViewIds.promoAccept;
    }

    @Override
    public int getDeclineViewId() {
        return ViewIds.promoDecline;
    }
}
