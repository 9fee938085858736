/*
 * Models a gas valve device. Its constructors set DataInfo.SEN_VALVE, the same command
 * Hydrovalve_Mode uses, and getDeviceImage maps state[0] to a gas drawable.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Gas_Mode extends DeviceData {

	public Gas_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_VALVE);
	}

	public Gas_Mode(int id, int roomid, String name, String room) {
		super(id, roomid, name, room);
		super.setCmd(DataInfo.SEN_VALVE);

	}
	
	public Gas_Mode(int devId,int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_VALVE);

	}

	@Override
	public int getDeviceImage() {
		// Values other than 0x01 and (byte)0xe8 fall back to gas_close, the image also used for
		// 0x00.
		int id = R.drawable.gas_close;
		if (state[0] == 0x00) {
			id = R.drawable.gas_close;
		} else if (state[0] == 0x01) {
			id = R.drawable.gas_open;
		} else if (state[0] == (byte) 0xe8) {
			id = R.drawable.gas_null;
		}
		return id;
	}

}
