/*
 * Plays one video from a list passed in the launching intent in an embedded YouTube player, shows
 * the rest of the list below it with watched markers, and lets the user share the current video's
 * link or download it to external storage. onCreate runs four setup steps in order: fields, views,
 * data, then listeners. currentPosition and videoId are the shared state: list taps, the download
 * button and the share button all read the item at currentPosition, and the player callback loads
 * whatever videoId holds. A download runs through FileDownloader, whose listener drives a progress
 * overlay and sets isDownloading, which blocks switching videos until the download ends.
 */
package com.ixronix.meetmeena.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.adapter.MoreVideoListAdapter;
import com.ixronix.meetmeena.api.http.FileDownloader;
import com.ixronix.meetmeena.api.models.VideoModel;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.data.sqlite.WatchedVideoDBController;
import com.ixronix.meetmeena.listener.DownloadListener;
import com.ixronix.meetmeena.listener.OnItemSelectedListener;
import com.ixronix.meetmeena.utility.AppUtility;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends YouTubeBaseActivity because the YouTubePlayerView must live in one, and gets the result
 * of player setup through the OnInitializedListener callbacks.
 */
public class VideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code for the library's error dialog on a recoverable setup failure; onActivityResult
     * matches it to retry initialization.
     */
    private static final int RECOVERY_REQUEST = 1;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult so
     * that a grant resumes downloadVideo.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    private YouTubePlayerView youTubeView;
    private ImageView downloadVideo, shareVideo;
    private ImageView cancelDownload;
    private ImageView mithuAnimation;
    /**
     * Filled once from the intent extras in loadData. The adapter holds this same list, so it is
     * changed in place and never replaced.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();
    private RecyclerView rvVideos;
    private Context mContext;
    private ProgressBar progressBar;
    private RelativeLayout progressBarLayout;
    private Activity mActivity;
    /**
     * Created anew on each download attempt and kept so the cancel button, back and onDestroy can
     * stop the running download.
     */
    private FileDownloader fileDownloader;
    private TextView percentageTv;
    /**
     * Index into videoList of the video now shown. It stays 0 when the intent has no position
     * extra.
     */
    private int currentPosition;
    /**
     * True between showProgress and hideProgress. While it is set, list taps are ignored.
     */
    private boolean isDownloading;
    private WatchedVideoDBController videoDBController;
    /**
     * Ids of watched videos, read from the database in loadData and shared with the adapter for
     * its markers.
     */
    private ArrayList<Integer> videoWatchedList = new ArrayList<>();
    private MoreVideoListAdapter moreVideoAdapter;
    /**
     * Last path segment of the current video URL, as computed by getVideoId.
     */
    private String videoId;
    /**
     * Null until onInitializationSuccess runs; released in onDestroy.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The order matters: initVariables creates the adapter that initView attaches, loadData
        // needs the views to notify the adapter and start the player, and initListeners needs the
        // adapter and buttons.
        initVariables();
        initView();
        loadData();
        initListeners();
    }

    /**
     * initialize variables
     */
    private void initVariables() {
        mContext = this;
        mActivity = this;
        videoDBController = new WatchedVideoDBController(mContext);
        // The adapter receives both lists by reference, so later addAll calls followed by
        // notifyDataSetChanged show up without building a new adapter.
        moreVideoAdapter = new MoreVideoListAdapter(videoList, videoWatchedList, Glide.with(mContext));
    }

    /**
     * initialize views
     */
    private void initView() {
        setContentView(R.layout.activity_video);
        rvVideos = findViewById(R.id.rvVideos);
        youTubeView = findViewById(R.id.youtube_view);
        downloadVideo = findViewById(R.id.btn_download);
        shareVideo = findViewById(R.id.btn_share);
        progressBar = findViewById(R.id.progressBar);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        percentageTv = findViewById(R.id.percentage);
        cancelDownload = findViewById(R.id.btn_cancel_download);
        mithuAnimation = findViewById(R.id.ic_mithu_downloading);
        rvVideos.setHasFixedSize(true);
        rvVideos.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvVideos.setAdapter(moreVideoAdapter);

    }

    /**
     * Load data from intent extras and local storage
     */
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a position extra currentPosition keeps its default of 0.
            if (bundle.containsKey("position"))
                currentPosition = bundle.getInt("position");

            if (bundle.containsKey("videos")) {
                // The items are copied into videoList and the extracted list is then emptied.
                ArrayList<VideoModel> list = bundle.getParcelableArrayList("videos");
                if (list != null) {
                    videoList.addAll(list);
                    list.clear();
                }
            }
        }

        // Any language other than en picks the Bangla URL. This expects the intent to carry a
        // non-empty list and a valid position; otherwise get throws IndexOutOfBoundsException.
        String videoUrl = PreferenceManager.getInstance(mContext).getLanguage().equals("en") ? videoList.get(currentPosition).getVideoUrl() : videoList.get(currentPosition).getVideoUrlBn();
        videoId = getVideoId(videoUrl);
        moreVideoAdapter.notifyDataSetChanged();

        // The database is opened only for this one read and closed right after.
        videoDBController.open();
        videoWatchedList.addAll(videoDBController.getWatchedVideos());
        videoDBController.close();
        moreVideoAdapter.notifyDataSetChanged();

        // This must run after videoId is set, because onInitializationSuccess loads whatever
        // videoId holds at that moment.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    /**
     * Initialize all kind of click listeners
     */
    private void initListeners() {
        // A tap switches the player to another item, choosing the URL by the same language rule as
        // loadData.
        moreVideoAdapter.setItemClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Taps while a download runs are dropped, leaving currentPosition and videoId
                // unchanged.
                if (!isDownloading) {
                    currentPosition = position;
                    String videoUrl = PreferenceManager.getInstance(mContext).getLanguage().equals("en") ? videoList.get(currentPosition).getVideoUrl() : videoList.get(currentPosition).getVideoUrlBn();
                    videoId = getVideoId(videoUrl);
                    // The player exists only after onInitializationSuccess. Until then a tap
                    // updates currentPosition and videoId but plays nothing.
                    if (youTubePlayer != null) {
                        youTubePlayer.loadVideo(videoId);
                    } else
                        Toast.makeText(mActivity, "Cannot play video...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        downloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the download or the permission prompt starts.
                if (youTubePlayer != null)
                    youTubePlayer.pause();
                downloadVideo();
            }

        });
        cancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileDownloader is null until the first download attempt, so a cancel tap before
                // then does nothing.
                if (fileDownloader != null) {
                    fileDownloader.cancelDownload();
                }
            }
        });

        shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, videoList.get(currentPosition).getVideoUrl());
                VideoActivity.this.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled here. A grant reruns downloadVideo for the same
        // currentPosition.
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadVideo();
            } else {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                alertDialog.setCancelable(true);
                alertDialog.setTitle("Permission Required");
                alertDialog.setMessage("Storage permission required to download video...");

                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ask for the external storage permission again
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        // When the player state was restored, the video and style are left as they were. Otherwise
        // the video in videoId is loaded and starts playing.
        if (!wasRestored) {
            player.loadVideo(videoId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's dialog, whose outcome comes back to
        // onActivityResult with RECOVERY_REQUEST. Any other error shows a toast built from the
        // player_error format string.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String error = String.format(getString(R.string.player_error), errorReason.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Returns the view itself as the provider so that initialization can be retried on it.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    @Override
    protected void onDestroy() {
        // The player is released and any running download cancelled before super.onDestroy().
        if (youTubePlayer != null)
            youTubePlayer.release();
        if (fileDownloader != null)
            fileDownloader.cancelDownload();
        super.onDestroy();
    }

    /**
     * Download a video from server
     */
    public void downloadVideo() {
        // A new downloader replaces any earlier one before the permission check. When permission
        // is missing this object goes unused, and the permission callback calls this method again
        // to make another.
        fileDownloader = new FileDownloader(mContext);

        // Check for the external storage permission
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Ask for the permission
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

        } else {
            // Permission has already been granted
            String location = AppUtility.generateSdCardUrl("Meet Meena/Videos/", videoList.get(currentPosition).getTitleEn() + ".mp4");
            final File file = new File(location);
            // An existing file at that path counts as already downloaded and is opened through a
            // chooser instead of being fetched again.
            if (file.exists()) {
                try {
                    Toast.makeText(mContext, "Already downloaded this video", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                    startActivity(Intent.createChooser(intent, "Open with"));
                } catch (Exception e) {
                    // Any exception while opening the file is printed and otherwise ignored.
                    e.printStackTrace();
                }
            } else {
                // The overlay is shown and isDownloading set before the transfer starts.
                showProgress();
                fileDownloader.setData(videoList.get(currentPosition).getVideoDownloadUrl(), location);
                fileDownloader.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Each progress value goes to the bar and, with a percent sign, to the
                        // label; for example 42 shows 42%.
                        progressBar.setProgress(progress);
                        percentageTv.setText(String.valueOf(progress) + "%");
                    }

                    @Override
                    public void onDownloadCompleted(boolean completed) {
                        // The overlay is hidden on both outcomes. The file is opened only when
                        // completed is true; a failed download's part is removed, as on cancel.
                        hideProgress();
                        if (completed) {
                            Toast.makeText(mContext, "Download successfully", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "video/*");
                            startActivity(Intent.createChooser(intent, "Open with"));
                        } else if (file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onDownloadCancel(boolean canceled) {
                        // A cancel removes any partial file. Without this, the exists check above
                        // would treat the partial file as a finished download on the next tap.
                        hideProgress();
                        Toast.makeText(mContext, "Download canceled", Toast.LENGTH_SHORT).show();
                        if (file.exists())
                            file.delete();
                    }
                });
                // Starts the transfer; the listener above then reports progress and the outcome
                // back to this activity.
                fileDownloader.execute();
            }
        }

    }

    /**
     * Show download process
     */
    private void showProgress() {
        isDownloading = true;
        progressBarLayout.setVisibility(View.VISIBLE);
        percentageTv.setVisibility(View.VISIBLE);

        // The animation drawable is set as the background on each call and made to loop.
        mithuAnimation.setBackgroundResource(R.drawable.mithu_animation);
        AnimationDrawable animation = (AnimationDrawable) mithuAnimation.getBackground();
        animation.setOneShot(false);
        animation.start();
    }

    /**
     * Hide download progress
     */
    private void hideProgress() {
        // Clearing the flag lets list taps switch videos again.
        isDownloading = false;
        progressBarLayout.setVisibility(View.GONE);
        percentageTv.setVisibility(View.GONE);
    }

    private String getVideoId(String videoUrl) {
        // Keeps everything after the last slash; for example a/b/abc123 gives abc123. A URL with
        // no slash is returned whole, and one ending in a slash gives an empty id.
        return videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
    }

    @Override
    public void onBackPressed() {
        // Back cancels any running download and then finishes, instead of running the default back
        // handling.
        if (fileDownloader != null)
            fileDownloader.cancelDownload();
        finish();
    }
}
