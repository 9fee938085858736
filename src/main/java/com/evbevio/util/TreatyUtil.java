/*
 * Builds the byte frames the app sends to the controller for rooms, devices, scenes, sensors,
 * phone numbers, time, alarms and infrared learning. Nearly every builder first calls init, which
 * stores a fresh 24-byte array with header FF FE 15 00 in the shared buffer field. The builder
 * then writes a command id at byte 4, usually a room id at 6 and a device id at 7, and its payload
 * from byte 10. Because init allocates anew, a later call never alters a frame already returned.
 * updateMail can return several frames back to back, and obtainImage builds a separate
 * length-prefixed record.
 */
package com.evbevio.util;

import com.evbevio.data.DataInfo;
import com.evbevio.model.DeviceData;
import com.evbevio.model.MonitoringInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TreatyUtil {
	/**
	 * Holds the frame being built. Each builder replaces it through init and returns it, so the
	 * caller keeps that array.
	 */
	private byte[] buffer;
	private ArrayList<MonitoringInfo> videoList = new ArrayList<MonitoringInfo>();

	/**
	 * Bytes 4 to 23 start at zero, so any field a builder leaves unset is sent as 0.
	 */
	public byte[] init() {
		buffer = new byte[24];
		buffer[0] = (byte) 0xFF;
		buffer[1] = (byte) 0xFE;
		buffer[2] = 0x15;
		buffer[3] = 0x00;
		return buffer;
	}

	public byte[] updatePassword(String password) {
		init();
		buffer[4] = DataInfo.SEN_UPDATEPASSWORD;
		byte[] bt = password.getBytes();
		int nLen = bt.length;
		buffer[10] = (byte) nLen;
		// Password bytes start at 11 after a length byte at 10. More than 13 bytes would run past
		// byte 23 and throw ArrayIndexOutOfBoundsException.
		System.arraycopy(bt, 0, buffer, 11, nLen);
		return buffer;
	}

	/**
	 * The mail is split into 14-byte chunks at bytes 10..23. Byte 6 is the 1-based chunk number,
	 * byte 7 the chunk count, and byte 8 the total length, which wraps above 255. A 30-byte mail
	 * gives 2 full chunks plus 2 leftover bytes, count 3. Exactly 14 bytes gives one chunk with
	 * count 1. All the chunk frames are returned one after another, 24 bytes each.
	 */
	public byte[] updateMail(String mail) {
		init();
		byte[] bt = mail.getBytes();
		int length = bt.length;
		int i;
		if (length >= 14) {
			int mYu = length % 14;
			int mShang = length / 14;
			// Each chunk is built in a fresh buffer and copied into its own 24-byte slot at i*24.
			// The partial chunk therefore lands in slot mShang, and its bytes after the mYu data
			// stay zero.
			byte[] frames = new byte[24 * (mYu == 0 ? mShang : mShang + 1)];
			for (i = 0; i < mShang; i++) {
				init();
				buffer[4] = DataInfo.SEN_UPDATEMAIL;
				buffer[6] = (byte) (i + 1);
				if (mYu == 0) {
					buffer[7] = (byte) mShang;
				} else {
					buffer[7] = (byte) (mShang + 1);
				}
				buffer[8] = (byte) length;
				System.arraycopy(bt, i * 14, buffer, 10, 14);
				System.arraycopy(buffer, 0, frames, i * 24, 24);
			}
			if (mYu != 0) {
				init();
				buffer[4] = DataInfo.SEN_UPDATEMAIL;
				buffer[6] = (byte) (i + 1);
				buffer[7] = (byte) (mShang + 1);
				buffer[8] = (byte) length;
				System.arraycopy(bt, mShang * 14, buffer, 10, mYu);
				System.arraycopy(buffer, 0, frames, mShang * 24, 24);
			}
			return frames;
		} else {
			// Below 14 bytes the single frame is returned directly rather than copied into a
			// frames array. An empty mail gives one frame with length 0 and no data.
			init();
			buffer[4] = DataInfo.SEN_UPDATEMAIL;
			buffer[6] = (byte) 0x01;
			buffer[7] = (byte) 0x01;
			buffer[8] = (byte) length;
			System.arraycopy(bt, 0, buffer, 10, length);
		}
		return buffer;
	}

	public byte[] queryRoom() {
		init();
		buffer[4] = DataInfo.SEN_QUERYROOM;
		return buffer;
	}

	/**
	 * 设置房间里所有灯的状态
	 * 
	 * @param roomId
	 * @param bool
	 * @return
	 */
	public byte[] roomLight(int roomId, int bool) {
		init();
		buffer[4] = DataInfo.SEN_CONTROLLIGHT;
		buffer[6] = (byte) roomId;
		// bool is cast and sent as-is at byte 10; nothing restricts it to 0 or 1.
		buffer[10] = (byte) bool;
		return buffer;
	}

	/**
	 * 添加或修改房间
	 * 
	 * @param roomId
	 * @param roomName
	 * @return
	 */
	public byte[] Room(int roomId, String roomName) {
		init();
		buffer[4] = DataInfo.SEN_ADDROOM;
		buffer[6] = (byte) roomId;
		// This 12-byte array is used only if the UTF-8 encoding throws, and then 12 zero bytes are
		// copied. Names longer than 14 UTF-8 bytes overrun bytes 10..23 and throw, and since a CJK
		// character takes three bytes, at most four of them fit.
		byte[] name = new byte[12];
		try {
			name = roomName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < name.length; i++) {
			buffer[i + 10] = name[i];
		}
		return buffer;
	}

	/**
	 * 删除房间
	 * 
	 * @param roomId
	 * @return
	 */
	public byte[] DeleteRoom(int roomId) {
		init();
		buffer[4] = DataInfo.SEN_DELETEROOM;
		buffer[6] = (byte) roomId;
		return buffer;
	}

	/**
	 * 当房间的结构发生变化，所有用户干重新查询一次房间，然后修改的用户传递修改的房间名称
	 * 
	 * @param roomId
	 * @param roomName
	 * @return
	 */
	public byte[] updateRoom(int roomId, String roomName) {
		init();
		buffer[4] = DataInfo.SEN_UPDATEROOM;
		buffer[6] = (byte) roomId;
		byte[] name = new byte[12];
		try {
			// Same as in Room, except that an encoding exception is dropped without a trace.
			name = roomName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		for (int i = 0; i < name.length; i++) {
			buffer[i + 10] = name[i];
		}
		return buffer;
	}

	/**
	 * 查询该房间内所有设备
	 * 
	 * @param roomId
	 * @return
	 */
	public byte[] queryDevice(int roomId) {
		init();
		buffer[6] = (byte) roomId;
		buffer[4] = DataInfo.SEN_QUERYROOMDEVICE;
		return buffer;
	}

	/**
	 * 添加设备，需要添加设备的房间ID和设备ID，校验学习到的MAC地址，同时发送参数。如果学习时数据中没有短地址，前端用FFFF代替，学习的设备在本地做显示，
	 * 服务器添加成功后如果有用户在线，则在服务器推送一个查新设备指令，刷穿其他用户的本地设备数据。
	 * 
	 * @param inRoomId
	 * @param deviceId
	 * @param deviceType
	 * @param macCode
	 * @param shortLength
	 * @return
	 */
	public byte[] addDevice(int inRoomId, int deviceId, String deviceType,
			byte[] macCode, byte[] shortLength) {
		init();
		buffer[4] = DataInfo.SEN_ADDDEVICE;
		buffer[6] = (byte) inRoomId;
		buffer[7] = (byte) deviceId;
		buffer[10] = DeviceType(deviceType);
		// MAC bytes fill from byte 11, and the two short-address bytes then go at 19 and 20, so
		// shortLength must hold at least two elements.
		for (int i = 0; i < macCode.length; i++) {
			buffer[i + 11] = macCode[i];
		}
		buffer[19] = shortLength[0];
		buffer[20] = shortLength[1];
		return buffer;
	}

	/**
	 * 发送删除设备所在房间的ID和deviceId。 当用户删除设备的时候，因该和设备所在的场景一并删除。
	 * 
	 * @param inRoomId
	 * @param deviceId
	 * @return
	 */
	public byte[] deleteDevice(int inRoomId, int deviceId) {
		init();
		buffer[4] = DataInfo.SEN_DELETEDEVICE;
		buffer[6] = (byte) inRoomId;
		buffer[7] = (byte) deviceId;
		return buffer;
	}

	/**
	 * 更新设备，但是只能更新设备名称。 发送条件，更新其他用户的中控数量或则名称，以及设备数量或名称时，通知其他用户时发送。
	 * 另一种想法是：用以调试中控出现的问题，此时应发送master所在房间ID和deviceID
	 * 
	 * @param inRoomId
	 * @param deviceId
	 * @return
	 */
	public byte[] updateDevice(int inRoomId, int deviceId) {
		init();
		buffer[4] = DataInfo.SEN_UPDATEDEVICE;
		buffer[6] = (byte) inRoomId;
		buffer[7] = (byte) deviceId;
		return buffer;
	}

	public byte DeviceType(String deviceType) {
		// One-based: the position indexOfValue reports for deviceType, plus one.
		return (byte) (DataInfo.DEVICE_TYPE.indexOfValue(deviceType) + 1);
	}

	/**
	 * 查询联系人
	 * 
	 * @return
	 */
	public byte[] queryPhone() {
		init();
		buffer[3] = 0x00;
		buffer[4] = DataInfo.SEN_QUERYPHONE;
		return buffer;
	}

	public byte[] AddPhone(String phoneNumber) {
		init();
		buffer[3] = 0x00;
		buffer[4] = DataInfo.SEN_ADDPHONE;
		// Byte 10 holds the digit count, and digits are then packed two per byte as BCD. For "37",
		// t is 3 and 37 + 3*6 = 55 = 0x37, so each decimal pair becomes the hex byte that looks
		// the same. Non-digit characters make parseInt throw NumberFormatException.
		buffer[10] = (byte) phoneNumber.length();
		if (phoneNumber.length() % 2 == 0) {
			for (int k = 0; k < phoneNumber.length() / 2; k++) {
				String str = phoneNumber.substring(k * 2, k * 2 + 2);
				int t = Integer.parseInt(str.substring(0, 1));
				int s = t * 6;
				int data = Integer.parseInt(str);
				buffer[k + 11] = (byte) (data + s);
			}
		} else {
			int k;
			for (k = 0; k < (phoneNumber.length() - 1) / 2; k++) {
				String str = phoneNumber.substring(k * 2, k * 2 + 2);
				int t = Integer.parseInt(str.substring(0, 1));
				int s = t * 6;
				int data = Integer.parseInt(str);
				buffer[k + 11] = (byte) (data + s);
			}
			// An odd final digit is padded with a zero nibble: "5" becomes "50", and 50 + 5*6 = 80
			// = 0x50. Packing starts at byte 11, so up to 26 digits fit in the 13 bytes left.
			String string = phoneNumber.substring(phoneNumber.length() - 1);
			int t = Integer
					.parseInt(phoneNumber.substring(phoneNumber.length() - 1));
			int s = t * 6;
			int data = Integer.parseInt(string + "0");
			buffer[k + 11] = (byte) (data + s);
		}
		return buffer;
	}

	public byte[] deletePhone(String phoneNumber) {
		init();
		buffer[3] = 0x00;
		buffer[4] = DataInfo.SEN_DELETEPHONE;
		// Same count byte and BCD packing as AddPhone; only the command id at byte 4 differs.
		buffer[10] = (byte) phoneNumber.length();
		if (phoneNumber.length() % 2 == 0) {
			for (int k = 0; k < phoneNumber.length() / 2; k++) {
				String str = phoneNumber.substring(k * 2, k * 2 + 2);
				int t = Integer.parseInt(str.substring(0, 1));
				int s = t * 6;
				int data = Integer.parseInt(str);
				buffer[k + 11] = (byte) (data + s);
			}
		} else {
			int k;
			for (k = 0; k < (phoneNumber.length() - 1) / 2; k++) {
				String str = phoneNumber.substring(k * 2, k * 2 + 2);
				int t = Integer.parseInt(str.substring(0, 1));
				int s = t * 6;
				int data = Integer.parseInt(str);
				buffer[k + 11] = (byte) (data + s);
			}
			String string = phoneNumber.substring(phoneNumber.length() - 1);
			int t = Integer
					.parseInt(phoneNumber.substring(phoneNumber.length() - 1));
			int s = t * 6;
			int data = Integer.parseInt(string + "0");
			buffer[k + 11] = (byte) (data + s);
		}
		return buffer;
	}

	/**
	 * 查询房间的所有设备状态，只需发送房间ID
	 * 
	 * @param roomId
	 * @return
	 */
	public byte[] queryRoomState(int roomId) {
		init();
		buffer[4] = DataInfo.SEN_QUERYROOMDEVICESTATE;
		buffer[6] = (byte) roomId;
		return buffer;
	}

	/**
	 * 
	 * @param cmd
	 *            指令ID
	 * @param roomId
	 *            设备所在的房间ID
	 * @param nowDevice
	 *            设备ID
	 * @param state
	 *            CMD的状态， 一般应该是1或0
	 * @return
	 */
	public byte[] Control(int cmd, int roomId, int nowDevice, byte[] state) {
		init();
		buffer[4] = (byte) cmd;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		// state needs at least two elements, sent at bytes 10 and 11; what each means depends on
		// cmd.
		buffer[10] = state[0];
		buffer[11] = state[1];
		return buffer;
	}

	/**
	 * 把状态改变的设备所在的房间的ID和Device，分路存入bit 0~7 分别对应低位到高位，当分路改变的时候对相应的分路置1
	 * 如果一个房间中有多个设备，需要查询并里哟官场对应位置位1，不多余的不需要保持原状
	 * 如果需要终端界面快速切换，建议选择一次对一个设备进行查询
	 * 可用此功能模拟点动开关，终端先查询再发送对应数据，在发送回查询
	 * 
	 * @param nowDevice
	 * @param light
	 * @param state
	 * @return
	 */
	public byte[] Light(int roomId, int nowDevice, int light, int state) {
		init();
		buffer[4] = DataInfo.SEN_ALONELIGHT;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[10] = (byte) light;
		buffer[11] = (byte) state;
		return buffer;
	}

	/**
	 * 
	 * @param nowDevice
	 * @param state
	 * @return
	 */
	public byte[] Dimmer(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_DIMMER;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		// Dimmer, Window and Curtain put the state at byte 11 and leave byte 10 zero. Door, Valve
		// and exhaust put it at byte 10, and Plug writes 1 at byte 10 with the state at 11.
		buffer[11] = (byte) state;
		return buffer;
	}

	/**
	 * 
	 * @param nowDevice
	 * @param state
	 * @return
	 */
	public byte[] Door(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_DOOR;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[10] = (byte) state;
		return buffer;
	}

	/**
	 * 
	 * @param nowDevice
	 * @param state
	 * @return
	 */
	public byte[] Window(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_WINDOW;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[11] = (byte) state;
		return buffer;
	}

	/**
	 * 
	 * @param nowDevice
	 * @param state
	 * @return
	 */
	public byte[] Curtain(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_CURTAIN;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[11] = (byte) state;
		return buffer;
	}

	/**
	 * 
	 * @param nowDevice
	 * @param state
	 * @return
	 */
	public byte[] Plug(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_PLUG;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[10] = 1;
		buffer[11] = (byte) state;
		return buffer;
	}

	public byte[] Valve(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_VALVE;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[10] = (byte) state;
		return buffer;
	}

	public byte[] exhaust(int roomId, int nowDevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_EXHAUST;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowDevice;
		buffer[10] = (byte) state;
		return buffer;
	}

	/**
	 * 添加模式
	 * 
	 * @param sceneItem
	 *            该场景的ID
	 * @param deviceId
	 *            设备的ID
	 * @param cmd
	 *            该设备的CMD
	 * @return
	 */
	public byte[] SceneAdd(int sceneItem, int deviceId, int cmd, int realState,
			int flag) {
		init();
		buffer[4] = DataInfo.SEN_ADDSCENE;
		// The scene id goes at 6, the device id at 10, the command at 11, the state at 13 and the
		// flag at 14; byte 12 stays zero.
		buffer[6] = (byte) sceneItem;
		buffer[10] = (byte) deviceId;
		buffer[11] = (byte) cmd;
		buffer[13] = (byte) realState;
		buffer[14] = (byte) flag;
		return buffer;
	}

	public byte[] deleteScene(int sceneMode) {
		init();
		buffer[4] = DataInfo.SEN_DELETESCENE;
		buffer[6] = (byte) sceneMode;
		buffer[10] = 0;
		return buffer;
	}

	/**
	 * 查询场景
	 * 
	 * @param item
	 *            场景ID
	 * @return
	 */
	public byte[] Scenequery(int item) {
		init();
		buffer[4] = DataInfo.SEN_QUERYSCENE;
		buffer[6] = (byte) item;
		return buffer;
	}

	/**
	 * 开启模式
	 * 
	 * @param sceneId
	 *            场景的ID，不包含0、1这样的情景模式。
	 * @return
	 */
	public byte[] SceneChoose(int sceneId) {
		init();
		buffer[4] = DataInfo.SEN_CHOOSESCENE;
		buffer[6] = (byte) sceneId;
		return buffer;
	}

	/**
	 * 获取网络授授统一后续异步返回。
	 * 
	 * @return
	 */
	public byte[] netTime() {
		init();
		buffer[4] = DataInfo.SEN_SETTIME;
		// Shares its command id with HandTime. Byte 10 set to 1 marks this form, which carries no
		// time fields, while HandTime writes 0 there and follows it with the time.
		buffer[10] = 1;
		return buffer;
	}

	/**
	 * 
	 * @return
	 */
	public byte[] HandTime(int year, int month, int days, int hour, int minute,
			int sconde) {
		init();
		buffer[4] = DataInfo.SEN_SETTIME;
		buffer[10] = 0;
		buffer[11] = (byte) year;
		// The year spans two bytes, low byte first: 0x0123 puts 0x23 at byte 11 and 0x01 at byte
		// 12. Every other field is cast to a single byte.
		buffer[12] = (byte) (year >> 8);
		buffer[13] = (byte) month;
		buffer[14] = (byte) days;
		buffer[15] = (byte) hour;
		buffer[16] = (byte) minute;
		buffer[17] = (byte) sconde;
		return buffer;
	}

	/**
	 * 查询设备时间
	 * 
	 * @return
	 */
	public byte[] QueryTime() {
		init();
		buffer[4] = DataInfo.SEN_QUERYTIME;
		return buffer;
	}

	/**
	 * 查询报警，界面进入刷新
	 * 
	 * @return
	 */
	public byte[] QueryCallPolice() {
		init();
		buffer[4] = DataInfo.SEN_QUERYCALL;
		return buffer;
	}

	/**
	 * 清除报警
	 * 
	 * @return
	 */
	public byte[] DeleteCallPolice() {
		init();
		buffer[4] = DataInfo.SEN_DELETECALL;
		return buffer;
	}

	public byte[] amendPassWord(String str) {
		// Writes into the array init returns, giving the same frame as updatePassword with the
		// same 13-byte limit.
		byte[] buffer = init();
		buffer[4] = DataInfo.SEN_UPDATEPASSWORD;
		byte[] bt = str.getBytes();
		buffer[10] = (byte) bt.length;
		System.arraycopy(bt, 0, buffer, 11, bt.length);
		return buffer;
	}

	public ArrayList<MonitoringInfo> getVideoList() {
		// Returns the live list rather than a copy, so changes made by callers show up here too.
		return videoList;
	}

	public int getVideoSize() {
		return videoList.size();
	}

	/**
	 * 0x15:sensorId 0x1e:传感器id 0x0a:传感器状态
	 * 
	 * @param sensorId
	 * 
	 * @return
	 */
	public byte[] querySensor(int sensorId, int sensorMessage) {
		init();
		buffer[4] = DataInfo.SEN_QUERYSENSOR;
		// The sensor id goes at byte 7 with byte 6 left zero, unlike addSensor and deleteSensor,
		// which put a room id at 6.
		buffer[7] = (byte) sensorId;
		buffer[10] = (byte) sensorMessage;
		return buffer;
	}

	/**
	 * 0x14:roomid 0x15:sensorId 0x1e:传感器id 0x0a:传感器状态 0x0c:deviceid cmd 加为增加
	 * 0x1b:sensorState off on 0x19:deviceState off on
	 * 
	 * @param roomId
	 * @param sensorId
	 * @param sensorMessage
	 * @param deviceId
	 * @param cmd
	 * @param sensorState
	 * @param deviceState
	 * @return
	 */
	public byte[] addSensor(int roomId, int sensorId, int sensorMessage,
			int deviceId, int cmd, int sensorState, int deviceState) {
		init();
		buffer[4] = DataInfo.SEN_ADDSENSOR;
		buffer[6] = (byte) roomId;
		// The sensor id and message go at 7 and 10, the linked device id and command at 12 and 13,
		// and the sensor and device states at 15 and 16. Bytes 11 and 14 stay zero.
		buffer[7] = (byte) sensorId;
		buffer[10] = (byte) sensorMessage;
		buffer[12] = (byte) deviceId;
		buffer[13] = (byte) cmd;
		buffer[15] = (byte) sensorState;
		buffer[16] = (byte) deviceState;
		return buffer;
	}

	/**
	 * 0x0a:友助设备sensorState on off 0x15:友助传感器 0x14 roomid 0x07:传感器id 0x0a
	 * 传感器状态 0x0d:设备cmd 加号为删除 cmd 减号为删除 0x19设备状态 0x1b 友助设备sensorState on off
	 * 
	 * @param roomId
	 * @param nowSensor
	 * @param sensorMessage
	 * @return
	 */
	public byte[] deleteSensor(int roomId, int nowSensor, int sensorMessage) {
		init();
		buffer[4] = DataInfo.SEN_DELETESENSOR;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowSensor;
		buffer[10] = (byte) sensorMessage;
		buffer[12] = 0x00;
		return buffer;
	}

	public byte[] queryCallEnable(int roomId, int nowdevice) {
		init();
		buffer[4] = DataInfo.SEN_QUERYCALLENABLE;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowdevice;
		return buffer;
	}

	public byte[] setCallEnabale(int roomId, int nowdevice, int state) {
		init();
		buffer[4] = DataInfo.SEN_SETCALLENABLE;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowdevice;
		buffer[10] = (byte) state;
		return buffer;
	}

	/**
	 * 
	 * @param roomId
	 *            红外位置
	 * @param nowdevice
	 *            红外设备ID
	 * @return
	 */
	public byte[] setInfraredStudy(int roomId, int nowdevice) {
		init();
		buffer[4] = DataInfo.SEN_SETINFRAREDSTUDY;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowdevice;
		// setInfraredStudy and quitInfraredStudy share one command id and differ only in byte 10:
		// 1 here and 0 in quit.
		buffer[10] = 0x01;
		return buffer;
	}

	public byte[] quitInfraredStudy(int roomId, int nowdevice) {
		init();
		buffer[4] = DataInfo.SEN_SETINFRAREDSTUDY;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowdevice;
		buffer[10] = 0x00;
		return buffer;
	}

	public byte[] InfraredCmd(int roomId, int nowdevice, int item) {
		init();
		buffer[4] = DataInfo.SEN_INFRAREDCMD;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowdevice;
		buffer[10] = (byte) item;
		return buffer;
	}

	public byte[] CMDInfrared(int roomId, int nowdevice, int item) {
		init();
		// Same layout as InfraredCmd under a different command id.
		buffer[4] = DataInfo.SEN_CMDINFRARED;
		buffer[6] = (byte) roomId;
		buffer[7] = (byte) nowdevice;
		buffer[10] = (byte) item;
		return buffer;
	}

	public byte[] obtainImage(MonitoringInfo mi) {
		String pst = mi.getAddress();
		// Not a 24-byte frame: byte 0 is 10, followed by the snapshot URL, the user name and the
		// password, each preceded by a one-byte length. For address "cam", user "ab" and password
		// "c", the 23-byte URL gives a 30-byte buf. It holds 23 at 1, the URL at 2..24, 2 at 25,
		// the user at 26..27, 1 at 28 and the password at 29.
		pst = "http://" + pst + "/snapshot.cgi";
		String ur = mi.getUserName();
		String psd = mi.getPassWord();
		byte[] bt_ad = pst.getBytes();
		byte[] bt_ur = ur.getBytes();
		byte[] bt_psd = psd.getBytes();
		int ad = bt_ad.length;
		int ur1 = bt_ur.length;
		int psd1 = bt_psd.length;
		byte[] buf = new byte[ur1 + ad + psd1 + 4];
		buf[0] = 10;
		buf[1] = (byte) ad;
		System.arraycopy(bt_ad, 0, buf, 2, ad);
		buf[2 + ad] = (byte) ur1;
		System.arraycopy(bt_ur, 0, buf, 3 + ad, ur1);
		buf[3 + ad + ur1] = (byte) psd1;
		System.arraycopy(bt_psd, 0, buf, 4 + ad + ur1, psd1);
		return buf;
	}

	public byte[] addTeleswitchKey(DeviceData deviceData,
			DeviceData nowTeleswitch, int checkKey) {
		init();
		buffer[4] = DataInfo.SEN_TELESWITCH_SET;
		buffer[6] = (byte) nowTeleswitch.getRoomId();
		buffer[7] = (byte) nowTeleswitch.getDeviceId();
		// Byte 10 is fixed at 0x5D. The key device's first state byte, its device id and checkKey
		// go at 12, 14 and 15, while the teleswitch's own room and device fill 6 and 7.
		buffer[10] = 0x5D;
		buffer[12] = deviceData.getState()[0];
		buffer[14] = (byte) deviceData.getDeviceId();
		buffer[15] = (byte) checkKey;
		return buffer;
	}

	public byte[] deleteTeleSwitchMsg(DeviceData nowTeleswitch) {
		init();
		buffer[4] = DataInfo.SEN_TELESWITCH_DELETE;
		buffer[6] = (byte) nowTeleswitch.getRoomId();
		buffer[7] = (byte) nowTeleswitch.getDeviceId();
		return buffer;
	}

	public byte[] queryTeleSwitchType(DeviceData deviceData) {
		init();
		// The command id is the literal 0x5E rather than a DataInfo constant.
		buffer[4] = 0x5E;
		buffer[6] = (byte) deviceData.getRoomId();
		buffer[7] = (byte) deviceData.getDeviceId();
		return buffer;
	}

}
