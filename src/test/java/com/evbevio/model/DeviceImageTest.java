/*
 * Checks, under Robolectric, which drawable each device model picks from its two state bytes. The
 * image helper sets a state and resolves getDeviceImage through the app's Resources, so each
 * assertion compares resource entry names rather than ids. The first test covers the open, closed
 * and unknown images of each switchable kind. The second covers the three consecutive images of
 * Sensor_Mode.
 */
package com.evbevio.model;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import com.evbevio.evbevio_mobi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceImageTest {

	/**
	 * Placed in the byte a kind reads, this value selects that kind's _null image; the cast keeps
	 * it a negative byte.
	 */
	private static final byte NULL = (byte) 0xe8;

	/**
	 * The state is set before the image is read, so each call reflects only the bytes passed here;
	 * getResourceEntryName turns the drawable id into a name such as plug_open.
	 */
	private String image(DeviceData device, int first, int second) {
		device.setState(new byte[] { (byte) first, (byte) second });
		Resources res = RuntimeEnvironment.getApplication().getResources();
		return res.getResourceEntryName(device.getDeviceImage());
	}

	/** Each kind: its open, closed and unknown (0xe8) image, read from the byte the kind names. */
	@Test
	public void everyKindShowsTheImageItsStateNames() {
		// Each row holds the model, which state byte (0 or 1) it reads, the image name prefix and
		// the suffix of its open image.
		Object[][] kinds = {
				{ new Light_Mode(1, 1, "灯光"), 1, "light" , "on" },
				{ new Teleswitch_Mode(1, 1, "灯光"), 1, "light", "on" },
				{ new Plug_Mode(1, 1, "插座"), 1, "plug", "open" },
				{ new Alarm_socket_Mode(1, 1, "报警插座"), 1, "alarm_socket", "open" },
				{ new Dimmer_Mode(1, 1, "调光灯"), 1, "dimming", "open" },
				{ new Curtain_Mode(1, 1, "窗帘"), 1, "curtain", "open" },
				{ new Door_Mode(1, 1, "门"), 0, "door", "open" },
				{ new Exhaust_Mode(1, 1, "排风扇"), 0, "exhaust", "open" },
				{ new Gas_Mode(1, 1, "气阀"), 0, "gas", "open" },
				{ new Hydrovalve_Mode(1, 1, "水阀"), 0, "hydrovalve", "open" },
				{ new Temp_Mode(1, 1, "温度"), 1, "temp", "open" },
				{ new Humiture_Mode(1, 1, "温湿度传感器"), 1, "temp", "open" } };
		for (Object[] kind : kinds) {
			DeviceData device = (DeviceData) kind[0];
			int at = (Integer) kind[1];
			String base = (String) kind[2];
			// The read byte is set to 1 and the other to 0: Door_Mode (byte 0) gets {1, 0} and
			// expects door_open, Plug_Mode (byte 1) gets {0, 1} and expects plug_open.
			assertEquals(base + "_" + kind[3], image(device, at == 0 ? 1 : 0, at == 1 ? 1 : 0));
			assertEquals(base + "_close", image(device, 0, 0));
			// NULL goes only into the read byte and the other stays 0, so the unknown image comes
			// from that byte alone.
			assertEquals(base + "_null", image(device, at == 0 ? NULL : 0, at == 1 ? NULL : 0));
		}
		// Window_Mode reads byte 1 and Infrared_Mode byte 0, but they are checked apart from the
		// table: the infrared open image has no suffix, and no closed image is checked for it.
		DeviceData window = new Window_Mode(1, 1, "窗");
		assertEquals("window_open", image(window, 0, 1));
		assertEquals("window_close", image(window, 0, 0));
		assertEquals("window_null", image(window, 0, NULL));
		DeviceData infrared = new Infrared_Mode(1, 1, "红外转发");
		assertEquals("infrared", image(infrared, 1, 0));
		assertEquals("infrared_null", image(infrared, NULL, 0));
	}

	/** Sensor_Mode adds 0, 1 or 2 to its base id: the three images must be numbered one after another. */
	@Test
	public void sensorImagesAreConsecutive() {
		// Each pair holds the name given to Sensor_Mode and its first image; the other two are
		// that name with 1 and 2 appended.
		String[][] sensors = { { "水浸", "sensor_free_mirror" }, { "红外", "sensor_free" },
				{ "烟雾", "sensor_free_alarm" }, { "煤气", "alarm_free" }, { "紧急按钮", "alarm_mirror_free" },
				{ "风雨", "sensor_rainy_free" }, { "照度", "sensor_table_free" }, { "氧气", "sensor_free_o2" },
				{ "二氧化碳", "sensor_free_co_" }, { "天气", "sensor_weather_free" }, { "温度", "temp_free" },
				{ "温湿度传感器", "temp_free" } };
		for (String[] sensor : sensors) {
			DeviceData device = new Sensor_Mode(1, 1, sensor[0]);
			// {1,1} gives the base image, {NULL,0} base+1 and {0,0} base+2; for 烟雾 that is
			// sensor_free_alarm, sensor_free_alarm1 and sensor_free_alarm2.
			assertEquals(sensor[1], image(device, 1, 1));
			assertEquals(sensor[1] + "1", image(device, NULL, 0));
			assertEquals(sensor[1] + "2", image(device, 0, 0));
		}
	}
}
