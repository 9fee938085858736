/*
 * Drives MainActivity end to end against a Gateway on the local Wi-Fi. Stored credentials prefill
 * the form, a wrong password toasts its code, a good login stores rooms and devices, and taps or
 * room commands update list rows. Each test starts from setUp's two rooms and four devices, one
 * under room 254. The list expects five rows for four devices, with the two-channel switch at
 * positions 0 and 1.
 */
package com.evbevio.evbevio_mobi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.TestHost;
import com.evbevio.data.DatabaseHelper;
import com.evbevio.model.DeviceData;
import com.evbevio.model.RoomData;
import com.evbevio.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.Gateway;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Gateway gateway;
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// TestHost.gateway clears singletons and turns Wi-Fi on before starting the gateway, so no
		// database or link survives from another test.
		gateway = TestHost.gateway("1234");
		gateway.addRoom(1, "客厅");
		gateway.addRoom(2, "主卧书房");
		gateway.addDevice(1, 1, 17, 2, 0); // 开关II, its second channel on
		gateway.addDevice(2, 1, 11, 0, 0); // 插座
		gateway.addDevice(3, 2, 13, 0, 0); // 门
		gateway.addDevice(4, 254, 9, 1, 1); // 窗帘, in no room yet
	}

	private void start() {
		// setupActivity runs onCreate through onResume, so the form is prefilled and the adapter
		// set before any test step.
		activity = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) activity.findViewById(R.id.device_list);
	}

	private void login(String password) throws Exception {
		((EditText) activity.findViewById(R.id.user)).setText("admin");
		((EditText) activity.findViewById(R.id.password)).setText(password);
		// The click starts the login thread and returns at once, so the tests wait with
		// TestHost.until.
		activity.findViewById(R.id.login).performClick();
	}

	private DataUtil dataUtil() throws Exception {
		// Read by reflection because MainActivity keeps its DataUtil in a private field.
		Field field = MainActivity.class.getDeclaredField("dataUtil");
		field.setAccessible(true);
		return (DataUtil) field.get(activity);
	}

	private String shown(int position) {
		// Binds a fresh row each time instead of reading the ListView's children, so the text
		// reflects the entry's current state even when nothing has been laid out.
		TextView name = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.device_name);
		DeviceData data = (DeviceData) list.getAdapter().getItem(position);
		// Appends the resource entry name of the device image, so a row reads like its room, name
		// and then light_on.
		return name.getText() + " " + activity.getResources().getResourceEntryName(data.getDeviceImage());
	}

	/** The launcher opens with the stored user and password filled in. */
	@Test
	public void startFillsTheStoredUser() {
		// Stored before start so that onCreate's getUser finds it.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).InsertUser("admin", "1234");
		start();
		assertEquals("admin", ((EditText) activity.findViewById(R.id.user)).getText().toString());
		assertEquals("1234", ((EditText) activity.findViewById(R.id.password)).getText().toString());
	}

	/** A wrong password is shown with its code, and nothing is listed. */
	@Test
	public void failedLoginShowsItsCode() throws Exception {
		start();
		login("4321");
		// The expected code is 1; the count stays 0 because a failed login returns before any
		// sync.
		assertTrue(TestHost.until(() -> "登录失败:1".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(0, list.getAdapter().getCount());
	}

	/** Two rooms (a 12-byte name whole), their devices and the placeholder room's, all stored. */
	@Test
	public void loginSyncsRoomsAndDevices() throws Exception {
		start();
		login("1234");
		// Five rows from four devices; waiting on the count is how the test knows MSG_SYNC was
		// handled.
		assertTrue(TestHost.until(() -> list.getAdapter().getCount() == 5, 15000));
		DatabaseHelper database = DatabaseHelper.getInstance(activity);
		ArrayList<String> rooms = new ArrayList<String>();
		for (RoomData room : database.QueryRoom()) {
			rooms.add(room.getRoomId() + room.getRoomName());
		}
		// Room 254 was never added with addRoom, yet it is stored by this name alongside the two
		// added rooms.
		assertEquals("[1客厅, 2主卧书房, 254待定]", rooms.toString());
		ArrayList<String> devices = new ArrayList<String>();
		for (DeviceData device : database.QueryDevice()) {
			devices.add(device.getDeviceId() + device.getRoomName() + device.getDeviceName());
		}
		assertEquals("[1客厅开关II, 2客厅插座, 3主卧书房门, 4待定窗帘]", devices.toString());
		// A successful login also saved the user, as DataUtil.login does when the code is 0.
		assertEquals("[admin, 1234]", database.queryUser().toString());
	}

	/** The list with state images; a tap switches the gateway's device and the entry. */
	@Test
	public void listShowsStatesAndATapSwitches() throws Exception {
		start();
		login("1234");
		assertTrue(TestHost.until(() -> list.getAdapter().getCount() == 5, 15000));
		assertEquals("客厅 灯光 light_close", shown(0));
		assertEquals("客厅 插座 plug_close", shown(2));
		assertEquals("主卧书房 门 door_close", shown(3));
		assertEquals("待定 窗帘 curtain_open", shown(4));

		// Position 2 is the plug: switchState turns its {0, 0} into {1, 1}, which the gateway then
		// holds.
		list.performItemClick(null, 2, 2);
		assertTrue(TestHost.until(() -> shown(2).endsWith("plug_open"), 10000));
		assertArrayEquals(new int[] { 1, 1 }, gateway.state(2));

		// A room state query refreshes row 1, the switch's second channel, while row 0 stays
		// closed.
		dataUtil().dataSynchronism.obtainRoomState(1);
		assertTrue(TestHost.until(() -> shown(1).endsWith("light_on"), 10000));
		assertEquals("客厅 灯光 light_close", shown(0));

		// A room light command turns row 0 on as well, and the gateway's state for device 1
		// becomes {3, 0}.
		dataUtil().dataSynchronism.setRoomLight(1, 1);
		assertTrue(TestHost.until(() -> shown(0).endsWith("light_on"), 10000));
		assertArrayEquals(new int[] { 3, 0 }, gateway.state(1));
	}
}
