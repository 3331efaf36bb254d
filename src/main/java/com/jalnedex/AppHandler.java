package com.jalnedex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the activity for Unity's calls, which come from another thread, and the ad rate that the
 * login server sent, which holds from the next start on.
 */
public class AppHandler {
    private static final String PREFS = "jalnedex";
    private static final String KEY_AD_RANDOM_RATE = "ad_random_rate";
    private static Activity mActivity = null;

    public AppHandler(Activity activity) {
        mActivity = activity;
        // The rate saved by an earlier login replaces the default before the user is drawn. A rate
        // the server sends now therefore counts only from the next start.
        Common.AD_RANDOM_RATE = prefs(activity).getInt(KEY_AD_RANDOM_RATE, Common.AD_RANDOM_RATE);
        Common.initAdUserFlag();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLocalAdRandomRate(Context context, int rate) {
        prefs(context).edit().putInt(KEY_AD_RANDOM_RATE, rate).apply();
    }

    /**
     * The exit dialog has to be built on the main thread.
     */
    public static void onPressBack() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformSDK.exitGame();
            }
        });
    }
}
