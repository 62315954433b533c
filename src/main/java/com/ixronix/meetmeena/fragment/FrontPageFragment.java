/*
 * Shows a cover page with a title and a background image loaded from a URL in the arguments, plus
 * a play button that stays hidden until the image arrives. onCreateView reads the arguments, binds
 * the views and starts the image load, then wires the button. Tapping the button plays a bounce
 * animation, and when it ends the host, which onAttach requires to implement OnNextListener, is
 * told to move on.
 */
package com.ixronix.meetmeena.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.custom.MyBounceInterpolator;
import com.ixronix.meetmeena.listener.OnNextListener;

public class FrontPageFragment extends Fragment {

    private Context mContext;
    private ImageView backgroundImage;
    private ImageView playButton;
    private TextView titleTv;
    private String title;
    private String imageUrl;
    private ProgressBar pbLoader;
    /**
     * Host activity captured in onAttach; the click handler checks it for null before calling it.
     */
    private OnNextListener nextListener;

    public FrontPageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_front_page, container, false);
        // Order matters: the arguments must be read before initView uses title and imageUrl, and
        // initView must bind playButton before initListener sets its click handler.
        initVariable();
        initView(view);
        initListener();
        return view;
    }

    private void initVariable() {
        mContext = getContext();

        Bundle bundle = getArguments();

        // A missing key leaves its field null, and setText(null) then shows an empty title.
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("front_url")) {
                imageUrl = bundle.getString("front_url");
            }
        }
    }

    private void initView(View view) {
        backgroundImage = view.findViewById(R.id.ivBackground);
        playButton = view.findViewById(R.id.btn_play);
        titleTv = view.findViewById(R.id.title_text);
        pbLoader = view.findViewById(R.id.pbLoader);

        // The play button stays hidden and the loader visible until onResourceReady swaps them, so
        // the user cannot start before the cover is shown.
        playButton.setVisibility(View.GONE);
        pbLoader.setVisibility(View.VISIBLE);
        //Loading image
        Glide.with(mContext)
                .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.color.grey_light)
                        .fitCenter()
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide carry on with its normal failure handling; the
                    // play button stays hidden and the loader stays visible, so a failed cover
                    // offers no way forward from this screen.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {

                        // Swaps the loader for the play button only once the image is ready;
                        // returning false lets Glide still put the drawable into backgroundImage.
                        playButton.setVisibility(View.VISIBLE);
                        pbLoader.setVisibility(View.GONE);
                        return false;
                    }
                })
                .load(imageUrl)
                .into(backgroundImage);
        titleTv.setText(title);
    }

    private void initListener() {
        //handle play button click
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap loads a fresh animation and interpolator, so a repeated tap restarts
                // the bounce; onNext fires only when the bounce ends, not on the tap itself.
                final Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
                        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 10);
                myAnim.setInterpolator(interpolator);
                playButton.startAnimation(myAnim);

                myAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        //Not in use
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //Not in use
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Skips the callback when no host listener has been set.
                        if (nextListener != null) {
                            nextListener.onNext();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the host here fails at attach time, with a message naming the host, when it does
        // not implement OnNextListener, rather than on the first tap.
        try {
            nextListener = (OnNextListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNextListener");
        }
    }
}
