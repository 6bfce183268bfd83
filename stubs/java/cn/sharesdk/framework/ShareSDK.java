// Stand-in for ShareSDK (not served here). No sign-in service: signIn names the account a user
// would sign in with on a platform's authorize page, and Platform.showUser answers with it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context context;

    /** Signed-in accounts by platform name. */
    private static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

    private ShareSDK() {
    }

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * No web authorize page exists here, so there are no cookies to remove.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    /**
     * Signs an account in on the platform named platformName (e.g. "SinaWeibo"): the next
     * Platform.showUser of that platform completes with it. A null userId signs the platform's
     * account out, so that showUser is cancelled.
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

    /**
     * The context given to initSDK; the authorize adapter builds its views with it.
     */
    public static Context getContext() {
        return context;
    }
}
