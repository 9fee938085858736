/*
 * Feeds hand-built 0x21 state replies straight into dataRecSynchronism.recOpinion, without a
 * gateway. It checks that the control list built from the local database updates its images, and
 * that MSG_STATE reaches a handler on the main looper.
 */
package com.evbevio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.evbevio.TestHost;
import com.evbevio.data.DatabaseHelper;
import com.evbevio.evbevio_mobi.R;
import com.evbevio.model.DeviceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private DataUtil dataUtil;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper database = DatabaseHelper.getInstance(context);
		database.RecInsertDeviceState(5, 1, "客厅", "插座", new byte[] { 1, 0 });
		// 开关II becomes one entry per channel in the control list, which is why two rows give three
		// devices.
		database.RecInsertDeviceState(6, 1, "客厅", "开关II", new byte[] { 0, 0 });
		dataUtil = new DataUtil(context, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		});
	}

	/** A 0x21 reply: [3] device, [10..11] state. */
	private byte[] reply(int device, int first, int second) {
		// The frame starts with 0xFF 0xFE 0x15 and is 24 bytes long, as the Gateway's frames are.
		return new byte[] { -1, -2, 0x15, (byte) device, 0x21, 0, 1, 0, 0, 0, (byte) first, (byte) second, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0 };
	}

	@Test
	public void stateReplyUpdatesTheControlListAndReachesTheHandler() {
		dataUtil.controlDeviceList();
		assertEquals(3, dataUtil.deviceList.size());
		DeviceData plug = dataUtil.deviceList.get(0);
		assertEquals(R.drawable.plug_close, plug.getDeviceImage());

		dataUtil.dataRecSynchronism.recOpinion(reply(5, 1, 0));
		// The handler runs on the main looper, so the queued message is delivered only when the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.drawable.plug_open, plug.getDeviceImage());
		Message state = messages.get(0);
		assertEquals(DataUtil.MSG_STATE, state.what);
		assertEquals(5, state.arg1);
		assertArrayEquals(new byte[] { 1, 0 }, (byte[]) state.obj);
	}

	/** A light reply carries a bit per channel in [10]: channel 2 of 开关II turns on, channel 1 stays off. */
	@Test
	public void lightReplySetsEachChannelFromItsBit() {
		dataUtil.controlDeviceList();
		// [10] = 2 is binary 10: channel 1's bit is clear and channel 2's is set; the looper is
		// not idled because only the models are read.
		dataUtil.dataRecSynchronism.recOpinion(reply(6, 2, 0));
		assertEquals(R.drawable.light_close, dataUtil.deviceList.get(1).getDeviceImage());
		assertEquals(R.drawable.light_on, dataUtil.deviceList.get(2).getDeviceImage());
	}
}
