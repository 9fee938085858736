/*
 * Checks scenes and sensor links. setUp seeds room 1 with a plug (2), an infrared forwarder (6)
 * and a smoke sensor (7), syncs, and builds the scene device list. That list holds the plug and
 * the forwarder but not the sensor. Entries are added over the link, queried back into the models
 * and messages, run or enabled, then deleted.
 */
package com.evbevio.util;

import static com.evbevio.TestHost.count;
import static com.evbevio.TestHost.told;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.evbevio_mobi.R;
import com.evbevio.model.DeviceData;
import com.evbevio.model.Plug_Mode;
import com.evbevio.model.Sensor_Mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ScenesAndLinksTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private Gateway gateway;
	private DataUtil dataUtil;
	private DataSynchronism link;
	private DeviceData plug;
	private DeviceData infrared;

	@Before
	public void setUp() throws Exception {
		gateway = TestHost.gateway("1234");
		gateway.addRoom(1, "客厅");
		gateway.addDevice(2, 1, 11, 0, 0); // 插座
		gateway.addDevice(6, 1, 24, 0, 0); // 红外转发
		gateway.addDevice(7, 1, 6, 0, 0); // 烟雾
		dataUtil = TestHost.login(messages, "1234");
		link = dataUtil.dataSynchronism;
		TestHost.sync(dataUtil, messages);
		dataUtil.sceneDeviceList();
		// The gateway lists a room's devices in the order they were added, plug before forwarder.
		plug = dataUtil.deviceList.get(0);
		infrared = dataUtil.deviceList.get(1);
	}

	/** A scene with a device and an infrared key, queried into the list, chosen, deleted. */
	@Test
	public void sceneIsAddedQueriedChosenAndDeleted() throws Exception {
		assertEquals(2, dataUtil.deviceList.size());
		// The scene stores the plug's state at add time, {1,1}; setting it back to {1,0} means the
		// query itself must restore the open image.
		plug.setState(new byte[] { 1, 1 });
		link.addSceneDevice(1, plug);
		link.addSceneInfrared(1, infrared, 3);
		plug.setState(new byte[] { 1, 0 });
		link.sceneMode(1);
		// The scene has two entries, the plug and the infrared key, so two numbered 0x13 frames
		// give two MSG_SCENE.
		assertTrue(TestHost.until(() -> count(messages, DataUtil.MSG_SCENE) == 2, 5000));
		assertEquals(R.drawable.plug_open, plug.getDeviceImage());
		assertArrayEquals(new byte[] { 4, 0 }, infrared.getState());

		// 0x2C runs each entry through the same control as a direct command; a plug copies the
		// second stored byte into both state bytes, so state(2)[1] becomes 1.
		link.sndSceneMode(1);
		assertTrue(TestHost.until(() -> gateway.state(2)[1] == 1, 5000));

		// 0x0F drops the whole scene, so the query gets only the empty frame with [10] 0 and no
		// MSG_SCENE appears.
		link.delete4Scene(1);
		messages.clear();
		link.sceneMode(1);
		TestHost.fence(dataUtil, messages);
		assertEquals(0, count(messages, DataUtil.MSG_SCENE));
	}

	/** Links of a sensor added (a failing one told), queried, enabled, deleted. */
	@Test
	public void sensorLinksAreAddedQueriedEnabledAndDeleted() throws Exception {
		DeviceData sensor = new Sensor_Mode(7, 1, "烟雾");
		plug.setState(new byte[] { 1, 1 });
		link.sndAlarmlink(1, 7, 1, plug);
		link.sndAlarmlinkInfrared(1, 7, 1, infrared, 3);
		// Device 99 is absent from the gateway, so this 0x14 reply carries 1 in [10] and the app
		// toasts the failure; the first two links are kept.
		link.sndAlarmlink(1, 7, 1, new Plug_Mode(99, 1, "插座"));
		assertTrue(TestHost.until(() -> "联动动作添加失败！".equals(ShadowToast.getTextOfLatestToast()), 5000));

		link.querySensorlink(7, 1);
		// The two stored links return as two numbered 0x16 frames, one MSG_SENSOR each.
		assertTrue(TestHost.until(() -> count(messages, DataUtil.MSG_SENSOR) == 2, 5000));
		// The message just before the last MSG_SENSOR carries the sensor id and the plug's linked
		// states {1,1}, as stored when the link was added.
		Message first = messages.get(messages.indexOf(told(messages, DataUtil.MSG_SENSOR)) - 1);
		assertEquals(7, first.arg1);
		assertArrayEquals(new byte[] { 1, 1 }, (byte[]) first.obj);

		// 0x2D stores the enable flag for device 7, and 0x2F answers with it in a 0x34 frame,
		// giving arg1 7 and arg2 1.
		link.sndSensorEnabled(sensor, 1);
		link.querySensorEnable(sensor);
		assertTrue(TestHost.until(() -> told(messages, DataUtil.MSG_SENSOR_ENABLED) != null, 5000));
		assertEquals(7, told(messages, DataUtil.MSG_SENSOR_ENABLED).arg1);
		assertEquals(1, told(messages, DataUtil.MSG_SENSOR_ENABLED).arg2);

		// 0x0E removes every link of this sensor and message number, so the later query gets only
		// the empty frame.
		link.deleteCallLinkDevice(1, 7, 1);
		messages.clear();
		link.querySensorlink(7, 1);
		TestHost.fence(dataUtil, messages);
		assertEquals(0, count(messages, DataUtil.MSG_SENSOR));
	}
}
