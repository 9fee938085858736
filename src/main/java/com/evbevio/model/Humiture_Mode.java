/*
 * Models a humiture device. Its constructors call no setCmd, and getDeviceImage picks a
 * temperature drawable from both state[0] and state[1].
 */
package com.evbevio.model;

import com.evbevio.evbevio_mobi.R;

public class Humiture_Mode extends DeviceData {

	
	public Humiture_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
	}

	public Humiture_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
	}
	
	public Humiture_Mode(int devId,int roomid, String deviceName,
			             String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
	}

	@Override
	public int getDeviceImage() {
		int id = R.drawable.temp_open;
		// The closed image needs both bytes to be zero. For example, state[1]=0 with state[0]=1
		// matches no branch, so it stays temp_open.
		if (state[1] == 0x00 && state[0] == 0x00) {
			id = R.drawable.temp_close;
		} else if (state[1] == (byte) 0xe8) {
			id = R.drawable.temp_null;
		} else if (state[1] == 0x01) {
			id = R.drawable.temp_open;
		}
		return id;
	}

}
