/*
 * Home screen with three tiles: the book tile opens ComicListActivity, the video tile opens
 * VideoListActivity, and the game tile launches a separately installed game app. For the game, the
 * installed package is looked up on each tap; if found, a yes/no dialog asks before launching it,
 * and if not, a dialog about installing the game is shown instead.
 */
package com.ixronix.meetmeena.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.listener.DialogActionListener;
import com.ixronix.meetmeena.utility.ActivityUtils;
import com.ixronix.meetmeena.utility.DialogUtils;
import com.ixronix.meetmeena.utility.InstallMeenaGameDialog;

public class MainActivity extends AppCompatActivity {

    private Context mContext;
    private Activity mActivity;
    private RequestManager glide;

    private ImageView bgBook;
    private RelativeLayout lytBook;
    private ImageView bgVideo;
    private RelativeLayout lytVideo;
    private ImageView bgGame;
    private RelativeLayout lytGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initVariable();
        initView();
        initListener();
    }

    private void initVariable() {
        mContext = this;
        mActivity = this;
        glide = Glide.with(mContext);
    }

    private void initView() {
        setContentView(R.layout.activity_main);

        lytBook = findViewById(R.id.lyt_book);

        lytVideo = findViewById(R.id.lyt_video);

        lytGame = findViewById(R.id.lyt_game);
    }

    private void initListener() {
        lytBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is false here, while the splash screen passes true when
                // opening this screen.
                ActivityUtils.getInstance().invokeActivity(mActivity,ComicListActivity.class,false);

            }
        });

        lytVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().invokeActivity(mActivity,VideoListActivity.class,false);
            }
        });

        lytGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PackageManager returns null when the package is not installed or has no launcher
                // activity, which picks the branch below.
                Intent intent = getPackageManager().getLaunchIntentForPackage("org.unicef.meenagame");
                if (intent != null) {
                    // Only the positive button is handled; choosing no just closes the dialog.
                    DialogUtils.showDialogPrompt(mActivity,
                            null,
                            getString(R.string.game_dialog_title),
                            getString(R.string.dialog_btn_yes),
                            getString(R.string.dialog_btn_no),
                            true, new DialogActionListener() {
                                @Override
                                public void onPositiveClick() {
                                    // The game belongs to another app, so it is started in its own
                                    // task instead of on top of this screen's task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });

                } else {
                    InstallMeenaGameDialog.showDialog(MainActivity.this);
                }
            }
        });

    }
}
