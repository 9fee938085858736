/*
 * Models a curtain device: each constructor passes identity data to DeviceData and sets
 * DataInfo.SEN_CURTAIN as the command, and getDeviceImage maps state[1] to a curtain drawable.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Curtain_Mode extends DeviceData{
	
	
	public Curtain_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_CURTAIN);
		
	}

	public Curtain_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_CURTAIN);
		
	}
	
	public Curtain_Mode(int devId,int roomid, String deviceName,
			             String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_CURTAIN);
	}

	@Override
	public int getDeviceImage() {
		// Starts from the open image, so any state[1] other than 0x00, 0x01 or (byte)0xe8 (the
		// signed byte -24) shows as open.
		int id = R.drawable.curtain_open;
		if(state[1] == 0x00)
		{
			id = R.drawable.curtain_close;
		}
		else if(state[1] == 0x01)
		{
			id = R.drawable.curtain_open;			
		}
		else if(state[1] == (byte)0xe8)
		{
			id = R.drawable.curtain_null;
		}
		return id;
	}

}
