package com.evbevio;

import com.evbevio.data.DatabaseHelper;
import com.evbevio.socket.TestSocket;
import com.evbevio.socket.WifiLinking;

import java.lang.reflect.Field;

/** Clears the app's singletons, which outlive a test's application in the shared sandbox. */
public final class TestHost {

	public static void reset() throws Exception {
		clear(DatabaseHelper.class, "database");
		clear(WifiLinking.class, "wifi");
		clear(TestSocket.class, "testSocket");
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
