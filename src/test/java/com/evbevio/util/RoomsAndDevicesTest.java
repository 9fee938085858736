/*
 * Edits rooms and devices on the Gateway through DataSynchronism, resynchronises with
 * TestHost.sync, and reads the result from the local DatabaseHelper. The end of the test calls the
 * database's insert, update and delete methods directly.
 */
package com.evbevio.util;

import static com.evbevio.TestHost.told;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.data.DatabaseHelper;
import com.evbevio.model.DeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class RoomsAndDevicesTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();

	/**
	 * Each device becomes its id, room name and device name run together, for example 5儿童房间插座, so
	 * one string compares the whole table in order.
	 */
	private String devices(DatabaseHelper database) {
		ArrayList<String> out = new ArrayList<String>();
		for (DeviceData device : database.QueryDevice()) {
			out.add(device.getDeviceId() + device.getRoomName() + device.getDeviceName());
		}
		return out.toString();
	}

	/** Rooms added, renamed and deleted; a learned device added, moved and deleted; the local queries. */
	@Test
	public void roomsAndDevicesAreEditedOnTheGateway() throws Exception {
		Gateway gateway = TestHost.gateway("1234");
		gateway.addRoom(1, "客厅");
		DataUtil dataUtil = TestHost.login(messages, "1234");
		DataSynchronism link = dataUtil.dataSynchronism;
		link.addRoomMsg(3, "书房");
		link.updateRoomMsg(3, "儿童房间");
		byte[] mac = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// learn pushes a 0x40 frame with type 11 and this 8-byte address, which the app reports as
		// MSG_DEVICE_MSG; its obj holds the name, the address and a third array that the add
		// passes back.
		gateway.learn(11, mac, 0, 0);
		assertTrue(TestHost.until(() -> told(messages, DataUtil.MSG_DEVICE_MSG) != null, 5000));
		Object[] learned = (Object[]) told(messages, DataUtil.MSG_DEVICE_MSG).obj;
		assertEquals("插座", learned[0]);
		assertArrayEquals(mac, (byte[]) learned[1]);
		// The gateway's 0x07 refuses an id it already holds or a type byte of 0; device 5 is new.
		link.addDeviceMsg(3, 5, (String) learned[0], mac, (byte[]) learned[2]);
		TestHost.sync(dataUtil, messages);

		DatabaseHelper database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// 待定 is listed after the synced rooms although the gateway never had it; the database
		// holds it as room 254 and keeps it through AllDelete.
		assertEquals("[客厅, 儿童房间, 待定]", database.InRoom().toString());
		assertEquals(3, database.QueryNullRoom("儿童房间"));
		assertEquals("[儿童房间]", database.QueryDimRoom("儿童").toString());
		assertEquals("[5儿童房间插座]", devices(database));

		// updateDeviceMsg moves device 5 to room 1; the gateway's 0x09 changes only the room.
		link.updateDeviceMsg(1, 5);
		TestHost.sync(dataUtil, messages);
		assertEquals("[5客厅插座]", devices(database));

		link.deleteDeviceMsg(1, 5);
		// The gateway's 0x05 also removes any devices still in the room; here device 5 was already
		// deleted.
		link.deleteRoomMsg(3);
		TestHost.sync(dataUtil, messages);
		assertEquals("[客厅, 待定]", database.InRoom().toString());
		assertEquals("[]", devices(database));
		// RecInsertDevice takes no address, and UpdataDevice takes the id as a string and the
		// target room by name.
		database.InsertDevice(12, "客厅", "插座", mac);
		database.RecInsertDevice(13, "待定", "灯光");
		database.UpdataDevice("12", "待定");
		assertEquals("[12待定插座, 13待定灯光]", devices(database));
		assertEquals(254, database.QueryDevice().get(0).getRoomId());
		database.AllDelete();
		assertEquals("[待定]", database.InRoom().toString());
		assertEquals(254, database.QueryNullRoom("待定"));
	}
}
