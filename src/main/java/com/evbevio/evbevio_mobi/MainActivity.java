/*
 * Logs in on a background thread, synchronizes rooms and devices, then lists the controllable
 * devices and toggles one when its row is tapped. DataUtil is built with this activity's
 * main-looper handler, so login failures, sync completion and state replies all come back as
 * Messages on the UI thread. MSG_SYNC rebuilds dataUtil.deviceList, and both MSG_SYNC and
 * MSG_STATE refresh the adapter, which reads that same list. A tap turns the row's stored state
 * into a two-byte command through switchState and sends it with ControlDevice; the tap itself does
 * not change the entry, a later state reply does.
 */
package com.evbevio.evbevio_mobi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.model.Alarm_socket_Mode;
import com.evbevio.model.Curtain_Mode;
import com.evbevio.model.DeviceData;
import com.evbevio.model.Dimmer_Mode;
import com.evbevio.model.Door_Mode;
import com.evbevio.model.Exhaust_Mode;
import com.evbevio.model.Gas_Mode;
import com.evbevio.model.Hydrovalve_Mode;
import com.evbevio.model.Light_Mode;
import com.evbevio.model.Plug_Mode;
import com.evbevio.model.Teleswitch_Mode;
import com.evbevio.model.Window_Mode;
import com.evbevio.socket.WifiLinking;
import com.evbevio.ui.DialogFactory;
import com.evbevio.util.DataUtil;

import java.util.ArrayList;

/**
 * 登录、同步并列出可控制的设备, 点击切换设备状态
 */
public class MainActivity extends Activity {

	/**
	 * Kept apart from DataUtil's message codes, which run from 1 to 15, because all of them arrive
	 * at the same handler.
	 */
	private static final int LOGIN_FAILED = 100;
	private EditText userText;
	private EditText passwordText;
	private DataUtil dataUtil;
	/**
	 * Created at field initialization, before onCreate builds dataUtil, which is why getCount
	 * treats a null dataUtil as an empty list.
	 */
	private DeviceAdapter adapter = new DeviceAdapter();

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataUtil.MSG_SYNC) {
				// controlDeviceList replaces deviceList with a new list. The adapter re-reads
				// dataUtil.deviceList on every call, so the notify afterwards makes the rows come
				// from the new list.
				dataUtil.controlDeviceList();
				adapter.notifyDataSetChanged();
			} else if (msg.what == DataUtil.MSG_STATE) {
				// recState has already passed the matching entries to recDeviceState before
				// sending this, so only a redraw happens here.
				adapter.notifyDataSetChanged();
			} else if (msg.what == LOGIN_FAILED) {
				// arg1 carries the nonzero code returned by DataUtil.login.
				DialogFactory.toast(MainActivity.this, "登录失败:" + msg.arg1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		userText = (EditText) findViewById(R.id.user);
		passwordText = (EditText) findViewById(R.id.password);
		dataUtil = new DataUtil(this, handler);
		// Stored credentials come back as a list, and the fields are prefilled only when it holds
		// at least the user and the password; an empty store leaves them blank.
		ArrayList<String> user = dataUtil.dataRecSynchronism.getUser();
		if (user.size() >= 2) {
			userText.setText(user.get(0));
			passwordText.setText(user.get(1));
		}
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login(userText.getText().toString(), passwordText.getText().toString());
			}
		});
		findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, VideoActivity.class));
			}
		});
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataUtil.deviceList directly, the same list the adapter binds
				// rows from.
				DeviceData data = dataUtil.deviceList.get(position);
				byte[] state = switchState(data);
				// null means this device kind has no toggle here, so nothing is sent.
				if (state != null) {
					dataUtil.dataSynchronism.ControlDevice(data.getCmd(), data.getRoomId(), data.getDeviceId(), state);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从其它界面返回时, 回复重新交给本界面
		WifiLinking.getInstance(this).setRecData(dataUtil.dataRecSynchronism);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataUtil.dataSynchronism.exit();
	}

	private void login(final String user, final String password) {
		// DataUtil.login and synchronize both block on the network, so they run on a new thread;
		// results reach the UI only through handler messages.
		new Thread(new Runnable() {
			public void run() {
				int code = dataUtil.login(user, password);
				// A failed login returns before synchronize, so deviceList stays empty and the
				// list shows nothing.
				if (code != 0) {
					handler.obtainMessage(LOGIN_FAILED, code, 0).sendToTarget();
					return;
				}
				try {
					// synchronize ends by sending MSG_SYNC, which the handler turns into a
					// refreshed list.
					dataUtil.synchronize();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 该类设备切换开关时指令携带的两个字节 */
	private static byte[] switchState(DeviceData data) {
		byte[] state = data.getState();
		// Second byte flipped: 1 becomes 0, and any other value becomes 1.
		byte on1 = (byte) (state[1] == 1 ? 0 : 1);
		if (data instanceof Light_Mode || data instanceof Teleswitch_Mode) {
			// Keeps the first byte and flips the second; for example, state {3, 1} is sent as {3,
			// 0}.
			return new byte[] { state[0], on1 };
		} else if (data instanceof Plug_Mode || data instanceof Alarm_socket_Mode) {
			// The first byte is always 1; for example, a plug at {0, 0} is sent {1, 1}.
			return new byte[] { 1, on1 };
		} else if (data instanceof Window_Mode || data instanceof Curtain_Mode || data instanceof Dimmer_Mode) {
			// The first byte is forced to 0; for example, a curtain at {1, 1} is sent {0, 0}.
			return new byte[] { 0, on1 };
		} else if (data instanceof Door_Mode || data instanceof Exhaust_Mode || data instanceof Hydrovalve_Mode
				|| data instanceof Gas_Mode) {
			// These kinds flip the first byte instead and send 0 as the second; for example, {0,
			// 0} gives {1, 0}.
			return new byte[] { (byte) (state[0] == 1 ? 0 : 1), 0 };
		}
		return null;
	}

	private class DeviceAdapter extends BaseAdapter {
		public int getCount() {
			return dataUtil == null ? 0 : dataUtil.deviceList.size();
		}

		public Object getItem(int position) {
			return dataUtil.deviceList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The icon and name are re-read from the entry on every bind, so a
			// notifyDataSetChanged after a state change is enough to update the row.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.device_item, parent, false);
			DeviceData data = dataUtil.deviceList.get(position);
			((ImageView) view.findViewById(R.id.device_image)).setImageResource(data.getDeviceImage());
			((TextView) view.findViewById(R.id.device_name)).setText(data.getRoomName() + " " + data.getDeviceName());
			return view;
		}
	}
}
