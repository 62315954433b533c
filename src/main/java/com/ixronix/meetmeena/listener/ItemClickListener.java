/*
 * Callback contract that receives a clicked item's position and then its View.
 */
package com.ixronix.meetmeena.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClicked(int pos, View view);
}
