/*
 * Gathers the values this device sends with the login check. The first getInstance builds the only
 * instance from MainActivity.sharedInstance, and later calls return the same cached values. The
 * version code, Android id, Wi-Fi MAC address and subscriber id are read once, in the constructor.
 * The model, brand and OS values are read from Build on each call. Synchronization keeps two
 * threads that call first at the same moment from building two instances.
 */
package com.jalnedex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalnedex.MainActivity;

/**
 * This device's values for the login check, read once from the live activity.
 */
public class AppData {
    private static final String CHANNEL = "xiaomi";
    private static final String APP_ID = "com.jalnedex";
    private static AppData instance = null;

    private final int ver;
    private final String did;
    private final String mac;
    private final String imsi;

    public static synchronized AppData getInstance() {
        if (instance == null) {
            // MainActivity.sharedInstance must already be set, because the constructor
            // dereferences the context it is given.
            instance = new AppData(MainActivity.sharedInstance);
        }
        return instance;
    }

    private AppData(Context context) {
        // The version stays 0 when the package lookup fails.
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ver = code;
        did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Whatever getMacAddress returns is kept as it is; no failure is caught here.
        mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        String subscriber = "";
        try {
            // This reads the subscriber id, which needs phone-state permission.
            subscriber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            // Not permitted: sent as "".
        }
        imsi = subscriber;
    }

    public int getVer() {
        return ver;
    }

    public String getDid() {
        return did;
    }

    public String getCh() {
        return CHANNEL;
    }

    public String getAid() {
        return APP_ID;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getMac() {
        return mac;
    }

    public String getImsi() {
        return imsi;
    }

    /**
     * The API level as a number; getAvername gives the release string.
     */
    public int getAver() {
        return Build.VERSION.SDK_INT;
    }

    public String getAvername() {
        return Build.VERSION.RELEASE;
    }
}
