/*
 * Models a socket device: every constructor sets the DataInfo.SEN_PLUG command and then forces
 * state[0] to 1, and getDeviceImage maps state[1] to a socket drawable.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Alarm_socket_Mode extends DeviceData{

	
	public Alarm_socket_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_PLUG);
		state[0]=1;
	}

	public Alarm_socket_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_PLUG);
		state[0]=1;
	}

	public Alarm_socket_Mode(int devId,int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_PLUG);
		state[0]=1;
	}

	@Override
	public int getDeviceImage() {
		// Any state[1] other than 0x01 or (byte)0xe8 keeps the closed image, the same one chosen
		// for 0. The cast makes 0xe8 compare as the signed byte -24.
		int id = R.drawable.alarm_socket_close;
		if (state[1] == 0) {
			id = R.drawable.alarm_socket_close;
		} else if (state[1] == (byte) 0xe8) {
			id = R.drawable.alarm_socket_null;
		} else if (state[1] == 0x01) {
			id = R.drawable.alarm_socket_open;
		}
		return id;
	}
}
