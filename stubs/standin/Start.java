package standin;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.TestHost;
import com.evbevio.evbevio_mobi.MainActivity;
import com.evbevio.evbevio_mobi.R;
import com.evbevio.model.DeviceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app under Robolectric (the phone's stand-in) against the stand-ins: the
 * gateway with two rooms and a few devices, the relay and the camera; opens the launcher, logs in,
 * prints the device list, switches one device and prints its new state.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		TestHost.wifiOn();
		Gateway gateway = Gateway.start("1234");
		gateway.addRoom(1, "客厅");
		gateway.addRoom(2, "主卧");
		gateway.addDevice(1, 1, 17, 0, 0); // 开关II
		gateway.addDevice(2, 1, 11, 0, 0); // 插座
		gateway.addDevice(3, 2, 13, 0, 0); // 门
		gateway.addDevice(4, 2, 3, 25, 0); // 温度
		Relay.start(gateway, "admin", "1234");
		Camera camera = new Camera("admin", "1234", Files.readAllBytes(Paths.get("src/main/res/drawable/light_on.png")));

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.user)).setText("admin");
		((EditText) activity.findViewById(R.id.password)).setText("1234");
		activity.findViewById(R.id.login).performClick();
		ListView list = (ListView) activity.findViewById(R.id.device_list);
		ListAdapter adapter = list.getAdapter();
		if (!TestHost.until(() -> adapter.getCount() > 0, 20000)) {
			System.out.println("nothing listed");
			return;
		}
		System.out.println("device list:");
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println("  " + shown(activity, list, i));
		}
		list.performItemClick(null, 2, 2);
		TestHost.until(() -> shown(activity, list, 2).endsWith("open"), 5000);
		System.out.println("switched: " + shown(activity, list, 2));
		camera.stop();
	}

	private static String shown(MainActivity activity, ListView list, int position) {
		TextView name = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.device_name);
		DeviceData data = (DeviceData) list.getAdapter().getItem(position);
		return name.getText() + " [" + activity.getResources().getResourceEntryName(data.getDeviceImage()) + "]";
	}
}
