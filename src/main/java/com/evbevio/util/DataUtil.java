/*
 * Connects a screen to the network and storage layers. login picks a LAN gateway or a remote TLS
 * link; synchronize fills storage one room at a time; and the rec* callbacks post Messages to the
 * screen's handler. Each screen builds its own DataUtil with its own handler, and deviceList is
 * the list that screen shows: the *DeviceList methods replace it from storage, while state replies
 * edit its entries. synchronize sets boolRoom or boolDevice before each query, and waitReply polls
 * until that flag is cleared or five seconds pass.
 */
package com.evbevio.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.VideoActivity;
import com.evbevio.model.CallPoliceData;
import com.evbevio.model.DeviceData;
import com.evbevio.model.RoomData;

import java.util.ArrayList;

/**
 * 界面与通信、解析、存储之间的枢纽: 收到的数据处理后以Message交给当前界面的handler
 */
public class DataUtil extends BaseUtil {

	/** 摄像头图像 */
	public static final int MSG_IMAGE = 1;
	/**
	 * These are the what values of the Messages sent by the methods below; MainActivity uses 100
	 * for its own failure message.
	 */
	public static final int MSG_STATE = 2;
	public static final int MSG_DOOR_STATE = 3;
	public static final int MSG_TELESWITCH_STATE = 4;
	public static final int MSG_SCENE = 5;
	public static final int MSG_SENSOR = 6;
	public static final int MSG_CALL_POLICE = 7;
	public static final int MSG_PHONE = 8;
	public static final int MSG_DEVICE_MSG = 9;
	public static final int MSG_TIME = 10;
	public static final int MSG_TELESWITCH_KEY = 11;
	public static final int MSG_ERROR = 12;
	public static final int MSG_INFRARED_STUDY = 13;
	public static final int MSG_SENSOR_ENABLED = 14;
	/** 房间与设备同步完成 */
	public static final int MSG_SYNC = 15;
	/** 每次等待服务器回复的最长时间(毫秒) */
	private static final long WAIT_MS = 5000;

	/**
	 * May be null; send then drops every message.
	 */
	public Handler handler;
	public DataSynchronism dataSynchronism;
	public DataRecSynchronism dataRecSynchronism;
	/**
	 * Replaced rather than cleared by the *DeviceList methods, so anyone holding the old list
	 * keeps seeing the old entries.
	 */
	public ArrayList<DeviceData> deviceList = new ArrayList<DeviceData>();
	private Context context;

	public DataUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		dataSynchronism = new DataSynchronism(context);
		dataRecSynchronism = new DataRecSynchronism(context, this);
	}

	/**
	 * 登录(阻塞, 不可在主线程调用): 局域网找到网关时用TCP, 否则远程TLS; 成功后保存用户并打开通道
	 * @return 0成功, 其它为失败码
	 */
	public int login(String user, String password) {
		NetWorkUtil net = new NetWorkUtil(context);
		ArrayList<String> gateways = null;
		// 5 is the result when no connection is tried or the LAN connect fails.
		int ret = 5;
		// The LAN path needs three things: the mode is not forced to MODE_3G, the network is up,
		// and the UDP probe from the local address found at least one gateway, of which the first
		// is used. The assignment inside the condition runs only when the first two hold, so
		// gateways can stay null.
		if (DataInfo.netMode != DataInfo.MODE_3G && net.networkState()
				&& !(gateways = net.UDPSend(net.getLocalIpAddress())).isEmpty()) {
			DataInfo.TCP_IP = gateways.get(0);
			ret = net.hideConnect() ? net.checkUser(password) : 5;
		} else if (DataInfo.netMode != DataInfo.MODE_WIFI && net.isNetworkAvailable()) {
			ret = net.tlsConnect(user, password);
		}
		// Only a successful login stores the password and user and opens the pipe, so a failed
		// attempt leaves the stored user as it was.
		if (ret == 0) {
			DataInfo.PASSWORD = password;
			dataRecSynchronism.saveUser(user, password);
			dataSynchronism.openPipe();
		}
		return ret;
	}

	/**
	 * 同步房间和设备到数据库(阻塞, 不可在主线程调用), 完成后通知handler
	 */
	public void synchronize() throws InterruptedException {
		// Stored rooms and devices are wiped first, so a reply that never comes leaves storage
		// with only what did arrive.
		dataRecSynchronism.deleteData();
		dataRecSynchronism.boolRoom = true;
		dataSynchronism.queryRoomList();
		// Waits up to WAIT_MS for boolRoom to clear; a timeout does not stop the sync, which goes
		// on with whatever rooms were stored.
		waitReply(true);
		ArrayList<RoomData> rooms = getAllRoom();
		// One row per room: column 0 holds the room id, and column 1 is left at 0 here.
		int[][] roomSize = new int[rooms.size()][2];
		for (int i = 0; i < rooms.size(); i++) {
			roomSize[i][0] = rooms.get(i).getRoomId();
		}
		dataRecSynchronism.roomSize = roomSize;
		for (RoomData room : rooms) {
			// The flag and nowRoom are set before each query so the reply is taken for this room.
			// Each room gets its own wait of up to WAIT_MS, so three silent rooms add about
			// fifteen seconds after the room wait.
			dataRecSynchronism.boolDevice = true;
			dataRecSynchronism.nowRoom = room.getRoomId();
			dataSynchronism.queryDeviceList(room.getRoomId());
			waitReply(false);
		}
		// Sent even after timeouts, so the screen refreshes in every case.
		send(MSG_SYNC, 0, 0, null);
	}

	private void waitReply(boolean room) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MS;
		while ((room ? dataRecSynchronism.boolRoom : dataRecSynchronism.boolDevice)
				&& System.currentTimeMillis() < end) {
			// Polls every 20 ms, so a reply ends the wait within about 20 ms of its flag being
			// cleared.
			Thread.sleep(20);
		}
	}

	/** 全部设备(含传感器) */
	public void allDeviceList() {
		deviceList = sortDevice(dataRecSynchronism.getAllDevice());
	}

	/** 场景、联动可选设备 */
	public void sceneDeviceList() {
		deviceList = sortSensor4Device(dataRecSynchronism.getAllDevice());
	}

	/** 可控制设备 */
	public void controlDeviceList() {
		deviceList = controlDevice(dataRecSynchronism.getAllDevice());
	}

	/** 遥控开关可绑定的灯光 */
	public void teleSwitchDeviceList() {
		deviceList = TeleSwitchDevice(dataRecSynchronism.getAllDevice());
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	/**
	 * Passes every entry with that id in the current list to recDeviceState, then notifies even
	 * when nothing matched. The id goes in arg1 and the raw state as obj.
	 */
	public void recState(int iDeviceId, byte[] state) {
		for (DeviceData data : deviceList) {
			if (data.getDeviceId() == iDeviceId) {
				recDeviceState(data, state);
			}
		}
		send(MSG_STATE, iDeviceId, 0, state);
	}

	public void DoorState(int iDeviceId, byte[] state) {
		send(MSG_DOOR_STATE, iDeviceId, 0, state);
	}

	public void recTeleSwitchState(int iDeviceId, byte[] state) {
		send(MSG_TELESWITCH_STATE, iDeviceId, 0, state);
	}

	/** 场景、联动的回复: 列表中该设备的各项按场景状态更新 */
	private void recSceneState(int iDeviceId, byte[] state) {
		for (DeviceData data : deviceList) {
			if (data.getDeviceId() == iDeviceId) {
				recSceneDeviceState(data, state);
			}
		}
	}

	public void sceneContent(int iSceneId, int iRoomId, int iDeviceId, byte[] state) {
		recSceneState(iDeviceId, state);
		// The scene id goes in arg1 and the device id in arg2, after the list entries have been
		// updated.
		send(MSG_SCENE, iSceneId, iDeviceId, state);
	}

	public void sensorContent(int iSensorId, int iSensorMessage, int iDeviceId, byte[] state) {
		recSceneState(iDeviceId, state);
		send(MSG_SENSOR, iSensorId, iSensorMessage, state);
	}

	public void recCallPoliceMessage(String sRoom, int iDevice, String sType, int[] time) {
		// time must hold at least six values: indexes 0 to 2 form the date and 3 to 5 the clock,
		// each zero-padded, so 9 becomes 09.
		String date = String.format("%04d-%02d-%02d", time[0], time[1], time[2]);
		String clock = String.format("%02d:%02d:%02d", time[3], time[4], time[5]);
		send(MSG_CALL_POLICE, iDevice, 0, new CallPoliceData(iDevice, sType, sRoom, date, clock));
	}

	public void recPhone(String phoneNumber) {
		send(MSG_PHONE, 0, 0, phoneNumber);
	}

	public void recDeviceMsg(String type, byte[] mac, byte[] deviceMessage) {
		send(MSG_DEVICE_MSG, 0, 0, new Object[] { type, mac, deviceMessage });
	}

	public void returnTime(int iState) {
		send(MSG_TIME, iState, 0, null);
	}

	public void returnADDTeleSwitchKey(int iKey) {
		send(MSG_TELESWITCH_KEY, iKey, 0, null);
	}

	public void checkError(int iError) {
		send(MSG_ERROR, iError, 0, null);
	}

	public void recInfraredStudy(int iRoomId, int iDeviceId) {
		send(MSG_INFRARED_STUDY, iRoomId, iDeviceId, null);
	}

	public void recSensorEnabled(int iRoomId, int iDeviceId, int iFlag) {
		// Unlike the other messages, the room id travels boxed as obj, with the device id in arg1
		// and the flag in arg2.
		send(MSG_SENSOR_ENABLED, iDeviceId, iFlag, iRoomId);
	}

	public void changeImage(byte[] image) {
		// Decodes on the calling thread and stores the result in VideoActivity's static field
		// before posting; bytes BitmapFactory cannot decode leave null there.
		VideoActivity.bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		send(MSG_IMAGE, 0, 0, null);
	}

	public ArrayList<RoomData> getAllRoom() {
		return dataRecSynchronism.getAllRoom();
	}

	public String deviceInRoom(int iRoomId) {
		// Scans all stored rooms on every call and returns the first matching name; an unknown id
		// falls through to the default return.
		for (RoomData room : getAllRoom()) {
			if (room.getRoomId() == iRoomId) {
				return room.getRoomName();
			}
		}
		return "";
	}
}
