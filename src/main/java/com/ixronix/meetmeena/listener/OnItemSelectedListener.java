/*
 * Callback contract that receives the selected View first and then its position.
 */
package com.ixronix.meetmeena.listener;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected(View v, int position);
}
