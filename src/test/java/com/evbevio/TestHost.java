/*
 * Makes the Robolectric host look like a phone on Wi-Fi at the loopback address, and drives
 * DataUtil against the Gateway that gateway() starts. Replies reach a test only through the main
 * looper, so every wait goes through until, which idles that looper between checks. Messages are
 * collected by a handler that copies each one. A test calls gateway, or reset plus wifiOn, first;
 * then login; then sync or fence before asserting.
 */
package com.evbevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evbevio.data.DatabaseHelper;
import com.evbevio.socket.TestSocket;
import com.evbevio.socket.WifiLinking;
import com.evbevio.util.DataUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Gateway;

/** The Robolectric host as the phone: Wi-Fi on at 127.0.0.1, and the app's singletons cleared. */
public final class TestHost {

	public static void wifiOn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network with background data on, so checks that read
		// ConnectivityManager see a usable Wi-Fi link.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(connectivity).setBackgroundDataSetting(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The Wi-Fi address is the loopback address, so anything the app sends from its local
		// address stays on this host.
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** A fresh host with Wi-Fi on, and the gateway stand-in started empty with this password. */
	public static Gateway gateway(String password) throws Exception {
		// Cleared before the gateway starts, so no database or link from an earlier test is
		// reused.
		reset();
		wifiOn();
		return Gateway.start(password);
	}

	/** A DataUtil whose handler keeps every Message it is given, logged in as admin. */
	public static DataUtil login(final List<Message> messages, String password) throws Exception {
		DataUtil dataUtil = new DataUtil(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		});
		// login is called directly and blocks this thread; the Messages it causes stay queued
		// until until idles the main looper.
		if (dataUtil.login("admin", password) != 0) {
			throw new AssertionError("login refused");
		}
		return dataUtil;
	}

	/** Runs DataUtil.synchronize off the main thread, as the launcher does, until it reports. */
	public static void sync(final DataUtil dataUtil, List<Message> messages) throws Exception {
		// Cleared first so an MSG_SYNC from an earlier sync cannot end the wait.
		messages.clear();
		// synchronize blocks through waits of up to five seconds each, while the main looper must
		// keep being idled, so it runs on its own thread.
		new Thread(() -> {
			try {
				dataUtil.synchronize();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}).start();
		// Twenty seconds covers the five-second room wait plus several five-second device waits if
		// replies time out.
		if (!until(() -> told(messages, DataUtil.MSG_SYNC) != null, 20000)) {
			throw new AssertionError("no sync");
		}
	}

	/** Waits until the gateway has answered every frame sent so far (a time query goes last). */
	public static void fence(DataUtil dataUtil, List<Message> messages) throws Exception {
		// Counting before the query means an MSG_TIME that arrived earlier cannot end the wait.
		int before = count(messages, DataUtil.MSG_TIME);
		dataUtil.dataSynchronism.queryTime();
		if (!until(() -> count(messages, DataUtil.MSG_TIME) > before, 5000)) {
			throw new AssertionError("no answer");
		}
	}

	public static int count(List<Message> messages, int what) {
		int count = 0;
		for (Message msg : messages) {
			count += msg.what == what ? 1 : 0;
		}
		return count;
	}

	/** The last Message of that kind, or null. */
	public static Message told(List<Message> messages, int what) {
		Message found = null;
		for (Message msg : messages) {
			// Keeps overwriting, so the last match in list order is returned.
			found = msg.what == what ? msg : found;
		}
		return found;
	}

	/** Runs the main looper, where the app's replies land, until done holds or ms have passed. */
	public static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Idling runs every Message posted so far, including those from network threads,
			// before the condition is checked; the check runs at least once even when ms is 0.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			} else if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Clears the app's singletons, which outlive a test's application in the shared sandbox. */
	public static void reset() throws Exception {
		// Each name is a static field looked up by string; if the field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		clear(DatabaseHelper.class, "database");
		clear(WifiLinking.class, "wifi");
		clear(TestSocket.class, "testSocket");
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		// setAccessible lets this write a non-public static field; the null receiver is allowed
		// because the field is static.
		field.setAccessible(true);
		field.set(null, null);
	}
}
