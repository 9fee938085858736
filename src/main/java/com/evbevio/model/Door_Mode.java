/*
 * Models a door device whose constructors set DataInfo.SEN_DOOR as the command. Unlike the socket
 * and curtain models, getDeviceImage reads state[0], not state[1].
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Door_Mode extends DeviceData{

	
	public Door_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_DOOR);
	}

	public Door_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_DOOR);
	}

	public Door_Mode(int devId,int roomid, String deviceName,
			             String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_DOOR);
	}

	@Override
	public int getDeviceImage() {
		// Any state[0] other than 0x01 or (byte)0xe8 leaves the closed image, which is the same
		// result as 0x00.
		int id = R.drawable.door_close;
		if(state[0] == 0x00)
		{
			id = R.drawable.door_close;
		}
		else if(state[0] == 0x01)
		{
			id = R.drawable.door_open;			
		}
		else if(state[0] == (byte)0xe8)
		{
			id = R.drawable.door_null;
		}
		return id;
	}

}
