/*
 * Builds one Retrofit client on first use and keeps it in a static field, so every caller shares
 * the same ApiInterface. Gson converts the JSON, and a Handler on the main looper runs every
 * Callback, so screens can update views directly from onResponse and onFailure.
 */
package com.ixronix.meetmeena.api.http;

import android.os.Handler;
import android.os.Looper;

import com.ixronix.meetmeena.R;
import com.ixronix.meetmeena.app.App;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    private static ApiInterface sApiInterface;

    /**
     * The API on the base_url setting; its callbacks come on the main thread.
     */
    public static ApiInterface getApiInterface() {
        if (sApiInterface == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            sApiInterface = new Retrofit.Builder()
                    .baseUrl(App.getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting puts each callback on the main thread's message queue
                            // instead of running it on the network thread.
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(ApiInterface.class);
        }
        return sApiInterface;
    }
}
