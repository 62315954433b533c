/*
 * Static helpers for screens: a connectivity check, an inline no-internet banner and file paths
 * under external storage.
 */
package com.ixronix.meetmeena.utility;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronix.meetmeena.R;

import java.io.File;

public class AppUtility {

    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager counts as offline instead of throwing.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Adds the warning to the given screen's layout.
     */
    public static void noInternetWarning(View view, Context context) {
        // The view must be a ViewGroup, or the cast below throws ClassCastException. Every call
        // appends another banner after the existing children.
        TextView warning = new TextView(context);
        warning.setText(R.string.no_internet_warning);
        warning.setTextColor(Color.WHITE);
        warning.setBackgroundColor(Color.BLACK);
        // These values are raw pixels, not dp, so the banner looks tighter on dense screens.
        warning.setPadding(32, 32, 32, 32);
        ((ViewGroup) view).addView(warning, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Path of fileName in folder of the external storage; the folder is made when missing.
     */
    public static String generateSdCardUrl(String folder, String fileName) {
        File directory = new File(Environment.getExternalStorageDirectory(), folder);
        // mkdirs also creates missing parent folders, so folder may contain several levels, such
        // as "Meet Meena/Comics".
        if (!directory.exists())
            directory.mkdirs();
        return new File(directory, fileName).getAbsolutePath();
    }
}
