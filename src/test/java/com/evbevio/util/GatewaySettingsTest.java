/*
 * Exercises the gateway settings commands, namely phone numbers, the clock, infrared learning and
 * remote-switch keys. They run over a link to a Gateway that setUp seeds with a two-channel switch
 * (1), an infrared forwarder (6) and a remote switch (9). Results are read from the Handler
 * messages gathered in messages or from the latest toast. Each read waits on TestHost.fence or a
 * polled TestHost.until.
 */
package com.evbevio.util;

import static com.evbevio.TestHost.count;
import static com.evbevio.TestHost.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.model.DeviceData;
import com.evbevio.model.Infrared_Mode;
import com.evbevio.model.Light_Mode;
import com.evbevio.model.Teleswitch_Mode;
import com.evbevio.socket.WifiLinking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class GatewaySettingsTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private DataUtil dataUtil;
	private DataSynchronism link;

	@Before
	public void setUp() throws Exception {
		Gateway gateway = TestHost.gateway("1234");
		gateway.addDevice(1, 1, 17, 0, 0); // 开关II
		gateway.addDevice(6, 1, 24, 0, 0); // 红外转发
		gateway.addDevice(9, 1, 28, 0, 0); // 遥控开关
		dataUtil = TestHost.login(messages, "1234");
		link = dataUtil.dataSynchronism;
	}

	/**
	 * messages is cleared first so only this query's MSG_PHONE replies are gathered, in the order
	 * of the gateway's numbered 0x19 frames, which is the order the numbers were added.
	 */
	private ArrayList<String> phones() throws Exception {
		messages.clear();
		link.obtainPhone();
		TestHost.fence(dataUtil, messages);
		ArrayList<String> phones = new ArrayList<String>();
		for (Message msg : messages) {
			if (msg.what == DataUtil.MSG_PHONE) {
				phones.add((String) msg.obj);
			}
		}
		return phones;
	}

	/** Numbers of odd and even length, in BCD, back whole; one deleted. */
	@Test
	public void phoneNumbersAreAddedQueriedAndDeleted() throws Exception {
		// The gateway stores each number as its digit count plus BCD bytes: 11 digits take
		// (11+1)/2 = 6 bytes, 8 digits take 4.
		link.addPhone("13800138000");
		link.addPhone("02081234");
		assertEquals("[13800138000, 02081234]", phones().toString());
		// A delete must match the whole stored byte array, and the remaining number keeps its
		// place.
		link.delete4Phone("13800138000");
		assertEquals("[02081234]", phones().toString());
		// For 5 digits the BCD bytes sit at [11..13], so [13] holds the fifth digit and the pad
		// nibble; sending the frame directly bypasses DataSynchronism, and the app must still read
		// back 13805.
		byte[] padded = new TreatyUtil().AddPhone("13805");
		padded[13] = 0x5F; // an odd length padded with F, as a number the gateway already holds
		WifiLinking.getInstance(RuntimeEnvironment.getApplication()).send(padded);
		assertEquals("[02081234, 13805]", phones().toString());
	}

	/** The time set by hand is shown, then network time. */
	@Test
	public void gatewayTimeIsSetAndShown() throws Exception {
		// Once set by hand, the gateway clock runs on from 07:08:09, so the seconds shown may have
		// moved to 10–19; arg1 is the netTime flag of the 0x1D reply, 0 here.
		link.handTime(2024, 5, 6, 7, 8, 9);
		TestHost.fence(dataUtil, messages);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("服务器时间:2024-05-06 07:08:(09|1\\d)"));
		assertEquals(0, told(messages, DataUtil.MSG_TIME).arg1);
		// With netTime 1 the gateway clock restarts at the current time, so only today's date is
		// checked.
		link.setNetTime();
		TestHost.fence(dataUtil, messages);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器时间:" + LocalDate.now()));
		assertEquals(1, told(messages, DataUtil.MSG_TIME).arg1);
	}

	/** Study mode, a learned key told and sent, an unlearned one refused, study quit. */
	@Test
	public void infraredKeysAreLearnedAndSent() throws Exception {
		DeviceData infrared = new Infrared_Mode(6, 1, "红外转发");
		// The 0x3B reply names device 6, which arrives in arg2.
		link.sndInfraredStudy(1, 6);
		assertTrue(TestHost.until(() -> told(messages, DataUtil.MSG_INFRARED_STUDY) != null, 5000));
		assertEquals(6, told(messages, DataUtil.MSG_INFRARED_STUDY).arg2);
		link.studyInfrared(1, 6, 5);
		assertTrue(TestHost.until(() -> "按键:5成功学习".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Key 5 was learned, so the 0x3E check succeeds and no sync error replaces the toast
		// starting with 服务器时间; key 6 was never learned, so its failed result brings the error.
		link.controlInfrared(infrared, 5);
		TestHost.fence(dataUtil, messages);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器时间"));
		link.controlInfrared(infrared, 6);
		assertTrue(TestHost.until(() -> ShadowToast.getTextOfLatestToast().startsWith("数据同步错误"), 5000));
		// After quitting, the gateway is studying nothing and answers the 0x3C for key 7 with [10]
		// 1; the toast expected afterwards shows no success message for it.
		link.quitInfrared(1, 6);
		link.studyInfrared(1, 6, 7);
		TestHost.fence(dataUtil, messages);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器时间"));
	}

	/** A key of a remote switch bound to a light, queried, deleted. */
	@Test
	public void remoteSwitchKeysAreBoundQueriedAndDeleted() throws Exception {
		DeviceData light = new Light_Mode(1, 1, "灯光");
		light.setState(new byte[] { 2, 0 });
		DeviceData teleswitch = new Teleswitch_Mode(9, 1, "遥控开关");
		link.addTeleswitch(light, teleswitch, 2);
		link.queryTeleSwitch(teleswitch);
		TestHost.fence(dataUtil, messages);
		// The 0x5B bind reply and the 0x5E query, which sends one 0x5B frame per bound key, each
		// give one MSG_TELESWITCH_KEY; arg1 is the key, 2.
		assertEquals(2, count(messages, DataUtil.MSG_TELESWITCH_KEY));
		assertEquals(2, told(messages, DataUtil.MSG_TELESWITCH_KEY).arg1);
		link.deleteTeleSwitch(teleswitch);
		link.queryTeleSwitch(teleswitch);
		TestHost.fence(dataUtil, messages);
		// messages is not cleared, and after 0x5C drops the switch's keys the query sends nothing,
		// so the count stays 2.
		assertEquals(2, count(messages, DataUtil.MSG_TELESWITCH_KEY));
	}
}
