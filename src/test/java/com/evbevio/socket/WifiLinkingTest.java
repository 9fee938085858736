package com.evbevio.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class WifiLinkingTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();

	private boolean told(int what, int arg1) {
		for (Message msg : messages) {
			if (msg.what == what && msg.arg1 == arg1) {
				return true;
			}
		}
		return false;
	}

	/** Job 4: a dropped link is re-made and logged in again; with the gateway gone, the notice. */
	@Test
	public void droppedLinkReconnectsAndTellsWhenTheGatewayIsGone() throws Exception {
		TestHost.reset();
		TestHost.wifiOn();
		Gateway gateway = Gateway.start("1234");
		gateway.addDevice(2, 1, 11, 0, 0);
		DataUtil dataUtil = new DataUtil(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		});
		assertEquals(0, dataUtil.login("admin", "1234"));

		gateway.drop();
		assertTrue(TestHost.until(() -> told(DataUtil.MSG_ERROR, 0), 20000));
		dataUtil.dataSynchronism.ControlDevice(0x28, 1, 2, new byte[] { 1, 1 });
		assertTrue(TestHost.until(() -> told(DataUtil.MSG_STATE, 2), 5000));

		Gateway.stop();
		assertTrue(TestHost.until(() -> "与服务器断开!".equals(ShadowToast.getTextOfLatestToast()), 20000));
		dataUtil.dataSynchronism.exit();
	}
}
