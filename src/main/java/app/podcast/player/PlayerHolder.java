/*
 * Drives the player screen for the current emission or radio from activity.player: name,
 * categories, logo, likes and the alarm label, plus pause and resume buttons that send actions to
 * MyIntentService. refreshRadioInfo redraws everything from player.getEmission() and runs on each
 * setVisible(true) and after each like toggle. Radios without a custom category can be given one
 * through a list dialog built from the pending page's categories. A logo is changed in steps:
 * pickLogo shows an info dialog, its OK button launches the picker registered by
 * registerPhotoPicker, the callback resolves a file path and calls uploadLogo, and LogoUploadTask
 * uploads the file while a progress dialog is shown.
 */
package app.podcast.player;

import app.res.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import app.ui.ActionBar;
import app.ui.NavigationHelper;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.layout.FlowLayout;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.worldradios.chine.MainActivity;
import com.worldradios.objet.Categorie;

import java.util.ArrayList;

import media.MediaActions;

import radio.ui.LogoUploader;

import common.Analytics;
import tasks.BackgroundTask;
import common.BaseHolder;
import common.NetworkUtils;

import styles.ButtonStyles;

public class PlayerHolder extends BaseHolder {
    MainActivity activity;
    private LinearLayout resumeRow, pauseRow, alarmRow;
    private FlowLayout categoriesLayout;
    private RelativeLayout uploadRow;
    public LinearLayout headerRow;
    private TextView nameLabel, alarmLabel, categoriesLabel, categoryButton, logoLabel;
    private ImageView alarmIcon;
    private ActionBar likeBar;
    private RoundedImageView logoImage;
    private ProgressDialog progressDialog;
    /**
     * Set by registerPhotoPicker. It must be registered before pickLogo's OK button is pressed,
     * and AndroidX requires registration before the activity reaches STARTED.
     */
    ActivityResultLauncher photoPicker;
    public MediaRouteButton castButton;

    public PlayerHolder(View v, MainActivity activity) {
        super(v);
        this.activity = activity;

        alarmRow = root.findViewById(R.id.set_alarm);
        alarmIcon = root.findViewById(R.id.alarm_icon);

        headerRow = root.findViewById(R.id.main_header_row);

        resumeRow = root.findViewById(R.id.resume);
        pauseRow = root.findViewById(R.id.pause);

        likeBar = new ActionBar(root.findViewById(R.id.actionbar), activity);
        logoImage = root.findViewById(R.id.logo_image);
        categoriesLayout = root.findViewById(R.id.categories_layout);
        uploadRow = root.findViewById(R.id.upload_row);
        nameLabel = root.findViewById(R.id.name_label);
        categoriesLabel = root.findViewById(R.id.categories_label);
        categoryButton = root.findViewById(R.id.radio_category_button);
        alarmLabel = root.findViewById(R.id.alarm_text_btn);
        castButton = root.findViewById(R.id.cast_btn);
        logoLabel = root.findViewById(R.id.edit_logo_label);

        ButtonStyles.applyTint(castButton, activity, ContextCompat.getColor(activity, R.color.darkgray));

        nameLabel.setTypeface(activity.settings.getTitleTypeface());
        alarmLabel.setTypeface(activity.settings.getTitleTypeface());
        categoriesLabel.setTypeface(activity.settings.getTextTypeface());
        categoryButton.setTypeface(activity.settings.getTitleTypeface());

        categoryButton.setOnClickListener(v1 -> onCategoryClick(activity, v1));
        // After the like bar fires, likes and radio info are redrawn; playback goes on.
        likeBar.setListener(() -> this.onLikeToggled(activity));

        // Each tap on the alarm row is logged and opens the alarm screen; the label is refreshed
        // separately through refreshAlarmLabel.
        alarmRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("player_alarm_timer");
                activity.navigation.show(NavigationHelper.Screen.ALARM);
            }
        });

        pauseRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActions ma = new MediaActions(activity);

                Intent serviceIntent = new Intent(activity, MyIntentService.class);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The pause and resume rows differ only in the action string taken from
                // MediaActions; the service decides what that action does.
                serviceIntent.setAction(ma.actionPause());
                activity.startService(serviceIntent);
            }
        });

        resumeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActions ma = new MediaActions(activity);

                Intent serviceIntent = new Intent(activity, MyIntentService.class);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                serviceIntent.setAction(ma.actionPlay());
                activity.startService(serviceIntent);
            }
        });

        // Called last because it writes to alarmLabel and alarmIcon, which are looked up above.
        refreshAlarmLabel();
    }

    /**
     * Builds one dialog item per category of the pending page, in array order. The click handler
     * reads the same array by index, so the array must not change between showing the dialog and
     * the tap.
     */
    private void showCategoryDialog() {
        ArrayList<CharSequence> cats = new ArrayList<>();
        for (Categorie cat : activity.player.getPendingPage().getCategories()) {
            cats.add(cat.getNOM());
        }

        CharSequence[] items = cats.toArray(new CharSequence[cats.size()]);

        AlertDialog.Builder adb = new AlertDialog.Builder(activity);

        adb.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Adds the chosen category to the radio through the player, then marks it on the
                // radio object itself. With CATEGORIE_PERSO set to true, refreshRadioInfo keeps
                // the category button hidden from then on. The radio list is redrawn and the
                // radios are saved.
                activity.player.addCategory(activity.player.getEmission().getRadio(), activity.player.getPendingPage().getCategories()[item]);
                UneRadio ur = activity.player.getEmission().getRadio();
                ur.CATEGORIE3 = activity.player.getPendingPage().getCategories()[item].getNOM();
                ur.CATEGORIE_PERSO = true;
                activity.radioAdapter.notifyDataSetChanged();
                categoryButton.setVisibility(View.GONE);
                activity.saveRadios();
            }
        });

        AlertDialog alertDialog = adb.create(); // Creation
        alertDialog.show(); // Affichage
    }

    private void onCategoryClick(MainActivity activity, View view) {
        showCategoryDialog();
    }

    private void onLikeToggled(MainActivity activity) {
        activity.refreshLikes();
        this.refreshRadioInfo();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            refreshRadioInfo();
        }
        super.setVisible(visible);
    }

    public void registerPhotoPicker(final MainActivity activity) {
        photoPicker = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                handleResult((ActivityResult) result);
            }

            // Only a RESULT_OK result with non-null data goes on to the query; a cancelled pick
            // does nothing.
            public void handleResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // The cursor is closed whatever happens; no cursor or no row uploads nothing.
                        try (Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null)) {
                            if (cursor == null || !cursor.moveToFirst()) return;

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String filePath = cursor.getString(columnIndex);
                            // The path comes from the MediaStore DATA column of the first row and
                            // is handed to uploadLogo as is.
                            Log.i(getClass().getSimpleName(), "Récupération de la photo : " + filePath);
                            uploadLogo(filePath);
                        }
                    }
                }
            }
        });
    }

    /**
     * When getEmission() is non-null the item is a podcast episode, and category and logo editing
     * are turned off. Otherwise it is a radio, whose category button and logo upload row depend on
     * its flags.
     */
    public void refreshRadioInfo() {
        EmissionOuRadio radioInfo = activity.player.getEmission();

        nameLabel.setText(radioInfo.getNom());
        categoriesLabel.setText(radioInfo.getCategoriesToDisplay());

        categoriesLayout.setVisibility(View.VISIBLE);
        // Even when categoriesLayout is visible, the label inside it is hidden when there is no
        // category text.
        categoriesLabel.setVisibility(radioInfo.getCategoriesToDisplay().isEmpty() ? View.GONE : View.VISIBLE);

        logoLabel.setText(radioInfo.getUrlImageBig().isEmpty() ? R.string.add_logo : R.string.modifier_logo);

        if (radioInfo.getEmission() != null) {
            categoryButton.setVisibility(View.GONE);
            uploadRow.setVisibility(View.GONE);
            logoImage.setOnClickListener(null);
        } else {
            UneRadio uneRadio = radioInfo.getRadio();
            // The button is hidden once the radio has a custom category, or when the mes_podcasts
            // string equals "CATEGORIE".
            categoryButton.setVisibility((uneRadio.isCATEGORIE_PERSO() || activity.getString(R.string.mes_podcasts).equals("CATEGORIE")) ? View.GONE : View.VISIBLE);

            // an existing logo can only be replaced when allowUpdateImage is set
            if (!radioInfo.getUrlImageBig().isEmpty() && !radioInfo.getRadio().allowUpdateImage) {
                uploadRow.setVisibility(View.GONE);
                logoImage.setOnClickListener(null);
            } else {
                uploadRow.setVisibility(View.VISIBLE);
                logoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickLogo();
                    }
                });
            }
        }

        likeBar.setLikes(radioInfo.isLiked(), radioInfo.getDisplayLikes());

        // Without a big image URL the gradient drawable is shown. With a URL, Glide loads it only
        // while a network is available; offline, the previous image stays. Load errors are printed
        // and not passed on.
        if (radioInfo.getUrlImageBig().isEmpty()) {
            logoImage.setImageResource(R.drawable.gradient);
        } else {
            try {
                if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    Glide.with(activity.getApplicationContext()).load(radioInfo.getUrlImageBig()).j().d().placeholder(R.drawable.wait).into(logoImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The mini player is updated from the same object, so it matches this screen after every
        // refresh.
        activity.miniPlayer.update(radioInfo);
    }

    /**
     * heure == -1 is the only case that shows "OFF". Otherwise the label is getHeure(), "h" and
     * getMinute() joined, so 7 and 30 read "7h30". Color and icon follow hasAlarm alone, whatever
     * heure is.
     */
    public void refreshAlarmLabel() {
        if (activity.alarm.heure == -1) {
            alarmLabel.setText("OFF");
        } else {
            alarmLabel.setText(activity.alarm.getHeure() + "h" + activity.alarm.getMinute());
        }

        alarmLabel.setTextColor(activity.alarm.hasAlarm ?
                ContextCompat.getColor(activity, R.color.colorAccent) :
                ContextCompat.getColor(activity, R.color.lightGray));
        alarmIcon.setImageResource(activity.alarm.hasAlarm ? R.drawable.ic_alarm_on_black_24dp : R.drawable.ic_alarm_off_black_24dp);
    }

    /**
     * Builds an upload task for the given path and the current radio's internal id, turned into a
     * string.
     */
    public void uploadLogo(String logoPath) {
        new LogoUploadTask(logoPath, String.valueOf(activity.player.getEmission().getRadio().getIdInterne()));
    }

    /**
     * Returns at once when activity.canEditLogo() is false. The dialog cannot be cancelled, so it
     * only closes through its OK button.
     */
    public void pickLogo() {
        if (!activity.canEditLogo())
            return;

        Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_picker);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setTitle(null);

        dialog.setCancelable(false);

        Button dialogCloseButton = dialog.findViewById(R.id.ok_button);

        // the OK button closes the dialog and opens the image picker
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();

                // Opens the user's images from external storage. The result arrives in the callback
                // set up by registerPhotoPicker.
                photoPicker.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            }
        });
        dialog.show();
    }

    /**
     * The progress dialog is created in onPreExecute and dismissed in onPostExecute, on both the
     * success and the failure path. failed is the only channel from the background step to the UI
     * step.
     */
    private class LogoUploadTask extends BackgroundTask {
        String logoPath, radioId;
        boolean failed = false;

        public LogoUploadTask(String logoPath, String radioId) {
            this.logoPath = logoPath;
            this.radioId = radioId;
        }

        @Override
        protected void doInBackground() {
            try {
                // The client id from settings is sent with the file and the radio id.
                LogoUploader.upload(logoPath, radioId, activity, activity.settings.getClientId(activity));
            } catch (Exception ex) {
                // Errors are logged here and never rethrown; onPostExecute keeps the controls.
                Log.e("DEBUG", "Error uploading logo=" + ex.getMessage());
                failed = true;
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.upload_logo), true, false);
        }

        @Override
        public void onPostExecute() {
            // After a failed upload the controls stay, so another picture can be chosen.
            if (failed) {
                progressDialog.dismiss();
                return;
            }
            // On success the upload controls are removed and the logo shows a remote waiting image
            // instead of the new picture; that image only loads while a network is available.
            uploadRow.setVisibility(View.GONE);
            logoImage.setOnClickListener(null);
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                Glide.with(activity.getApplicationContext()).load("https://api.site.example/images/wait.png").j().d().placeholder(R.drawable.wait).into(logoImage);
            }
            progressDialog.dismiss();
        }
    }

}
