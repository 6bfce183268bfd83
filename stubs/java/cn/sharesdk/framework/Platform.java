// Stand-in for ShareSDK's Platform (not served here): showUser opens the authorize page
// (ShareSDKUIShell), whose answer completes with the account signed in through ShareSDK.signIn.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class Platform {

    private static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final String name;
    private PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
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
     * Whether a client app may be used to authorize; there is none here, so the authorize page
     * opens either way.
     */
    public void SSOSetting(boolean enabled) {
    }

    /**
     * Opens the authorize page; its answer reaches the listener (authorized).
     */
    public void showUser(String account) {
        ShareSDKUIShell.authorizing = this;
        context.startActivity(new Intent(context, ShareSDKUIShell.class));
    }

    /**
     * The authorize page's answer: onComplete with the account signed in on this platform
     * (ShareSDK.signIn), or onCancel when the user went back or no account is signed in.
     */
    void authorized(boolean authorize) {
        PlatformDb signedIn = authorize ? ShareSDK.signedIn(name) : null;
        if (signedIn == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            db = signedIn;
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
        }
    }
}
