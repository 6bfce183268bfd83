/*
 * When the auth library returns a guid, posts message 11 with that guid to UserCenterActivity's
 * handler. It then stores the guid and marks the user logged in through AppPreferences.
 */
package com.tortemex.pollutionreport.activity;

import android.os.Bundle;
import android.os.Message;

import com.tortemex.thirdauth.AuthResponse;
import com.tortemex.thirdauth.ResponseCallback;
import com.tortemex.pollutionreport.report.AppPreferences;

class GuidCallback implements ResponseCallback {

    final UserCenterActivity activity;

	GuidCallback(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(AuthResponse response) {
		String guid = response.getGuid();

		// Code 11 makes UserCenterHandler submit the user info with this guid.
		Message msg = new Message();
		msg.what = 11;
		msg.obj = "返回成功";
		Bundle bundle = new Bundle();
		bundle.putString("Guid", guid);
		msg.setData(bundle);
		this.activity.handler.sendMessage(msg);
		AppPreferences.setGuid(this.activity, guid);
		AppPreferences.setLoggedIn(this.activity, true);
	}
}
