/*
 * Runs in the background as a started service that drives one InboxAudioPlayer from intent
 * commands. onCreate makes the player, and each start intent carries an "Action" code that picks
 * play (prepare), pause, stop or seek; play, pause and stop also pass the "Notification"
 * parcelable to the player. Stop ends the service, and onDestroy then releases the player.
 */
package com.pritanor.android.inbox.helpers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import model.NotificationData;

import wa.InboxAudioPlayer;

/**
 * Service class which extends Service to run in the background.
 * Drives the inbox audio player.
 */
public final class SMTInboxAudioPlayerService extends Service {

    /**
     * These codes are compared with the "Action" extra; a missing extra reads as 0, which matches
     * none of them, so the command is ignored.
     */
    private final int ACTION_PLAY = 4;
    private final int ACTION_PAUSE = 5;
    private final int ACTION_STOP = 6;
    private final int ACTION_SEEK = 7;

    public InboxAudioPlayer audioPlayer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        if (audioPlayer == null) {
            audioPlayer = new InboxAudioPlayer(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, leaves this null so no branch runs.
        Integer intAction = null;
        if (intent != null) {
            intAction = intent.getIntExtra("Action", 0);
        }

        if (intAction != null && intAction == ACTION_PLAY) {
            NotificationData notification = intent.getParcelableExtra("Notification");
            if (audioPlayer != null) {
                audioPlayer.prepare(notification);
            }
        } else if (intAction != null && intAction == ACTION_PAUSE) {
            NotificationData notification = intent.getParcelableExtra("Notification");
            if (audioPlayer != null) {
                audioPlayer.pause(notification);
            }
        } else if (intAction != null && intAction == ACTION_STOP) {
            NotificationData notification = intent.getParcelableExtra("Notification");
            if (audioPlayer != null) {
                audioPlayer.stop(notification);
            }

            stopSelf();
        } else if (intAction != null && intAction == ACTION_SEEK) {
            int max = intent.getIntExtra("Progress", 0);
            // A seek is dropped unless the player reports it is prepared.
            if (audioPlayer != null && audioPlayer.mediaPlayer != null && audioPlayer.isPrepared) {
                audioPlayer.mediaPlayer.seekTo(max);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        stopSelf();
    }
}
