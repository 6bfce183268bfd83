// Stand-in for ShareSDK (not served here). No sign-in service: signIn names the account a user
// signs in with on a platform's authorize page (ShareSDKUIShell).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    /** Signed-in accounts by platform name. */
    private static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

    private ShareSDK() {
    }

    /**
     * Nothing to set up: the stand-in reads no app key.
     */
    public static void initSDK(Context ctx) {
    }

    /**
     * The authorize page here is no web page, so there are no cookies to remove.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    /**
     * Signs an account in on the platform named platformName (e.g. "SinaWeibo"): 授权 on that
     * platform's authorize page completes with it. A null userId signs the platform's
     * account out, so that 授权 cancels.
     */
    public static synchronized void signIn(String platformName, String userId, String userName,
                                           String userIcon, String token) {
        if (userId == null) {
            accounts.remove(platformName);
        } else {
            accounts.put(platformName,
                    new PlatformDb(platformName, userId, userName, userIcon, token));
        }
    }

    static synchronized PlatformDb signedIn(String platformName) {
        return accounts.get(platformName);
    }
}
