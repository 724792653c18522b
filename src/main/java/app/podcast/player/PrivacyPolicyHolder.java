/*
 * Shows the privacy policy page with the given fonts and a button back to the list screen. The
 * first time the page is selected, it fetches the policy HTML through HtmlLoader and renders it
 * into a text view whose links can be tapped.
 */
package app.podcast.player;

import app.res.R;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.radio.HtmlLoader;

import app.ui.NavigationHelper;

import com.worldradios.chine.MainActivity;

import api.RadioClient;

import common.BaseHolder;

public class PrivacyPolicyHolder extends BaseHolder {

    private TextView privacyText, listButton;
    LinearLayout adLayout;
    RadioClient helper;
    /**
     * Set when the request is issued rather than when it answers, so later selections never
     * request again.
     */
    boolean privacyLoaded = false;

    public PrivacyPolicyHolder(MainActivity activity, View itemView, Typeface font, Typeface checkedFont, RadioClient helper) {

        super(itemView);

        this.helper = helper;

        privacyText = root.findViewById(R.id.policy);
        // Needed so that links in the HTML rendered below respond to taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        adLayout = root.findViewById(R.id.adView);
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        listButton = root.findViewById(R.id.liste_btn);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.navigation.show(NavigationHelper.Screen.LIST);
            }
        });

        privacyText.setTypeface(font);
        ((TextView)root.findViewById(R.id.policytitre)).setTypeface(checkedFont);
    }


    @Override
    public void onSelected(boolean selected) {

        // Only a selection while the flag is still false triggers the fetch; deselection and
        // repeat selections skip straight to the base handling.
        if (selected&&!privacyLoaded) {
            HtmlLoader htmlLoader =new HtmlLoader(helper);
            htmlLoader.setListener(new HtmlLoader.HtmlLoadListener() {
                @Override
                public void onResult(String description) {
                    // The loader's result is treated as HTML and rendered with its formatting and
                    // links.
                    privacyText.setText(Html.fromHtml(description));
                }
            });
            htmlLoader.loadDescription("https://www.policyhost.example/privacy_policy.html");
            privacyLoaded = true;
        }

        super.onSelected(selected);
    }
}
