/*
 * Shows one comic page: its image, an optional page title, and a sequence of speech bubbles, each
 * with its own audio clip. When the page becomes visible the caption clip plays; each time a clip
 * completes, the glow on the last bubble is stopped and startComic adds the next bubble, which
 * starts that bubble's clip, so the clips chain until the page's dialogs run out. The count field
 * is the shared cursor through bookDialog, and hiding the page resets it and clears the frame. A
 * language preference of "en" picks the English texts and clips, any other value the Bn variants.
 */
package com.ixronix.meetmeena.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.api.models.BookDialog;
import com.ixronix.meetmeena.api.models.DialogModel;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.listener.ItemClickListener;
import com.ixronix.meetmeena.utility.MediaPlayerUtil;

import java.io.IOException;
import java.util.ArrayList;

public class PagerFragment extends Fragment implements View.OnClickListener {
    private ImageView imageView;
    private TextView comicText;
    private TextView textView;
    private RelativeLayout textContainer;
    private ProgressBar pbLoader;
    private Context mContext;
    private ItemClickListener itemClickListener;
    private ArrayList<DialogModel> dialogs;
    /**
     * Index of this page in dialogs, read from the "position" argument; it stays 0 when the
     * argument is absent.
     */
    private int position;
    private String playUrl;
    /**
     * Player returned by MediaPlayerUtil and reused for the caption and every bubble clip; each
     * playAudio call resets it, so one clip plays at a time.
     */
    private  MediaPlayer mPlayer;
    private String pageTitle;

    /**
     * Bubble entries for this page; count indexes the next one to show, so 0 means none shown yet
     * and bookDialog.size() means all shown.
     */
    private ArrayList<BookDialog> bookDialog = new ArrayList<>();
    private int count = 0;

    private FrameLayout root;

    public PagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pager, container, false);

        // initVariable must run first, because initView and playAudio read dialogs, position and
        // playUrl that it sets.
        initVariable();
        initView(view);
        // The pager can mark a page visible before its view exists; it plays once it does.
        if (getUserVisibleHint())
            playAudio(playUrl);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // mPlayer is null until onCreateView, which then plays the caption itself.
            if (mPlayer != null)
                playAudio(playUrl);

        } else {
            // page hidden: reset the dialog sequence and remove the bubbles
            count = 0;
            // Only a clip that is already playing is stopped; one still preparing stays silent
            // through the visibility check in onPrepared.
            stopPlaying();

            if (root!=null){
                root.removeAllViews();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground; it starts again from the caption
        // only through setUserVisibleHint or a new onCreateView.
        stopPlaying();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlaying();
    }

    /**
     * Receives taps on the page frame forwarded by onClick; without a listener those taps do
     * nothing.
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    private void initVariable() {
        mContext = getContext();

        mPlayer = MediaPlayerUtil.getMediaPlayer();

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("dialogs")) {
                dialogs = bundle.getParcelableArrayList("dialogs");
            }
        }

        if (dialogs != null) {
            pageTitle = dialogs.get(position).getPageTitle();
        }

        // The fragment can outlive its view and run onCreateView again, so the list is cleared
        // before refilling to avoid doubling the bubbles.
        if (!bookDialog.isEmpty()) {
            bookDialog.clear();
        }

        bookDialog.addAll(dialogs.get(position).getBookDialog());

        // Caption clip for this page: the English URL when the language preference is "en",
        // otherwise the Bn URL.
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
            playUrl = dialogs.get(position).getCaptionAudioUrl();
        } else {
            playUrl = dialogs.get(position).getCaptionAudioUrlBn();
        }

    }

    private void initView(View view) {
        root = view.findViewById(R.id.frame);
        imageView = view.findViewById(R.id.ivBackground);
        comicText = view.findViewById(R.id.comic_text);
        textContainer = view.findViewById(R.id.text_container);
        pbLoader = view.findViewById(R.id.pbLoader);

        //set title

        if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
            comicText.setText(dialogs.get(position).getPageTitle());
        } else {
            comicText.setText(dialogs.get(position).getPageTitleBn());
        }

        // Hides the title strip when the title in the chosen language is null or empty.
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
            if (dialogs.get(position).getPageTitle() == null || dialogs.get(position).getPageTitle().isEmpty()) {
                textContainer.setVisibility(View.GONE);
            }
        } else {
            if (dialogs.get(position).getPageTitleBn() == null || dialogs.get(position).getPageTitleBn().isEmpty()) {
                textContainer.setVisibility(View.GONE);
            }
        }

        root.setOnClickListener(this);

        pbLoader.setVisibility(View.VISIBLE);

        //Set comic image
        Glide.with(mContext)
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.color.grey_light)
                        .fitCenter()
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .load(dialogs.get(position).getImageUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        pbLoader.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The loaded drawable is read as a bitmap so Palette can sample it; the
                        // palette is built asynchronously, and the image background takes the
                        // vibrant colour only if one is found.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                if (imageView != null && vibrantSwatch != null) {
                                    imageView.setBackgroundColor(vibrantSwatch.getRgb());
                                }
                            }
                        });

                        pbLoader.setVisibility(View.GONE);
                        return false;
                    }
                })
                .load(dialogs.get(position).getImageUrl())
                .into(imageView);
    }

    public void startComic(){
        // One-element array so the click listener below can flip the zoom state; each bubble gets
        // its own flag.
        final boolean[] isZoomed = {false};

        // Once count reaches the number of bubbles the call does nothing, which ends the audio
        // chain.
        if (count < bookDialog.size()) {
            final TextView speechTv = new TextView(mContext);
            speechTv.setTextColor(mContext.getResources().getColor(R.color.black));
            speechTv.setTextSize(13);
            speechTv.setAlpha(0.9f);
            speechTv.setMaxEms(10);

            if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
                speechTv.setText(bookDialog.get(count).getDialogueText());
            } else {
                speechTv.setText(bookDialog.get(count).getDialogueTextBn());
            }

            speechTv.setGravity(Gravity.CENTER);

            // startGlow plays this bubble's clip as well as starting its animated background; any
            // bubble type other than "left" gets the right-hand style.
            if (bookDialog.get(count).getBubbleType().equals("left")) {
                startGlow(speechTv, "left");
            } else {
                startGlow(speechTv, "right");
            }

            // Bubble positions are fractions of the image size parsed from strings: with an image
            // width of 800 and a value of "0.5", x is 400. A non-numeric string throws
            // NumberFormatException.
            float x = (imageView.getWidth() * Float.valueOf(bookDialog.get(count).getBublePositionX()));
            float y = (imageView.getHeight() * Float.valueOf(bookDialog.get(count).getBublePositionY()));

            speechTv.setX(x - (speechTv.getMeasuredWidth() * 2));
            speechTv.setY(y - (speechTv.getMeasuredHeight() * 2));
            // Remembered so that the next clip completion can stop this bubble's glow.
            textView = speechTv;

            // A bubble whose text is blank after trimming is not added to the frame, but its clip
            // still plays and count still advances, so the sequence moves past it.
            if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
                if (dialogs.get(position).getBookDialog().get(count).getDialogueText().trim().length() > 0) {
                    root.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }else{
                if (dialogs.get(position).getBookDialog().get(count).getDialogueTextBn().trim().length() > 0) {
                    root.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }

            speechTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the bubble between normal size and 1.2 times its size,
                    // animated over 400 ms.
                    if (isZoomed[0]) {
                        speechTv.animate()
                                .scaleY(1f)
                                .scaleX(1f)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .setDuration(400);
                        isZoomed[0] = false;
                    } else {
                        speechTv.animate()
                                .scaleY(1.2f)
                                .scaleX(1.2f)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .setDuration(400);
                        isZoomed[0] = true;
                    }
                }
            });
            // Advanced after this bubble's clip has been started, so that clip's completion builds
            // the bubble at the new index.
            count++;
        }
    }

    public void stopPlaying() {
        // Only a playing clip is stopped; a preparing or prepared but unstarted player is left
        // alone.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    private void playAudio(String playUrl) {
        try {
            // reset returns the player to idle so a new data source can be set whatever state the
            // last clip left it in; prepareAsync loads without blocking, and onPrepared starts
            // playback.
            mPlayer.reset();
            mPlayer.setDataSource(playUrl);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A page left, or a screen closed, while its clip was preparing stays silent.
                    if (getUserVisibleHint() && isAdded())
                        mPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // when a clip finishes, show the next dialog bubble
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Also runs after the caption clip, which is how the first bubble appears; before
                // any bubble exists textView is null and stopGlow does nothing.
                stopGlow(textView);
                startComic();
            }
        });
    }

    /**
     * Plays the current bubble's clip, chosen by language like the caption, then sets the left or
     * right animated background and loops it until stopGlow stops it.
     */
    public void startGlow(TextView v, String dir) {
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("en")) {
            playAudio(bookDialog.get(count).getAudioUrl());
        } else {
            playAudio(bookDialog.get(count).getAudioBnUrl());
        }

        if (dir.equals("left")) {
            v.setBackgroundResource(R.drawable.left_dialog_animation);
        } else {
            v.setBackgroundResource(R.drawable.right_dialog_animation);
        }

        // Both background resources must be AnimationDrawables for this cast and for the one in
        // stopGlow.
        AnimationDrawable animationDrawable = (AnimationDrawable)
                v.getBackground();

        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    public void stopGlow(TextView v) {
        if (v != null) {
            ((AnimationDrawable) v.getBackground()).stop();
        }
    }

    /**
     * A tap anywhere on the frame reports position -1 together with the tapped view to the
     * listener.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(-1, v);
        }
    }
}
