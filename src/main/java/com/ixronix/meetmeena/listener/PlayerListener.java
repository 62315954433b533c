/*
 * Callback contract with four no-argument methods for player pause, start, stop and error events.
 */
package com.ixronix.meetmeena.listener;

public interface PlayerListener {

    void onPlayerPause();

    void onStartPlaying();

    void onPlayerStop();

    void onPlayerError();

}
