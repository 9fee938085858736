/*
 * Turns reply frames from the server into local state. recOpinion picks a handler from each
 * frame's byte 4, and that handler reads fields at fixed byte offsets. The handlers then write
 * rooms and devices to DatabaseHelper, pass parsed values on to DataUtil, or show toasts and play
 * an alarm sound. The constructor hands the instance to the WifiLinking singleton through
 * setRecData and loads the stored network mode. Progress of room and device list sync lives in the
 * public fields boolRoom, boolDevice, nowRoom and roomSize. The list handlers clear or mark these
 * as final replies arrive.
 */
package com.evbevio.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.evbevio.data.DataInfo;
import com.evbevio.data.DatabaseHelper;
import com.evbevio.evbevio_mobi.R;
import com.evbevio.model.DeviceData;
import com.evbevio.model.MonitoringInfo;
import com.evbevio.model.RoomData;
import com.evbevio.socket.WifiLinking;
import com.evbevio.ui.DialogFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 对服务器的请求的接收处理
 *
 */
public class DataRecSynchronism {

	/**
	 * Set by saveUser and not read anywhere else in this class.
	 */
	private String sPsd = null;
	private DatabaseHelper database;
	private Context mContext;
	private DataUtil dataUtil;
	private MediaPlayer mMediaPlayer;
	/**
	 * Starts true; RecqueryRoom sets it to false on the final or an empty room reply, and nothing
	 * in this class sets it back.
	 */
	public boolean boolRoom = true;
	/**
	 * Starts true; RecqueryDevice sets it to false when the current room's device list ends, and
	 * nothing in this class sets it back.
	 */
	public boolean boolDevice = true;
	/**
	 * Room whose device list is expected; RecqueryDevice ignores any reply whose byte 6 differs
	 * from this value.
	 */
	public int nowRoom = -1;
	/**
	 * Each row holds a room id in column 0 and a done flag in column 1, which RecqueryDevice sets
	 * to 1. While this is null, every device reply is dropped.
	 */
	public int[][] roomSize = null;

	/**
	 * 与服务器断开时提示
	 */
	public Handler m_wifiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is handled, by showing the disconnect toast; every other code is
			// ignored.
			switch (msg.what) {
			case 0:
				DialogFactory.toast(mContext, "与服务器断开!");
				break;
			default:
				break;
			}
		}
	};
	
	public DataRecSynchronism(Context context,DataUtil dataUtil) {
		this.mContext = context;
		this.dataUtil = dataUtil;
		// init reads mContext, so the two assignments must come before it.
		init();
	}
	
	private void init(){
		database = DatabaseHelper.getInstance(mContext);
		WifiLinking.getInstance(mContext).setRecData(this);
		// Copies the stored mode into the static DataInfo.netMode, which makes it visible to any
		// class reading DataInfo.
		DataInfo.netMode = database.queryMode();
	}
	
	/**
	 * deleteUser runs before InsertUser, so the new credentials replace the stored ones rather
	 * than adding to them.
	 */
	public void saveUser(String sUser, String sPsd) {
		this.sPsd = sPsd;
		database.deleteUser();
		database.InsertUser(sUser, sPsd);
	}

	public ArrayList<String> getUser() {
		return database.queryUser();
	}

	/**
	 * Same delete-then-insert pattern as saveUser. DataInfo.netMode is not updated here, only when
	 * init next runs.
	 */
	public void netMode(int iMode) {
		database.deleteMode();
		database.insertMode(iMode);
	}

	/**
	 * 收到服务器返回指令进行相应的解析处理
	 */
	public void recOpinion(byte[] returnbuffer) {
		// Byte 4 of every frame is the reply code. Codes with no case are dropped silently, and a
		// frame shorter than five bytes throws ArrayIndexOutOfBoundsException.
		switch (returnbuffer[4]) {
		case DataInfo.REC_QUERYROOM:
			RecqueryRoom(returnbuffer);
			break;
		case DataInfo.REC_FAIL:
			error(returnbuffer);
			break;
		case DataInfo.REC_QUERYSCENE:
			Scene(returnbuffer);
			break;
		case DataInfo.REC_CALLLINKAGE:
			callLinkAge(returnbuffer);
			break;
		case DataInfo.REC_QUERYSENSOR:
			recQuerySensor(returnbuffer);
			break;
		case DataInfo.REC_QUERYPHONE:
			RecqueryPhone(returnbuffer);
			break;
		case DataInfo.REC_QUERYTIME:
			QueryTime(returnbuffer);
			break;
		case DataInfo.REC_ALONEDEVICESTATE:
			DeviceState(returnbuffer);
			break;
		case DataInfo.REC_OTHERCALL:
			QuearyOtherCall(returnbuffer);
			break;
		case DataInfo.REC_QUERYCALLENABLE:
			recQueryCallEnable(returnbuffer);
			break;
		case DataInfo.REC_QUERYCALL:
			QuearyCall(returnbuffer);
			break;
		case DataInfo.REC_LOWVOLTAGE:
			QuearyLowVoltage(returnbuffer);
			break;
		case DataInfo.REC_INFRAREDSTUDY:// 进入红外学习模式
			recInfraredStudy(returnbuffer);
			break;
		case DataInfo.REC_INFRAREDCMD:
			recInfraredCmd(returnbuffer);
			break;
		case DataInfo.REC_DEVICEMESSAGE: //设备信息
			RecDeviceMessage(returnbuffer);
			break;
		case DataInfo.REC_QUERYDEVICE:
			RecqueryDevice(returnbuffer);
			break;
		case DataInfo.REC_DEVICESTATE:
			RecqueryDeviceState(returnbuffer);
			break;
		case DataInfo.REC_TELESWITCH_SET:
			addTeleSwitchkey(returnbuffer);
			break;
		default:
			break;
		}
	}

	/**
	 * 开关面板按键添加（控制）
	 * 
	 * @param returnbuffer
	 */
	private void addTeleSwitchkey(byte[] returnbuffer) {
		// Acts only when byte 10 is 0; any other status is ignored with no feedback.
		if (returnbuffer[10] == 0) {
			int isendkey = returnbuffer[11];
			dataUtil.returnADDTeleSwitchKey(isendkey);
		}
	}

	/**
	 * 接收到错误指令
	 * 
	 * @param returnbuffer
	 */
	public void error(byte[] returnbuffer) {
		// Byte 3 holds the command that failed. For an auth failure, byte 10 goes to checkError.
		// For any other command, a centred long toast appears only when byte 10 is 1.
		if (returnbuffer[3] == DataInfo.SEN_USERAUTH) {
			dataUtil.checkError(returnbuffer[10]);
		} else if (returnbuffer[10] == 1) {
			String toastStr = "数据同步错误，请检查网络环境重新同步！";
			Toast toast = Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 联动动作添加结果
	 */
	private void callLinkAge(byte[] returnbuffer) {
		if (returnbuffer[10] == 1) {// 联动动作添加失败
			Toast.makeText(mContext, "联动动作添加失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 学习按键接收
	 * 
	 * @param returnbuffer
	 */
	private void recInfraredCmd(byte[] returnbuffer) {
		// Success here is byte 10 equal to 0, and byte 11 is shown as the key number.
		if (returnbuffer[10] == 0) {
			int item = returnbuffer[11];
			String toastStr = "按键:" + item + "成功学习";
			Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 红外学习模式接收
	 * 
	 * @param returnbuffer
	 */
	private void recInfraredStudy(byte[] returnbuffer) {
		// Unlike most handlers, this one acts when byte 10 equals 1. The room comes from byte 6
		// and the device from byte 3.
		if (returnbuffer[10] == 1) {
			int nowRoom = returnbuffer[6];
			int nowDevice = returnbuffer[3];
			dataUtil.recInfraredStudy(nowRoom, nowDevice);
		}
	}

	/**
	 * 接收传感器中设备状态查询指令
	 */
	private void recQueryCallEnable(byte[] returnbuffer) {
		int nowRoom = returnbuffer[6];
		int nowDeviceId = returnbuffer[3];
		// There is no status check: byte 10 is forwarded as the enable flag whatever its value.
		int iFlag = returnbuffer[10];
		dataUtil.recSensorEnabled(nowRoom,nowDeviceId, iFlag);
	}

	/**
	 * 从服务器接收传感器列表信息
	 * 
	 * @param returnbuffer
	 */
	private void recQuerySensor(byte[] returnbuffer) {
		// Bytes 10 and 11 must both be nonzero. The sensor sequence and message are bytes 12 and
		// 13, the linked device is byte 16, and its message is bytes 20 and 21.
		if (returnbuffer[10] != 0 && returnbuffer[11] != 0) {
			int iSeqR = returnbuffer[12] & 0xff;
			int iSensorMessage = returnbuffer[13] & 0xff;
			int iSeqD = returnbuffer[16] & 0xff;
			byte[] iDeviceMessage = new byte[] { returnbuffer[20],
					returnbuffer[21] };
			dataUtil.sensorContent(iSeqR, iSensorMessage, iSeqD, iDeviceMessage);
		}
	}

	/**
	 * 获取房间名
	 * @return
	 */
	private String device4roomId(int iRoomId) {
		// Scans dataUtil.getAllRoom on every call. The trailing colon lets callers put the result
		// straight before a device name, and an empty string means no match.
		ArrayList<RoomData> roomList = dataUtil.getAllRoom();
		for(RoomData room : roomList){
			if(room.getRoomId() == iRoomId){
				return room.getRoomName() + ":";
			}
		}
		return "";
	}
	
	/**
	 * 低压查询接收
	 */
	public void QuearyLowVoltage(byte[] returnbuffer) {
		// A nonzero byte 11 triggers the alarm. Byte 6 is the room id and byte 10 the device type.
		int iDevice = returnbuffer[11] & 0XFF;
		if (iDevice != 0) {
			String sRoom = device4roomId(returnbuffer[6] & 0XFF);
			String sDevice = DeviceName(returnbuffer[10] & 0XFF);
			// device4roomId returns an empty string for an unknown room, and this branch turns
			// that into an explicit unknown-room prefix.
			if (!sRoom.isEmpty()) {
				DialogFactory.toast(mContext, sRoom + sDevice + "正在低电压报警");
			} else {
				DialogFactory.toast(mContext, "未知房间:" + sDevice + "正在低电压报警");
			}
			Player(mContext);
		}
	}

	/**
	 * 其他设备查询（报警）接收
	 * 
	 * @param returnbuffer
	 */
	public void QuearyOtherCall(byte[] returnbuffer) {
		int iDevice = returnbuffer[11] & 0XFF;
		if (iDevice != 0) {
			String sRoom = device4roomId(returnbuffer[6] & 0XFF);
			String sDevice = DeviceName(returnbuffer[10] & 0XFF);
			// Devices whose type maps to 天气 raise neither a toast nor the sound. An unknown room
			// just leaves the prefix empty.
			if (!sDevice.equals("天气")) {
				DialogFactory.toast(mContext, sRoom + sDevice + "正在报警");
				Player(mContext);
			}
		}
	}

	/**
	 * 有设备报警时开始播放提醒音乐
	 * 
	 */
	public void Player(Context context) {
		// The player is created once from R.raw.always and then reused. Later alarms call prepare
		// on it first. Any IllegalStateException or IOException is printed and swallowed, so start
		// below is still attempted.
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(context, R.raw.always);
		} else {
			try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回报警内容 return bytearr[14],type, Type, sRoom, iSwitch, iTem, iHum, iLight,
	 * iMQ2, iIr, iRfid
	 */
	public void QuearyCall(byte[] bytearr) {
		// A byte 14 of zero means no alarm. State 0 is little-endian over bytes 17 and 18 with
		// only the low byte masked, so 0x34, 0x12 gives 52 + 4608 = 4660. States 1 to 5 are the
		// signed single bytes 19 to 23.
		if (bytearr[14] != 0) {
			int[] iStateList = new int[6];
			int device = bytearr[14] & 0XFF;
			String Type = DeviceName(bytearr[15]);
			String sRoom = dataUtil.deviceInRoom(bytearr[16] & 0XFF);
			iStateList[0] = (bytearr[17] & 0XFF) + (bytearr[18] << 8);
			iStateList[1] = bytearr[19];
			iStateList[2] = bytearr[20];
			iStateList[3] = bytearr[21];
			iStateList[4] = bytearr[22];
			iStateList[5] = bytearr[23];
            dataUtil.recCallPoliceMessage(sRoom, device, Type, iStateList);
		}
	}

	/**
	 * 获取服务器时间
	 * 
	 * @param arr
	 */
	public void QueryTime(byte[] arr) {
		int iState = arr[10];
		// The year is little-endian over bytes 11 and 12: 0x10 and 0x02 give 16 + 512 = 528. The
		// other fields are single bytes padded by the 00 pattern, so a month of 3 prints as 03.
		int year = (arr[11] & 0XFF) + (arr[12] << 8);
		int month = arr[13];
		int day = arr[14];
		int hour = arr[15];
		int min = arr[16];
		int second = arr[17];
		String format = "00";
		DecimalFormat df = new DecimalFormat(format);
		Toast.makeText(
				mContext,
				"服务器时间:" + year + "-" + df.format(month) + "-" + df.format(day)
						+ " " + df.format(hour) + ":" + df.format(min) + ":"
						+ df.format(second), Toast.LENGTH_SHORT).show();
		// The byte 10 status is forwarded after the toast, whatever its value.
		dataUtil.returnTime(iState);
	}

	/**
	 * 场景查询，场景ID，房间ID，设备ID，Device_message：iDeviceMessage[]
	 * 再从服务器接收场景信息
	 * 
	 * @param Scene
	 */

	public void Scene(byte[] Scene) {
		// Acts only when bytes 10 and 11 are both nonzero. The device sequence is byte 12 and the
		// room is byte 13, in that order.
		if (Scene[10] != 0 && Scene[11] != 0) {
			int iSeqC = Scene[6] & 0xff;
			int iRoomId = Scene[13] & 0xff;
			int iSeqD = Scene[12] & 0xff;
			byte[] iDeviceMessage = new byte[] { Scene[16], Scene[17] };
			dataUtil.sceneContent(iSeqC, iRoomId, iSeqD, iDeviceMessage);
		}
	}

	/**
	 * 设备状态信息查询接收
	 */
	public void RecqueryDeviceState(byte[] arg) {
		// Entries are 4 bytes each, starting at index 13: device id, one byte not read here, then
		// two state bytes. Byte 12 is the payload length, so 8 gives two entries, at 13..16 and
		// 17..20. The length check stops early if the frame is shorter than claimed.
		if (arg[10] != 0) {
			int iTwoByte = arg[12];
			for (int i = 1; i <= iTwoByte / 4 && i * 4 + 10 + 2 < arg.length; i++) {
				int iRoomState = arg[i * 4 + 10 - 1] & 0xff;
				byte[] iState = new byte[] { arg[i * 4 + 10 + 1],
						arg[i * 4 + 10 + 2] };
				dataUtil.recState(iRoomState,iState);
			}
		}
	}

	/**
	 * 自己发出修改状态后返回状态值
	 * 
	 * @param returnbuffer
	 */
	public void DeviceState(byte[] returnbuffer) {
		// Byte 3 is the device and bytes 10 and 11 are its new state. These go to the generic,
		// door and tele-switch state handlers, in that order.
		int iRoomState = returnbuffer[3] & 0xFF;
		byte[] state = new byte[] { returnbuffer[10], returnbuffer[11] };
		dataUtil.recState(iRoomState,state);
		dataUtil.DoorState(iRoomState,state);
		dataUtil.recTeleSwitchState(iRoomState,state);
	}

	/**
	 * 从服务器接收查询手机号码信息
	 * 
	 * @param myString
	 */
	public void RecqueryPhone(byte[] myString) {
		String phoneNumber = "";
		// Byte 12 is the digit count, and the digits are packed two per byte from byte 13, written
		// as hex. Bytes below 10 are padded to two characters. With an odd count, the last byte
		// gives only its first character: count 3 with 0x13, 0x80 yields 13, then 8, so 138.
		if (myString[10] != 0) {
			int iLen = myString[12];
			int j = 0;
			for (int i = 0; i < iLen && i + 13 < myString.length; i++) {
				String phone = Integer.toHexString(myString[i + 13] & 0xFF);
				if (Integer.parseInt(phone, 16) < 10 && j + 1 < iLen) {
					phoneNumber += "0" + phone;
				} else if (j + 1 == iLen) {
					phoneNumber += phone.substring(0, 1);
					Log.i("phoneNumber", phoneNumber);
				} else {
					phoneNumber += phone;
				}
				j += 2;
				if (j >= iLen) {
					break;
				}
			}
			if (phoneNumber != "") {
				dataUtil.recPhone(phoneNumber);
			}
		} else if (myString[10] == 1) {
		}
	}

	public void RecqueryRoom(byte[] bytearr) {
		// A nonzero byte 10 carries one room: its id is byte 6 and its name is bytes 12 to 23,
		// decoded with the default charset and trimmed. Byte 10 equal to byte 11 marks the final
		// room, and byte 10 of 0 means there are none. Both cases end room sync.
		if (bytearr[10] != 0) {
			int iRoomId = bytearr[6] & 0XFF;
			byte[] roomName = new byte[12];
			for (int i = 0; i < 12; i++) {
				roomName[i] = bytearr[12 + i];
			}
			String sRoomName = new String(roomName).trim();
			database.InsertRoom(iRoomId, sRoomName);
			if (bytearr[10] == bytearr[11]) {
				boolRoom = false;
			}
		} else {
			boolRoom = false;
		}
	}

	/**
	 * 从服务器获取所有设备信息
	 * 
	 * @param bytearr
	 */
	public void RecqueryDevice(byte[] bytearr) {
		int iSeqC = bytearr[6] & 0XFF;
		// Replies for any room other than nowRoom, or that arrive before roomSize is set, are
		// dropped.
		if (roomSize != null && nowRoom == iSeqC) {
			if (bytearr[10] != 0) {
				String sRoomName;
				// A room byte of 0xfe gets the placeholder name 待定 instead of a room lookup.
				if (bytearr[6] == (byte) 0xfe) {
					sRoomName = "待定";
				} else {
					sRoomName = dataUtil.deviceInRoom(iSeqC);
				}
				int iFlagL = bytearr[10];
				int iFlagM = bytearr[11];
				int iTwoByte = bytearr[12];
				// Uses the same 4-byte entry layout as RecqueryDeviceState, except that each
				// entry's second byte is the device type and is stored with the state.
				for (int i = 1; i <= iTwoByte / 4 && i * 4 + 10 + 2 < bytearr.length; i++) {
					int iRoomState = bytearr[i * 4 + 10 - 1] & 0XFF;
					String sType = DeviceName(bytearr[i * 4 + 10]);
					byte[] device_message = new byte[] { bytearr[i * 4 + 10 + 1],
							bytearr[i * 4 + 10 + 2] };
					database.RecInsertDeviceState(iRoomState, iSeqC, sRoomName,
							sType, device_message);
				}
				if (iFlagL == iFlagM) {// 如果房间内设备列表接收完毕，就把状态改为一
					for (int i = 0; i < roomSize.length; i++) {
						if (iSeqC == roomSize[i][0]) {
							roomSize[i][1] = 1;
						}
					}
					boolDevice = false;
				}
			} else {
				// An empty reply also marks the room as done and ends its device sync.
				for (int i = 0; i < roomSize.length; i++) {
					if (iSeqC == roomSize[i][0]) {
						roomSize[i][1] = 1;
					}
				}
				boolDevice = false;
			}
		}
	}

	public void RecDeviceMessage(byte[] arr) {
		// The layout is fixed: type at byte 10, an 8-byte address at bytes 11 to 18, and the
		// message at bytes 19 and 20. The frame therefore needs at least 21 bytes.
		byte[] deviceMessage = new byte[] { arr[19], arr[20] };
		String type = DeviceName(arr[10]);
		byte[] mac_Address = new byte[8];
		for (int i = 0; i < 8; i++) {
			mac_Address[i] = arr[i + 11];
		}
		dataUtil.recDeviceMsg(type,mac_Address,deviceMessage);
	}

	public void getImage(byte[] arr) {
		dataUtil.changeImage(arr);
	}

	public String DeviceName(int iDeviceType) {
		// Returns an empty string instead of null when DataInfo.DEVICE_TYPE has no entry for the
		// code.
		return DataInfo.DEVICE_TYPE.get(iDeviceType) == null ? ""
				: DataInfo.DEVICE_TYPE.get(iDeviceType);
	}

	public ArrayList<RoomData> getAllRoom() {
		return database.QueryRoom();
	}

	public ArrayList<DeviceData> getAllDevice() {
		return database.QueryDevice();
	}

	/**
	 * 删除所有房间以及设备表内容
	 */
	public void deleteData() {
		// The sync flags and roomSize in this object are left as they are.
		database.AllDelete();
	}

	/**
	 * 插入监控摄像头
	 * 
	 * @param sName
	 * @param sIp
	 * @param sUser
	 * @param sPsd
	 */
	public void insertMonitoring(String sName, String sIp, String sUser,
			String sPsd) {
		database.InsertMonitoring(sName, sIp, sUser, sPsd);
	}

	/**
	 * 查询所有摄像头信息
	 * 
	 * @return
	 */
	public ArrayList<MonitoringInfo> queryMonitoring() {
		return database.queryMonitoring();
	}

	/**
	 * 删除摄像头信息
	 */
	public void deleteVideo(String sIp) {
		database.deleteVideo(sIp);
	}
}
