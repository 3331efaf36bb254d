package com.jalnedex;

import java.util.Random;

/**
 * Flags that the login server may change in PlatformLoginUtil.initGameData; each starts at its
 * local value.
 */
public class Common {
    /** Where loginCheck posts; points at this machine, where the login server stand-in listens. */
    public static String LOGIN_ADDR = "http://127.0.0.1:8080/login";
    /** 1 shows ads; any other value shows none. */
    public static int AD_FLAG = 1;
    public static int MODULE_FLAG = 1;
    /** Percent of users who see ads. */
    public static int AD_RANDOM_RATE = 100;
    /** Whether this user is one of those who see ads; drawn by initAdUserFlag. */
    public static boolean AD_USER_FLAG = true;

    public static void initAdUserFlag() {
        // nextInt(100) gives 0 to 99: a rate of 100 always shows ads, 0 never does, and 50 shows
        // them to about half. The draw is redone only when this is called.
        AD_USER_FLAG = new Random().nextInt(100) < AD_RANDOM_RATE;
    }

    public static int getModuleFlag() {
        return MODULE_FLAG;
    }

    public static String getLoginAddr() {
        return LOGIN_ADDR;
    }
}
