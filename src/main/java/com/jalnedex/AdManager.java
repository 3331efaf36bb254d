/*
 * Builds two ad views on the activity and shows or hides them for calls that arrive on Unity's
 * thread. initBannerAndInterstitial adds a hidden banner image docked at the bottom of the
 * content, and makes an untitled dialog that holds the ad image with a close image at its top end.
 * The static methods act on the shared instance and post each view change to the UI thread.
 * getInstance and initBannerAndInterstitial must run before any static call, since those calls
 * dereference instance and its views.
 */
package com.jalnedex;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Banner and interstitial. The ad network is not rebuilt, so the creative is the placeholder
 * R.mipmap.ad. Unity calls the static methods from its own thread; views change on the main thread.
 */
public class AdManager {
    private static AdManager instance = null;
    private final Activity mActivity;
    private ImageView bannerView = null;
    private Dialog insertDialog = null;

    private AdManager(Activity activity) {
        mActivity = activity;
    }

    public static AdManager getInstance(Activity activity) {
        // A different activity replaces the instance, so views built for an earlier activity are
        // not reused; initBannerAndInterstitial must run again for the new one.
        if (instance == null || instance.mActivity != activity) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    public void initBannerAndInterstitial() {
        bannerView = new ImageView(mActivity);
        bannerView.setImageResource(R.mipmap.ad);
        bannerView.setVisibility(View.GONE);
        // addContentView lays the banner over the content already set, as its next child; the
        // tests find it at content child 1.
        mActivity.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        insertDialog = new Dialog(mActivity);
        insertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(mActivity);
        ImageView adView = new ImageView(mActivity);
        adView.setImageResource(R.mipmap.ad);
        layout.addView(adView);
        ImageView closeView = new ImageView(mActivity);
        closeView.setImageResource(R.mipmap.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only hides the dialog, so the same dialog can be shown again by a later
                // showInsertStatic.
                insertDialog.dismiss();
            }
        });
        layout.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        insertDialog.setContentView(layout);
    }

    /** Ads show only when the server leaves them on and the rate drew this user. */
    private static boolean isAdShown() {
        // Both must hold: for example, AD_FLAG 2, or a rate of 0 that drew false, keeps every ad
        // away.
        return Common.AD_FLAG == 1 && Common.AD_USER_FLAG;
    }

    private static void setBannerVisibility(final int visibility) {
        // instance is read when the call is made, and the view is changed later, on the main
        // thread.
        instance.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.bannerView.setVisibility(visibility);
            }
        });
    }

    public static void showBannerStatic() {
        if (isAdShown()) {
            setBannerVisibility(View.VISIBLE);
        }
    }

    public static void closeBannerStatic() {
        // Hiding is not gated by the flags, so a banner shown earlier can still be closed after
        // the flags turn ads off.
        setBannerVisibility(View.GONE);
    }

    public static void showInsertStatic() {
        if (isAdShown()) {
            instance.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.insertDialog.show();
                }
            });
        }
    }
}
