package com.ixronix.meetmeena.app;

import android.app.Application;
import android.content.Context;

/**
 * The application; its context serves classes that have none of their own.
 */
public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
