/*
 * Checks NetWorkUtil's login paths against the Gateway: UDP discovery, the TCP password check, and
 * TLS through a native library and a Relay for remote login. sockets counts the process's open
 * sockets through /proc/self/fd, so the discovery test relies on a Linux host.
 */
package com.evbevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbevio.TestHost;
import com.evbevio.data.DataInfo;
import com.hb.tls.TestTls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;

import standin.Gateway;
import standin.Relay;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

	private NetWorkUtil net;
	private Gateway gateway;

	@Before
	public void setUp() throws Exception {
		gateway = TestHost.gateway("1234");
		net = new NetWorkUtil(RuntimeEnvironment.getApplication());
	}

	/** The sockets this process holds open. */
	private static long sockets() throws IOException {
		// Each fd entry is a symbolic link; links whose target starts with socket: are counted,
		// and entries that vanish while being listed are skipped through the caught IOException.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith("socket:");
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	/** Wi-Fi, discovery at the subnet's broadcast address, TCP, password check. */
	@Test
	public void lanLoginFindsTheGatewayAndChecksThePassword() throws Exception {
		assertTrue(net.networkState());
		assertEquals("127.0.0.255", net.getLocalIpAddress());
		long before = sockets();
		ArrayList<String> found = net.UDPSend(net.getLocalIpAddress());
		assertEquals(Arrays.asList("127.0.0.1"), found);
		// Sockets are compared with the count taken before discovery, so sockets already held by
		// the gateway or the runner do not matter.
		assertEquals("discovery's socket closed", before, sockets());
		DataInfo.TCP_IP = found.get(0);
		// A connection is made before each check; the gateway's 0x50 reply carries 0 for 1234 and
		// 1 for any other password.
		assertTrue(net.hideConnect());
		assertEquals(0, net.checkUser("1234"));
		assertTrue(net.hideConnect());
		assertEquals(1, net.checkUser("4321"));
	}

	/** Through the native library and the relay; 6 refused, 5 when nothing listens. */
	@Test
	public void remoteLoginOverTls() throws Exception {
		Relay.start(gateway, "admin", "secret");
		assertEquals(0, net.tlsConnect("admin", "secret"));
		TestTls.getTls().ExitTls();
		TestTls.emptyTls();
		assertEquals(6, net.tlsConnect("admin", "wrong"));
		Relay.stop();
		assertEquals(5, net.tlsConnect("admin", "secret"));
	}
}
