/*
 * Builds the app's side menu from an inflated view and wires each row to an action on the hosting
 * MainActivity: navigation screens, system settings screens, share and mail choosers, store pages,
 * premium and rating prompts. Two settings, play mode and non-personalized ads, are chosen through
 * list dialogs and shown in labels that are rebuilt from activity.settings after each change. Rows
 * whose relevance can change (consent form, battery exemption, notification permission) are
 * re-evaluated each time the menu is shown through setVisible(true), which also reloads the
 * notification count. The activity owns settings, navigation and the consent helper; this holder
 * only reads and updates them.
 */
package app.podcast.player;

import app.res.R;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.radio.NbNotifLoader;

import menu.Sections;
import app.ui.NavigationHelper;

import com.radios.radiolib.objet.NbNotif;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.worldradios.chine.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import common.Analytics;
import common.AppSettings;
import common.BaseHolder;
import common.NetworkUtils;

import helpers.PowerHelper;

public class MenuHolder extends BaseHolder {
    TextView
            consentLabel,
            ratingItem,
            payItem,
            privacyItem,
            historyItem,
            batteryItem,
            notifPermissionItem,
            shareItem,
            appsItem,
            modeLabel;

    public LinearLayout headerRow;

    ImageView
            closeIcon;
    RelativeLayout
            notifRow,
            modeRow;

    LinearLayout
            campaignRow,
            consentItem,
            reportBugItem;

    TextView
            notifCountLabel;

    MainActivity
            activity;

    Campagne
            campaign;

    /**
     * Loads the notification count through the activity's api. Each setVisible(true) starts a
     * load; the listener set in the constructor writes the result to notifCountLabel and into
     * settings.
     */
    NbNotifLoader
            notifCounter;

    public MenuHolder(final MainActivity activity, View v) {
        super(v);
        this.activity = activity;

        AppSettings.applyTypeface(v, activity.settings.getTextTypeface());

        v.setOnClickListener(view -> onRootClick(view));

        notifCountLabel = root.findViewById(R.id.nb_notif_txt);
        notifRow = root.findViewById(R.id.menu_notif_layout);
        // Opening notifications goes through the podcasts tab and the notifications screen, and
        // may also open the system settings (see onNotifBannerClick).
        notifRow.setOnClickListener(view -> onNotifBannerClick(activity, view));


        notifCounter = new NbNotifLoader(activity.api);
        notifCounter.setListener(new NbNotifLoader.NbNotifLoadListener() {
            @Override
            public void onError(String msg) {}

            @Override
            public void onSuccess(NbNotif nb) {
                notifCountLabel.setText(nb.getNbNotif());
                // The label shows the value from getNbNotif() while settings stores the raw
                // nbNotif field, so both stay in step after each successful load.
                activity.settings.setNbNotif(nb.nbNotif);
            }
        });

        modeRow = root.findViewById(R.id.menu_mode_layout);
        modeRow.setOnClickListener(view -> onModeRowClick(view));

        modeLabel = root.findViewById(R.id.menu_mode_txt);

        // modeLabel must be found before this call, because refreshModeLabel writes to it.
        refreshModeLabel();

        consentLabel = root.findViewById(R.id.menu_nonpersonalized_ads_txt);
        consentLabel.setOnClickListener(view -> onConsentLabelClick(view));
        // Same order rule as above: consentLabel must exist before its text is built from
        // settings.
        refreshConsentLabel();

        shareItem = v.findViewById(R.id.menu_share_txt);
        shareItem.setOnClickListener(view -> onShareClick(activity, view));

        headerRow = v.findViewById(R.id.menu_header_row);

        notifPermissionItem = v.findViewById(R.id.menu_allow_notif_txt);
        notifPermissionItem.setOnClickListener(view -> onNotifPermissionClick(activity, view));

        batteryItem = v.findViewById(R.id.menu_allow_background_txt);
        batteryItem.setOnClickListener(view -> onBatteryClick(activity, view));

        historyItem = v.findViewById(R.id.menu_history_txt);
        historyItem.setOnClickListener(view -> onHistoryClick(activity, view));

        privacyItem = v.findViewById(R.id.menu_privacy_txt);
        privacyItem.setOnClickListener(view -> onPrivacyClick(activity, view));

        payItem = v.findViewById(R.id.menu_pay_txt);
        payItem.setOnClickListener(view -> onPayClick(activity, view));

        appsItem = v.findViewById(R.id.menu_apps_txt);
        // The apps row starts hidden and only appears once showAppsItem is called.
        appsItem.setVisibility(View.GONE);
        appsItem.setOnClickListener(view -> onAppsClick(activity, view));

        campaignRow = v.findViewById(R.id.menu_campaign);
        campaignRow.setOnClickListener(view -> openCampaign(activity, view));
        // The campaign row stays hidden until setCampaign receives a non-null campaign.
        campaignRow.setVisibility(View.GONE);

        ratingItem = v.findViewById(R.id.menu_rating_txt);
        ratingItem.setOnClickListener(view -> onRatingClick(activity, view));

        closeIcon = v.findViewById(R.id.menu_close);
        closeIcon.setOnClickListener(view -> onCloseClick(activity, view));

        consentItem = v.findViewById(R.id.menu_accept_consent);
        consentItem.setOnClickListener(view -> onConsentClick(activity, view));

        reportBugItem = v.findViewById(R.id.menu_report_bug);
        reportBugItem.setOnClickListener(view -> onReportBugClick(activity, view));
    }

    private static void onRootClick(View view) {
        // consumes clicks on the menu background
    }

    private static void onAppsClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_apps");
        activity.navigation.closeMenu();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
    }

    /**
     * Switches to the podcasts tab before showing the notifications screen. On Android 13 and up,
     * when POST_NOTIFICATIONS is not granted, the app's system notification settings are opened as
     * well, on top of that screen.
     */
    private static void onNotifBannerClick(MainActivity activity, View view) {
        activity.tabs.select(Sections.Tab.podcasts);
        activity.navigation.show(NavigationHelper.Screen.NOTIFICATIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        }
    }

    private void onModeRowClick(View view) {
        showModeDialog();
    }

    /**
     * The item order here is the contract with onModeChosen: index 0 is audio+video, 1 is audio, 2
     * is video.
     */
    private void showModeDialog() {
        ArrayList<CharSequence> modes = new ArrayList<>();
        modes.add(activity.getString(R.string.audio_video));
        modes.add(activity.getString(R.string.audio));
        modes.add(activity.getString(R.string.video));

        CharSequence[] items = modes.toArray(new CharSequence[modes.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(items, (dialogInterface, which) -> onModeChosen(dialogInterface, which));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Maps the dialog index to the stored mode string; 1 gives "AUDIO", 2 gives "VIDEO", and 0 or
     * any other index gives "AUDIO_VIDEO". The label is then rebuilt from settings, so it shows
     * what was actually saved.
     */
    private void onModeChosen(DialogInterface dialogInterface, int which) {
        if (which == 1) {
            activity.settings.setPlayMode("AUDIO");
        } else if (which == 2) {
            activity.settings.setPlayMode("VIDEO");
        } else {
            activity.settings.setPlayMode("AUDIO_VIDEO");
        }

        refreshModeLabel();
    }

    /**
     * Reads the stored mode back and picks the matching string; any value other than "AUDIO" or
     * "VIDEO" is shown as audio+video, the same fallback onModeChosen uses.
     */
    public void refreshModeLabel() {
        String mode = activity.settings.getPlayMode();

        if (mode.equals("AUDIO")) {
            modeLabel.setText(activity.getString(R.string.audio));
        } else if (mode.equals("VIDEO")) {
            modeLabel.setText(activity.getString(R.string.video));
        } else {
            modeLabel.setText(activity.getString(R.string.audio_video));
        }
    }

    /**
     * Appends the count in brackets to the history string, so 12 gives the history text followed
     * by " (12)".
     */
    public void setHistoryCount(int nb) {
        historyItem.setText(activity.getString(R.string.history) + " (" + nb + ")");
    }

    private void onConsentLabelClick(View view) {
        showConsentDialog();
    }

    /**
     * Label reads as the non-personalized ads string, " - ", then the on or off string, following
     * settings.isNonPersonalizedAds().
     */
    public void refreshConsentLabel() {
        if (activity.settings.isNonPersonalizedAds()) {
            consentLabel.setText(activity.getString(R.string.nonpersonalized_ads) + " - " + activity.getString(R.string.on));
        } else {
            consentLabel.setText(activity.getString(R.string.nonpersonalized_ads) + " - " + activity.getString(R.string.off));
        }
    }

    /**
     * The menu is hidden only after the chooser starts; if building or starting the chooser
     * throws, the error is printed and the menu stays open.
     */
    private void onShareClick(MainActivity activity, View view) {
        try {
            Analytics.logEvent("menu_share_app");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.share_txt));
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_prompt)));
            setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 13 nothing is opened, but the menu is still hidden; setVisible(true) does not
     * show this row on those versions anyway.
     */
    private void onNotifPermissionClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_click_allow_notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        }
        setVisible(false);
    }

    private static void onBatteryClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_click_battery_optimisation");
        // Whether a system prompt appears is left to PowerHelper; the menu closes either way, and
        // the battery row is re-checked the next time the menu is shown.
        PowerHelper.requestBatteryOptimizationExemption(activity);
        activity.navigation.closeMenu();
    }

    private static void onHistoryClick(MainActivity activity, View view) {
        Analytics.logEvent("player_open_history");
        activity.history.open();
        activity.navigation.closeMenu();
    }

    /**
     * Unlike most rows, the privacy and consent handlers leave the menu open.
     */
    private static void onPrivacyClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_open_privacy");
        activity.navigation.show(NavigationHelper.Screen.PRIVACY);
    }

    private static void onPayClick(MainActivity activity, View view) {

        Analytics.logEvent("menu_pay");
        activity.showPremium(false);
        activity.navigation.closeMenu();
    }

    private static void onRatingClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_click_rating");
        activity.navigation.closeMenu();
        activity.showRating(true);
    }

    private static void onCloseClick(MainActivity activity, View view) {
        activity.navigation.closeMenu();
    }

    private static void onConsentClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_open_consent");
        activity.powerHelper.consent.showConsentForm();
    }

    /**
     * Builds a mail subject from package name, version code, default locale, SDK level and network
     * name joined by " - ". For example, version code 42, locale en_US, SDK 33 and network "wifi"
     * give "Bug report - <package> - 42 - en_US - 33 - wifi".
     */
    private static void onReportBugClick(MainActivity activity, View view) {
        Analytics.logEvent("menu_open_report_bug");
        String i18n = Locale.getDefault().toString();
        String packageName = activity.getPackageName();
        String androidVersion = Build.VERSION.SDK_INT + "";
        String versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        String net = NetworkUtils.getNetworkName();

        android.content.Intent mail = new android.content.Intent(android.content.Intent.ACTION_SEND);
        // The intent is typed message/rfc822 so the chooser offers mail apps; the body is left
        // empty and the diagnostics go only in the subject.
        mail.setDataAndType(Uri.parse("mailto"), "message/rfc822");
        mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
        mail.putExtra(android.content.Intent.EXTRA_TEXT, "");
        mail.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Bug report - " + packageName + " - " + versionCode + " - " + i18n + " - " + androidVersion + " - " + net);
        activity.startActivity(android.content.Intent.createChooser(mail, "Choose an Email client :"));
    }

    /**
     * Stores the campaign for openCampaign and ties row visibility to it: null hides the row,
     * anything else shows it.
     */
    public void setCampaign(Campagne campaign) {
        this.campaign = campaign;

        campaignRow.setVisibility(campaign == null ? View.GONE : View.VISIBLE);
    }

    private void openCampaign(MainActivity activity, View v) {
        Analytics.logEvent("menu_click_podcast");
        // Passes whatever campaign was last stored; the row is only visible while that value is
        // non-null.
        activity.openCampaign(campaign);
    }

    public void showAppsItem() {
        appsItem.setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 is off and index 1 is on, matching the which == 1 test in onConsentChosen.
     */
    public void showConsentDialog() {
        ArrayList<CharSequence> modes = new ArrayList<>();
        modes.add(activity.getString(R.string.off));
        modes.add(activity.getString(R.string.on));

        CharSequence[] items = modes.toArray(new CharSequence[modes.size()]);


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(items, (dialogInterface, which) -> onConsentChosen(dialogInterface, which));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void onConsentChosen(DialogInterface dialogInterface, int which) {
        // Choosing on (index 1) enables non-personalized ads; off, or any other index, disables
        // them.
        activity.settings.setNonPersonalizedAds(which == 1);

        // relaunch the app's launcher activity, then end the process
        Intent mStartActivity = Intent.makeRestartActivityTask(activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent());

        mStartActivity.setPackage(activity.getPackageName());
        activity.startActivity(mStartActivity);
        // exit(0) ends the whole process right after the restart intent is sent, so nothing else
        // in this process runs after the choice.
        Runtime.getRuntime().exit(0);
    }

    /**
     * On show, rows are re-evaluated against the current state before the base class makes the
     * menu visible; hiding skips all of this.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {

            // The consent row needs powerHelper, its consent object and an available form; if any
            // of them is missing, the row is hidden.
            consentItem.setVisibility(activity.powerHelper != null && activity.powerHelper.consent != null && activity.powerHelper.consent.isConsentFormAvailable() ? View.VISIBLE : View.GONE);

            // The battery row is shown only while the app is still subject to battery
            // optimizations.
            batteryItem.setVisibility(PowerHelper.isIgnoringBatteryOptimizations(activity) ? View.GONE : View.VISIBLE);

            // The permission row disappears once notifications are granted, and below Android 13,
            // which has no such permission.
            notifPermissionItem.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED ? View.GONE : View.VISIBLE);

            // The count is reloaded on every show, so the label updates after the menu is already
            // visible.
            notifCounter.load();

        }
        super.setVisible(visible);
    }
}
