/*
 * Stand-in for the arc menu library's listener (no registry serves that library): told when the
 * menu has opened or closed.
 */
package com.sa90.materialarcmenu;

public interface StateChangeListener {

    void onMenuOpened();

    void onMenuClosed();
}
