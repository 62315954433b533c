/*
 * Subclasses call initToolbar and initProgressBar after their layout is set, because both look
 * views up by id. Later calls rely on what those two stored: enableBackButton on the action bar
 * that initToolbar installs, and showProgressBar and hideProgressBar on the progress bar that
 * initProgressBar finds.
 */
package com.ixronix.meetmeena.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixronix.meetmeena.R;

/**
 * Toolbar, progress view and error messages shared by the screens that bring their own toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    private ProgressBar mProgressBar;

    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // the layout's toolbarTitle shows the title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void enableBackButton() {
        // This relies on the action bar that initToolbar installed. Before that call,
        // getSupportActionBar may return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the system back key. Returning true tells the
        // framework that the up navigation was handled.
        onBackPressed();
        return true;
    }

    protected void initProgressBar() {
        mProgressBar = findViewById(R.id.pbLoader);
    }

    protected void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar() {
        // GONE rather than INVISIBLE, so the hidden bar also gives up its space in the layout.
        mProgressBar.setVisibility(View.GONE);
    }

    protected void serverError() {
        Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
    }

    protected void networkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
    }
}
