// Stand-in for ShareSDK's Platform (not served here): authorizes with the account signed in through
// ShareSDK.signIn and answers on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(name, null, null, null, null);
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Forgets the account this platform was authorized with.
     */
    public void removeAccount() {
        db = new PlatformDb(name, null, null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a client app may be used to authorize; the stand-in has none, so it changes nothing.
     */
    public void SSOSetting(boolean enabled) {
    }

    /**
     * Authorizes with the account signed in on this platform (ShareSDK.signIn) and gets its user;
     * the listener's onComplete follows on the main looper, or onCancel when no account is signed
     * in.
     */
    public void showUser(String account) {
        final PlatformDb signedIn = ShareSDK.signedIn(name);
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn == null) {
                    target.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db = signedIn;
                    target.onComplete(Platform.this, ACTION_USER_INFOR,
                            new HashMap<String, Object>());
                }
            }
        });
    }
}
