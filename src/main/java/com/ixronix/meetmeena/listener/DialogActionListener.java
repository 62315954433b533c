/*
 * Callback contract with one no-argument method for a dialog's positive action.
 */
package com.ixronix.meetmeena.listener;

public interface DialogActionListener {
    void onPositiveClick();
}
