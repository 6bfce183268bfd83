/*
 * Turns a third-party login result into a message for UserCenterActivity's handler. Status 1 is
 * success, 2 is failure and any other status is treated as cancel; these are sent as message codes
 * 1, 2 and 3. On success it also copies the user's name and icon URL onto the activity and saves
 * the nickname, icon and user id to AppPreferences.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Bundle;
import android.os.Message;

import com.tortemex.thirdauth.AuthCallback;
import com.tortemex.thirdauth.AuthResult;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.api.LogUtil;

class LoginCompleteListener implements AuthCallback {

    final UserCenterActivity activity;

	LoginCompleteListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(AuthResult result) {
        int flag = result.getStatus();

        LogUtil.logErrorTag("UserCenterActivity", "--------onComplete--------");
        if (flag == 1) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "返回成功";

            Bundle bundle = new Bundle();
            LogUtil.logErrorTag("UserCenterActivity", "--------返回成功--------");
            String userName = result.getUserName();
            String userIconUrl = result.getUserIcon();
            String platformString = result.getPlatformName();
            String userIdString = result.getUserId();
            String tokenString = result.getToken();
            // These fields are set before message 1 is sent, and UserCenterHandler reads them
            // later when message 11 arrives to submit the user info.
            this.activity.userNickname = userName;
            this.activity.userIconUrl = userIconUrl;

            LogUtil.logErrorTag("UserCenterActivity", userName);
            LogUtil.logErrorTag("UserCenterActivity", userIconUrl);

            bundle.putString("UserIcon", userIconUrl);
            bundle.putString("UserName", userName);
            bundle.putString("UserId", userIdString);
            bundle.putString("Token", tokenString);
            bundle.putString("PlatformName", platformString);
            // The handler for code 1 reads the UserIcon, UserName, UserId, Token and PlatformName
            // keys back, so those strings must match on both sides.
            bundle.putInt("loginFlag", flag);

            msg.setData(bundle);
            // sendMessage queues the message for the handler's thread, so the UI changes happen
            // there and not inside this callback.
            this.activity.handler.sendMessage(msg);
            AppPreferences.setNick(this.activity, userName);
            AppPreferences.setHeadicon(this.activity, userIconUrl);
            AppPreferences.setOpenid(this.activity, userIdString);
        } else if (flag == 2) { //授权失败
            Message msg = new Message();
            msg.what = 2;
            msg.obj = "返回失败";
            LogUtil.logErrorTag("UserCenterActivity", "--------返回失败--------");
            this.activity.handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = "取消";
            LogUtil.logErrorTag("UserCenterActivity", "--------取消--------");
            this.activity.handler.sendMessage(msg);
        }
    }
}
