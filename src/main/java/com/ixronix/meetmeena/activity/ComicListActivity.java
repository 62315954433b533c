/*
 * Shows a horizontal list of comics fetched from the server, filtered by the language saved in
 * preferences, and marks the ones the user has opened using comic IDs kept in a local seen-comics
 * database. onCreate builds the adapter, then the views, then starts the load, then attaches the
 * listeners. The adapter is handed comicList and comicSeenList, and the rest of the code changes
 * those two lists in place and then notifies the adapter. The language button flips the saved
 * language and reloads everything. Tapping the background, or a timer four seconds after start,
 * slides the toolbar out or back in.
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
import com.ixronix.meetmeena.adapter.ComicListAdapter;
import com.ixronix.meetmeena.api.http.ApiUtils;
import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.api.models.ComicResponse;
import com.ixronix.meetmeena.api.params.HttpParams;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.data.sqlite.SeenComicDBController;
import com.ixronix.meetmeena.listener.OnItemSelectedListener;
import com.ixronix.meetmeena.utility.ActivityUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComicListActivity extends BaseActivity {

    private Context mContext;
    private Activity mActivity;

    private SeenComicDBController comicDBController;

    /**
     * Holds only the comics that passed the title filter for the current language, in server
     * order; adapter positions index straight into it.
     */
    private ArrayList<ComicModel> comicList = new ArrayList<>();
    /**
     * Holds comic IDs, not list positions; it is refilled from the database on each successful
     * load and added to on each click.
     */
    private ArrayList<Integer> comicSeenList = new ArrayList<>();
    private ComicListAdapter comicListAdapter;

    private TextView toolbarTitle;
    private ToggleButton tBtnLanguage;
    private ImageView ivBackground;
    private RecyclerView rvComics;
    /**
     * Changes only inside onAnimationEnd, so it reflects the last animation that finished, not one
     * still running.
     */
    boolean showingToolbar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The adapter must exist before initView attaches it to the RecyclerView, and initListener
        // needs both the adapter and the views.
        initVariable();
        initView();
        loadComicData();
        initListener();
    }

    private void initVariable() {
        mContext = this;
        mActivity = this;

        comicDBController = new SeenComicDBController(mContext);

        // The adapter starts with the saved language; each successful load later tells it the
        // language again through changeLanguage.
        comicListAdapter = new ComicListAdapter(this, comicList, comicSeenList
                , PreferenceManager.getInstance(mContext).getLanguage());
    }

    private void initView() {

        setContentView(R.layout.activity_comic_list);

        initToolbar();
        enableBackButton();

        initProgressBar();

        toolbarTitle = findViewById(R.id.toolbarTitle);
        tBtnLanguage = findViewById(R.id.tBtnLanguage);
        ivBackground = findViewById(R.id.iv_background);
        rvComics = findViewById(R.id.rvComics);

        toolbarTitle.setText(getResources().getString(R.string.text_book));

        rvComics.setHasFixedSize(true);
        // Lays the comics out in a single row that scrolls sideways.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvComics.setLayoutManager(layoutManager);
        rvComics.setAdapter(comicListAdapter);


        // Only the exact value "bn" shows the Bangla icon; any other saved language shows the
        // English one.
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("bn")) {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_bangla);
        } else {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_english);
        }
    }

    private void loadComicData() {

        // Emptying the list and notifying before the request makes the old comics vanish while the
        // progress bar shows.
        if (!comicList.isEmpty())
            comicList.clear();

        comicListAdapter.notifyDataSetChanged();

        showProgressBar();

        Call<ComicResponse> call = ApiUtils.getApiInterface().getComics(HttpParams.buildCommonParams());
        call.enqueue(new Callback<ComicResponse>() {
            @Override
            public void onResponse(Call<ComicResponse> call, Response<ComicResponse> response) {
                if (response.isSuccessful()) {

                    // Cleared again at response time so the list holds only this response's
                    // comics, even if another load touched it meanwhile.
                    if (!comicList.isEmpty())
                        comicList.clear();

                    ArrayList<ComicModel> responseList = response.body().getComicModel();

                    // A null language fails the check below and takes the Bengali branch.
                    String lang = PreferenceManager.getInstance(mContext).getLanguage();

                    // Titles containing ":-" are skipped for the selected language
                    if (lang != null && !lang.equals("bn")) {

                        // Each branch filters on the title in its own language, so a comic can
                        // show in one language and not the other; for example, with "en" a comic
                        // whose English title is "Part 1:- draft" is skipped, while one titled
                        // "Meena" is kept.
                        for (ComicModel comic : responseList) {
                            String title = comic.getTitleEn();
                            if (title == null || title.contains(":-")) {
                                continue;
                            } else {
                                comicList.add(comic);
                            }
                        }

                        // Tells the adapter which language the list was just filtered for.
                        comicListAdapter.changeLanguage("en");
                    } else {
                        for (ComicModel comic : responseList) {
                            String title = comic.getTitleBn();
                            if (title == null || title.contains(":-")) {
                                continue;
                            } else {
                                comicList.add(comic);
                            }
                        }

                        comicListAdapter.changeLanguage("bn");
                    }

                    // The database is opened only around the read of seen IDs. They are read
                    // afresh, so a reload on a language change does not add them again.
                    comicDBController.open();
                    comicSeenList.clear();
                    comicSeenList.addAll(comicDBController.getSeenComics());
                    comicDBController.close();

                    // One notify after both lists are rebuilt lets the adapter redraw comics and
                    // seen marks together.
                    comicListAdapter.notifyDataSetChanged();

                } else {

                    // A response with a non-success HTTP status lands here; the progress bar is
                    // still hidden just below in both cases.
                    serverError();

                }

                hideProgressBar();
            }

            @Override
            public void onFailure(Call<ComicResponse> call, Throwable t) {
                // Reached when the request itself fails, such as with no connection, rather than
                // on an error status.
                hideProgressBar();

                networkError();
            }
        });
    }

    private void initListener() {

        //Set listener for RecyclerView item
        comicListAdapter.setItemClickListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // The position comes from the adapter and indexes comicList, so it is valid only
                // while the list is unchanged since the last notify.
                int id = comicList.get(position).getId();

                // A separate controller is opened and closed just for this click, apart from the
                // one used during loading.
                SeenComicDBController dbController = new SeenComicDBController(mContext);
                dbController.open();
                // Checking first keeps the database to one row per comic ID across repeated opens.
                if (!dbController.isAlreadySeen(id))
                    dbController.insertSeenComicItem(id);
                dbController.close();
                // The list's badge shows it too when the user comes back.
                comicSeenList.add(id);
                comicListAdapter.notifyItemChanged(position);

                //start comic activity
                ActivityUtils.getInstance().invokeComicActivity(mActivity, comicList.get(position));

            }
        });

        // The checked state is ignored; each change flips whatever language is saved, so the
        // button only acts as a trigger.
        tBtnLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeLanguage();
            }
        });

        ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisibility();
            }
        });

        /*After 4 seconds hide toolbar*/
        ivBackground.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This toggles rather than hides, so if the user already hid the toolbar by
                // tapping, the timer brings it back.
                setViewVisibility();
            }
        }, 4 * 1000);

    }

    private void changeLanguage() {
        // The icon shows the language being switched to, and the new value is saved before the
        // reload reads it.
        if (PreferenceManager.getInstance(mContext).getLanguage().equals("bn")) {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_english);
            PreferenceManager.getInstance(mContext).setLanguage("en");
        } else {
            tBtnLanguage.setBackgroundResource(R.drawable.ic_lang_bangla);
            PreferenceManager.getInstance(mContext).setLanguage("bn");
        }

        // Reloading clears the list, fetches again and refilters by the new language.
        loadComicData();

    }

    private void setViewVisibility() {

        if (showingToolbar){

            // Moving up by the toolbar's own height while fading slides it fully out of view; it
            // becomes GONE only once the 300 ms animation ends.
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
        }
        else {

            // The toolbar is GONE after hiding, so it must be made visible before it can slide
            // back down into place.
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
        }

    }
}
