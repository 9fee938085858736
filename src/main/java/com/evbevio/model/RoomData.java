/*
 * An immutable pair of room id and name; DataUtil.synchronize queries devices one room at a time
 * from these.
 */
package com.evbevio.model;

public class RoomData {
	private int roomId;
	private String roomName;

	public RoomData(int id, String name) {
		this.roomId = id;
		this.roomName = name;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}
}
