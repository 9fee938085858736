/*
 * Models a sensor with the DataInfo.SEN_POLICEABLE command. getDeviceImage turns state[0] into an
 * offset, and handle adds that offset to a base drawable chosen by matching deviceName exactly
 * against twelve fixed names.
 */
package com.evbevio.model;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;

public class Sensor_Mode extends DeviceData {

	public Sensor_Mode(int id, int roomid, String name) {
		super(id, roomid, name);
		super.setCmd(DataInfo.SEN_POLICEABLE);

	}

	public Sensor_Mode(int devid, int roomid, String name, String room) {
		super(devid, roomid, name, room);
		super.setCmd(DataInfo.SEN_POLICEABLE);
	}

	public Sensor_Mode(int devId, int roomid, String deviceName,
			String roomName, byte[] status) {
		super(devId, roomid, deviceName, roomName, status);
		super.setCmd(DataInfo.SEN_POLICEABLE);
	}

	@Override
	public int getDeviceImage() {
		int id = 0;
		// state[0]==0x00 gives offset 2, (byte)0xe8 gives 1 and any other value gives 0. For
		// example, state[0]==0x01 calls handle(0) and returns the base id itself.
		if (state[0] == 0x00) {
			id = handle(2);
		} else if (state[0] == (byte) 0xe8) {
			id = handle(1);
		} else {
			id = handle(0);
		}

		return id;
	}

	// Picks the sensor's base image by name; status is the offset of the state image
	private int handle(int status) {
		// Stays -1 when deviceName matches none of the names. deviceName must be non-null, since
		// equals is called on it.
		int id = -1;
 
		if (deviceName.equals("水浸")) {
			id = R.drawable.sensor_free_mirror + (status);
		} else if (deviceName.equals("红外")) {
			id = R.drawable.sensor_free + (status);
		} else if (deviceName.equals("烟雾")) {
			id = R.drawable.sensor_free_alarm + (status);
		} else if (deviceName.equals("煤气")) {
			id = R.drawable.alarm_free + (status);
		} else if (deviceName.equals("紧急按钮")) {
			id = R.drawable.alarm_mirror_free + (status);
		} else if (deviceName.equals("风雨")) {
			id = R.drawable.sensor_rainy_free + (status);
		} else if (deviceName.equals("照度")) {
			id = R.drawable.sensor_table_free + (status);
		} else if (deviceName.equals("氧气")) {
			id = R.drawable.sensor_free_o2 + (status);
		} else if (deviceName.equals("二氧化碳")) {
			id = R.drawable.sensor_free_co_ + (status);
		} else if (deviceName.equals("天气")) {
			id = R.drawable.sensor_weather_free + (status);
		} else if (deviceName.equals("温度")) {
			// This name and the next one share the temp_free base, so both yield the same ids for
			// the same offset.
			id = R.drawable.temp_free + (status);
		} else if (deviceName.equals("温湿度传感器")) {
			id = R.drawable.temp_free + (status);
		}
 
		return id;

	}
}
