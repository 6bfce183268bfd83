package com.tortemex.thirdauth;

public class AuthManager {

	static ResponseCallback listener;

	public void setListener(ResponseCallback listener) {
		AuthManager.listener = listener;
	}

	static String sns;
	static String uid;
	static String nickname;
	static String n;

	public static void start2(String s, String u, String nn) {
		sns = s;
		uid = u;
		n = nn;
		AuthThread authThread = new AuthThread();
		authThread.start();
	}

}
