/*
 * Stand-in for the YouTube player API's base activity: a video service's player is not rebuilt
 * here, so this is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
