/*
 * Checks account settings against the Gateway. setUp starts it with password 1234 and logs in. One
 * test changes the password and mail, reads them back from the gateway and logs in again with a
 * fresh DataUtil. The other makes the gateway refuse a command.
 */
package com.evbevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.data.DataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private Gateway gateway;
	private DataUtil dataUtil;

	@Before
	public void setUp() throws Exception {
		gateway = TestHost.gateway("1234");
		dataUtil = TestHost.login(messages, "1234");
	}

	/** A new password and a mail of several frames reach the gateway; the net mode is kept. */
	@Test
	public void passwordMailAndNetModeAreKept() throws Exception {
		dataUtil.dataSynchronism.setPwd("5678");
		// The address is 22 bytes, more than the 14 a 0x52 frame carries, so it travels as chunk 1
		// (14 bytes) and chunk 2 (8 bytes); the gateway sizes its buffer from the total in the
		// first chunk.
		dataUtil.dataSynchronism.setMail("home.owner@example.com");
		TestHost.fence(dataUtil, messages);
		assertEquals("5678", gateway.password());
		assertEquals("home.owner@example.com", gateway.mail());

		dataUtil.dataRecSynchronism.netMode(DataInfo.MODE_WIFI);
		TestHost.reset();
		DataUtil next = new DataUtil(RuntimeEnvironment.getApplication(), null);
		assertEquals(DataInfo.MODE_WIFI, DataInfo.netMode);
		// The gateway now holds 5678, so the old password gives 1 and the new one 0, the same
		// values its 0x50 reply carries; getUser then returns the last successful user and
		// password.
		assertEquals(1, next.login("admin", "1234"));
		assertEquals(0, next.login("admin", "5678"));
		assertEquals("[admin, 5678]", next.dataRecSynchronism.getUser().toString());
	}

	/** A command the gateway refuses shows the sync error (a refused re-login: WifiLinkingTest). */
	@Test
	public void refusedCommandIsShown() throws Exception {
		// Device 99 was never added, so the gateway answers with a failed result frame, which the
		// app shows as the sync error toast.
		dataUtil.dataSynchronism.deleteDeviceMsg(1, 99);
		assertTrue(TestHost.until(() -> "数据同步错误，请检查网络环境重新同步！".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
