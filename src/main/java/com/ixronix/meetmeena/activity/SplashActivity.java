/*
 * Shows the splash icon and, when a network connection is present, opens MainActivity after a
 * fixed delay. The network is checked once, when the screen is created; without a connection a
 * warning is shown and this code does not move on or check again.
 */
package com.ixronix.meetmeena.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.utility.ActivityUtils;
import com.ixronix.meetmeena.utility.AppUtility;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the home screen opens, here 2000 ms, two seconds.
     */
    private static final int SPLASH_DURATION = 2000;

    private Context mContext;
    private Activity mActivity;
    private RequestManager glide;

    private ImageView ivSplashIcon;
    private RelativeLayout lytSplash;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initVariable();
        initView();
        initFunctionality();
    }

    private void initVariable() {
        mContext = this;
        mActivity = this;
        glide = Glide.with(mContext);
    }

    private void initView(){
        setContentView(R.layout.activity_splash);
        ivSplashIcon = findViewById(R.id.ivSplashIcon);
        lytSplash = findViewById(R.id.lytSplash);

        // Glide loads the splash drawable into the icon view.
        glide.load(R.drawable.ic_splash).into(ivSplashIcon);
    }

    private void initFunctionality() {

        if (AppUtility.isNetworkAvailable(mContext)) {

            // Posting on the icon view runs the navigation on the UI thread once the delay has
            // passed.
            ivSplashIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes true here, while the home screen passes false when it opens its own
                    // screens.
                    ActivityUtils.getInstance().invokeActivity(mActivity,MainActivity.class,true);
                }
            }, SPLASH_DURATION);

        }else {
            AppUtility.noInternetWarning(lytSplash,mContext);
        }
    }
}
