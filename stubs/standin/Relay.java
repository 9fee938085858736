package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the remote relay (a server that commands other machines): TLS on 127.0.0.1:3455 with
 * a certificate signed by the CA in res/raw/ca.crt (key store stubs/relay.p12), speaking "shp10"
 * frames: "shp10", [5..8] length after [8] (little-endian), [9] type. Type 2 logs in (user and
 * password, each after a length byte) and is answered by type 3 ([11] 1 refuses); type 5 carries a
 * 24-byte gateway frame from [11], handed to the gateway, whose replies come back as 35-byte type 6
 * frames; type 10 asks for a camera snapshot (URL, user, password), sent back in type 11 pieces.
 */
public class Relay {

	private static Relay running;
	private final SSLServerSocket server;
	private final Thread accept;
	private final Gateway gateway;
	private String user;
	private String password;

	private Relay(Gateway gateway) throws Exception {
		this.gateway = gateway;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] secret = "relay".toCharArray();
		try (InputStream in = new FileInputStream("stubs/relay.p12")) {
			keys.load(in, secret);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, secret);
		SSLContext tls = SSLContext.getInstance("TLSv1.2");
		tls.init(kmf.getKeyManagers(), null, null);
		server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(3455, 10,
				InetAddress.getByName("127.0.0.1"));
		accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					Thread serve = new Thread(() -> serve(client), "relay");
					serve.setDaemon(true);
					serve.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "relay");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the relay once per process, in front of this gateway, with the account it accepts. */
	public static synchronized Relay start(Gateway gateway, String user, String password) throws Exception {
		if (running == null) {
			running = new Relay(gateway);
		}
		running.user = user;
		running.password = password;
		return running;
	}

	public static synchronized void stop() throws Exception {
		if (running != null) {
			running.server.close();
			running.accept.join(); // the port is free once accept has returned
			running = null;
		}
	}

	private static byte[] header(int type, int length) {
		byte[] out = new byte[length];
		System.arraycopy("shp10".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 5);
		int after = length - 9;
		for (int i = 0; i < 4; i++) {
			out[5 + i] = (byte) (after >> (8 * i));
		}
		out[9] = (byte) type;
		return out;
	}

	private void serve(Socket client) {
		Gateway.Link link = null;
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			link = frame -> {
				byte[] reply = header(6, 35);
				reply[10] = 24;
				System.arraycopy(frame, 0, reply, 11, 24);
				synchronized (out) {
					out.write(reply);
					out.flush();
				}
			};
			byte[] head = new byte[10];
			while (true) {
				in.readFully(head);
				int length = (head[5] & 0xFF) | (head[6] & 0xFF) << 8 | (head[7] & 0xFF) << 16 | (head[8] & 0xFF) << 24;
				byte[] body = new byte[length - 1];
				in.readFully(body);
				if (head[9] == 2) {
					String[] account = strings(body, 2);
					boolean ok = account[0].equals(user) && account[1].equals(password);
					byte[] reply = header(3, 12);
					reply[11] = (byte) (ok ? 0 : 1);
					synchronized (out) {
						out.write(reply);
						out.flush();
					}
					if (!ok) {
						client.close();
						return;
					}
					gateway.links.add(link);
				} else if (head[9] == 5) {
					byte[] frame = new byte[24];
					System.arraycopy(body, 1, frame, 0, 24);
					gateway.handle(frame, link);
				} else if (head[9] == 10) {
					String[] ask = strings(body, 3);
					snapshot(ask[0], ask[1], ask[2], out);
				}
			}
		} catch (IOException e) {
			// the client has gone
		}
		gateway.links.remove(link);
	}

	/** count strings, each after its length byte. */
	private static String[] strings(byte[] body, int count) {
		String[] out = new String[count];
		int at = 0;
		for (int i = 0; i < count; i++) {
			int len = body[at] & 0xFF;
			out[i] = new String(body, at + 1, len, StandardCharsets.UTF_8);
			at += len + 1;
		}
		return out;
	}

	/** Fetches the snapshot with Basic auth and sends it as type 11 frames: [10..13] offset, [14..17] total, data from [18]. */
	private void snapshot(String url, String user, String password, OutputStream out) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		String auth = user + ":" + password;
		http.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		if (http.getResponseCode() != 200) {
			http.disconnect();
			return;
		}
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		try (InputStream in = http.getInputStream()) {
			in.transferTo(image);
		}
		byte[] data = image.toByteArray();
		for (int offset = 0; offset < data.length; offset += 1982) {
			int size = Math.min(1982, data.length - offset);
			byte[] piece = header(11, 18 + size);
			for (int i = 0; i < 4; i++) {
				piece[10 + i] = (byte) (offset >> (8 * i));
				piece[14 + i] = (byte) (data.length >> (8 * i));
			}
			System.arraycopy(data, offset, piece, 18, size);
			synchronized (out) {
				out.write(piece);
				out.flush();
			}
		}
	}
}
