/*
 * Holds one record made of a device id, a device name, a room string and two time strings, and
 * exposes only getters. The fields are package-private, so other classes in this package can
 * change them.
 */
package com.evbevio.model;

public class CallPoliceData {
	int deviceId;
	String deviceName;
	String room;
	String time1;
	String time2;
	
	public CallPoliceData( int deviceId,String deviceName,String room,String time1,String time2 )
	{
		this.deviceId=deviceId;
		this.deviceName=deviceName;
		this.room=room;
		this.time1=time1;
		this.time2=time2;
		
	}
	
	public int getDeviceId()
	{
		return deviceId;
	}
	
	public String getDeviceName()
	{
		return deviceName;
	}
	
	public String getRoomId()
	{
		return room;
	}
	
	public String getTime1()
	{
		return time1;
	}
	
	public String getTime2()
	{
		return time2;
	}
}
