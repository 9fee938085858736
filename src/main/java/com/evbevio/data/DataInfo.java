/*
 * Holds the app-wide constants and a few mutable shared values: network mode codes plus the
 * current mode in netMode, server ports and the TLS address (read from a system property, with a
 * fallback), the local image folder, one-byte command codes for outgoing messages (SEN_) and
 * mostly int codes for incoming ones (REC_), and Chinese device-type names. The static block fills
 * DEVICE_TYPE once, when the class is first loaded, so a numeric device code can be turned into
 * its display name before any lookup runs. netMode, PASSWORD and TCP_IP are plain mutable statics,
 * seen by every class that reads them.
 */
package com.evbevio.data;

import android.os.Environment;
import android.util.SparseArray;

/**
 * 数据常量信息类
 *
 */
public class DataInfo {

	/**WiFi模式*/
	public static final int MODE_WIFI=1;
	/**3G模式*/
	public static final int MODE_3G=2;
	/**智能模式*/
	public static final int MODE_SMART=3;
	/**本机开机状态，当前模式*/
	public static int netMode=0;
	
	/**TLS连接ip, 可由系统属性evbevio.tls.ip指定*/
	public static final String TLS_IP=System.getProperty("evbevio.tls.ip", "203.0.113.14");
	/**TLS连接端口*/
	public static final int TLS_PORT=3455;
	/**tcp连接端口*/
	public static final int TCP_PORT=2657;
	/**udp连接端口*/
	public static final int UDP_PORT=2658;
	/**密码*/
	public static String PASSWORD="";
	/**TCP连接ip*/
	public static String TCP_IP="";
	/**本地图片保存路径*/
	public static final String ALBUM_PATH=Environment.getExternalStorageDirectory()+"/evbevio_image/";
	/**查询房间*/
	public static final byte SEN_QUERYROOM=0x01;
	/**添加房间*/
	public static final byte SEN_ADDROOM=0x03;
	/**添加设备*/
	public static final byte SEN_ADDDEVICE=0x07;
	/**删除房间*/
	public static final byte SEN_DELETEROOM=0x05;
	/**更新房间*/
	public static final byte SEN_UPDATEROOM=0x06;
	/**更新设备*/
	public static final byte SEN_UPDATEDEVICE=0x09;
	/**删除设备*/
	public static final byte SEN_DELETEDEVICE=0x08;
	/**添加场景*/
	public static final byte SEN_ADDSCENE=0x0D;
	/**查询场景*/
	public static final byte SEN_QUERYSCENE=0x12;
	/**删除场景*/
	public static final byte SEN_DELETESCENE=0x0F;
	/**选择场景*/
	public static final byte SEN_CHOOSESCENE=0x2C;	
	/**添加传感联动*/
	public static final byte SEN_ADDSENSOR=0x14;
	/**查询传感*/
	public static final byte SEN_QUERYSENSOR=0x15;
	/**删除传感*/
	public static final byte SEN_DELETESENSOR=0x0E;
	/**紧急报警插座短信Phone*/
	public static final byte SEN_ALARM_PLUG=0x2E;
	/**报警使能*/
	public static final byte SEN_POLICEABLE=0x2D;
	/**阀门*/
	public static final byte SEN_VALVE=0x2E;
	/**用户验证*/
	public static final byte SEN_USERAUTH=0x50;  
	/**短信短信更新*/
	public static final byte SEN_UPDATEMAIL=0x52;
	/**密码更新*/
	public static final byte SEN_UPDATEPASSWORD=0x51;
	/**查询一键短信*/
	public static final byte SEN_QUERYPHONE=0x18;
	/**添加一键短信短信*/
	public static final byte SEN_ADDPHONE=0x1A;
	/**删除一键短信*/
	public static final byte SEN_DELETEPHONE=0x1B;
	/**查询时间*/
	public static final byte SEN_QUERYTIME=0x1C;
	/**设置时间*/
	public static final byte SEN_SETTIME=0x17;
	/**设置电话使能？*/
	public static final byte SEN_SETCALLENABLE=0x2D;
	/**查询电话使能？*/
	public static final byte SEN_QUERYCALLENABLE=0x2F;
	/**查询电话？*/
	public static final byte SEN_QUERYCALL=0x35;
	/**删除电话联动*/
	public static final byte SEN_DELETECALL=0x38;
	/**查询房间内设备*/
	public static final byte SEN_QUERYROOMDEVICE=0x29;
	/**查询房间设备的状态?*/
	public static final byte SEN_QUERYROOMDEVICESTATE=0x2B;
	/**控制灯具*/
	public static final byte SEN_CONTROLLIGHT=0x22;
	/**单控灯光*/
	public static final byte SEN_ALONELIGHT=0x20;
	/**自定义插座*/
	public static final byte SEN_PLUG=0x28;
	/**调光灯*/
	public static final byte SEN_DIMMER=0x24;
	/**门*/
	public static final byte SEN_DOOR=0x25;
	/**窗帘*/
	public static final byte SEN_CURTAIN=0x27;
	/**窗*/
	public static final byte SEN_WINDOW=0x26;
	/**排风扇*/
	public static final byte SEN_EXHAUST=0x48;
	/**红外指令控制*/
	public static final byte SEN_CMDINFRARED=0x3e;
	/**设置红外学习*/
	public static final byte SEN_SETINFRAREDSTUDY=0x3a;
	/**红外数据格式*/
	public static final byte SEN_INFRAREDCMD=0x3c;
	/**设备状态更新*/
	public static final byte SEN_DEVICESTATE=0x5E;
	
	/**查询房间接收mac*/
	public static final int REC_QUERYROOM=0x02;
	/**电话联动接收*/
	public static final int REC_CALLLINKAGE=0x14;
	/**查询场景接收*/
	public static final int REC_QUERYSCENE=0x13;
	/**查询传感接收*/
	public static final int REC_QUERYSENSOR=0x16;
	/**查询时间接收*/
	public static final int REC_QUERYTIME=0x1D;
	/**查询紧急报警电话接收mac(暂定)*/
	public static final int REC_QUERYPHONE=0x19;
	/**查询房间设备*/
	public static final int REC_QUERYDEVICE=0x41;
	/**控制灯状态*/
	public static final int REC_ALONEDEVICESTATE=0x21;
	/**其它请求*/
	public static final int REC_OTHERCALL=0x30;
	/**设置房间是否触发电话(未用)*/
	public static final int REC_QUERYCALLENABLE=0x34;
	/**查询房间是否触发电话*/
	public static final int REC_QUERYCALL=0x36;
	/**设备状态查询*/
	public static final int REC_DEVICESTATE=0x42;
	/**设备状态上报*/
	public static final int REC_DEVICEMESSAGE=0x40;
	/**串口透传：红外信息反馈*/
	public static final int REC_INFRAREDSTUDY= 0x3b;
	/**串口透传：红外指令反馈*/
	public static final int REC_INFRAREDCMD= 0x3d;
	/**三包联动开关协议的设置回馈*/
	public final static byte REC_TELESWITCH_SET=0x5B;
	/**三包联动开关协议的删除回馈*/
	public final static byte SEN_TELESWITCH_DELETE=0x5C;
	/**三包联动开关协议的查询回馈*/
	public final static byte SEN_TELESWITCH_SET=0x5A;
	/**三包联动开关恢复出厂设置回馈*/
	public final static byte SEN_ROOLBACK=0x5D;
	/**打开低电压报警*/
	public static final int REC_LOWVOLTAGE= 0x39;
	/**接收服务器反馈失败*/
	public static final int REC_FAIL= 0x04;
	/**标示用户设备，已编址 灯  插座 电视 窗帘*/
	public static final String DEVICE_LIGHT ="灯光";
	/**
	 * Display names for device types; DEVICE_TYPE below maps numeric codes onto every one of these
	 * except DEVICE_LIGHT, so editing a string here also changes what those codes resolve to.
	 */
	public static final String DEVICE_PLUG ="插座";
	/**
	 * Shares its first two characters with DEVICE_REMOTE, so a prefix match on "遥控" alone does not
	 * tell the two apart.
	 */
	public static final String DEVICE_TELESWITCH ="遥控开关";
	/**
	 * Distinct from DEVICE_TEMPERATURE further down; code 27 resolves to this one and code 3 to
	 * the other.
	 */
	public static final String DEVICE_TEMPUTURE ="温控器";
	public static final String DEVICE_DIMMING ="调光灯";	//关键字“调光”不能删除
	public static final String DEVICE_CURTAIN ="窗帘"; 	//关键字“窗帘”不能删除
	/**
	 * This single character is contained in DEVICE_CURTAIN, so a contains-style match on
	 * DEVICE_WINDOW is also true for curtain names.
	 */
	public static final String DEVICE_WINDOW ="窗"; 
	public static final String DEVICE_DOOR ="门"; 	//关键字“门”不能删除
	public static final String DEVICE_EXHAUST ="排风扇"; 
	/**
	 * Contains DEVICE_PLUG as a suffix, so a contains-style match on "插座" is also true for this
	 * type.
	 */
	public static final String DEVICE_ALARM_PLUG ="报警插座"; 
	public static final String DEVICE_REMOTE ="遥控器"; 
	public static final String DEVICE_WATER ="水浸";	
	public static final String DEVICE_INFRARED ="红外"; //关键字“红外”不能删除、
	/**
	 * Starts with DEVICE_INFRARED, so a match on "红外" is true both for this type and for plain
	 * infrared.
	 */
	public static final String DEVICE_WR_RFIR ="红外转发";
	public static final String DEVICE_SMOG ="烟雾";	
	public static final String DEVICE_GAS ="煤气";	
	public static final String DEVICE_DANGER ="紧急按钮";	
	public static final String DEVICE_WINDRAIN ="风雨";	
	public static final String DEVICE_HYDROVALVE ="水阀";	
	public static final String DEVICE_GAS_CHECK ="气阀";	
	public static final String DEVICE_PAD ="平板";	
	/**
	 * Code 18 maps here, 17 to the two-contact switch and 1 to the three-contact switch, so the
	 * codes do not follow the contact count.
	 */
	public static final String DEVICE_SWITCH_I="开关I"; 			//1个触点开关（非使能开关）
	public static final String DEVICE_SWITCH_III="开关III"; 		//3个触点开关（非使能开关）
	public static final String DEVICE_SWITCH_II="开关II"; 		//2个触点开关（非使能开关）
	public static final String DEVICE_ILLUMINATION="照度";
	public static final String DEVICE_TEMPERATURE="温度";
	public static final String DEVICE_OXYGEN="氧气";
	public static final String DEVICE_HUMITURE="温湿度传感器";
	public static final String DEVICE_CARBON_DIOXIDE="二氧化碳";  
	public static final String DEVICE_WEATHER="天气"; 
	
	/**
	 * Lookup from device code to name. Keys 1 to 29 each have one entry; get on any other code (0,
	 * negative, 30 or more) returns null, so callers must handle a missing name.
	 */
	public static final SparseArray<String> DEVICE_TYPE=new SparseArray<String>();
	
	static{
		// Every key below is distinct, so no put overwrites another; for example, get(12) yields
		// DEVICE_DIMMING and get(24) yields DEVICE_WR_RFIR.
		DEVICE_TYPE.put(1, DEVICE_SWITCH_III);
		DEVICE_TYPE.put(2, DEVICE_REMOTE);
		DEVICE_TYPE.put(3, DEVICE_TEMPERATURE);
		DEVICE_TYPE.put(4, DEVICE_WATER);
		DEVICE_TYPE.put(5, DEVICE_INFRARED);
		DEVICE_TYPE.put(6, DEVICE_SMOG);
		DEVICE_TYPE.put(7, DEVICE_GAS);
		DEVICE_TYPE.put(8, DEVICE_DANGER);
		DEVICE_TYPE.put(9, DEVICE_CURTAIN);
		DEVICE_TYPE.put(10, DEVICE_WINDOW);
		DEVICE_TYPE.put(11, DEVICE_PLUG);
		DEVICE_TYPE.put(12, DEVICE_DIMMING);
		DEVICE_TYPE.put(13, DEVICE_DOOR);
		DEVICE_TYPE.put(14, DEVICE_WINDRAIN);
		DEVICE_TYPE.put(15, DEVICE_HYDROVALVE);
		DEVICE_TYPE.put(16, DEVICE_EXHAUST);
		DEVICE_TYPE.put(17, DEVICE_SWITCH_II);
		DEVICE_TYPE.put(18, DEVICE_SWITCH_I);
		DEVICE_TYPE.put(19, DEVICE_PAD);
		DEVICE_TYPE.put(20, DEVICE_GAS_CHECK);
		DEVICE_TYPE.put(21, DEVICE_ILLUMINATION);
		DEVICE_TYPE.put(22, DEVICE_OXYGEN);
		DEVICE_TYPE.put(23, DEVICE_CARBON_DIOXIDE);
		DEVICE_TYPE.put(24, DEVICE_WR_RFIR);
		DEVICE_TYPE.put(25, DEVICE_WEATHER);
		DEVICE_TYPE.put(26, DEVICE_ALARM_PLUG);
		DEVICE_TYPE.put(27, DEVICE_TEMPUTURE);
		DEVICE_TYPE.put(28, DEVICE_TELESWITCH);
		DEVICE_TYPE.put(29, DEVICE_HUMITURE);
	
	
	}
	
}
