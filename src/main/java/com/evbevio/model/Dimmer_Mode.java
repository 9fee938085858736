/*
 * Models a dimmer device whose constructors set DataInfo.SEN_DIMMER as the command, and
 * getDeviceImage picks a drawable from state[1].
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Dimmer_Mode extends DeviceData {

	
	public Dimmer_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_DIMMER);
	}

	public Dimmer_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_DIMMER);
	}
	
	public Dimmer_Mode(int devId,int roomid, String deviceName,
			             String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_DIMMER);
	}

	@Override
	public int getDeviceImage() {
		// Unmatched state[1] values keep the closed image, the same one chosen for 0. (byte)0xe8
		// is -24, which is the value a byte holding the bits 0xe8 reads as.
		int id = R.drawable.dimming_close;
		if (state[1] == 0) {
			id = R.drawable.dimming_close;
		} else if (state[1] == (byte) 0xe8) {
			id = R.drawable.dimming_null;
		} else if (state[1] == 0x01) {
			id = R.drawable.dimming_open;
		}
		return id;
	}

}
