/*
 * Models a window device with the DataInfo.SEN_WINDOW command, and getDeviceImage maps state[1] to
 * a window drawable.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Window_Mode extends DeviceData {

	public Window_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_WINDOW);
	}

	public Window_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_WINDOW);
	}

	public Window_Mode(int devId, int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_WINDOW);
	}

	@Override
	public int getDeviceImage() {
		// Starts from window_null, so (byte)0xe8, whose branch is empty, and every value besides
		// 0x00 and 0x01 show window_null.
		int id = R.drawable.window_null;
		if (state[1] == 0x00) {
			id = R.drawable.window_close;
		} else if (state[1] == 0x01) {
			id = R.drawable.window_open;
		} else if (state[1] == (byte) 0xe8) {

		}
		return id;
	}

}
