/*
 * Drives reconnection end to end against the Gateway on the local ports. The link is dropped, and
 * the app must report it, reconnect and log in again. It must then be refused after the password
 * changes, and toast once the gateway is gone.
 */
package com.evbevio.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class WifiLinkingTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();

	/** A dropped link is re-made and logged in again (refused, once the password has changed); with the gateway gone, the notice. */
	@Test
	public void droppedLinkReconnectsAndTellsWhenTheGatewayIsGone() throws Exception {
		Gateway gateway = TestHost.gateway("1234");
		gateway.addDevice(2, 1, 11, 0, 0);
		DataUtil dataUtil = TestHost.login(messages, "1234");

		// drop closes only the TCP connections and leaves the ports listening, so the app can
		// reconnect; MSG_ERROR then comes with arg1 0 here, and with 1 once the password no longer
		// matches.
		gateway.drop();
		assertTrue(TestHost.until(() -> TestHost.told(messages, DataUtil.MSG_ERROR) != null, 20000));
		assertEquals(0, TestHost.told(messages, DataUtil.MSG_ERROR).arg1);
		// A control command on the plug (device 2) answers with a 0x21 state frame, and its
		// arrival as MSG_STATE shows the new link carries traffic.
		dataUtil.dataSynchronism.ControlDevice(0x28, 1, 2, new byte[] { 1, 1 });
		assertTrue(TestHost.until(() -> TestHost.told(messages, DataUtil.MSG_STATE) != null, 5000));

		// start resets the running gateway to a new password; drop then forces a re-login that the
		// 0x50 check refuses.
		Gateway.start("9999").drop(); // the password changed meanwhile
		assertTrue(TestHost.until(() -> TestHost.told(messages, DataUtil.MSG_ERROR).arg1 == 1, 20000));

		Gateway.stop();
		assertTrue(TestHost.until(() -> "与服务器断开!".equals(ShadowToast.getTextOfLatestToast()), 20000));
		dataUtil.dataSynchronism.exit();
	}
}
