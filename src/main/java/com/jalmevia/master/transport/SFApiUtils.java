package com.jalmevia.master.transport;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalmevia.master.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class SFApiUtils {

    /**
     * The app's server, at the base URL of the setting sf_api_base_url; callbacks run on the main
     * thread, where the screens show their dialogs.
     */
    public static SFApiService getSecureService(Activity activity) {
        // Posting through a main-looper Handler runs callbacks on the main thread whichever thread
        // enqueued the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Every call builds a new Retrofit. A base URL with a path must end in '/', or Retrofit
        // rejects it.
        return new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.sf_api_base_url))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(SFApiService.class);
    }
}
