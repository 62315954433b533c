/*
 * Creates one static MediaPlayer on first use. enableVolume sets both of its channels to full or
 * to silent, creating the player first if needed.
 */
package com.ixronix.meetmeena.utility;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer that the comic pages share.
 */
public class MediaPlayerUtil {

    private static MediaPlayer sMediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        }
        return sMediaPlayer;
    }

    public static void enableVolume(boolean enable) {
        float volume = enable ? 1 : 0;
        getMediaPlayer().setVolume(volume, volume);
    }
}
