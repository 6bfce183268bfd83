// Stand-in for ShareSDK's AuthorizeAdapter (not served here): lets an app restyle the authorize
// page. The stand-in has no page; onCreate builds its title bar with the context given to
// ShareSDK.initSDK.
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

    private TitleLayout titleLayout;

    public void onCreate() {
        titleLayout = new TitleLayout(ShareSDK.getContext());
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
