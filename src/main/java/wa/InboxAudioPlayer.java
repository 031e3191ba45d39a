/*
 * Plays one message's audio at a time through a single MediaPlayer. prepare either resumes the
 * current player, when the same message is already prepared, or releases it and prepares a new one
 * asynchronously; onPrepared then marks it ready and starts playback. stop, and any failure while
 * setting up, release the player and clear isPrepared and currentId, so the next prepare builds a
 * new player. onCompletion rewinds, so preparing the same message again replays it from the start.
 */
package wa;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import model.NotificationData;

/**
 * Plays the audio of an inbox message for SMTInboxAudioPlayerService: the message's local audio
 * file (path, else mediaPath, else mediaUrl).
 */
public final class InboxAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public final Context context;
    public MediaPlayer mediaPlayer;
    /** True once the current audio is ready to play. */
    public boolean isPrepared;
    /**
     * Notification id of the audio held by mediaPlayer, which prepare compares to choose between
     * resuming and reloading.
     */
    private String currentId;

    public InboxAudioPlayer(Context context) {
        this.context = context;
    }

    /**
     * Returns null when all three sources are null, and prepare then stops with no player left.
     */
    private static String source(NotificationData data) {
        if (data.path != null) {
            return data.path;
        }
        return data.mediaPath != null ? data.mediaPath : data.mediaUrl;
    }

    /** Starts the message's audio; the same message resumes where it was paused. */
    public void prepare(NotificationData data) {
        if (data == null) {
            return;
        }
        // A message with a null notificationId never matches, so it is always loaded again.
        if (mediaPlayer != null && isPrepared && data.notificationId != null && data.notificationId.equals(currentId)) {
            mediaPlayer.start();
            return;
        }
        release();
        String source = source(data);
        if (source == null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(source);
            // isPrepared stays false until onPrepared, so preparing the same message again before
            // then rebuilds the player.
            currentId = data.notificationId;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Covers setDataSource's IOException and runtime errors, and leaves no half-built
            // player behind.
            release();
        }
    }

    public void pause(NotificationData data) {
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop(NotificationData data) {
        release();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        currentId = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
