/*
 * Wraps one SharedPreferences file, opened in private mode on the application context. getInstance
 * hands out a shared instance and rebuilds it only when the application context differs from the
 * stored one. Writes use apply, so they reach memory at once and disk later.
 */
package com.ixronix.meetmeena.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the language ("bn" or "en") and flags such as "mute".
 */
public class PreferenceManager {

    private static final String PREF_NAME = "meet_meena_preferences";
    private static final String KEY_LANGUAGE = "language";

    private static PreferenceManager sPreferenceManager;

    private Context mContext;
    private SharedPreferences mPreferences;

    private PreferenceManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(Context context) {
        // Only the application context is compared, so an Activity and its Application passed in
        // turn both get the same instance.
        if (sPreferenceManager == null || sPreferenceManager.mContext != context.getApplicationContext()) {
            sPreferenceManager = new PreferenceManager(context.getApplicationContext());
        }
        return sPreferenceManager;
    }

    public String getLanguage() {
        // Falls back to "bn" when no language has been saved.
        return mPreferences.getString(KEY_LANGUAGE, "bn");
    }

    public void setLanguage(String language) {
        mPreferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public boolean getBoolean(String key) {
        // Any key that was never set reads as false.
        return mPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
