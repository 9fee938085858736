/*
 * Models a plug: constructors set DataInfo.SEN_PLUG and then force state[0] to 1, and
 * getDeviceImage maps state[1] to a plug drawable.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Plug_Mode extends DeviceData{

	
	public Plug_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_PLUG);
		// This runs after super(), so state[0] is 1 whatever the superclass stored there.
		// getDeviceImage never reads it.
		state[0]=1;
		
	}

	public Plug_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_PLUG);
		state[0]=1;
	}
	
	public Plug_Mode(int devId,int roomid, String deviceName,
			             String roomName, byte[] status) 
	{
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_PLUG);
		state[0]=1;
	}

	@Override
	public int getDeviceImage() {
		int id = R.drawable.plug_close;
		if (state[1] == 0) {
			id = R.drawable.plug_close;
		} else if (state[1] == (byte) 0xe8) {
			id = R.drawable.plug_null;
		} else if (state[1] == 0x01) {
			id = R.drawable.plug_open;
		}
		return id;
	}

}
