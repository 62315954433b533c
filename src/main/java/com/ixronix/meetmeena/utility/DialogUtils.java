/*
 * Shows an AlertDialog built from the given texts and returns at once; the answer arrives later
 * through the listener.
 */
package com.ixronix.meetmeena.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixronix.meetmeena.listener.DialogActionListener;

public class DialogUtils {

    /**
     * A yes/no dialog; yes calls listener.onPositiveClick(), no only closes it.
     */
    public static void showDialogPrompt(Activity activity, String title, String message, String positiveText,
                                        String negativeText, boolean cancelable, final DialogActionListener listener) {
        // activity must still be running for the dialog to show. With cancelable false, the back
        // key and taps outside the dialog no longer close it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so callers must always pass
                        // one.
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }
}
