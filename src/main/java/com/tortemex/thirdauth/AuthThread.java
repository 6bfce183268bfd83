package com.tortemex.thirdauth;

import android.util.Log;

import java.util.Map;

final class AuthThread extends Thread {

	// Taken when the thread is made, so a later start2 does not change this login's account.
	final String sns = AuthManager.sns, uid = AuthManager.uid, n = AuthManager.n;

	@Override
	public void run() {
		Map<String, String> checkResult = ThirdPartyApi
				.checkBind(sns, uid);
		if ("1".equals(checkResult.get("code"))) {
			String data = (String) checkResult.get("data");

			Map<String, String> loginResult = ThirdPartyApi.login(
					sns, uid);
			String code = (String) checkResult.get("code");
			String loginCode = (String) loginResult.get("code");
			String message = (String) loginResult.get("message");
			String returndata = (String) loginResult.get("returndata");
			String msgcode = (String) loginResult.get("msgcode");
			String guid = (String) loginResult.get("guid");
			String res = (String) loginResult.get("res");
			String timestamp = (String) loginResult.get("timestamp");
			String token = (String) loginResult.get("token");
			String username = (String) loginResult.get("username");
			AuthResponse response = new AuthResponse();
			response.setLoginCode(loginCode);
			response.setCheckCode(code);
			response.setMessage(message);
			response.setReturnData(returndata);
			response.setMsgCode(msgcode);
			response.setGuid(guid);
			response.setRes(res);
			response.setTimestamp(timestamp);
			response.setToken(token);
			response.setUsername(username);
			AuthManager.listener.onResponse(response);
			Log.d("thirdAUT", "====thirdAUTmessage=" + message);
		} else if ("0".equals(checkResult.get("code"))) {

			// Nickname: given prefix plus the tail of the current time, at most 24 characters
			String s = n + ("" + System.currentTimeMillis()).substring(6);
			if (s.length() > 23) {
				AuthManager.nickname = s.substring(0, 24);
			} else {
				AuthManager.nickname = s;
			}
			Map<String, String> registerResult = ThirdPartyApi.register(
					sns, uid, AuthManager.nickname);
			String code = (String) checkResult.get("code");
			String loginCode = (String) registerResult.get("code");
			String message = (String) registerResult.get("message");
			String returndata = (String) registerResult.get("returndata");
			String msgcode = (String) registerResult.get("msgcode");
			String guid = (String) registerResult.get("guid");
			AuthResponse response = new AuthResponse();
			response.setLoginCode(loginCode);
			response.setCheckCode(code);
			response.setMessage(message);
			response.setReturnData(returndata);
			response.setMsgCode(msgcode);
			response.setGuid(guid);
			AuthManager.listener.onResponse(response);
		} else if ("-1".equals(checkResult.get("code"))) {
			Log.v("-------------C-------------", "-------");
			String code = (String) checkResult.get("code");
			String message = (String) checkResult.get("message");
			String returndata = (String) checkResult.get("returndata");
			String msgcode = (String) checkResult.get("msgcode");
			AuthResponse response = new AuthResponse();
			response.setCheckCode(code);
			response.setMessage(message);
			response.setReturnData(returndata);
			response.setMsgCode(msgcode);
			AuthManager.listener.onResponse(response);

		}

	}

}
