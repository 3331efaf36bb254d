/*
 * Hosts the Unity player, covers it with a splash image until Unity asks for its removal, and
 * starts the Xiaomi login on a background thread while analytics and ad managers are set up. The
 * static sharedInstance links the running activity to finishActivity and to the login thread. The
 * public instance methods are plain entry points that log and forward to AdManager or AppHandler.
 */
package com.jalnedex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity{
    private static final String TAG = "MainActivity";
    /**
     * Holds the most recently created activity and stays null until onCreate runs, so
     * finishActivity does nothing before then.
     */
    public static MainActivity sharedInstance = null;
    private ImageView bgView = null;
    private View view = null;

    public static void finishActivity() {
        if (sharedInstance != null) {
            sharedInstance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image is added as a child of the Unity player view so it covers the game until
        // HideSplash removes it.
        bgView = new ImageView(this);
        bgView.setBackgroundResource(R.mipmap.yifengh);
        mUnityPlayer.addView(bgView);

        //switch EScenarioType in the following line of code
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
       
        // Assigned before the login thread starts because that thread reads this field rather than
        // a local reference.
        sharedInstance = this;

        // 开启线程设置登录
        new Thread() {
            public void run() {
                try {
                    PlatformLoginUtil.getInstance().login(MainActivity.sharedInstance);
                }
                catch (Exception e) {
                    // Login errors are only logged, so the game keeps running and Common's flags
                    // keep their current values.
                    Log.e("LOGIN", e.toString());
                }
            }
        }.start();

        if(Common.getModuleFlag() == 2)
        {
            UnityPlayer.UnitySendMessage( "GameManager", "IsShowADButton", "2");
        }

        new AppHandler(this);
        new PlatformSDK(this);

        // 初始化插屏广告和banner广告
        AdManager.getInstance(this).initBannerAndInterstitial();
    }

    protected void onPause() {
        super.onPause();
        // Pauses and resumes are reported to the analytics agent in pairs so it can time sessions.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void HideSplash()
    {
        Log.d(TAG, "HideSplash");
        // View removal is posted to the main looper because view hierarchy changes must happen on
        // the UI thread, whichever thread calls HideSplash.
        new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run() {
                Log.d(TAG, "HideSplash run");
                mUnityPlayer.removeView(bgView);
                mUnityPlayer.removeView(view);
                bgView = null;
                view = null;
            }
        });
    }

    public void showBannerStatic() {
        Log.d("PlayerActivity","showBannerStatic");
        AdManager.showBannerStatic();
    }

    public void showInsertStatic() {
        Log.d("PlayerActivity","showInsertStatic");
        AdManager.showInsertStatic();
    }

    public void showNativeStatic() {
        Log.d("PlayerActivity","showNativeStatic");
        AdManager.showInsertStatic();
    }

    public void showNativeHallStatic() {
        Log.d("PlayerActivity","showNativeHallStatic");
        AdManager.showInsertStatic();
    }

    public void closeBannerStatic() {
        Log.d("PlayerActivity","closeBannerStatic");
        AdManager.closeBannerStatic();
    }

    public void onPressBack() {
        Log.d("PlayerActivity","onPressBack");
        AppHandler.onPressBack();
    }
}
