/*
 * Stand-in for the arc menu library's view (no registry serves that library): a small working
 * menu. It holds the item buttons declared inside it in the layout and a button of its own that
 * opens and closes it; the items show only while it is open.
 */
package com.sa90.materialarcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ArcMenu extends LinearLayout {

    private boolean mOpened;
    private StateChangeListener mStateChangeListener;
    private Button mToggleButton;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mToggleButton = new Button(getContext());
        mToggleButton.setText("Menu");
        mToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu();
            }
        });
        addView(mToggleButton);
        showItems();
    }

    public void toggleMenu() {
        mOpened = !mOpened;
        showItems();
        // the listener hears of the change once it has been laid out, as after the library's animation
        post(new Runnable() {
            @Override
            public void run() {
                if (mStateChangeListener == null)
                    return;
                if (mOpened)
                    mStateChangeListener.onMenuOpened();
                else
                    mStateChangeListener.onMenuClosed();
            }
        });
    }

    public boolean isMenuOpened() {
        return mOpened;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        mStateChangeListener = stateChangeListener;
    }

    private void showItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mToggleButton)
                child.setVisibility(mOpened ? VISIBLE : GONE);
        }
    }
}
