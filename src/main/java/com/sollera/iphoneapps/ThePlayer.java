/*
 * Keeps one shared MediaPlayer that plays a single ringtone at a time and reports each change to
 * one listener. play() first releases any previous player, which reports onStop for the old
 * ringtone. It may then show an interstitial ad. Next it picks the data source by ringtone kind
 * and prepares asynchronously, starting playback in onPrepared. The listener is called without a
 * null check, so setOnPlayRingStateListener must come before play, pause or reset act on a player.
 */
package com.sollera.iphoneapps;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.sollera.iphoneapps.model.Ringtone;
import com.sollera.iphoneapps.request.URLBuilder;

public class ThePlayer {
    private static ThePlayer instance;
    private MediaPlayer mediaPlayer;
    private Ringtone current;
    private OnPlayRingStateListener listener;
    /**
     * Counts plays across calls, but only while supportInter is true.
     */
    private int playCounter;
    private boolean supportInter;

    public interface OnPlayRingStateListener {
        void onBeforePlay(Ringtone ringtone);

        void onPlay(Ringtone ringtone);

        void onPause(Ringtone ringtone);

        void onStop(Ringtone ringtone);
    }

    public static synchronized ThePlayer getInstance() {
        if (instance == null) {
            instance = new ThePlayer();
        }
        return instance;
    }

    public void setOnPlayRingStateListener(OnPlayRingStateListener listener) {
        this.listener = listener;
    }

    public void setPlayCounter(int playCounter) {
        this.playCounter = playCounter;
    }

    public void setSupportInter(boolean supportInter) {
        this.supportInter = supportInter;
    }

    public void play(Context context, final Ringtone ringtone) {
        reset();
        // Pre-increment: from 0, the plays count 1, 2, 3, and the third gives 3 % 3 == 0, so every
        // third play shows an ad. With supportInter false, the short-circuit leaves the counter
        // unchanged.
        if (supportInter && ++playCounter % 3 == 0) {
            MainApplication.get().showInterstitialAd();
        }
        current = ringtone;
        // Fires before preparation, so the listener can show a waiting state until onPlay.
        listener.onBeforePlay(ringtone);
        mediaPlayer = new MediaPlayer();
        try {
            if (ringtone.isOnline()) {
                mediaPlayer.setDataSource(URLBuilder.getInstance().getRingtoneUrl(ringtone));
            } else if (ringtone.getPath().startsWith("/")) {
                mediaPlayer.setDataSource(ringtone.getPath());
            } else {
                // A relative path is an asset. It is opened as a descriptor with its start offset
                // and length, because the asset is a slice of a larger file.
                AssetFileDescriptor afd = context.getAssets().openFd(ringtone.getPath());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player no longer needs the descriptor once setDataSource has returned.
                afd.close();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    listener.onPlay(ringtone);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onStop(ringtone);
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Utils.LOG(e, "ThePlayer", "play " + ringtone.getName());
            // current is already set, so the failed ringtone gets onStop and its half-built player
            // is released.
            reset();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            listener.onPause(current);
        }
    }

    // pauses a ringtone that plays on when an ad closes
    public void pauseResume() {
        pause();
    }

    /**
     * onStop fires only when a player existed, so a second reset in a row reports nothing.
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            listener.onStop(current);
        }
    }

    public boolean isPlaying() {
        // Also false after play() and before onPrepared has started the player.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
