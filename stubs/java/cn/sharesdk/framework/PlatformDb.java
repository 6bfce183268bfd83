// Stand-in for ShareSDK's PlatformDb (not served here): the account a platform is authorized with.
package cn.sharesdk.framework;

/**
 * Fields are fixed at construction and kept only in memory, unlike ShareSDK's PlatformDb, which
 * stores the authorized account persistently.
 */
public class PlatformDb {

    private final String platformName;
    private final String userId;
    private final String userName;
    private final String userIcon;
    private final String token;

    PlatformDb(String platformName, String userId, String userName, String userIcon,
               String token) {
        this.platformName = platformName;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    /** 平台名，如 "SinaWeibo" */
    public String getPlatformNname() {
        return platformName;
    }
}
