/*
 * Holds what a platform sign-in returned, for an AuthCallback. AuthListener sets status to 1 on
 * success, 2 on error and 3 on cancel. Only on success does it fill the user, token and platform
 * fields.
 */
package com.tortemex.thirdauth;

public class AuthResult {

	private String userName;

	private int status;

	private String userIcon;

	private String userId;

	private String token;

	/**
	 * Short code such as sina, qzone or tweibo, while platformName keeps the SDK's own name.
	 */
	private String platform;

	private String platformName;

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public void setUserIcon(String url) {
		this.userIcon = url;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public int getStatus() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

}
