/*
 * Applies login-flow messages to UserCenterActivity's views on the thread that created this
 * handler. Code 1 shows the logged-in user and starts AuthManager with the platform, user id and
 * name. Code 11 submits the user info with the received guid and then requests it again, and code
 * 22 resets the views to the logged-out look. Other codes, including 2 and 3 from
 * LoginCompleteListener, match no case and do nothing.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortemex.thirdauth.AuthManager;
import com.tortemex.pollutionreport.R;

class UserCenterHandler extends Handler {

    final UserCenterActivity activity;

	UserCenterHandler(UserCenterActivity activity) {
		this.activity = activity;
	}

	// 在Handler的handleMessage()方法中处理接收的数据
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle = msg.getData();
			String userIconString = bundle.getString("UserIcon");
			String userNameString = bundle.getString("UserName");
			String platformName = bundle.getString("PlatformName");
			String userIdString = bundle.getString("UserId");
			String tokenString = bundle.getString("Token");
			this.activity.showUserInfo(userIconString, userNameString);
			this.activity.userWidget.setVisibility(View.VISIBLE);
			this.activity.exitButton.setVisibility(View.VISIBLE);
			// The nickname row stops taking clicks while logged in, and code 22 makes it clickable
			// again.
			this.activity.nickLayout.setClickable(false);
			AuthManager.start(platformName, userIdString, userNameString);
			break;
		case 11:
			Bundle wbbundle = msg.getData();
			String guidStr = wbbundle.getString("Guid");
			// Relies on userIconUrl and userNickname, which LoginCompleteListener set on the activity
			// before it posted message 1.
			this.activity.submitUserInfo("weibo", guidStr, this.activity.userIconUrl, this.activity.userNickname);
            this.activity.requestUserInfo();
			break;
		case 22:

            // INVISIBLE keeps the widgets' space in the layout, unlike GONE.
            this.activity.userWidget.setVisibility(View.INVISIBLE);
            this.activity.exitButton.setVisibility(View.INVISIBLE);
            this.activity.avatarImage.setImageResource(R.drawable.icon_uesr_gray);
            this.activity.loginText.setText("新浪微博账号登录");
            this.activity.nickLayout.setClickable(true);
            this.activity.requestUserInfo();
			break;
		}
	}
}
