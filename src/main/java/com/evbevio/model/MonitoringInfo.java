/*
 * Holds one camera's description, address and login as given at construction; VideoActivity picks
 * a camera by its description and passes the other three to VideoTask.
 */
package com.evbevio.model;

/**
 * 监控摄像头信息
 */
public class MonitoringInfo {
	private String describe;
	private String address;
	private String userName;
	private String passWord;

	public MonitoringInfo(String describe, String address, String user, String password) {
		this.describe = describe;
		this.address = address;
		this.userName = user;
		this.passWord = password;
	}

	public String getDescribe() {
		return describe;
	}

	public String getAddress() {
		return address;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassWord() {
		return passWord;
	}
}
