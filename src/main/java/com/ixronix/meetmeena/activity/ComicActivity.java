/*
 * Shows one comic as a swipeable pager of pages. onCreate wires up the views and the arc menu,
 * plays a three-second loading animation, reads the ComicModel from the "comic" intent extra and
 * asks the API for that comic's dialogs. Only a successful response builds the pager. Page 0 is a
 * front page: it plays the intro music unless muted and blocks swiping, so onNext moves the reader
 * on. Taps on a page toggle the toolbar, menu and arrows, with a four-second auto-hide timer, and
 * the showing* flags record the state that the animations leave behind. The arc menu downloads the
 * PDF after a storage-permission check, toggles mute, or shares.
 */
package com.ixronix.meetmeena.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.adapter.PagerAdapter;
import com.ixronix.meetmeena.api.http.ApiUtils;
import com.ixronix.meetmeena.api.http.FileDownloader;
import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.api.models.DialogModel;
import com.ixronix.meetmeena.api.models.DialogResponse;
import com.ixronix.meetmeena.api.params.HttpParams;
import com.ixronix.meetmeena.custom.CustomViewPager;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.listener.DownloadListener;
import com.ixronix.meetmeena.listener.ItemClickListener;
import com.ixronix.meetmeena.listener.OnNextListener;
import com.ixronix.meetmeena.utility.AppUtility;
import com.ixronix.meetmeena.utility.MediaPlayerUtil;
import com.sa90.materialarcmenu.ArcMenu;
import com.sa90.materialarcmenu.StateChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnNextListener so that a call to onNext can move the pager off the front page to page
 * 1.
 */
public class ComicActivity extends BaseActivity implements OnNextListener {

    private Context mContext;
    private Activity mActivity;
    private ImageView loading;
    private ImageView mithuAnimation;
    private ArcMenu btnArcMenu;
    private AnimationDrawable anim;
    private TextView toolbarTitle;
    private TextView percentageTv;
    private ProgressBar progressBar;
    private View shadowView;
    private RelativeLayout progressBarLayout;
    private ProgressBar pbLoader;
    private ImageView btnCancelDownload;
    private ImageView rightArrow;
    private ImageView leftArrow;
    private PagerAdapter viewPagerAdapter;
    private CustomViewPager comicViewPager;
    /**
     * Holds the dialogs returned for this comic and is passed to the PagerAdapter. Its size bounds
     * where the right arrow is shown.
     */
    private ArrayList<DialogModel> dialogs = new ArrayList<>();
    private ComicModel comic;
    private FileDownloader fileDownloader;
    private MediaPlayer mediaPlayer;
    /**
     * Stays true until the first scroll callback at offset zero, which then stands in for the
     * page-0 selection that adding the listener does not report. This way the intro and the swipe
     * lock apply on the initial page.
     */
    private boolean first = true;
    /**
     * Set in onPageSelected. The share button uses it to choose between sharing a link on page 0
     * and sharing a screenshot on other pages.
     */
    private boolean isFrontPage;
    /**
     * Kept so that setViewVisibilityTimer can remove the pending runnable before posting a new
     * one.
     */
    private Runnable hideTimer;

    /**
     * showingToolbar decides whether a tap hides or shows the controls. The flags are mostly
     * updated when the hide or show animations end, not when they start.
     */
    boolean showingToolbar = true;
    boolean showingMenu = false;
    boolean showingRightArrow = false;
    boolean showingLeftArrow = false;

    /**
     * Length in milliseconds of the loading animation shown before the arc menu appears.
     */
    private final static int FLYING_DURATION = 3 * 1000;
    /**
     * Request code that onRequestPermissionsResult matches to retry the download.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Permits every StrictMode check on this thread, so disk work done on the main thread is
        // not flagged. That includes the file checks in downloadComicBook and the JPEG write in
        // getImageUri.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The order matters. initVariable sets mContext, which initSettingsMenu and loadData use
        // for preferences. initView inflates the layout before any other step looks up views.
        // showLoading needs btnArcMenu from initSettingsMenu.
        initVariable();
        initView();
        initSettingsMenu();
        showLoading();
        loadData();
        initListener();
    }

    private void initVariable() {
        // The application context serves preferences, the downloader and the media player. The
        // activity reference is kept for calls that need an Activity: permission requests, dialogs
        // and the share builder.
        mContext = getApplicationContext();
        mActivity = this;
    }

    private void initView() {
        setContentView(R.layout.activity_comic);
        initToolbar();
        enableBackButton();
        toolbarTitle = findViewById(R.id.toolbarTitle);
        loading = findViewById(R.id.loading);
        progressBar = findViewById(R.id.progressBar);
        percentageTv = findViewById(R.id.percentage);
        btnCancelDownload = findViewById(R.id.btn_cancel_download);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        shadowView = findViewById(R.id.shadow_view);
        mithuAnimation = findViewById(R.id.ic_mithu_downloading);
        rightArrow = findViewById(R.id.right_arrow);
        leftArrow = findViewById(R.id.left_arrow);
        pbLoader = findViewById(R.id.pbLoader);
        // This generic title is replaced by the comic's own title in loadData.
        toolbarTitle.setText(getResources().getString(R.string.text_book));
    }

    private void initSettingsMenu() {
        btnArcMenu = findViewById(R.id.btnArcMenu);
        final ImageButton btnArcDownload = findViewById(R.id.btnArcDownload);
        final ImageButton btnArcMute = findViewById(R.id.btnArcMute);
        ImageButton btnArcShare = findViewById(R.id.btnArcShare);

        // The stored "mute" flag picks the starting icon: ic_mute when muted, ic_un_mute
        // otherwise.
        if (PreferenceManager.getInstance(mContext).getBoolean("mute"))
            btnArcMute.setBackgroundResource(R.drawable.ic_mute);
        else
            btnArcMute.setBackgroundResource(R.drawable.ic_un_mute);

        // Each arc button closes the menu first, then performs its action.
        btnArcDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnArcMenu.toggleMenu();
                downloadComicBook();
            }
        });

        // Flips the stored mute flag and updates the icon and MediaPlayerUtil's volume. The
        // running intro player is changed too, if one has been created; it stays null until the
        // front page is selected.
        btnArcMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnArcMenu.toggleMenu();
                if (PreferenceManager.getInstance(mContext).getBoolean("mute")) {
                    PreferenceManager.getInstance(mContext).setBoolean("mute", false);
                    btnArcMute.setBackgroundResource(R.drawable.ic_un_mute);
                    MediaPlayerUtil.enableVolume(true);
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(1, 1);
                } else {
                    PreferenceManager.getInstance(mContext).setBoolean("mute", true);
                    btnArcMute.setBackgroundResource(R.drawable.ic_mute);
                    MediaPlayerUtil.enableVolume(false);
                    if (mediaPlayer != null)
                        mediaPlayer.setVolume(0, 0);
                }
            }
        });

        btnArcShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnArcMenu.toggleMenu();
                // On the front page the download URL is shared as plain text, always the English
                // URL. On other pages the current screen is captured to a JPEG and shared with the
                // English title.
                if (isFrontPage) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, comic.getDownloadUrl());
                    startActivity(Intent.createChooser(intent, "Share via"));
                } else {
                    Bitmap bitmap = takeScreenshot();
                    Uri bmpUri = getImageUri(bitmap);
                    Intent shareIntent = ShareCompat.IntentBuilder.from(mActivity)
                            .setText(comic.getTitleEn())
                            .setType("image/jpeg")
                            .setStream(bmpUri)
                            .getIntent();

                    startActivity(Intent.createChooser(shareIntent, "Share Comic"));
                }
            }
        });
    }

    private void initListener() {
        // fileDownloader is replaced on each download attempt, so cancel acts on the most recent
        // one. Before any attempt it is null and the tap does nothing.
        btnCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fileDownloader != null)
                    fileDownloader.cancelDownload();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows move the pager one page through arrowScroll. comicViewPager is read
                // when the arrow is clicked, after setupViewPager has assigned it.
                comicViewPager.arrowScroll(View.FOCUS_RIGHT);
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comicViewPager.arrowScroll(View.FOCUS_LEFT);
            }
        });
    }

    /**
     * Loops the mithu_animation frames on the loading view while the menu is hidden. After
     * FLYING_DURATION it shows the menu and removes the loading view. The catch covers the view's
     * background not being an AnimationDrawable.
     */
    private void showLoading() {
        try {
            btnArcMenu.setVisibility(View.INVISIBLE);
            loading.setBackgroundResource(R.drawable.mithu_animation);
            anim = (AnimationDrawable) loading.getBackground();
            anim.setOneShot(false);
            anim.start();

            // Created on the main thread inside onCreate, so the delayed runnable runs on the main
            // thread and may touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showingMenu = true;
                    btnArcMenu.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    anim.stop();
                }
            }, FLYING_DURATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If write permission is missing, it only requests it, and a grant calls this method again. If
     * the PDF already exists at its destination, it opens it. Otherwise it shows the progress
     * overlay and starts a download whose listener drives the overlay.
     */
    public void downloadComicBook() {
        // A new downloader is created on every call, including calls that only end up requesting
        // permission.
        fileDownloader = new FileDownloader(mContext);
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            String title;
            String downloadUrl;
            // The language "en" selects the English title and URL. Any other stored language
            // selects the Bangla pair.
            if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
                title = comic.getTitleEn();
                downloadUrl = comic.getDownloadUrl();
            } else {
                title = comic.getTitleBn();
                downloadUrl = comic.getDownloadBnUrl();
            }

            // The destination comes from the title alone. For example, a title "Story" gives
            // "Story.pdf" under "Meet Meena/Comics/", so two comics with the same title map to the
            // same file.
            String destinationUrl = AppUtility.generateSdCardUrl("Meet Meena/Comics/", title + ".pdf");
            final File file = new File(destinationUrl);
            // An existing file is not downloaded again. It is offered to a PDF viewer through a
            // chooser, and any exception from building or starting the intent is printed.
            if (file.exists()) {
                try {
                    Toast.makeText(mContext, "Already downloaded this comic", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    startActivity(Intent.createChooser(intent, "Open with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The overlay is shown, with its progress reset to 0, before the download starts.
                showProgress();
                fileDownloader.setData(downloadUrl, destinationUrl);
                fileDownloader.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // progress is used directly as the bar value and the label. For example,
                        // 42 sets the bar to 42 and shows "42%".
                        progressBar.setProgress(progress);
                        percentageTv.setText(String.valueOf(progress) + "%");
                    }

                    @Override
                    public void onDownloadCompleted(boolean isSuccessful) {
                        // On a failed download the progress overlay closes without a message and
                        // the part is removed, as on cancel. Only success shows a toast.
                        hideProgress();
                        if (isSuccessful) {
                            Toast.makeText(mContext, "Download completed successfully", Toast.LENGTH_SHORT).show();
                        } else if (file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onDownloadCancel(boolean isCanceled) {
                        // A cancel closes the overlay, tells the user, and deletes any partly
                        // written file, so a later attempt does not take it for a finished
                        // download.
                        hideProgress();
                        Toast.makeText(mContext, "Download canceled", Toast.LENGTH_SHORT).show();
                        if (file.exists())
                            file.delete();
                    }
                });
                // Starts the download set up above. From here the listener callbacks report
                // progress, completion or cancel.
                fileDownloader.execute();
            }
        }
    }

    /**
     * This only stops the player. It stays allocated until playIntro replaces it or the activity
     * is destroyed.
     */
    public void stopIntro() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Stops and releases any earlier player before creating a new one, so at most one intro player
     * is held and each front-page selection starts the music from the beginning.
     */
    public void playIntro() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // MediaPlayer.create returns null when the player cannot be prepared, so start is only
        // called on a non-null result.
        mediaPlayer = MediaPlayer.create(mContext, R.raw.intro_music);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Hides the arc menu so it is left out of the capture, copies the root view's drawing cache
     * into a new bitmap, then shows the menu again and sets showingMenu.
     */
    public Bitmap takeScreenshot() {
        btnArcMenu.setVisibility(View.INVISIBLE);
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The copy is needed because destroyDrawingCache on the next line drops the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.destroyDrawingCache();
        showingMenu = true;
        btnArcMenu.setVisibility(View.VISIBLE);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app's external pictures directory. The
     * file is named with a 14-digit timestamp from the pattern yyyyMMddHHmmss, to the second.
     */
    public Uri getImageUri(Bitmap bitmap) {
        File outputDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        File imageFile = new File(outputDir, timeStamp + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URI is built and returned even when the write threw, since the exception is only
        // printed.
        return Uri.fromFile(imageFile);
    }

    /**
     * Runs only after a successful dialog response, so the adapter is built with the filled
     * dialogs list.
     */
    private void setupViewPager() {
        comicViewPager = findViewById(R.id.view_pager);
        viewPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mContext, comic, dialogs);
        comicViewPager.setAdapter(viewPagerAdapter);
        // The true argument draws pages in reverse order while the accordion transform animates
        // between them.
        comicViewPager.setPageTransformer(true, new AccordionTransformer());
        // A tap on a page toggles the controls and restarts the auto-hide timer.
        viewPagerAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                setViewVisibility();
                setViewVisibilityTimer();
            }
        });

        comicViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first callback at offset 0 and 0 pixels is treated as selecting page 0, then
                // first is cleared so it happens only once.
                if (first && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    first = false;
                }

                // The arrows are recomputed on every scroll callback, so they track the page as
                // the user swipes.
                showArrowsFor(position);
            }

            @Override
            public void onPageSelected(int position) {
                // On page 0 swiping is turned off and the intro plays unless muted. Any other page
                // turns swiping on and stops the intro.
                if (position == 0) {
                    isFrontPage = true;
                    comicViewPager.setSwipe(false);
                    if (!PreferenceManager.getInstance(mContext).getBoolean("mute"))
                        playIntro();
                } else {
                    isFrontPage = false;
                    comicViewPager.setSwipe(true);
                    stopIntro();
                }

                // An open arc menu is closed whenever the page changes.
                if (btnArcMenu.isMenuOpened())
                    btnArcMenu.toggleMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the first auto-hide countdown. It has no effect while the reader is still on page
        // 0.
        setViewVisibilityTimer();
    }

    /**
     * Applies the arrow rules by position. With five dialogs, page 0 shows no arrows, pages 1 to 3
     * show both, and page 4 shows only the left arrow.
     */
    private void showArrowsFor(int position) {
        if (position >= 1) {
            leftArrow.setVisibility(View.VISIBLE);
            showingLeftArrow = true;
        } else {
            leftArrow.setVisibility(View.GONE);
            showingLeftArrow = false;
        }

        if (position >= 1 && position < dialogs.size() - 1) {
            rightArrow.setVisibility(View.VISIBLE);
            showingRightArrow = true;
        } else {
            rightArrow.setVisibility(View.GONE);
            showingRightArrow = false;
        }
    }

    /**
     * Jumps to page 1. On page 0 swiping is off and both arrows are hidden, so this is how the
     * reader leaves the front page.
     */
    @Override
    public void onNext() {
        comicViewPager.setCurrentItem(1);
    }

    /**
     * Takes the comic from the "comic" extra and shows its title in the chosen language. It then
     * requests the comic's dialogs by id, with pbLoader visible until the call answers.
     */
    public void loadData() {
        if (getIntent() != null) {
            comic = (ComicModel) getIntent().getSerializableExtra("comic");
        }

        if (PreferenceManager.getInstance(mContext).getLanguage().equals("en"))
            toolbarTitle.setText(comic.getTitleEn());
        else
            toolbarTitle.setText(comic.getTitleBn());

        pbLoader.setVisibility(View.VISIBLE);
        // The comic id is sent as a string through the dialog request parameters.
        ApiUtils.getApiInterface().getBookDetails(HttpParams.dialogParams(comic.getId().toString()))
                .enqueue(new Callback<DialogResponse>() {
                    @Override
                    public void onResponse(Call<DialogResponse> call, Response<DialogResponse> response) {
                        // The pager is built only on a successful response. An error status
                        // shows the server error, and a failure the network error.
                        pbLoader.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            // Clearing first means a repeated load replaces the dialogs instead of
                            // adding duplicates.
                            dialogs.clear();
                            dialogs.addAll(response.body().getDialogModel());
                            setupViewPager();
                        } else
                            serverError();
                    }

                    @Override
                    public void onFailure(Call<DialogResponse> call, Throwable t) {
                        t.printStackTrace();
                        pbLoader.setVisibility(View.GONE);
                        networkError();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // A grant retries the download. A denial or an empty result shows a dialog whose
                // yes button asks for the permission again and whose cancel button does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadComicBook();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setCancelable(true);
                    builder.setTitle("Permission Required");
                    builder.setMessage("Storage permission required to download comic.");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            }
        }
    }

    /**
     * Resets the bar to 0, shows the shadow, the progress layout and the percentage, and loops the
     * mithu animation during the download.
     */
    private void showProgress() {
        progressBar.setProgress(0);
        shadowView.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.VISIBLE);
        percentageTv.setVisibility(View.VISIBLE);
        mithuAnimation.setBackgroundResource(R.drawable.mithu_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) mithuAnimation.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    /**
     * Hides only the shadow, the progress layout and the percentage label. The progress value is
     * left for showProgress to reset.
     */
    private void hideProgress() {
        shadowView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        percentageTv.setVisibility(View.GONE);
    }

    /**
     * This cancels a running download, and stops and releases the intro. It is called from
     * onDestroy.
     */
    private void finishThisActivity() {
        if (fileDownloader != null)
            fileDownloader.cancelDownload();
        stopIntro();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The activity is finished and its resources freed after the superclass's onDestroy.
        super.onDestroy();
        finishThisActivity();
    }

    private void setViewVisibilityTimer() {
        // After 4000 ms the controls are hidden, but only if the user is on a story page and the
        // toolbar is still shown. Each tap replaces the timer still pending.
        comicViewPager.removeCallbacks(hideTimer);
        hideTimer = new Runnable() {
            @Override
            public void run() {
                if (comicViewPager.getCurrentItem() > 0 && showingToolbar)
                    hideControls();
            }
        };
        comicViewPager.postDelayed(hideTimer, 4 * 1000);
    }

    /**
     * A tap on a story page while the toolbar is showing hides the controls. Any other case,
     * including any tap on page 0, shows them.
     */
    private void setViewVisibility() {
        if (comicViewPager.getCurrentItem() > 0 && showingToolbar)
            hideControls();
        else
            showControls();
    }

    /**
     * Over 300 ms the toolbar slides up by its own height, the menu slides right by its width, and
     * each arrow slides toward its own edge, all while fading out. Each view becomes GONE, and its
     * flag is cleared, when its animation ends.
     */
    private void hideControls() {
        mToolbar.animate()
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
                }).start();

        // An open menu is closed first, and it slides away from the onMenuClosed callback. The
        // listener set here stays registered on btnArcMenu, so later closes run the same
        // slide-out.
        if (btnArcMenu.isMenuOpened()) {
            btnArcMenu.toggleMenu();
            btnArcMenu.setStateChangeListener(new StateChangeListener() {
                @Override
                public void onMenuOpened() {

                }

                @Override
                public void onMenuClosed() {
                    btnArcMenu.animate()
                            .translationX(btnArcMenu.getWidth())
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    btnArcMenu.setVisibility(View.GONE);
                                    showingMenu = false;
                                }
                            });
                }
            });
        } else {
            btnArcMenu.animate()
                    .translationX(btnArcMenu.getWidth())
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            btnArcMenu.setVisibility(View.GONE);
                            showingMenu = false;
                        }
                    });
        }

        leftArrow.animate()
                .translationX(-leftArrow.getWidth())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        leftArrow.setVisibility(View.GONE);
                        showingLeftArrow = false;
                    }
                }).start();

        rightArrow.animate()
                .translationX(rightArrow.getWidth())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rightArrow.setVisibility(View.GONE);
                        showingRightArrow = false;
                    }
                }).start();
    }

    /**
     * Brings the toolbar, menu and arrows back to translation 0 and alpha 1 over 300 ms, with
     * their flags set when each animation ends.
     */
    private void showControls() {
        // Views are made VISIBLE before animating back to translation 0 and alpha 1, because a
        // GONE view would not draw the fade-in. The arrows are shown by the position rules that
        // scrolling uses.
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showingToolbar = true;
                    }
                }).start();
        btnArcMenu.setVisibility(View.VISIBLE);
        btnArcMenu.animate()
                .translationX(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showingMenu = true;
                    }
                });

        // Reapplies the position rules before the fade-in, so an arrow that does not apply to the
        // current page stays GONE while its animation runs.
        showArrowsFor(comicViewPager.getCurrentItem());
        leftArrow.animate()
                .translationX(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showingLeftArrow = true;
                    }
                }).start();

        rightArrow.animate()
                .translationX(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showingRightArrow = true;
                    }
                }).start();
    }
}
