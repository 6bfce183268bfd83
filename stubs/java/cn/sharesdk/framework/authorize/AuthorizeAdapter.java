// Stand-in for ShareSDK's AuthorizeAdapter (not served here): lets an app restyle the authorize
// page. The page (ShareSDKUIShell) hands it the page's title bar, then calls onCreate.
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

    private TitleLayout titleLayout;

    public void setTitleLayout(TitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    public void onCreate() {
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * The stand-in shows no logo, so there is nothing to hide.
     */
    public void hideShareSDKLogo() {
    }
}
