/*
 * Stand-in for the YouTube player API's view: a video service's player is not rebuilt here. Its
 * player shows in the view which video it was told to play, and whether it is paused.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView mScreen;
    private String mVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreen = new TextView(context);
        mScreen.setGravity(Gravity.CENTER);
        addView(mScreen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId) {
                mVideoId = videoId;
                mScreen.setText("Playing video " + videoId);
            }

            @Override
            public void pause() {
                mScreen.setText("Paused video " + mVideoId);
            }

            @Override
            public void release() {
                mScreen.setText("");
            }

            @Override
            public void setPlayerStyle(PlayerStyle style) {
                // the stand-in has no controls to style
            }
        }, false);
    }
}
