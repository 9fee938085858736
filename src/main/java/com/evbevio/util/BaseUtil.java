/*
 * Turns raw device records, keyed by the type name in getDeviceName(), into lists of typed model
 * objects, then updates those objects' two-byte state from incoming status bytes. Four list
 * builders walk the input in order and hand each record to a private handle_ helper that appends
 * one or more new objects to the method's output list. Multi-channel switches split into one
 * object per channel, with state[0] holding the 1-based channel and state[1] copied from the
 * source record. recSceneDeviceState and recDeviceState then write into the array returned by
 * getState(), choosing a rule by the object's runtime subclass.
 */
package com.evbevio.util;

import com.evbevio.model.Alarm_socket_Mode;
import com.evbevio.model.Curtain_Mode;
import com.evbevio.model.DeviceData;
import com.evbevio.model.Dimmer_Mode;
import com.evbevio.model.Door_Mode;
import com.evbevio.model.Exhaust_Mode;
import com.evbevio.model.Gas_Mode;
import com.evbevio.model.Humiture_Mode;
import com.evbevio.model.Hydrovalve_Mode;
import com.evbevio.model.Infrared_Mode;
import com.evbevio.model.Light_Mode;
import com.evbevio.model.Plug_Mode;
import com.evbevio.model.Sensor_Mode;
import com.evbevio.model.Teleswitch_Mode;
import com.evbevio.model.Temp_Mode;
import com.evbevio.model.Window_Mode;

import java.util.ArrayList;

public class BaseUtil {

	//排序设备,并不包括所有的设备
	ArrayList<DeviceData> sortDevice(ArrayList<DeviceData> list) {
		// Output keeps input order, and each record adds zero or more entries; a record whose name
		// matches no branch is dropped, and a null name throws NullPointerException from equals().
		ArrayList<DeviceData> allDevice = new ArrayList<DeviceData>();
		for (DeviceData data : list) {
			String deviceType = data.getDeviceName();
			if (deviceType.equals("开关III")) {
				// "开关III" becomes three lights with state[0] set to 1, 2 and 3.
				handle_light(3, data, allDevice);
			} else if (deviceType.equals("开关II")) {
				handle_light(2, data, allDevice);
			} else if (deviceType.equals("开关I")) {
				handle_light(1, data, allDevice);
			} else if (deviceType.equals("遥控开关")) {
				handle_TeleSwitch(data, allDevice);
			} else if (deviceType.equals("调光灯")) {
				handle_dimming(data, allDevice);
			} else if (deviceType.equals("门")) {
				handle_door(data, allDevice);
			} else if (deviceType.equals("窗")) {
				handle_window(data, allDevice);
			} else if (deviceType.equals("窗帘")) {
				handle_Curtain(data, allDevice);
			} else if (deviceType.equals("插座")) {
				handle_Plug(data, allDevice);
			} else if (deviceType.equals("报警插座")) {
				handle_AlarmPlug(data, allDevice);
			} else if (deviceType.equals("水阀")) {
				handle_Hydrovalve(data, allDevice);
			} else if (deviceType.equals("气阀")) {
				handle_Gas(data, allDevice);
			} else if (deviceType.equals("排风扇")) {
				handle_Exhaust(data, allDevice);
			} else if (deviceType.equals("红外转发")) {
				handle_Infrared(data, allDevice);
			} else if (isSensor(deviceType)) {
				handle_Sensor(data, allDevice);
			}
		}
		return allDevice;
	}

	/**
	 * Exact, case-sensitive match against eleven names; a null type throws NullPointerException.
	 */
	protected boolean isSensor(String type) {
		return type.equals("水浸") || type.equals("红外") || type.equals("烟雾") || type.equals("煤气") || type.equals("风雨") || type.equals("照度") || type.equals("氧气") || type.equals("二氧化碳") || type.equals("天气")
				|| type.equals("温度") || type.equals("温湿度传感器");
	}

	//排序设备,不包括遥控开关和传感器
	ArrayList<DeviceData> sortSensor4Device(ArrayList<DeviceData> list) {
		// Follows the same dispatch as sortDevice, but remote switches and all sensor names fall
		// through and are skipped.
		ArrayList<DeviceData> allDevice = new ArrayList<DeviceData>();
		for (DeviceData data : list) {
			String deviceType = data.getDeviceName();
			if (deviceType.equals("开关III")) {
				handle_light(3, data, allDevice);
			} else if (deviceType.equals("开关II")) {
				handle_light(2, data, allDevice);
			} else if (deviceType.equals("开关I")) {
				handle_light(1, data, allDevice);
			} else if (deviceType.equals("调光灯")) {
				handle_dimming(data, allDevice);
			} else if (deviceType.equals("门")) {
				handle_door(data, allDevice);
			} else if (deviceType.equals("窗")) {
				handle_window(data, allDevice);
			} else if (deviceType.equals("窗帘")) {
				handle_Curtain(data, allDevice);
			} else if (deviceType.equals("插座")) {
				handle_Plug(data, allDevice);
			} else if (deviceType.equals("报警插座")) {
				handle_AlarmPlug(data, allDevice);
			} else if (deviceType.equals("水阀")) {
				handle_Hydrovalve(data, allDevice);
			} else if (deviceType.equals("气阀")) {
				handle_Gas(data, allDevice);
			} else if (deviceType.equals("排风扇")) {
				handle_Exhaust(data, allDevice);
			} else if (deviceType.equals("红外转发")) {
				handle_Infrared(data, allDevice);
			}
		}
		return allDevice;
	}

	//排序可控制的设备,包括温度和温湿度传感器
	ArrayList<DeviceData> controlDevice(ArrayList<DeviceData> list) {
		// Keeps remote switches but drops generic sensors, except that temperature and
		// temperature-humidity records get their own types so recDeviceState can rename them with
		// readings.
		ArrayList<DeviceData> newList = new ArrayList<DeviceData>();
		for (DeviceData data : list) {
			String deviceType = data.getDeviceName();
			if (deviceType.equals("开关III")) {
				handle_light(3, data, newList);
			} else if (deviceType.equals("开关II")) {
				handle_light(2, data, newList);
			} else if (deviceType.equals("开关I")) {
				handle_light(1, data, newList);
			} else if (deviceType.equals("遥控开关")) {
				handle_TeleSwitch(data, newList);
			} else if (deviceType.equals("调光灯")) {
				handle_dimming(data, newList);
			} else if (deviceType.equals("门")) {
				handle_door(data, newList);
			} else if (deviceType.equals("窗")) {
				handle_window(data, newList);
			} else if (deviceType.equals("窗帘")) {
				handle_Curtain(data, newList);
			} else if (deviceType.equals("插座")) {
				handle_Plug(data, newList);
			} else if (deviceType.equals("报警插座")) {
				handle_AlarmPlug(data, newList);
			} else if (deviceType.equals("水阀")) {
				handle_Hydrovalve(data, newList);
			} else if (deviceType.equals("气阀")) {
				handle_Gas(data, newList);
			} else if (deviceType.equals("排风扇")) {
				handle_Exhaust(data, newList);
			} else if (deviceType.equals("红外转发")) {
				handle_Infrared(data, newList);
			} else if (deviceType.equals("温度")) {
				handle_Temp(data, newList);
			} else if (deviceType.equals("温湿度传感器")) {
				handle_Humiture(data, newList);
			}
		}
		return newList;
	}

	//遥控器灯光
	ArrayList<DeviceData> TeleSwitchDevice(ArrayList<DeviceData> list) {
		// Keeps only switches; every remote switch becomes three channels through
		// resolveTeleSwitch, whatever its state mask says.
		ArrayList<DeviceData> allDevice = new ArrayList<DeviceData>();
		for (DeviceData data : list) {
			String deviceType = data.getDeviceName();
			if (deviceType.equals("开关III")) {
				handle_light(3, data, allDevice);
			} else if (deviceType.equals("开关II")) {
				handle_light(2, data, allDevice);
			} else if (deviceType.equals("开关I")) {
				handle_light(1, data, allDevice);
			} else if (deviceType.equals("遥控开关")) {
				resolveTeleSwitch(data, allDevice);
			}
		}
		return allDevice;
	}

	/**
	 * Builds channels 1 to 3 unconditionally, each copying the source state[1]; the source state
	 * must have at least two bytes.
	 */
	private void resolveTeleSwitch(DeviceData data, ArrayList<DeviceData> newList) {
		for (int i = 0; i < 3; i++) {
			DeviceData type = new Teleswitch_Mode(data.getDeviceId(), data.getRoomId(), "灯光", data.getRoomName());
			type.setState(new byte[] { (byte) (i + 1), data.getState()[1] });
			newList.add(type);
		}
	}

	private void handle_TeleSwitch(DeviceData data, ArrayList<DeviceData> newList) {
		byte[] bt = data.getState();
		int[] bit = new int[3];
		// When both bytes equal 0xe8, the marker recDeviceState also checks for, all three
		// channels become Teleswitch_Mode entries. Otherwise bits 0 to 2 of state[1] decide, and
		// only channels whose bit is clear are added as Light_Mode. Example: state[1]=0x05 (binary
		// 101) adds only channel 2, with state {2, 0x05}.
		if (bt[0] == ((byte) 0xe8) && bt[1] == ((byte) 0xe8)) {
			for (int i = 0; i < 3; i++) {
				DeviceData type = new Teleswitch_Mode(data.getDeviceId(), data.getRoomId(), "灯光", data.getRoomName());
				type.setState(new byte[] { (byte) (i + 1), data.getState()[1] });
				newList.add(type);
			}
		} else {
			for (int i = 0; i < bit.length; i++) {
				// Sign extension of the shifted byte does not affect the low three bits read here.
				bit[i] = (bt[1] >> i) & 1;
				if (bit[i] == 0) {
					DeviceData type = new Light_Mode(data.getDeviceId(), data.getRoomId(), "灯光", data.getRoomName());
					type.setState(new byte[] { (byte) (i + 1), data.getState()[1] });
					newList.add(type);
				}
			}

		}
	}

	/**
	 * Every channel starts with the same state[1], so a per-channel value is only known after
	 * recDeviceState or recSceneDeviceState updates it.
	 */
	private void handle_light(int sum, DeviceData data, ArrayList<DeviceData> newList) {
		for (int i = 0; i < sum; i++) {
			DeviceData type = new Light_Mode(data.getDeviceId(), data.getRoomId(), "灯光", data.getRoomName());
			type.setState(new byte[] { (byte) (i + 1), data.getState()[1] });
			newList.add(type);
		}
	}

	/**
	 * Each single-object handler passes the source state array to the constructor with a fixed
	 * type label.
	 */
	private void handle_dimming(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Dimmer_Mode(data.getDeviceId(), data.getRoomId(), "调光灯", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_door(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Door_Mode(data.getDeviceId(), data.getRoomId(), "门", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_window(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Window_Mode(data.getDeviceId(), data.getRoomId(), "窗", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Curtain(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Curtain_Mode(data.getDeviceId(), data.getRoomId(), "窗帘", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Plug(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Plug_Mode(data.getDeviceId(), data.getRoomId(), "插座", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_AlarmPlug(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Alarm_socket_Mode(data.getDeviceId(), data.getRoomId(), "报警插座", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Hydrovalve(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Hydrovalve_Mode(data.getDeviceId(), data.getRoomId(), "水阀", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Gas(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Gas_Mode(data.getDeviceId(), data.getRoomId(), "气阀", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Exhaust(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Exhaust_Mode(data.getDeviceId(), data.getRoomId(), "排风扇", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Infrared(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Infrared_Mode(data.getDeviceId(), data.getRoomId(), "红外转发", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Temp(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Temp_Mode(data.getDeviceId(), data.getRoomId(), "温度", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Humiture(DeviceData data, ArrayList<DeviceData> newList) {
		DeviceData type = new Humiture_Mode(data.getDeviceId(), data.getRoomId(), "温湿度传感器", data.getRoomName(), data.getState());
		newList.add(type);
	}

	private void handle_Sensor(DeviceData data, ArrayList<DeviceData> newList) {
		// Unlike the other handlers, the label is the record's own name, so each sensor keeps its
		// specific type text.
		DeviceData type = new Sensor_Mode(data.getDeviceId(), data.getRoomId(), data.getDeviceName(), data.getRoomName(), data.getState());
		newList.add(type);
	}

	/**
	 * Scene updates differ from plain updates for three types; all others go through
	 * recDeviceState.
	 */
	protected void recSceneDeviceState(DeviceData data, byte[] bt) {
		if (data instanceof Sensor_Mode) {
			// Both state bytes take bt[0].
			data.getState()[0] = bt[0];
			data.getState()[1] = bt[0];
		} else if (data instanceof Light_Mode) {
			// bt[0] names a channel, so a message for channel 2 changes only the channel-2 object
			// and leaves channels 1 and 3 as they were.
			if (data.getState()[0] == bt[0]) {
				data.getState()[1] = bt[1];
			}
		} else if (data instanceof Infrared_Mode) {
			byte[] state = data.getState();
			// -24 is (byte) 0xe8, so the marker pair is cleared to zero before the first bit is
			// accumulated.
			if (state[0] == -24 && state[1] == -24) {
				state[0] = 0;
				state[1] = 0;
			}
			// bt[0] is a 1-based index: 1 to 8 add bits 0 to 7 to state[0], and 9 and above add to
			// state[1]. Example: bt[0]=10 adds 2^(10-9)=2 to state[1]. The value is added, not
			// OR-ed, so a repeated index adds it again; bt[0]=0 yields 2^-1, which truncates to 0
			// and changes nothing.
			if (bt[0] > 8) {
				state[1] += (byte) Math.pow(2, bt[0] - 1 - 8);
			} else {
				state[0] += (byte) Math.pow(2, bt[0] - 1);
			}
		} else {
			recDeviceState(data, bt);
		}
	}

	protected void recDeviceState(DeviceData data, byte[] bt) {
		byte[] state = data.getState();
		if (data instanceof Light_Mode) {
			int[] bit = new int[8];
			// With the marker pair, every slot holds bt[0] itself (-24). Otherwise bit[7] is the
			// least significant bit of bt[0] and bit[0] the most. Example: bt[0]=0x06 gives
			// bit[7]=0, bit[6]=1 and bit[5]=1.
			if (bt[0] == ((byte) 0xe8) && bt[1] == ((byte) 0xe8)) {
				for (int i = 0; i < bit.length; i++) {
					bit[bit.length - i - 1] = bt[0];
				}
			} else {
				for (int i = 0; i < bit.length; i++) {
					bit[bit.length - i - 1] = (bt[0] >> i) & 1;
				}
			}
			// Only channels 1 to 3 are mapped; an object with any other channel number keeps its
			// state.
			switch (data.getState()[0]) {
			case 1:
				state[1] = (byte) bit[7];
				break;
			case 2:
				state[1] = (byte) bit[6];
				break;
			case 3:
				state[1] = (byte) bit[5];
				break;
			}
		} else if (data instanceof Plug_Mode || data instanceof Alarm_socket_Mode) {
			// state[0] keeps the marker or is forced to 0x01, while state[1] always holds the raw
			// first byte.
			if (bt[0] == ((byte) 0xe8)) {
				state[0] = bt[0];
			} else {
				state[0] = 0x01;
			}
			state[1] = bt[0];
		} else if (data instanceof Door_Mode || data instanceof Exhaust_Mode) {
			state[0] = bt[0];
			state[1] = bt[0];
		} else if (data instanceof Window_Mode || data instanceof Curtain_Mode) {
			// Windows, curtains and dimmers read their value from the second byte, unlike doors,
			// exhaust fans and valves.
			state[0] = bt[1];
			state[1] = bt[1];
		} else if (data instanceof Dimmer_Mode) {
			state[0] = bt[1];
			state[1] = bt[1];
		} else if (data instanceof Hydrovalve_Mode || data instanceof Gas_Mode) {
			state[0] = bt[0];
			state[1] = bt[0];
		} else if (data instanceof Infrared_Mode) {
			state[0] = bt[0];
			state[1] = bt[1];
		} else if (data instanceof Temp_Mode) {
			// A marker in bt[1] updates only state[1] and keeps the previous reading and name.
			if (bt[1] == ((byte) 0xe8)) {
				state[1] = bt[1];
			} else {
				state[1] = bt[1];
				state[0] = bt[0];
				// The byte is concatenated as a signed decimal, so bt[0]=25 gives "25℃" and
				// bt[0]=-5 gives "-5℃".
				data.setDeviceName(bt[0] + "℃");
			}
		} else if (data instanceof Humiture_Mode) {
			if (bt[1] == ((byte) 0xe8)) {
				state[1] = bt[1];
			} else {
				state[1] = bt[1];
				state[0] = bt[0];
				// Example: bt = {25, 60} sets the name to "25℃60%".
				data.setDeviceName(bt[0] + "℃" + bt[1] + "%");
			}
		}
	}
}
