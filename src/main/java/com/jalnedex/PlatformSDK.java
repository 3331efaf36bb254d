package com.jalnedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The platform side of the activity: the exit confirmation.
 */
public class PlatformSDK {
    private static Activity mActivity = null;

    public PlatformSDK(Activity activity) {
        mActivity = activity;
    }

    /** OK ends the game through MainActivity.finishActivity; Cancel keeps it running. */
    public static void exitGame() {
        // Uses the activity from the last constructor call and must run on the main thread, where
        // AppHandler.onPressBack posts it. Cancel only closes the dialog.
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.finishActivity();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
