/*
 * Fetches the video list from the server, drops entries that have no URL in the current language,
 * and shows the rest in a horizontal list with watched markers. The adapter shares videoList and
 * videoWatchedList with this activity, so each reload refills them in place and then notifies it.
 * Tapping an item records it as watched in the local database and opens the player screen with the
 * list and the tapped position. A language toggle flips the stored preference between en and bn
 * and reloads the list. Tapping the background, or waiting four seconds after start, hides or
 * shows the toolbar.
 */
package com.ixronix.meetmeena.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.adapter.VideoListAdapter;
import com.ixronix.meetmeena.api.http.ApiUtils;
import com.ixronix.meetmeena.api.models.VideoModel;
import com.ixronix.meetmeena.api.models.VideoResponse;
import com.ixronix.meetmeena.api.params.HttpParams;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.data.sqlite.WatchedVideoDBController;
import com.ixronix.meetmeena.listener.OnItemSelectedListener;
import com.ixronix.meetmeena.utility.ActivityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends BaseActivity {

    /**
     * Tracks whether the toolbar is shown. It flips only when a hide or show animation ends.
     */
    boolean showingToolbar = true;
    /**
     * Refilled in place by loadVideoData; the adapter reads this same list.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    private RecyclerView rvVideos;
    private VideoListAdapter videoListAdapter;
    private Context mContext;
    private Activity mActivity;
    private WatchedVideoDBController videoDBController;
    private ArrayList<Integer> videoWatchedList = new ArrayList<>();
    private TextView toolbarTitle;
    private ToggleButton tBtnLanguage;
    private ImageView ivBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initVariable();
        initView();
        loadVideoData();

        initListener();
    }

    /**
     * initialize all variables
     */
    private void initVariable() {
        mContext = this;
        mActivity = this;
        videoDBController = new WatchedVideoDBController(mContext);
        // The adapter gets the language once here; changeLanguage pushes each later value to it.
        videoListAdapter = new VideoListAdapter(this, videoList, videoWatchedList, PreferenceManager.getInstance(mContext).getLanguage());
    }

    /**
     * initialize view
     */
    private void initView() {
        setContentView(R.layout.activity_video_list);
        initToolbar();
        enableBackButton();
        initProgressBar();
        toolbarTitle = findViewById(R.id.toolbarTitle);
        rvVideos = findViewById(R.id.rvVideos);
        tBtnLanguage = findViewById(R.id.tBtnLanguage);
        ivBackground = findViewById(R.id.iv_background);

        toolbarTitle.setText(getResources().getString(R.string.text_video));
        rvVideos.setHasFixedSize(true);
        rvVideos.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rvVideos.setAdapter(videoListAdapter);
        // Any language other than bn shows the English icon.
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("bn")) {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_bangla);
        } else {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_english);
        }

    }

    /**
     * Load video list from api
     */
    private void loadVideoData() {
        // The spinner is hidden again on success, on server error and on network failure alike.
        showProgressBar();
        Call<VideoResponse> call = ApiUtils.getApiInterface().getVideos(HttpParams.buildCommonParams());
        call.enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call, Response<VideoResponse> response) {

                if (response.isSuccessful()) {

                    List<VideoModel> videoModel = response.body().getVideoModel();
                    // The iterator's remove drops items safely while walking the list. An entry
                    // whose URL for the current language is empty or only spaces is dropped; for
                    // example, a video with only an English URL is hidden when the language is bn.
                    Iterator<VideoModel> itr = videoModel.iterator();
                    if (PreferenceManager.getInstance(mContext).getLanguage().equals("bn")) {
                        while (itr.hasNext()) {
                            String url = itr.next().getVideoUrlBn();
                            if (url.trim().length() == 0) {
                                itr.remove();
                            }
                        }
                    } else {
                        while (itr.hasNext()) {
                            String url = itr.next().getVideoUrl();
                            if (url.trim().length() == 0) {
                                itr.remove();
                            }
                        }
                    }

                    // Clearing first makes a reload replace the list instead of appending to it.
                    if (!videoList.isEmpty()) {
                        videoList.clear();
                    }
                    videoList.addAll(videoModel);
                    videoListAdapter.notifyDataSetChanged();

                    videoDBController.open();
                    // The watched IDs are read afresh, so a reload on a language change does not
                    // add them again.
                    videoWatchedList.clear();
                    videoWatchedList.addAll(videoDBController.getWatchedVideos());
                    videoDBController.close();
                    videoListAdapter.notifyDataSetChanged();

                } else
                    serverError();
                hideProgressBar();
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                hideProgressBar();
                networkError();
            }
        });

    }

    /**
     * initialize listeners
     */
    private void initListener() {
        videoListAdapter.setItemClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The video is marked watched before the player opens, in the database and in the
                // list's badges. The isAlreadyWatched check keeps one row per id.
                int videoId = videoList.get(position).getId();
                WatchedVideoDBController dbController = new WatchedVideoDBController(mContext);
                dbController.open();
                if (!dbController.isAlreadyWatched(videoId))
                    dbController.insertWatchVideoItem(videoId);
                dbController.close();
                videoWatchedList.add(videoId);
                videoListAdapter.notifyItemChanged(position);

                // The list passed on is the filtered one, so the tapped index refers to the same
                // item there.
                ActivityUtils.getInstance().invokeVideoActivity(mActivity, videoList, position);
            }
        });

        tBtnLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                changeLanguage();
            }
        });

        ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisibility();
            }
        });

        // Four seconds after start the toolbar state is flipped once, which hides it unless the
        // user has already tapped.
        ivBackground.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewVisibility();
            }
        }, 4000);

    }

    /**
     * change video language to english or bangla, and reload so the blank-URL filter follows it
     */
    private void changeLanguage() {
        // The button switches to the icon of the language just chosen, and the adapter is told
        // before the reload.
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("bn")) {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_english);
            PreferenceManager.getInstance(mContext).setLanguage("en");
            videoListAdapter.changeLanguage("en");
        } else {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_bangla);
            PreferenceManager.getInstance(mContext).setLanguage("bn");
            videoListAdapter.changeLanguage("bn");
        }
        loadVideoData();
    }

    /**
     * change toolbar visibility
     */
    private void setViewVisibility() {
        // The flag changes only when an animation ends, so a tap during a running animation takes
        // the same branch again.
        if (showingToolbar) {
            // Slides the toolbar up by its own height while fading it out, then removes it from
            // the layout.
            mToolbar
                    .animate()
                    .translationY(-mToolbar.getHeight())
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mToolbar.setVisibility(View.GONE);
                            showingToolbar = false;
                        }
                    })
                    .start();
        } else {
            // It is made visible first so that the slide back down and the fade-in can be seen.
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar
                    .animate()
                    .translationY(0)
                    .alpha(1.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            showingToolbar = true;
                        }
                    })
                    .start();
        }
    }

}
