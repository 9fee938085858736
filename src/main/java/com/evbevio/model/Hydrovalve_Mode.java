/*
 * Models a water valve whose constructors set DataInfo.SEN_VALVE as the command, and
 * getDeviceImage maps state[0] to a hydrovalve drawable.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Hydrovalve_Mode extends DeviceData{

	
	public Hydrovalve_Mode(int id ,int roomid ,String name) 
	{
		super(id,roomid, name);
		super.setCmd(DataInfo.SEN_VALVE);
	}

	public Hydrovalve_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_VALVE);
	}

	public Hydrovalve_Mode(int devId,int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_VALVE);

	}

	@Override
	public int getDeviceImage() {
		// Unmatched state[0] values keep hydrovalve_close. Without the (byte) cast, 0xe8 would be
		// the int 232, which a byte element can never equal.
		int id = R.drawable.hydrovalve_close;
		if(state[0] == 0x00)
		{
			id = R.drawable.hydrovalve_close;
		}
		else if(state[0] == 0x01)
		{
			id = R.drawable.hydrovalve_open;			
		}
		else if(state[0] == (byte)0xe8)
		{
			id = R.drawable.hydrovalve_null;
		}
		return id;
	}

}
