/*
 * Builds the pages of a comic reader from a list of dialogs. Page 0 is a front page that shows the
 * first dialog's image with the comic title; every later page is a PagerFragment that receives the
 * whole dialog list and its own position. Clicks inside those pages are passed on to the listener
 * set through setItemClickListener.
 */
package com.ixronix.meetmeena.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixronix.meetmeena.api.models.ComicModel;
import com.ixronix.meetmeena.api.models.DialogModel;
import com.ixronix.meetmeena.data.preference.PreferenceManager;
import com.ixronix.meetmeena.fragment.FrontPageFragment;
import com.ixronix.meetmeena.fragment.PagerFragment;
import com.ixronix.meetmeena.listener.ItemClickListener;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private ItemClickListener itemClickListener;

    private Context context;
    private ComicModel comic;
    private ArrayList<DialogModel> dialogs;

    public PagerAdapter(FragmentManager fm, Context context, ComicModel comic, ArrayList<DialogModel> dialogs) {
        super(fm);
        this.context = context;
        this.comic = comic;
        this.dialogs = dialogs;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {

        // With 5 dialogs there are pages 0 to 4: page 0 uses dialog 0 as its cover, and pages 1 to
        // 4 are PagerFragments at positions 1 to 4.
        switch (position) {
            case 0:

                Bundle bundle = new Bundle();
                bundle.putString("front_url", this.dialogs.get(0).getImageUrl());

                // The language is read when the page is created, so a cover that already exists
                // keeps its title.
                if(PreferenceManager.getInstance(this.context).getLanguage().equals("en")){
                    bundle.putString("title", this.comic.getTitleEn());
                }else{
                    bundle.putString("title", this.comic.getTitleBn());
                }

                FrontPageFragment frontPageFragment = new FrontPageFragment();
                frontPageFragment.setArguments(bundle);

                return frontPageFragment;

            default:

                Bundle pageBundle = new Bundle();
                pageBundle.putInt("position", position);
                // Each page receives the full list and selects its own entry by position; position
                // 0 never reaches this branch.
                pageBundle.putParcelableArrayList("dialogs", this.dialogs);

                PagerFragment pagerFragment = new PagerFragment();
                pagerFragment.setArguments(pageBundle);
                pagerFragment.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClicked(int position, View view) {
                        // Every click is passed on with -1, not the page's position, so the
                        // receiver cannot tell which page was clicked.
                        itemClickListener.onItemClicked(-1, view);
                    }
                });

                return pagerFragment;
        }
    }

    @Override
    public int getCount() {
        // The cover and the dialog pages add up to the dialog count; an empty list gives zero
        // pages, so the get(0) call for the cover is never reached.
        return dialogs.size();
    }
}
