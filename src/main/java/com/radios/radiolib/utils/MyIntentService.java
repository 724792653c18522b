/*
 * Runs playback in an Android service that owns one PlayerController, made in onCreate. Bound
 * clients reach the service through LocalBinder. Started intents carry an action string, which
 * onStartCommand matches against MediaActions. The actions resume, pause or restart the session,
 * stop the whole service, or play a radio read from the intent's JSON extra. Stopping tells the
 * session's listeners twice: first that playback stopped, then that the service stopped.
 */
package com.radios.radiolib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.radios.radiolib.objet.UneRadio;

import media.MediaActions;

/**
 * The playback service: it holds the session, and the screens send it the actions of
 * MediaActions as intents. PlayerManager binds it.
 */
public class MyIntentService extends Service {

    public PlayerController session;

    public class LocalBinder extends Binder {
        public MyIntentService getService() {
            return MyIntentService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The session exists from onCreate on, before any bind or start command reaches it.
        session = new PlayerController();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaActions actions = new MediaActions(this);
        String action = intent.getAction();
        if (actions.actionPlay().equals(action)) {
            session.resume();
        } else if (actions.actionPause().equals(action)) {
            session.pause();
        } else if (actions.startAction().equals(action)) {
            session.start();
        } else if (actions.stopAction().equals(action)) {
            stop();
        } else if (actions.alarmAction().equals(action)) {
            // The extra holds a UneRadio as JSON; Gson decodes it and it is wrapped so play can
            // compare its key with the current item's.
            session.play(new Gson().fromJson(intent.getStringExtra(MediaActions.EXTRA_RADIO), UneRadio.class).toPodcastOuRadio());
        }
        // START_NOT_STICKY: once the system kills the service, it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    public boolean isPlaying() {
        return session.playing;
    }

    /** Stops playback and the service, and tells the listeners both. */
    public void stop() {
        session.stop();
        stopSelf();
        // Listeners hear of the stop after stopSelf, through a copy of the list, so one may
        // unregister while it is called.
        for (PlayerController.PlayerListener l : session.copy()) l.onServiceStopped();
    }
}
