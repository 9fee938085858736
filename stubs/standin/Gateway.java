package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the home gateway (a device): answers discovery on UDP 2658 and the 24-byte frames on
 * TCP 2657 (FF FE 15 00, command at [4], room [6], device [7], payload from [10]) from the rooms,
 * devices, scenes, sensor links, phones, clock, alarm records and remote-switch keys it holds in
 * memory, and pushes what its devices raise (alarm 0x30, low voltage 0x39, learned device 0x40).
 */
public class Gateway {

	/** Where replies and pushes go: a TCP client, or a relay connection. */
	public interface Link {
		void send(byte[] frame) throws IOException;
	}

	private static Gateway running;

	private String password;
	private final TreeMap<Integer, String> rooms = new TreeMap<>();
	/** id -> {room, type, state0, state1} */
	private final LinkedHashMap<Integer, int[]> devices = new LinkedHashMap<>();
	/** scene -> {device, room, state0, state1} */
	private final TreeMap<Integer, List<int[]>> scenes = new TreeMap<>();
	/** {sensor, message, device, sensorState, deviceState} */
	private final List<int[]> sensorLinks = new ArrayList<>();
	private final Map<Integer, Integer> callEnabled = new TreeMap<>();
	/** each: digit count, then the BCD bytes as sent */
	private final List<byte[]> phones = new ArrayList<>();
	private LocalDateTime clock = LocalDateTime.now();
	private long clockSetAt = System.currentTimeMillis();
	private int netTime = 1;
	/** {device, type, room, year, month, day, hour, minute, second} */
	private final List<int[]> alarms = new ArrayList<>();
	/** remote switch -> {key, device, channel} */
	private final Map<Integer, List<int[]>> keys = new TreeMap<>();
	private final Map<Integer, List<Integer>> infraredKeys = new TreeMap<>();
	private int studying = -1;
	private byte[] mail = new byte[0];
	/** where pushes go; the relay adds its logged-in connections */
	final List<Link> links = new CopyOnWriteArrayList<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private ServerSocket server;
	private DatagramSocket discovery;

	/** Starts the gateway on 2657/2658 once per process, or empties the running one; it takes this password. */
	public static synchronized Gateway start(String password) throws IOException {
		if (running == null) {
			running = new Gateway();
			running.listen();
		}
		running.reset(password);
		return running;
	}

	private synchronized void reset(String password) {
		this.password = password;
		rooms.clear();
		devices.clear();
		scenes.clear();
		sensorLinks.clear();
		callEnabled.clear();
		phones.clear();
		alarms.clear();
		keys.clear();
		infraredKeys.clear();
		mail = new byte[0];
	}

	private void listen() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(2657));
		discovery = new DatagramSocket(null);
		discovery.setReuseAddress(true);
		discovery.bind(new InetSocketAddress(2658));
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					clients.add(client);
					daemon(() -> serve(client));
				} catch (IOException e) {
					return;
				}
			}
		});
		daemon(() -> {
			byte[] buf = new byte[24];
			while (!discovery.isClosed()) {
				try {
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					discovery.receive(packet);
					if (buf[4] == 0x53) {
						byte[] reply = frame(0x53, 0, 0);
						reply[10] = 1;
						discovery.send(new DatagramPacket(reply, 24, packet.getSocketAddress()));
					}
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** Closes both ports and every connection: the gateway is gone until start is called again. */
	public static synchronized void stop() throws IOException {
		if (running != null) {
			running.server.close();
			running.discovery.close();
			running.drop();
			running = null;
		}
	}

	/** Closes the TCP connections, as when the network drops. */
	public void drop() throws IOException {
		for (Socket client : clients) {
			client.close();
		}
		clients.clear();
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run, "gateway");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket client) {
		Link link = frame -> {
			synchronized (client) {
				OutputStream out = client.getOutputStream();
				out.write(frame);
				out.flush();
				try {
					Thread.sleep(20); // one frame at a time, as the app reads them
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		links.add(link);
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] buf = new byte[24];
			while (true) {
				in.readFully(buf);
				handle(buf.clone(), link);
			}
		} catch (IOException e) {
			links.remove(link);
		}
	}

	// ---- what a run can seed, raise and read ----

	public synchronized void addRoom(int id, String name) {
		rooms.put(id, name);
	}

	public synchronized void addDevice(int id, int room, int type, int state0, int state1) {
		devices.put(id, new int[] { room, type, state0, state1 });
	}

	/** The two state bytes of a device, or null. */
	public synchronized int[] state(int id) {
		int[] d = devices.get(id);
		return d == null ? null : new int[] { d[2], d[3] };
	}

	public synchronized String password() {
		return password;
	}

	public synchronized String mail() {
		return new String(mail, StandardCharsets.UTF_8);
	}

	/** A sensor raises an alarm (0x30, kept as a record) or low voltage (0x39). */
	public void raise(int cmd, int device) throws IOException {
		byte[] out;
		synchronized (this) {
			int[] d = devices.get(device);
			out = frame(cmd, d[0], device);
			out[10] = (byte) d[1];
			out[11] = (byte) device;
			if (cmd == 0x30) {
				LocalDateTime now = now();
				alarms.add(new int[] { device, d[1], d[0], now.getYear(), now.getMonthValue(), now.getDayOfMonth(),
						now.getHour(), now.getMinute(), now.getSecond() });
			}
		}
		push(out);
	}

	/** A new device has been learned (0x40): its type, 8-byte address and state. */
	public void learn(int type, byte[] mac, int state0, int state1) throws IOException {
		byte[] out = frame(0x40, 0, 0);
		out[10] = (byte) type;
		System.arraycopy(mac, 0, out, 11, 8);
		out[19] = (byte) state0;
		out[20] = (byte) state1;
		push(out);
	}

	private void push(byte[] out) throws IOException {
		for (Link link : links) {
			link.send(out);
		}
	}

	// ---- the frames ----

	private static byte[] frame(int cmd, int room, int device) {
		byte[] out = new byte[24];
		out[0] = (byte) 0xFF;
		out[1] = (byte) 0xFE;
		out[2] = 0x15;
		out[3] = (byte) device;
		out[4] = (byte) cmd;
		out[6] = (byte) room;
		out[7] = (byte) device;
		return out;
	}

	private static byte[] result(boolean ok) {
		byte[] out = frame(0x04, 0, 0);
		out[10] = (byte) (ok ? 0 : 1);
		return out;
	}

	private LocalDateTime now() {
		return clock.plusNanos((System.currentTimeMillis() - clockSetAt) * 1000000L);
	}

	private static String text(byte[] in, int from, int to) {
		int end = from;
		while (end < to && in[end] != 0) {
			end++;
		}
		return new String(in, from, end - from, StandardCharsets.UTF_8);
	}

	/** Works out the replies to one frame from what it holds, and sends them to the link. */
	public void handle(byte[] in, Link from) throws IOException {
		List<byte[]> replies = new ArrayList<>();
		synchronized (this) {
			answer(in, replies);
		}
		for (byte[] out : replies) {
			from.send(out);
		}
	}

	private void answer(byte[] in, List<byte[]> out) {
		int cmd = in[4] & 0xFF;
		int room = in[6] & 0xFF;
		int dev = in[7] & 0xFF;
		int[] d = devices.get(dev);
		switch (cmd) {
		case 0x50: { // password check: [3] 0x50, [10] 0 when it is ours
			byte[] r = result(text(in, 11, 11 + in[10]).equals(password));
			r[3] = 0x50;
			out.add(r);
			break;
		}
		case 0x51:
			password = text(in, 11, 11 + in[10]);
			out.add(result(true));
			break;
		case 0x52: { // mail chunk [6] of [7], [8] total length, up to 14 bytes from [10]
			int total = in[8] & 0xFF;
			if (in[6] == 1) {
				mail = new byte[total];
			}
			int at = (in[6] - 1) * 14;
			System.arraycopy(in, 10, mail, at, Math.min(14, mail.length - at));
			out.add(result(true));
			break;
		}
		case 0x01: { // rooms: [6] id, [10] index, [11] count, name from [12]
			List<byte[]> frames = new ArrayList<>();
			for (Map.Entry<Integer, String> e : rooms.entrySet()) {
				byte[] r = frame(0x02, e.getKey(), 0);
				byte[] name = e.getValue().getBytes(StandardCharsets.UTF_8);
				System.arraycopy(name, 0, r, 12, Math.min(12, name.length));
				frames.add(r);
			}
			numbered(frames, frame(0x02, 0, 0), out);
			break;
		}
		case 0x03:
		case 0x06:
			rooms.put(room, text(in, 10, 24));
			out.add(result(true));
			break;
		case 0x05:
			out.add(result(rooms.remove(room) != null));
			devices.values().removeIf(v -> v[0] == room);
			break;
		case 0x29:
		case 0x2B: // devices of a room, two to a frame: [i*4+9] id, [i*4+10] type, [i*4+11..12] state
			listRoom(cmd == 0x29 ? 0x41 : 0x42, room, out);
			break;
		case 0x07:
			if (devices.containsKey(dev) || in[10] == 0) {
				out.add(result(false));
			} else {
				devices.put(dev, new int[] { room, in[10], in[19], in[20] });
				out.add(result(true));
			}
			break;
		case 0x08:
			out.add(result(devices.remove(dev) != null));
			break;
		case 0x09:
			if (d != null) {
				d[0] = room;
			}
			out.add(result(d != null));
			break;
		case 0x20: case 0x24: case 0x25: case 0x26: case 0x27: case 0x28: case 0x2E: case 0x48:
			if (d == null) {
				out.add(result(false));
			} else {
				control(dev, d, in[10], in[11], out);
			}
			break;
		case 0x22: // every switch of the room on or off
			for (Map.Entry<Integer, int[]> e : devices.entrySet()) {
				if (e.getValue()[0] == room && channels(e.getValue()[1]) > 0) {
					e.getValue()[2] = in[10] == 0 ? 0 : (1 << channels(e.getValue()[1])) - 1;
					out.add(stateFrame(e.getKey(), e.getValue()));
				}
			}
			break;
		case 0x0D: // scene entry: [10] device, [13] state, [14] flag
			if (!devices.containsKey(in[10] & 0xFF)) {
				out.add(result(false));
			} else {
				scenes.computeIfAbsent(room, k -> new ArrayList<>())
						.add(new int[] { in[10] & 0xFF, devices.get(in[10] & 0xFF)[0], in[13], in[14] });
				out.add(result(true));
			}
			break;
		case 0x12: { // scene entries: [10] index, [11] count, [12] device, [13] room, [16..17] state
			List<int[]> scene = scenes.getOrDefault(room, new ArrayList<>());
			List<byte[]> frames = new ArrayList<>();
			for (int[] entry : scene) {
				byte[] r = frame(0x13, room, 0);
				r[12] = (byte) entry[0];
				r[13] = (byte) entry[1];
				r[16] = (byte) entry[2];
				r[17] = (byte) entry[3];
				frames.add(r);
			}
			numbered(frames, frame(0x13, room, 0), out);
			break;
		}
		case 0x0F:
			out.add(result(scenes.remove(room) != null));
			break;
		case 0x2C:
			for (int[] entry : scenes.getOrDefault(room, new ArrayList<>())) {
				int[] target = devices.get(entry[0]);
				if (target != null) {
					control(entry[0], target, (byte) entry[2], (byte) entry[3], out);
				}
			}
			break;
		case 0x14: { // sensor link: [7] sensor, [10] message, [12] device, [15..16] states
			boolean ok = devices.containsKey(dev) && devices.containsKey(in[12] & 0xFF);
			if (ok) {
				sensorLinks.add(new int[] { dev, in[10], in[12] & 0xFF, in[15], in[16] });
			}
			byte[] r = frame(0x14, room, dev);
			r[10] = (byte) (ok ? 0 : 1);
			out.add(r);
			break;
		}
		case 0x15: { // links of a sensor: [12] sensor, [13] message, [16] device, [20..21] states
			List<byte[]> frames = new ArrayList<>();
			for (int[] link : sensorLinks) {
				if (link[0] == dev && link[1] == in[10]) {
					byte[] r = frame(0x16, 0, dev);
					r[12] = (byte) dev;
					r[13] = (byte) link[1];
					r[16] = (byte) link[2];
					r[20] = (byte) link[3];
					r[21] = (byte) link[4];
					frames.add(r);
				}
			}
			numbered(frames, frame(0x16, 0, dev), out);
			break;
		}
		case 0x0E:
			out.add(result(sensorLinks.removeIf(link -> link[0] == dev && link[1] == in[10])));
			break;
		case 0x2D:
			if (d != null) {
				callEnabled.put(dev, (int) in[10]);
			}
			out.add(result(d != null));
			break;
		case 0x2F: {
			byte[] r = frame(0x34, room, dev);
			r[10] = (byte) (int) callEnabled.getOrDefault(dev, 0);
			out.add(r);
			break;
		}
		case 0x18: { // phones: [10] index, [11] count, [12] digits, BCD from [13]
			List<byte[]> frames = new ArrayList<>();
			for (byte[] phone : phones) {
				byte[] r = frame(0x19, 0, 0);
				System.arraycopy(phone, 0, r, 12, phone.length);
				frames.add(r);
			}
			numbered(frames, frame(0x19, 0, 0), out);
			break;
		}
		case 0x1A:
		case 0x1B: {
			byte[] phone = Arrays.copyOfRange(in, 10, 11 + (in[10] + 1) / 2);
			boolean had = phones.removeIf(p -> Arrays.equals(p, phone));
			if (cmd == 0x1A) {
				phones.add(phone);
			}
			out.add(result(cmd == 0x1A || had));
			break;
		}
		case 0x17: // [10] 1: network time; 0: the time in [11..17]
			netTime = in[10];
			clock = netTime == 1 ? LocalDateTime.now()
					: LocalDateTime.of((in[11] & 0xFF) + ((in[12] & 0xFF) << 8), in[13], in[14], in[15], in[16], in[17]);
			clockSetAt = System.currentTimeMillis();
			out.add(result(true));
			break;
		case 0x1C: { // [10] network time or not, [11..12] year, then month, day, hour, minute, second
			LocalDateTime now = now();
			byte[] r = frame(0x1D, 0, 0);
			r[10] = (byte) netTime;
			r[11] = (byte) now.getYear();
			r[12] = (byte) (now.getYear() >> 8);
			r[13] = (byte) now.getMonthValue();
			r[14] = (byte) now.getDayOfMonth();
			r[15] = (byte) now.getHour();
			r[16] = (byte) now.getMinute();
			r[17] = (byte) now.getSecond();
			out.add(r);
			break;
		}
		case 0x35: // alarm records: [14] device, [15] type, [16] room, [17..18] year, then the time
			for (int[] a : alarms) {
				byte[] r = frame(0x36, 0, 0);
				r[14] = (byte) a[0];
				r[15] = (byte) a[1];
				r[16] = (byte) a[2];
				r[17] = (byte) a[3];
				r[18] = (byte) (a[3] >> 8);
				for (int i = 4; i < 9; i++) {
					r[15 + i] = (byte) a[i];
				}
				out.add(r);
			}
			break;
		case 0x38:
			alarms.clear();
			out.add(result(true));
			break;
		case 0x3A: { // infrared study mode on ([10] 1) or off
			studying = d != null && in[10] == 1 ? dev : -1;
			byte[] r = frame(0x3B, room, dev);
			r[10] = (byte) (studying == dev ? 1 : 0);
			out.add(r);
			break;
		}
		case 0x3C: { // learn key [10]
			byte[] r = frame(0x3D, room, dev);
			r[10] = (byte) (studying == dev ? 0 : 1);
			r[11] = in[10];
			if (studying == dev) {
				infraredKeys.computeIfAbsent(dev, k -> new ArrayList<>()).add((int) in[10]);
			}
			out.add(r);
			break;
		}
		case 0x3E:
			out.add(result(infraredKeys.getOrDefault(dev, new ArrayList<>()).contains((int) in[10])));
			break;
		case 0x5A: { // bind key [15] of a remote switch to device [14], channel [12]
			boolean ok = d != null && devices.containsKey(in[14] & 0xFF);
			if (ok) {
				keys.computeIfAbsent(dev, k -> new ArrayList<>()).add(new int[] { in[15], in[14] & 0xFF, in[12] });
			}
			byte[] r = frame(0x5B, room, dev);
			r[10] = (byte) (ok ? 0 : 1);
			r[11] = in[15];
			out.add(r);
			break;
		}
		case 0x5C:
			out.add(result(keys.remove(dev) != null));
			break;
		case 0x5E: // the bound keys, one 0x5B each
			for (int[] key : keys.getOrDefault(dev, new ArrayList<>())) {
				byte[] r = frame(0x5B, room, dev);
				r[11] = (byte) key[0];
				out.add(r);
			}
			break;
		default:
			out.add(result(false));
		}
	}

	/** Channels of a switch type (开关III, 开关II, 开关I, 遥控开关), 0 for other kinds. */
	private static int channels(int type) {
		return type == 1 || type == 28 ? 3 : type == 17 ? 2 : type == 18 ? 1 : 0;
	}

	/** A switch takes channel [10] on or off ([11]) in its bit mask; a plug [11]; door, valves and exhaust [10]; the rest [11]. */
	private void control(int id, int[] d, byte a, byte b, List<byte[]> out) {
		if (channels(d[1]) > 0) {
			int bit = 1 << (a - 1);
			d[2] = b == 0 ? d[2] & ~bit : d[2] | bit;
		} else if (d[1] == 11 || d[1] == 26) {
			d[2] = b;
			d[3] = b;
		} else {
			d[2] = a;
			d[3] = b;
		}
		out.add(stateFrame(id, d));
	}

	private static byte[] stateFrame(int id, int[] d) {
		byte[] r = frame(0x21, d[0], id);
		r[10] = (byte) d[2];
		r[11] = (byte) d[3];
		return r;
	}

	private void listRoom(int cmd, int room, List<byte[]> out) {
		List<Integer> ids = new ArrayList<>();
		for (Map.Entry<Integer, int[]> e : devices.entrySet()) {
			if (e.getValue()[0] == room) {
				ids.add(e.getKey());
			}
		}
		List<byte[]> frames = new ArrayList<>();
		for (int f = 0; f < (ids.size() + 1) / 2; f++) {
			byte[] r = frame(cmd, room, 0);
			for (int i = 1; i <= 2 && f * 2 + i <= ids.size(); i++) {
				int id = ids.get(f * 2 + i - 1);
				int[] d = devices.get(id);
				r[12] = (byte) (i * 4);
				r[i * 4 + 9] = (byte) id;
				r[i * 4 + 10] = (byte) d[1];
				r[i * 4 + 11] = (byte) d[2];
				r[i * 4 + 12] = (byte) d[3];
			}
			frames.add(r);
		}
		numbered(frames, frame(cmd, room, 0), out);
	}

	/** A reply of several frames: [10] each one's number from 1, [11] their count; none: the one frame with [10] 0. */
	private static void numbered(List<byte[]> frames, byte[] none, List<byte[]> out) {
		for (int i = 0; i < frames.size(); i++) {
			frames.get(i)[10] = (byte) (i + 1);
			frames.get(i)[11] = (byte) frames.size();
		}
		out.addAll(frames.isEmpty() ? List.of(none) : frames);
	}
}
