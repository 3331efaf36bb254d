// Stand-in for the Xiaomi game SDK's sign-in (a service not rebuilt here): answers at once with the
// code of the system property mi.code (default 0, success) and, on success, the uid of mi.uid and a
// fresh session id.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = Integer.getInteger("mi.code", 0);
        MiAccountInfo account = code == 0 ? new MiAccountInfo(Long.getLong("mi.uid", 10001L), UUID.randomUUID().toString()) : null;
        // Answers at once; the SDK first shows its sign-in.
        listener.finishLoginProcess(code, account);
    }
}
