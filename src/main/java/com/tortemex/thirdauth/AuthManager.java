/*
 * Starts a background sign-in to the account service and passes the account and listener to
 * AuthThread through static fields. setListener must run before start, because the thread calls
 * the listener directly.
 */
package com.tortemex.thirdauth;

public class AuthManager {

	static ResponseCallback listener;

	public void setListener(ResponseCallback listener) {
		AuthManager.listener = listener;
	}

	static String sns;
	static String uid;
	static String nickname;
	static String nickPrefix;

	public static void start(String sns, String uid, String nickPrefix) {
		AuthManager.sns = sns;
		AuthManager.uid = uid;
		AuthManager.nickPrefix = nickPrefix;
		AuthThread authThread = new AuthThread();
		authThread.start();
	}

}
