/*
 * Shows a cancelable AlertDialog built from a custom layout, with its message taken from an
 * HTML-formatted string resource. Its only button just dismisses the dialog. Once shown, the
 * dialog window is stretched to full width and its background is made transparent, so the layout's
 * own background is what appears.
 */
package com.ixronix.meetmeena.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixronix.meetmeena.R;

public class InstallMeenaGameDialog {
    public static void showDialog(final Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent because the builder attaches the view itself.
        View dialogView = inflater.inflate(R.layout.dialog_install_meena_game, null);
        dialogBuilder.setView(dialogView);

        Button btnSubscribe = dialogView.findViewById(R.id.btnSubscribe);

        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml(activity.getResources().getString(R.string.meena_game_dialog_title)));
        dialogBuilder.setCancelable(true);
        // The dialog is created before the listener is set so that the click handler can capture
        // it for dismissal.
        final AlertDialog dialog = dialogBuilder.create();
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The window size is changed only after show(), so the values below apply to the displayed
        // dialog.
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        // Copying the current attributes keeps every other window setting, so only the width and
        // height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Clearing the decor background leaves only the inflated layout visible.
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
