/*
 * Holds one device's ids, names, command byte and a two-byte state, which the device list and the
 * toggle commands read. Subclasses give getDeviceImage its meaning; the base returns 0.
 */
package com.evbevio.model;

/**
 * 设备信息,各类设备的父类
 */
public class DeviceData {
	private int deviceId;
	private int roomId;
	private String roomName;
	/**
	 * Zero until setCmd is called; it is passed as the first argument of ControlDevice when a row
	 * is tapped.
	 */
	private byte cmd;
	protected String deviceName;
	/**
	 * Starts as two zero bytes, so getState is non-null unless null is passed in;
	 * MainActivity.switchState reads indexes 0 and 1.
	 */
	protected byte[] state = new byte[2];

	public DeviceData(int id, int roomid, String name) {
		this.deviceId = id;
		this.roomId = roomid;
		this.deviceName = name;
	}

	public DeviceData(int id, int roomid, String name, String room) {
		this(id, roomid, name);
		this.roomName = room;
	}

	public DeviceData(int id, int roomid, String name, String room, byte[] state) {
		this(id, roomid, name, room);
		// Stores the caller's array itself, so later changes to that array show through getState.
		this.state = state;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getRoomName() {
		return roomName;
	}

	public byte[] getState() {
		return state;
	}

	public void setState(byte[] state) {
		this.state = state;
	}

	public byte getCmd() {
		return cmd;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public int getDeviceImage() {
		return 0;
	}
}
