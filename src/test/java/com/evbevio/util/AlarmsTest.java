/*
 * Checks how pushed alarms reach the user. The Gateway pushes 0x30 alarm and 0x39 low-voltage
 * frames for seeded devices, and the app toasts and plays a sound. Alarm records are then fetched
 * with sndCallPolice and cleared with deleteCall. A ShadowMediaPlayer create listener collects
 * every player, so the test can check that the last one started.
 */
package com.evbevio.util;

import static com.evbevio.TestHost.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.evbevio.TestHost;
import com.evbevio.evbevio_mobi.R;
import com.evbevio.model.CallPoliceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** An alarm and low voltage shown with the sound, a weather alarm silent; records queried and cleared. */
	@Test
	public void alarmsAreShownPlayedRecordedAndCleared() throws Exception {
		// Robolectric's player needs media info for the sound's resource URI before it can
		// prepare; 400 is the duration in ms and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.evbevio.evbevio_mobi/" + R.raw.always),
				new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Gateway gateway = TestHost.gateway("1234");
		gateway.addRoom(1, "客厅");
		gateway.addDevice(7, 1, 6, 0, 0); // 烟雾
		gateway.addDevice(8, 1, 25, 0, 0); // 天气
		gateway.addDevice(9, 1, 99, 0, 0); // a type the app doesn't know
		DataUtil dataUtil = TestHost.login(messages, "1234");
		TestHost.sync(dataUtil, messages);

		// The weather alarm is raised first; a toast count of 1 after both raises shows it
		// produced no toast.
		gateway.raise(0x30, 8);
		gateway.raise(0x30, 7);
		assertTrue(TestHost.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("客厅:烟雾正在报警", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		gateway.raise(0x39, 7);
		assertTrue(TestHost.until(() -> "客厅:烟雾正在低电压报警".equals(ShadowToast.getTextOfLatestToast()), 5000));

		dataUtil.dataSynchronism.sndCallPolice();
		// Both 0x30 raises were kept as records, but the 0x39 was not, so two MSG_CALL_POLICE
		// arrive; the one read below is the smoke sensor's, device 7.
		assertTrue(TestHost.until(() -> TestHost.count(messages, DataUtil.MSG_CALL_POLICE) == 2, 5000));
		CallPoliceData call = (CallPoliceData) told(messages, DataUtil.MSG_CALL_POLICE).obj;
		assertEquals(7, call.getDeviceId());
		assertEquals("烟雾", call.getDeviceName());
		assertEquals("客厅", call.getRoomId());
		// The record's date comes from the gateway clock, which runs from the current time unless
		// set, so it matches today; the time is checked only for its form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), call.getTime1());
		assertTrue(call.getTime2().matches("\\d\\d:\\d\\d:\\d\\d"));

		dataUtil.dataSynchronism.deleteCall();
		messages.clear();
		dataUtil.dataSynchronism.sndCallPolice();
		TestHost.fence(dataUtil, messages);
		// After 0x38 empties the records, the 0x35 query sends no frame at all, so no
		// MSG_CALL_POLICE appears.
		assertNull(told(messages, DataUtil.MSG_CALL_POLICE));
		// Type 99 has no name in the app, so the toast carries the room and nothing for the
		// device.
		gateway.raise(0x30, 9);
		assertTrue(TestHost.until(() -> "客厅:正在报警".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
