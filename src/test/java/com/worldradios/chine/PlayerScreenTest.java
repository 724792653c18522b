/*
 * The tests open the player screen on the list's first radio and check it in three places:
 * PlayerHolder's views, the playback service reached through activity.playerManager, and the
 * stub's state read back per radio with stubRadio. Commands to the service are caught as started
 * services on the application shadow. Alarms are read and fired through the AlarmManager shadow,
 * and the service intent that results is handed to the service's onStartCommand by hand. Several
 * tests build a second MainActivity with start() to check what survives a restart.
 */
package com.worldradios.chine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.PodcastEmission;
import com.radios.radiolib.objet.UneRadio;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.res.R;
import common.AppSettings;
import media.MediaActions;
import radio.ui.RadioDatabaseHelper;

/** The player screen (PlayerHolder) of the radio picked in the list, with RadioController behind it. */
public class PlayerScreenTest extends AppTestBase {

    /** Starts the app and opens the player screen on the first radio of the list (the seed's last, Info Est: the saved sort direction is desc). */
    private MainActivity openFirstRadio() throws Exception {
        // The activity is built before the rows are waited for, and the click needs at least one
        // row.
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.radio_list);
        waitUntil("the first rows", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The idle lets the click's work open the player screen before the activity is returned.
        idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject stubRadio(int id) throws Exception {
        // Scans the stub's radios by ID; a missing ID fails the test with an AssertionError.
        for (var radio : stub().getAsJsonArray("radios")) {
            if (radio.getAsJsonObject().get("ID").getAsInt() == id) return radio.getAsJsonObject();
        }
        throw new AssertionError("no radio " + id);
    }

    @Test
    public void showsTheRadioSendsPauseAndResumeFollowsTheAlarmAndUploadsALogo() throws Exception {
        ObjAlarm alarm = new ObjAlarm();
        alarm.heure = 7;
        alarm.minute = 5;
        // The alarm is stored before the app starts, through a second AppSettings on the same
        // database, so the activity reads it at start.
        new AppSettings(RuntimeEnvironment.getApplication(), new RadioDatabaseHelper(RuntimeEnvironment.getApplication()).getDatabase()).setAlarm(alarm);
        MainActivity activity = openFirstRadio();

        assertTrue(shown(activity.playerHolder.root));
        assertEquals("Info Est", text(activity, R.id.name_label));
        assertEquals("News", text(activity, R.id.categories_label));
        assertEquals("0", text(activity, R.id.action_count));
        assertEquals(activity.getString(R.string.add_logo), text(activity, R.id.edit_logo_label));
        // A time is shown even while the alarm is off (hasAlarm false).
        assertEquals("7h5", text(activity, R.id.alarm_text_btn));

        // Pause and resume are sent to the playback service as its actions.
        MediaActions actions = new MediaActions(activity);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so the next started service is the one sent by the pause click.
        app.clearStartedServices();
        activity.findViewById(R.id.pause).performClick();
        assertEquals(actions.actionPause(), app.getNextStartedService().getAction());
        activity.findViewById(R.id.resume).performClick();
        assertEquals(actions.actionPlay(), app.getNextStartedService().getAction());

        activity.playerHolder.pickLogo();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // The OK button launches the image picker for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // No row for the picked image: nothing is uploaded.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        File logo = File.createTempFile("logo", ".png");
        // Five bytes written, so the stub records an upload of size 5.
        Files.write(logo.toPath(), new byte[]{1, 2, 3, 4, 5});
        activity.playerHolder.uploadLogo(logo.getPath());
        // The upload row is hidden once the upload has finished.
        waitUntil("the upload", () -> !shown(activity.findViewById(R.id.upload_row)));
        JsonObject upload = stub().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("3", upload.get("radio").getAsString());
        assertEquals(5, upload.get("size").getAsInt());
        // The stub's radio 103 now points at the uploaded logo.
        assertTrue(stubRadio(103).get("IMAGE").getAsString().endsWith("/logo/3.png"));
    }

    @Test
    public void theHeartLikesAndUnlikesTheRadio() throws Exception {
        MainActivity activity = openFirstRadio();
        // No alarm is stored in this test, so the button reads OFF.
        assertEquals("OFF", text(activity, R.id.alarm_text_btn));
        assertEquals("(1)", text(activity, R.id.likes_count));
        // Playing before the click, so the check after it shows the like leaves playback running.
        waitUntil("playing", () -> activity.playerManager.service.isPlaying());

        activity.findViewById(R.id.actionbar).performClick();
        assertTrue(activity.playerManager.service.isPlaying());
        assertEquals("1", text(activity, R.id.action_count));
        // The screen's count goes from 1 to 2, while the stub's NB_LIKES is checked separately
        // below.
        assertEquals("(2)", text(activity, R.id.likes_count));
        waitUntil("the like on the stub", () -> stubRadio(103).get("LIKED").getAsBoolean());
        assertEquals(1, stubRadio(103).get("NB_LIKES").getAsInt());

        activity.findViewById(R.id.actionbar).performClick();
        assertEquals("0", text(activity, R.id.action_count));
        // The second click unlikes, on the screen and on the loaded radio at once.
        assertFalse(activity.player.getEmission().getRadio().LIKED);
        waitUntil("the unlike on the stub", () -> !stubRadio(103).get("LIKED").getAsBoolean());
        assertEquals(0, stubRadio(103).get("NB_LIKES").getAsInt());
    }

    @Test
    public void aPersonalCategoryShowsOnTheRadioIsSavedAndReachesTheStub() throws Exception {
        MainActivity activity = openFirstRadio();
        // The page data's three categories are waited for before the category button is used.
        waitUntil("the page data", () -> activity.player.getPendingPage().getCategories().length == 3);

        waitUntil("playing", () -> activity.playerManager.service.isPlaying());
        activity.findViewById(R.id.radio_category_button).performClick();
        assertTrue(activity.playerManager.service.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dialog is Jazz, which becomes the radio's third category.
        shadowOf(dialog).clickOnItem(1);

        UneRadio radio = activity.player.getEmission().getRadio();
        assertEquals("News, Jazz", radio.getCATEGORIES());
        // Once a personal category is set, the button is hidden.
        assertFalse(shown(activity.findViewById(R.id.radio_category_button)));
        // The stored data's first radio is 103, now with Jazz as CATEGORIE3 and the personal flag
        // set.
        UneRadio saved = activity.settings.getData().RADIOS.get(0);
        assertEquals(103, saved.ID);
        assertEquals("Jazz", saved.CATEGORIE3);
        assertTrue(saved.CATEGORIE_PERSO);
        waitUntil("the category on the stub", () -> stubRadio(103).get("CATEGORIE_PERSO").getAsBoolean());
        assertEquals("Jazz", stubRadio(103).get("CATEGORIE3").getAsString());
    }

    @Test
    public void aSecondRadioAndARadioAfterAnEpisodeAreWhatTheRendererPlays() throws Exception {
        MainActivity activity = openFirstRadio();
        // playing() reads "null" until the service plays, so the check is on the end of the stream
        // address.
        waitUntil("Info Est", () -> playing(activity).endsWith("/info"));
        activity.onBackPressed();
        RecyclerView list = activity.findViewById(R.id.radio_list);
        list.getChildAt(1).performClick();
        waitUntil("Jazz Sud", () -> playing(activity).endsWith("/jazz"));

        // The episode is loaded from the stub on the test thread, and its podcast is set on it
        // before it is opened.
        PodcastEmission found = activity.api.loadPodcastEmission("11", "111");
        found.emission.podcast = found.podcast;
        activity.openEmission(found.emission);
        waitUntil("the episode", () -> playing(activity).endsWith("/111.mp3"));
        activity.onBackPressed();
        // After the episode, picking a radio again switches the renderer back to the radio's
        // stream.
        list.getChildAt(0).performClick();
        waitUntil("Info Est again", () -> playing(activity).endsWith("/info"));
    }

    /** Opens the alarm screen from the player and sets the alarm at 7:05. */
    private static void setAlarmAt705(MainActivity activity) {
        activity.findViewById(R.id.set_alarm).performClick();
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.picker_heure).performClick();
        activity.findViewById(R.id.picker_minute).performClick();
        activity.findViewById(R.id.ok).performClick();
    }

    @Test
    public void anAlarmSetOnTheRadioShowsOutlivesARestartAndPlaysTheRadioWhenItFires() throws Exception {
        MainActivity activity = openFirstRadio();
        setAlarmAt705(activity);
        assertTrue(shown(activity.playerHolder.root));
        assertEquals("7h5", text(activity, R.id.alarm_text_btn));
        // A fresh activity reads the saved alarm, so the time outlives the restart.
        assertEquals("7h5", text(start(), R.id.alarm_text_btn));

        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger is in the future, so 7:05 tomorrow when today's 7:05 has passed.
        assertTrue(scheduled.getTriggerAtMs() > System.currentTimeMillis());

        // Another radio plays until the alarm fires; then the playback service plays the alarm's.
        activity.onBackPressed();
        ((RecyclerView) activity.findViewById(R.id.radio_list)).getChildAt(1).performClick();
        idle();
        // Radio 102 is the second row and is now the service's item.
        assertEquals(102, activity.playerManager.service.session.item.getRadioNonNull().getId());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so the next started service is the one the fired alarm sends.
        app.clearStartedServices();
        alarms.fireAlarm(scheduled);
        // The intent is handed to the service by hand, which switches it to the alarm's radio 103.
        activity.playerManager.service.onStartCommand(app.getNextStartedService(), 0, 0);
        assertEquals(103, activity.playerManager.service.session.item.getRadioNonNull().getId());
        assertEquals(stubRadio(103).get("URL").getAsString(), playing(activity));
        assertTrue(activity.playerManager.service.isPlaying());
    }

    @Test
    public void resetTurnsTheAlarmOffAndCancelsIt() throws Exception {
        MainActivity activity = openFirstRadio();
        setAlarmAt705(activity);
        activity.findViewById(R.id.set_alarm).performClick();
        // Reopening the alarm screen shows the alarm as ON before it is reset.
        assertEquals("ON", text(activity, R.id.timer_bar_state));

        activity.findViewById(R.id.reset).performClick();
        assertEquals("OFF", text(activity, R.id.alarm_text_btn));
        assertEquals("OFF", text(start(), R.id.alarm_text_btn));
        // Reset also cancels the scheduled alarm, leaving none in AlarmManager.
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
