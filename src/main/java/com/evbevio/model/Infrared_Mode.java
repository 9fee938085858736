/*
 * Models an infrared device whose constructors set DataInfo.SEN_CMDINFRARED as the command, and
 * getDeviceImage reads state[0] to choose between two drawables.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Infrared_Mode extends DeviceData{

	public Infrared_Mode(int id,int roomid, String name) {
		super(id,roomid, name);
		super.setCmd(DataInfo.SEN_CMDINFRARED);
	}

	public Infrared_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_CMDINFRARED);
	}

	public Infrared_Mode(int devId,int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_CMDINFRARED);
		
	}

	@Override
	public int getDeviceImage() {
		int id = R.drawable.infrared;
		// The 0x00 and 0x01 branches are empty and keep the infrared image. Only (byte)0xe8
		// switches to infrared_null, so every other value also shows infrared.
		if(state[0] == 0x00)
		{
		}
		else if(state[0] == 0x01)
		{
		}
		else if(state[0] == (byte)0xe8)
		{
			id = R.drawable.infrared_null;
		}
		return id;
	}

}
