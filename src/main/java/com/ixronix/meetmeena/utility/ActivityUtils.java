/*
 * Lazily created shared helper that builds explicit Intents and starts activities from a caller
 * Activity. One method opens any activity class and can also finish the caller. The other two
 * attach extras under the keys "videos" and "position", or "comic", and the target screens need
 * those same keys to read the data back.
 */
package com.ixronix.meetmeena.utility;

import android.app.Activity;
import android.content.Intent;

import com.ixronix.meetmeena.activity.ComicActivity;
import com.ixronix.meetmeena.activity.VideoActivity;
import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.api.models.VideoModel;

import java.util.ArrayList;

public class ActivityUtils {


    private static ActivityUtils sActivityUtils;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ActivityUtils getInstance() {
        if (sActivityUtils == null) {
            sActivityUtils = new ActivityUtils();
        }
        return sActivityUtils;
    }

    /**
     * The caller is finished only after startActivity, so it leaves the back stack once the new
     * screen is launched.
     */
    public void invokeActivity(Activity invoke, Class<?> clsActivity, boolean isFinishCurrent) {
        Intent intent = new Intent(invoke, clsActivity);
        invoke.startActivity(intent);
        if (isFinishCurrent) {
            invoke.finish();
        }
    }

    /**
     * The list items must be Parcelable to travel in the Intent; position is the index to open,
     * and it is not checked against the list size.
     */
    public void invokeVideoActivity(Activity invoke, ArrayList<VideoModel> videoModelList, int position) {
        Intent intent = new Intent(invoke, VideoActivity.class);
        intent.putParcelableArrayListExtra("videos", videoModelList);
        intent.putExtra("position", position);
        invoke.startActivity(intent);
    }

    public void invokeComicActivity(Activity invoke, ComicModel comicModel){
        Intent intent=new Intent(invoke, ComicActivity.class);
        intent.putExtra("comic",comicModel);
        invoke.startActivity(intent);
    }
}
