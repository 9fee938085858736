/*
 * Models a remote switch drawn with the light images: the constructors set a command from
 * DataInfo, and getDeviceImage maps state[1] to light_close, light_null or light_on.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Teleswitch_Mode extends DeviceData {

	public Teleswitch_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_ALONELIGHT);
	}

	public Teleswitch_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_ALONELIGHT);
	}

	public Teleswitch_Mode(int devId, int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_DOOR);
	}

	@Override
	public int getDeviceImage() {
		// Any state[1] other than 0x00 or (byte)0xe8 shows light_on.
		int id = R.drawable.light_on;
		if (state[1] == 0x00) {
			id = R.drawable.light_close;
		} else if (state[1] == (byte) 0xe8) {
			id = R.drawable.light_null;
		} else if (state[1] == 0x01) {
			id = R.drawable.light_on;
		}
		return id;
	}

}
