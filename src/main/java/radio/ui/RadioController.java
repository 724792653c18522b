/*
 * Keeps the radio screen's state for MainActivity: the station list with liked stations first, the
 * selected radio or programme, an integer state and the pending add-radio page. Likes, personal
 * categories and search logs change local data at once and send the server call in a CommandTask.
 * navigate either refetches the page through RefreshTask or takes it from settings, and hands it
 * to the ResultCallback either way.
 */
package radio.ui;

import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;
import com.worldradios.chine.MainActivity;
import com.worldradios.objet.Categorie;
import com.worldradios.objet.JsonData;
import com.worldradios.objet.JsonDataNeedsPageAjoutRadio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tasks.BackgroundTask;

public class RadioController {

    public interface ResultCallback {
        void onResult(JsonDataNeedsPageAjoutRadio result);
    }

    private JsonData data;

    /**
     * Starts at 2, the value setStateBusy also sets; setEmission sets 1, setStateReady 3, and
     * resetState and clearState both 0.
     */
    private int state = 2;

    private EmissionOuRadio emission;
    private final String searchTerm;
    private final String sourceTag;
    private String sessionKey;
    private ResultCallback callback;

    private MainActivity activity;

    private JsonDataNeedsPageAjoutRadio pendingPage;

    private int likeCount = 0;

    public RadioController(ResultCallback callback, MainActivity activity, String searchText, String searchSourceTag, JsonData jsonData, JsonDataNeedsPageAjoutRadio page) {
        this.callback = callback;
        this.activity = activity;
        this.sessionKey = activity.settings.getSessionKey();

        this.sourceTag = searchSourceTag;
        this.searchTerm = searchText;
        this.sortRadios(jsonData);
        this.pendingPage = page;
        this.emission = new EmissionOuRadio();
        // A stored id of 0 or less means no selection; a positive id with no matching station
        // still gets an empty UneRadio from findRadio, and the check below covers the remaining
        // case.
        if (activity.settings.getSelectedRadioId() > 0) {
            this.emission.setRadio(this.findRadio(activity.settings.getSelectedRadioId()));
        }

        if (this.emission == null || (this.emission.getRadio() == null && this.emission.getEmission() == null)) {
            this.emission = new EmissionOuRadio();
            this.emission.setRadio(new UneRadio());
        }
    }

    /**
     * Linear search by internal id; returns an empty UneRadio rather than null when nothing
     * matches, so callers can store the result directly.
     */
    private UneRadio findRadio(int radioId) {
        for (int i = 0; i < this.data.RADIOS.size(); i++) {
            if (this.data.RADIOS.get(i).getIdInterne() == radioId) {
                return this.data.RADIOS.get(i);
            }
        }

        return new UneRadio();
    }

    /**
     * Stores the data and reorders its RADIOS: a stable split with liked stations first, each
     * group keeping its original order. For example A (not liked), B (liked), C (not liked), D
     * (liked) becomes B, D, A, C.
     */
    private void sortRadios(JsonData radios) {
        this.data = radios;

        List sortedRadios = new ArrayList();
        List<UneRadio> likedRadios = new ArrayList<>();
        List<UneRadio> notLikedRadios = new ArrayList<>();

        for (int i = 0, iCount = this.data.RADIOS.size(); i < iCount; i++) {
            if (this.data.RADIOS.get(i).LIKED) {
                likedRadios.add(this.data.RADIOS.get(i));
            } else {
                notLikedRadios.add(this.data.RADIOS.get(i));
            }
        }

        sortedRadios.addAll(likedRadios);
        sortedRadios.addAll(notLikedRadios);

        this.data.RADIOS = sortedRadios;
    }

    /**
     * Updates only the first station with the same internal id, so a caller may pass a different
     * object for the same station; with no match nothing changes.
     */
    private void assignCategory(UneRadio radio, Categorie cat) {
        for (int i = 0; i < this.data.RADIOS.size(); i++) {
            if (this.data.RADIOS.get(i).getIdInterne() == radio.getIdInterne()) {
                this.data.RADIOS.get(i).setCATEGORIE3(cat.getNOM());
                this.data.RADIOS.get(i).setCATEGORIE_PERSO(true);
                return;
            }
        }
    }

    public void stopPlayback() {
        if (this.activity.playerManager != null) {
            this.activity.playerManager.stopPlayback();
        }
    }

    /**
     * The local copy is updated and the whole JsonData written to settings straight away, without
     * waiting for the background request.
     */
    public void addCategory(UneRadio radio, Categorie cat) {
        new RadioController.CommandTask("CMD_ADD_CAT_PERSO", String.valueOf(radio.getIdInterne()), String.valueOf(cat.getID_INTERNE()));
        this.assignCategory(radio, cat);
        this.activity.settings.setData(this.data);
    }

    /**
     * Logs the radio as chosen, with the controller's source tag and search term.
     */
    public void logSearch(UneRadio radio) {
        new RadioController.CommandTask("CMD_LOG_SEARCH", String.valueOf(radio.getIdInterne()));
    }

    public JsonDataNeedsPageAjoutRadio getPendingPage() {
        if (this.pendingPage == null) {
            this.pendingPage = new JsonDataNeedsPageAjoutRadio();
        }

        return this.pendingPage;
    }

    public EmissionOuRadio getEmission() {
        return this.emission;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Refetches when the stored date key differs from today's, when there are no stations, or when
     * the current page has no categories; otherwise it answers at once with the page stored in
     * settings rather than the field.
     */
    public void navigate() {
        if (!this.activity.settings.getLastDate().equals(this.activity.settings.getDateKey()) || this.data.RADIOS.size() == 0 || this.getPendingPage().getCategories().length == 0) {
            new RadioController.RefreshTask();
        } else {
            this.callback.onResult(this.activity.settings.getPendingPage());
        }
    }

    public void refreshRadioRef(JsonData jsonData) {
        // Points the selected radio at the matching object from the newest list, by getId; if
        // several match, the last one wins.
        if (this.emission != null && this.emission.getRadio() != null && !jsonData.RADIOS.isEmpty()) {
            Iterator iterator = jsonData.RADIOS.iterator();

            while (iterator.hasNext()) {
                UneRadio radio = (UneRadio) iterator.next();
                if (radio.getId() == this.emission.getRadio().getId()) {
                    this.emission.setRadio(radio);
                }
            }
        }

    }

    /**
     * A null value keeps the current emission, yet the state is still set to 1. A radio in the
     * value has its internal id saved, which the constructor reads back on the next start.
     */
    public void setEmission(EmissionOuRadio value) {
        if (value != null) {
            if (value.getRadio() != null) {
                this.activity.settings.setSelectedRadioId(value.getRadio().getIdInterne());
            }

            this.emission = value;
        }

        this.setState(1);
    }

    public void setStateReady() {
        this.setState(3);
    }

    public void setState(int value) {
        this.state = value;
    }

    /**
     * Flips LIKED and adjusts the count without going below zero on unlike: a liked station with 3
     * likes goes to 2, one with 0 stays at 0. The notifier is told first; the server call runs in
     * the background.
     */
    public void toggleLike(UneRadio radio) {
        int likes = radio.getLikes();
        if (radio.LIKED) {
            this.activity.likeNotifier.onUnliked();
            radio.LIKED = false;
            if (likes > 0) {
                radio.setLikes(likes - 1);
            }

            --this.likeCount;
            new RadioController.CommandTask("CMD_REMOVE_LIKE", String.valueOf(radio.getIdInterne()));
        } else {
            this.activity.likeNotifier.onLiked();
            radio.LIKED = true;
            radio.setLikes(likes + 1);
            ++this.likeCount;
            new RadioController.CommandTask("CMD_ADD_LIKE", String.valueOf(radio.getIdInterne()));
        }

    }

    public void setLikeCount(int value) {
        this.likeCount = value;
    }

    public void resetState() {
        this.setState(0);
    }

    public void clearState() {
        this.setState(0);
    }

    public void setEmissionIfEmpty(EmissionOuRadio value) {
        if (this.emission == null || (this.emission.getRadio() == null && this.emission.getEmission() == null)) {
            this.emission = value;
        }

    }

    public void setStateBusy() {
        this.setState(2);
    }

    private class RefreshTask extends BackgroundTask {
        boolean failed;
        JsonDataNeedsPageAjoutRadio page;

        private RefreshTask() {
            super();
            this.failed = false;
            this.page = new JsonDataNeedsPageAjoutRadio();
        }

        @Override
        protected void doInBackground() {
            try {
                this.page = RadioController.this.activity.api.fetchPageData();
                // The field and the store are updated on the background thread, before onPostExecute
                // runs.
                RadioController.this.pendingPage = this.page;
                RadioController.this.activity.settings.setPendingPage(this.page);
            } catch (Exception e) {
                e.printStackTrace();
                this.failed = true;
            }

        }

        @Override
        public void onPostExecute() {
            if (!this.failed) {
                if (RadioController.this.callback != null) {
                    RadioController.this.callback.onResult(RadioController.this.getPendingPage());
                }

                RadioController.this.activity.settings.setLastDate();
            } else if (RadioController.this.callback != null) {
                RadioController.this.callback.onResult(RadioController.this.activity.settings.getPendingPage());
            }

        }
    }

    private class CommandTask extends BackgroundTask {
        String command;
        String firstArg;
        String secondArg;

        public CommandTask(String command, String firstArg) {
            secondArg = "";
            this.command = command;
            this.firstArg = firstArg;
        }

        public CommandTask(String command, String argOne, String argTwo) {
            this.command = command;
            this.firstArg = argOne;
            this.secondArg = argTwo;
        }

        @Override
        protected void doInBackground() {
            try {
                if (this.command.equals("CMD_ADD_LIKE")) {
                    RadioController.this.activity.api.addLike(this.firstArg);
                } else if (this.command.equals("CMD_REMOVE_LIKE")) {
                    RadioController.this.activity.api.removeLike(this.firstArg);
                } else if (this.command.equals("CMD_LOG_SEARCH")) {
                    RadioController.this.activity.api.logSearch(this.firstArg, RadioController.this.sourceTag, RadioController.this.searchTerm);
                } else if (this.command.equals("CMD_ADD_CAT_PERSO")) {
                    RadioController.this.activity.api.addPersonalCategory(this.firstArg, this.secondArg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPostExecute() {
        }
    }
}
