/*
 * Each test starts MainActivity before it runs, then drives the side menu by clicking rows by id
 * and reading the current screen from activity.navigation. click runs only the main looper's
 * queued work, while waitUntil is used where an answer must come from the stub. Dialogs are read
 * back through Robolectric's latest-dialog shadows and launched intents through the activity
 * shadow. startWith restarts the stub with an app-management entry and builds a fresh activity.
 * The last two tests build LoadingIndicator and RecyclerOverlay on bare views and move the
 * looper's clock to check their timed texts.
 */
package com.worldradios.chine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.NotifTeam;
import com.radios.radiolib.objet.UneRadio;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.res.R;
import app.ui.NavigationHelper.Screen;
import menu.Sections;
import radio.ui.LoadingIndicator;
import radio.ui.RecyclerOverlay;

/** The side menu, privacy page, song history, campaigns and overlays, from MainActivity against the stub. */
public class MenuTest extends AppTestBase {
    /**
     * Set before each test and replaced by startWith, so every helper acts on the newest activity.
     */
    MainActivity activity;

    @Before
    public void open() {
        activity = start();
    }

    String text(int id) {
        // Looks only under the activity's content view; dialogs have their own windows and are
        // read through their shadows.
        return text(activity.findViewById(android.R.id.content), id);
    }

    boolean shown(int id) {
        return shown(activity.findViewById(id));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Runs only work already posted to the main looper; answers from worker threads need
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void openMenu() {
        click(R.id.menu_btn);
        // Each menu step checks the menu really opened, so later failures point at the row rather
        // than the menu.
        assertEquals(Screen.MENU, activity.navigation.current());
    }

    AlertDialog dialog() {
        // Cast to AlertDialog: if the latest dialog is of another type, the cast throws.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void menuShowsTheStubsCountAndRowsByState() throws Exception {
        openMenu();
        // Only podcast 12 has notifications on, with 1 new emission.
        waitUntil("the count", () -> text(R.id.nb_notif_txt).equals("1"));
        assertTrue(shown(R.id.menu_accept_consent));
        assertTrue(shown(R.id.menu_allow_background_txt));
        assertTrue(shown(R.id.menu_allow_notif_txt));
        // The seed has no app-management entry: no campaign, no other apps.
        assertEquals(1, hits("app_params"));
        assertFalse(shown(R.id.menu_campaign));
        assertFalse(shown(R.id.menu_apps_txt));

        // The battery exemption and the notification permission are granted on the shadows, then
        // setVisible(true) makes the menu evaluate its rows again.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.menuBar.setVisible(true);
        assertFalse(shown(R.id.menu_allow_background_txt));
        assertFalse(shown(R.id.menu_allow_notif_txt));
    }

    @Test
    public void playModeDialogSavesTheModeAndTheLabelFollows() {
        openMenu();
        assertEquals("Audio and video", text(R.id.menu_mode_txt));
        String[] modes = {"AUDIO_VIDEO", "AUDIO", "VIDEO"};
        String[] labels = {"Audio and video", "Audio only", "Video only"};
        // The order 1, 2, 0 makes each pick differ from the label before it and ends on the
        // default.
        for (int which : new int[]{1, 2, 0}) {
            click(R.id.menu_mode_layout);
            shadowOf(dialog()).clickOnItem(which);
            // The saved mode and the label both follow the index picked: index 1 saves "AUDIO" and
            // shows "Audio only".
            assertEquals(modes[which], activity.settings.getPlayMode());
            assertEquals(labels[which], text(R.id.menu_mode_txt));
        }
    }

    @Test
    public void nonPersonalisedAdsChoiceIsSavedBeforeTheRestart() {
        openMenu();
        assertEquals("Non-personalised ads - off", text(R.id.menu_nonpersonalized_ads_txt));
        click(R.id.menu_nonpersonalized_ads_txt);
        // With no launcher to restart, the handler stops after saving, before it ends the process.
        shadowOf(activity.getPackageManager()).clearIntentFilterForActivity(new ComponentName(activity, MainActivity.class));
        assertThrows(NullPointerException.class, () -> shadowOf(dialog()).clickOnItem(1));
        // The choice is stored even though the click threw.
        assertTrue(activity.settings.isNonPersonalizedAds());
    }

    Intent started() {
        // Pops the next launched activity; it is null when nothing was launched.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsStartTheirIntents() {
        openMenu();
        click(R.id.menu_share_txt);
        // Share is wrapped in a chooser, so the real intent is its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Starting the share also hides the menu's root view.
        assertEquals(View.GONE, activity.menuBar.root.getVisibility());

        click(R.id.menu_allow_notif_txt);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        click(R.id.menu_allow_background_txt);
        Intent battery = started();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The battery request is addressed to this app's own package.
        assertEquals("package:" + activity.getPackageName(), battery.getDataString());
        click(R.id.menu_report_bug);
        // The bug report is also wrapped in a chooser; its subject starts with the package name.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Bug report - " + activity.getPackageName()));

        // The notification row opens the podcasts tab and, without the permission, the settings.
        click(R.id.menu_notif_layout);
        assertEquals(Sections.Tab.podcasts, activity.tabs.current());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
    }

    @Test
    public void rowsLeaveTheMenuForTheScreenUnderIt() throws Exception {
        // Share and the notification settings hide the menu; the notification row shows the podcasts tab.
        for (int row : new int[]{R.id.menu_share_txt, R.id.menu_allow_notif_txt, R.id.menu_notif_layout}) {
            // The menu is reopened for each row, since each row leaves it.
            openMenu();
            click(row);
            assertEquals(Screen.LIST, activity.navigation.current());
            assertTrue(shown(R.id.main_list_screen));
        }
        assertTrue(shown(R.id.podcasts_container));
        // The podcast list fills from the stub, so it is waited for before its first item is
        // checked.
        waitUntil("the podcasts", () -> !activity.podcastList.adapter.items.isEmpty());
        assertTrue(activity.podcastList.adapter.items.get(0) instanceof NotifTeam);

        openMenu();
        click(R.id.menu_history_txt);
        // Back from the history screen goes straight to the list.
        activity.onBackPressed();
        assertEquals(Screen.LIST, activity.navigation.current());
        // back() reports false at the list, so the history visit left nothing more to go back
        // through.
        assertFalse(activity.navigation.back());
    }

    @Test
    public void premiumRatingCloseAndConsentRows() {
        openMenu();
        click(R.id.menu_pay_txt);
        assertEquals(Screen.LIST, activity.navigation.current());
        // The premium row leaves the menu and shows the not-bought message in a dialog.
        assertEquals("Premium is not bought: ads are shown.", shadowOf(dialog()).getMessage().toString());

        openMenu();
        click(R.id.menu_rating_txt);
        assertEquals(Screen.LIST, activity.navigation.current());
        assertEquals("Rate the app", shadowOf(dialog()).getTitle().toString());

        openMenu();
        click(R.id.menu_accept_consent);
        // The consent row opens its dialog; the close row below still brings back the list.
        assertEquals("Personalised ads", shadowOf(dialog()).getTitle().toString());
        click(R.id.menu_close);
        assertEquals(Screen.LIST, activity.navigation.current());
    }

    @Test
    public void privacyRowShowsThePolicyOnceWithLinks() throws Exception {
        openMenu();
        click(R.id.menu_privacy_txt);
        assertEquals(Screen.PRIVACY, activity.navigation.current());
        TextView policy = activity.findViewById(R.id.policy);
        // The policy text is fetched from the stub, so it is waited for.
        waitUntil("the policy", () -> policy.getText().toString().contains("We keep nothing."));
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), URLSpan.class);
        assertTrue(links[0].getURL().endsWith("/privacy_policy.html"));
        // LinkMovementMethod is what makes the links in the text react to taps.
        assertTrue(policy.getMovementMethod() instanceof android.text.method.LinkMovementMethod);

        click(R.id.liste_btn);
        assertEquals(Screen.LIST, activity.navigation.current());
        activity.navigation.show(Screen.PRIVACY);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the privacy screen again makes no new request: the stub saw the page once.
        assertEquals(1, hits("privacy_policy.html"));
    }

    ChansonITunes song(String title, String current) {
        // A song with a fixed radio name; title and current title vary per case.
        ChansonITunes song = new ChansonITunes();
        song.TITRE = title;
        song.titreCourant = current;
        song.radioCourante = "Radio Nord";
        return song;
    }

    @Test
    public void songHistoryListsRemovesAndTheMenuCountFollows() {
        // Three songs: the first and third share the title "Blue", the middle one has an empty
        // title.
        activity.settings.setHistory(Arrays.asList(song("Blue", ""), song("", "Live now"), song("Blue", "")));
        openMenu();
        click(R.id.menu_history_txt);
        assertEquals(Screen.HISTORY, activity.navigation.current());
        RecyclerView list = activity.findViewById(R.id.history_list);
        list.measure(0, 0);
        // The list is measured and laid out by hand so the RecyclerView creates its rows; 480 by
        // 2000 is tall enough for all of them.
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getChildCount());
        // An empty title shows the current title instead.
        assertEquals("Live now", text(list.getChildAt(1), R.id.bodyText));

        // Songs of the same title go together.
        list.getChildAt(0).findViewById(R.id.linkView).performClick();
        list.measure(0, 0);
        // After the removal one row is left: both "Blue" songs went, and the menu label shows the
        // new count.
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getChildCount());
        assertEquals("Song history (1)", text(R.id.menu_history_txt));
    }

    /** MainActivity started anew against the stub, its seed given the app-management entry. */
    void startWith(String appParams) throws Exception {
        JsonObject entries = new JsonObject();
        entries.add("appParams", JsonParser.parseString(appParams));
        // Replaces the seed's appParams key and restarts the stub on a new port, which also
        // changes the app's base address.
        startServer(entries);
        // A fresh activity, so the menu reads app_params from the restarted stub.
        activity = start();
    }

    @Test
    public void campaignAndOtherAppsHandedOnOpenFromTheMenu() throws Exception {
        // Two passes: the popup design first, then the layout where the content sits in a
        // ScrollView.
        for (boolean popup : new boolean[]{true, false}) {
            // JsonParser.parseString is lenient, so the single-quoted JSON is accepted.
            startWith("{'showOtherApps': true, 'campaign': {'interDesignPopup': " + popup + ", 'title': 'Old Empires',"
                    + " 'image': 'https://img.stations.example/empires.png', 'items': ['History', 'Weekly'],"
                    + " 'url': 'https://podcasts.example/empires'}}");
            openMenu();
            assertTrue(shown(R.id.menu_campaign));
            assertTrue(shown(R.id.menu_apps_txt));
            click(R.id.menu_campaign);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog.getWindow().getDecorView();
            assertEquals(!popup, dialog.findViewById(R.id.promoRoot).getParent() instanceof ScrollView);
            assertEquals("Old Empires", text(view, R.id.promoTitle));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.promoImage).getVisibility());
            assertEquals("Weekly", text(view, R.id.promoItem2));
            // Only two items are given, so the third item view is hidden.
            assertEquals(View.GONE, dialog.findViewById(R.id.promoItem3).getVisibility());
            assertEquals("No thanks", text(view, R.id.promoDecline));
            assertEquals("Yes, show me", text(view, R.id.promoAccept));
            // The popup pass declines and the other accepts; only accepting opens the campaign's
            // address.
            view.findViewById(popup ? R.id.promoDecline : R.id.promoAccept).performClick();
            Intent opened = started();
            // After a decline, started() returns null, so the check is false, matching !popup.
            assertEquals(!popup, opened != null && "https://podcasts.example/empires".equals(opened.getDataString()));
            // Either button closes the dialog.
            assertFalse(dialog.isShowing());
        }
        click(R.id.menu_apps_txt);
        // The other-apps row opens a Play Store developer page.
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    void idle(long ms) {
        // Moves only the looper's clock, without the real sleep of AppTestBase.step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadingIndicatorCountsWhileRunningAndVisible() {
        LinearLayout container = new LinearLayout(activity);
        TextView label = new TextView(activity);
        label.setId(View.generateViewId());
        container.addView(label);
        LoadingIndicator indicator = new LoadingIndicator(container, label.getId());
        indicator.start();
        // Started but not yet visible, the container stays hidden.
        assertEquals(View.GONE, container.getVisibility());
        indicator.setVisible(true);
        assertEquals(View.VISIBLE, container.getVisibility());
        idle(50 + 200);
        // Advanced by 250 ms the label reads 2%.
        assertEquals("2%", label.getText().toString());
        idle(200 * 120);
        // 120 more steps of 200 ms would pass 100 from 2%, so reading "100%" shows the count stops
        // there.
        assertEquals("100%", label.getText().toString());

        indicator.reset();
        assertEquals("", label.getText().toString());
        // Reset both clears the label and hides the container.
        assertEquals(View.GONE, container.getVisibility());
        // A start right after reset goes on with the loop already running: one step per 200 ms.
        indicator.start();
        idle(200);
        assertEquals("1%", label.getText().toString());
    }

    @Test
    public void recyclerOverlayShowsTheItemAndFlipsOnItsTimes() {
        View hidden = new View(activity);
        RelativeLayout overlayLayout = new RelativeLayout(activity);
        TextView countdown = new TextView(activity);
        ViewFlipper flipper = new ViewFlipper(activity);
        flipper.addView(new View(activity));
        flipper.addView(new View(activity));
        RecyclerOverlay overlay = new RecyclerOverlay(activity, hidden, overlayLayout, countdown, flipper);
        UneRadio radio = new UneRadio();
        radio.NOM = "Radio Nord";
        // The first start returns true; a second while running returns false, and the timings
        // below still follow 3000 and 1000.
        assertTrue(overlay.start(radio, 3000, 1000));
        assertFalse(overlay.start(radio, 100, 100));
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals("Radio Nord", text(overlayLayout, R.id.overlay_name));

        idle(50);
        // After 50 ms the countdown shows 3s; after 1050 ms, 2s.
        assertEquals("3s", countdown.getText().toString());
        idle(1000);
        assertEquals("2s", countdown.getText().toString());
        idle(1950);
        // At 3000 ms the flipper shows its second child while the countdown still reads 2s.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("2s", countdown.getText().toString());
        idle(1000);
        // At 4000 ms, 1000 ms later, it is back on the first child; at 7000 ms, 3000 ms later, on
        // the second again.
        assertEquals(0, flipper.getDisplayedChild());

        idle(3000);
        assertEquals(1, flipper.getDisplayedChild());
        overlay.reset();
        // Reset returns the flipper to its first child.
        assertEquals(0, flipper.getDisplayedChild());
    }
}
