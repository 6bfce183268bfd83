/*
 * Signs a user in through Sina Weibo with ShareSDK and reports the outcome to an AuthCallback. The
 * callback and SSO flag must be set before init, which starts the SDK and begins authorization.
 * ShareSDK then calls back onComplete, onError or onCancel. Each of these builds an AuthResult and
 * hands it to the callback.
 */
package com.tortemex.thirdauth;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

public class AuthListener implements PlatformActionListener {

	/**
	 * Required before init, because every handler below calls it without a null check.
	 */
	private AuthCallback callback;

	/**
	 * Read only inside authorize, so a change after init has no effect on the sign-in already
	 * started.
	 */
	private boolean ssoEnabled = false;

	public void setSsoEnabled(boolean ssoEnabled) {
		this.ssoEnabled = ssoEnabled;
	}

	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	public void init(Context ctx) {
		ShareSDK.initSDK(ctx);
		authorize(new SinaWeibo(ctx));
	}

	private void authorize(Platform plat) {
		// Removing the stored account first forces a fresh authorization on every call.
		// showUser(null) then asks for the signed-in user's own profile, and its result arrives in
		// one of the handlers below.
		plat.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);
		plat.setPlatformActionListener(this);
		plat.SSOSetting(ssoEnabled);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Status 3 marks cancel, 2 marks error and 1 marks success; only success fills the other
		// fields.
		AuthResult authResult = new AuthResult();
		authResult.setStatus(3);
		callback.onResult(authResult);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap res) {

		String userName = plat.getDb().getUserName();
		String userIcon = plat.getDb().getUserIcon();
		String userId = plat.getDb().getUserId();
		String token = plat.getDb().getToken();
		String platname = plat.getDb().getPlatformNname();

		// Maps the SDK platform name to a short code, so SinaWeibo becomes sina. Any name not
		// listed passes through unchanged.
		String platform = platname;
		if (platform.equals("SinaWeibo")) {
			platform = "sina";
		} else if (platform.equals("TencentWeibo")) {
			platform = "tweibo";
		} else if (platform.equals("QQ")) {
			platform = "qzone";
		}
		AuthResult authResult = new AuthResult();
		authResult.setUserName(userName);
		authResult.setStatus(1);
		authResult.setUserIcon(userIcon);
		authResult.setUserId(userId);
		authResult.setToken(token);
		authResult.setPlatform(platform);
		authResult.setPlatformName(platname);
		callback.onResult(authResult);

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		AuthResult authResult = new AuthResult();
		authResult.setStatus(2);
		callback.onResult(authResult);
	}

}
