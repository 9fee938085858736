/*
 * Sends commands to the server. Each method builds a frame with a builder inherited from
 * TreatyUtil and passes it to WifiLinking.send. Frame layout therefore lives in the parent, and
 * this class only chooses the builder and its arguments. The link is the WifiLinking singleton
 * unless setWifi replaces it. Apart from chooseNet, no method returns anything, so the outcome of
 * a command is not visible here.
 */
package com.evbevio.util;

import android.content.Context;

import com.evbevio.model.DeviceData;
import com.evbevio.model.MonitoringInfo;
import com.evbevio.socket.WifiLinking;

import java.util.Arrays;

public class DataSynchronism extends TreatyUtil {

	private WifiLinking wifi;
	
	public DataSynchronism(Context mContext){
		wifi = WifiLinking.getInstance(mContext);
	}
	
	/**
	 * Replaces the link used by every later send; otherwise the singleton from the constructor is
	 * used.
	 */
	public void setWifi(WifiLinking wifi) {
		this.wifi = wifi;
	}
	
	public void openPipe(){
		// openPipe receives the link itself as its argument.
		wifi.openPipe(wifi);
	}

	public void open(){
		// Sends the same queryRoom frame as queryRoomList.
		wifi.send(super.queryRoom());
	}
	
	public void sndSceneMode(int iSceneId){
		wifi.send(super.SceneChoose(iSceneId));
	}
	
	public void queryRoomList(){
		wifi.send(super.queryRoom());
	}
	
	public void addRoomMsg(int iRoomId, String room){
		wifi.send(super.Room(iRoomId, room));
	}
	
	public void updateRoomMsg(int iRoomId, String sRoomName){
		wifi.send(super.updateRoom(iRoomId, sRoomName));
	}
	
	public void deleteRoomMsg(int iRoomId){
		wifi.send(super.DeleteRoom(iRoomId));
	}
	
	public void queryDeviceList(int roomId){
		wifi.send(super.queryDevice(roomId));
	}
	
	public void addDeviceMsg(int roomId, int SeqD, String type,byte[] mac_address,byte[] device_message){
		wifi.send(super.addDevice(roomId, SeqD, type,mac_address,device_message));
	}
	
	public void updateDeviceMsg(int nowRoom,int iSeqD){
		wifi.send(super.updateDevice(nowRoom, iSeqD));
	}
	
	public void deleteDeviceMsg(int roomId, int nowDevice){
		wifi.send(super.deleteDevice(roomId, nowDevice));
	}
	
	public void ControlDevice(int iMachineCode,int nowRoom,int nowDevice, byte[] rDeviceMessage){
		wifi.send(super.Control(iMachineCode, nowRoom, nowDevice, rDeviceMessage));
	}

	public void obtainRoomState(int nowRoom) {
		wifi.send(super.queryRoomState(nowRoom));
	}
	
	public void obtainPhone() {
		wifi.send(super.queryPhone());
	}
	
	public void addPhone(String phoneNumber) {
		wifi.send(super.AddPhone(phoneNumber));
	}
	
	public void delete4Phone(String phoneNumber) {
		wifi.send(super.deletePhone(phoneNumber));
	}

	public void obtainVideo(MonitoringInfo mInfo) {
		wifi.send(super.obtainImage(mInfo));
	}

	public boolean chooseNet() {
		return wifi.chooseNet();
	}

	public void setPwd(String sPwd) {
		wifi.send(super.updatePassword(sPwd));
	}

	public void setMail(String sMail) {
		// updateMail returns several 24-byte frames back to back, and each is sent on its own.
		// Arrays.copyOfRange pads with zeros past the end. A 60-byte result therefore goes out as
		// three frames, the last with 12 data bytes and 12 zeros.
		byte[] frames = super.updateMail(sMail);
		for (int i = 0; i < frames.length; i += 24) {
			wifi.send(Arrays.copyOfRange(frames, i, i + 24));
		}
	}

	public void setRoomLight(int iRoom, int iBoolean) {
		wifi.send(super.roomLight(iRoom, iBoolean));
	}
	
	//当前类退出
	public void exit(){
		// Ends the link through WifiLinking.exit; this object keeps its reference afterwards.
		wifi.exit();
	}

	public void queryTime() {
		wifi.send(super.QueryTime());
	}

	public void setNetTime() {
		wifi.send(super.netTime());
	}
	
	public void handTime(int iYear, int iMonth, int iDay, int iHour, int iMinute, int iSecond){
		wifi.send(super.HandTime(iYear, iMonth, iDay, iHour, iMinute, iSecond));
	}
	
	public void sndInfraredStudy(int iRoomId, int iDeviceId){
		wifi.send(super.setInfraredStudy(iRoomId, iDeviceId));
	}

	/**
	 * 发送红外按键
	 * @param deviceData
	 * @param iCmd 
	 */
	public void controlInfrared(DeviceData deviceData, int iCmd) {
		// The room and device ids come from deviceData, and iCmd chooses the key.
		wifi.send(super.CMDInfrared(deviceData.getRoomId(), deviceData.getDeviceId(), iCmd));
	}

	/**
	 * 红外学习控制面板中按键学习
	 * @param nowRoom
	 * @param nowDevice
	 * @param i
	 */
	public void studyInfrared(int nowRoom, int nowDevice, int i) {
		wifi.send(super.InfraredCmd(nowRoom, nowDevice, i));
	}
	
	/**
	 * 红外设备退出学习模式
	 * @param iRoomId
	 * @param iDeviceId
	 */
	public void quitInfrared(int iRoomId, int iDeviceId){
		wifi.send(super.quitInfraredStudy(iRoomId, iDeviceId));
	}

	public void sceneMode(int iSceneId) {
		wifi.send(super.Scenequery(iSceneId));
	}

	public void delete4Scene(int scene_Id) {
		wifi.send(super.deleteScene(scene_Id));
	}

	public void addSceneDevice(int scene_Id, DeviceData deviceData) {
		// getState must hold at least two bytes, and they become SceneAdd's two state arguments.
		// addSceneInfrared below passes sum and 0 in their place.
		byte[] iState = deviceData.getState();
		wifi.send(super.SceneAdd(scene_Id, deviceData.getDeviceId(), 
				deviceData.getCmd(), iState[0], iState[1]));
	}

	public void addSceneInfrared(int scene_Id, DeviceData deviceData,
			int sum) {
		wifi.send(super.SceneAdd(scene_Id, deviceData.getDeviceId(), 
				deviceData.getCmd(), sum, 0));
	}

	public void deleteCall() {
		wifi.send(super.DeleteCallPolice());
	}

	public void sndCallPolice() {
		wifi.send(super.QueryCallPolice());
	}

	public void sndAlarmlinkInfrared(int iSeqT, int iSeqC, int nowSensor_message,
			DeviceData deviceData, int sum) {
		// Infrared variant of sndAlarmlink: the key count sum and 0 replace the two state bytes.
		wifi.send(super.addSensor(iSeqT, iSeqC, nowSensor_message, 
				deviceData.getDeviceId(), deviceData.getCmd(), sum, 0));
	}

	public void sndAlarmlink(int iSeqT, int iSeqC, int iSeq_message,
			DeviceData deviceData) {
		// As in addSceneDevice, deviceData must supply at least two state bytes.
		byte[] iState = deviceData.getState();
		wifi.send(super.addSensor(iSeqT, iSeqC, iSeq_message, deviceData.getDeviceId(),
				deviceData.getCmd(), iState[0], iState[1]));
	}

	public void querySensorlink(int iSeq, int iMessage) {
		wifi.send(super.querySensor(iSeq, iMessage));
	}

	public void sndSensorEnabled(DeviceData deviceData, int iCmd) {
		wifi.send(super.setCallEnabale(deviceData.getRoomId(), deviceData.getDeviceId(), iCmd));
	}

	public void querySensorEnable(DeviceData deviceData) {
		wifi.send(super.queryCallEnable(deviceData.getRoomId(), deviceData.getDeviceId()));
	}

	public void deleteCallLinkDevice(int roomId, int deviceId, int seqMessage) {
		wifi.send(super.deleteSensor(roomId, deviceId, seqMessage));
	}

	public void addTeleswitch(DeviceData deviceData, DeviceData nowTeleswitch,
			int iSeekKey) {
		wifi.send(super.addTeleswitchKey(deviceData, nowTeleswitch, iSeekKey));
	}

	public void deleteTeleSwitch(DeviceData nowTeleswitch) {
		wifi.send(super.deleteTeleSwitchMsg(nowTeleswitch));
	}

	public void queryTeleSwitch(DeviceData now4device) {
		wifi.send(super.queryTeleSwitchType(now4device));
	}
	
}
