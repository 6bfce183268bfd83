/*
 * Runs the account-service sign-in off the calling thread. It first asks whether the social
 * account is already bound. Code 1 logs in, code 0 registers the account under a generated
 * nickname, and code -1 reports the check's failure. Each result goes through AuthManager.listener
 * on this thread. Any other code, including null, ends the run with no response at all.
 */
package com.tortemex.thirdauth;

import android.util.Log;

import java.util.Map;

final class AuthThread extends Thread {

	// Taken when the thread is made, so a later start does not change this login's account.
	final String sns = AuthManager.sns, uid = AuthManager.uid, nickPrefix = AuthManager.nickPrefix;

	@Override
	public void run() {
		Map<String, String> checkResult = ThirdPartyApi
				.checkBind(sns, uid);
		// Already bound: log in, then pass on the login reply together with the check code.
		if ("1".equals(checkResult.get("code"))) {
			String data = checkResult.get("data");

			Map<String, String> loginResult = ThirdPartyApi.login(
					sns, uid);
			// This is the check's code rather than the login's, so the listener can tell which
			// branch produced the response.
			String code = checkResult.get("code");
			String loginCode = loginResult.get("code");
			String message = loginResult.get("message");
			String returndata = loginResult.get("returndata");
			String msgcode = loginResult.get("msgcode");
			String guid = loginResult.get("guid");
			String res = loginResult.get("res");
			String timestamp = loginResult.get("timestamp");
			String token = loginResult.get("token");
			String username = loginResult.get("username");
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
			String nickname = nickPrefix + ("" + System.currentTimeMillis()).substring(6);
			// With a 13-digit clock value, substring(6) keeps 7 digits. The prefix user gives
			// user1234567, which is 11 characters and kept whole. A 20-character prefix gives 27
			// characters and is cut to 24. A length of exactly 24 also takes this branch, where
			// substring leaves the string unchanged.
			if (nickname.length() > 23) {
				AuthManager.nickname = nickname.substring(0, 24);
			} else {
				AuthManager.nickname = nickname;
			}
			// Registers under the nickname stored in AuthManager. The register reply carries no
			// token, so only the guid is sent along with the codes and messages.
			Map<String, String> registerResult = ThirdPartyApi.register(
					sns, uid, AuthManager.nickname);
			String code = checkResult.get("code");
			String loginCode = registerResult.get("code");
			String message = registerResult.get("message");
			String returndata = registerResult.get("returndata");
			String msgcode = registerResult.get("msgcode");
			String guid = registerResult.get("guid");
			AuthResponse response = new AuthResponse();
			response.setLoginCode(loginCode);
			response.setCheckCode(code);
			response.setMessage(message);
			response.setReturnData(returndata);
			response.setMsgCode(msgcode);
			response.setGuid(guid);
			AuthManager.listener.onResponse(response);
		} else if ("-1".equals(checkResult.get("code"))) {
			// The check failed, either by the server's own answer or by a request error inside
			// checkBind; only the check's fields are sent.
			Log.v("-------------C-------------", "-------");
			String code = checkResult.get("code");
			String message = checkResult.get("message");
			String returndata = checkResult.get("returndata");
			String msgcode = checkResult.get("msgcode");
			AuthResponse response = new AuthResponse();
			response.setCheckCode(code);
			response.setMessage(message);
			response.setReturnData(returndata);
			response.setMsgCode(msgcode);
			AuthManager.listener.onResponse(response);

		}

	}

}
