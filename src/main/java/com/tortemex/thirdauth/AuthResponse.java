/*
 * Carries the account service's answer from AuthThread to a ResponseCallback. Which fields are set
 * depends on the branch AuthThread took, and the rest stay null.
 */
package com.tortemex.thirdauth;

public class AuthResponse {

	/**
	 * Code of the follow-up login or register call; it stays null when the bind check itself
	 * failed.
	 */
	private String loginCode;
	private String message;
	private String returnData;
	private String msgCode;
	/**
	 * Bind-check code: 1 led to login, 0 led to registration, and -1 means the check failed.
	 */
	private String checkCode;
	/**
	 * Set after login or register; token, username, res and timestamp are set only after login.
	 */
	private String guid;
	private String res;
	private String timestamp;
	private String token;
	private String username;
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public AuthResponse() {

	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReturnData() {
		return returnData;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

}
