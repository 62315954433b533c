/*
 * Callback contract with a single no-argument method signalling a move onward.
 */
package com.ixronix.meetmeena.listener;

public interface OnNextListener {
    void onNext();
}
