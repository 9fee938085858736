/*
 * Checks Android connectivity, derives the Wi-Fi subnet's .255 address, finds devices by UDP, and
 * logs in over TLS through TestTls or over TestSocket. UDPSend sends the 24-byte frame from
 * udpData and collects the addresses that reply. tlsConnect prepares the CA file, connects, and
 * sends the login frame that init builds. checkUser works only after hideConnect has set
 * testSocket. Results come back as status codes or lists, and failures are logged rather than
 * thrown.
 */
package com.evbevio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evbevio.data.DataInfo;
import com.evbevio.evbevio_mobi.R;
import com.evbevio.socket.TestSocket;
import com.hb.tls.TestTls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class NetWorkUtil {

	public Context mContext;

    private TestSocket testSocket;

	public NetWorkUtil(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 *             检测网络的可用性
	 * @return
	 */
	public boolean networkState() {

		ConnectivityManager mConnectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Returns false with no active network or with background data turned off. Past this point
		// only a connected Wi-Fi network yields true, so mobile data counts as offline.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			return false;
		}
		int netType = info.getType();
		if (netType == ConnectivityManager.TYPE_WIFI) {
			return info.isConnected();
		} else {
			return false;
		}
	}

	/**
	 *          检测网络是否可用
	 * @return
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo activeNetworkinfo = connectivity.getActiveNetworkInfo();
			// Unlike networkState, any network type counts here, and isAvailable rather than
			// isConnected decides.
			if (activeNetworkinfo != null && (activeNetworkinfo.isAvailable())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the broadcast address (x.x.x.255) of the current Wi-Fi subnet.
	 */
	public String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int ipAddress = 0;
		// wifiinfo can be null; fall back to 0.0.0.0
		if(wifiinfo == null){
			ipAddress = 0;
		}else{
			ipAddress = wifiinfo.getIpAddress();
		}
		
		// WifiInfo holds the first octet in the lowest byte, so the shifts read it low byte first
		// into address[0] through address[3].
		byte[] address = new byte[4];
		address[0] = (byte) (ipAddress & 0xff);
		address[1] = (byte) (ipAddress >> 8 & 0xff);
		address[2] = (byte) (ipAddress >> 16 & 0xff);
		address[3] = (byte) (ipAddress >> 24 & 0xff);
		try {
			String ipString = InetAddress.getByAddress(address)
					.getHostAddress();
			int index = 0;
			if (ipString != null) {
				// Three indexOf passes stop on the third dot, so keeping text up to it and
				// appending 255 turns a.b.c.d into a.b.c.255. A null WifiInfo gives 0, and the
				// result is then 0.0.0.255.
				for (int i = 0; i < 3; i++) {
					index = ipString.indexOf(".", index + 1);
				}
				ipString = ipString.substring(0, index + 1) + "255";
				return ipString;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 *           发送连接信息以及接收登陆信息的方法
	 * @return
	 */
	public ArrayList<String> UDPSend(String address) {
		DatagramSocket datagramSocket = null;
		ArrayList<String> list = new ArrayList<String>();
		byte[] buf = udpData();
		try {
			datagramSocket = new DatagramSocket();
			DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length,
					InetAddress.getByName(address), DataInfo.UDP_PORT);
			// The first reply may take up to 5 seconds. After it the timeout drops to 200 ms, so
			// the loop ends once responders fall silent, when the SocketTimeoutException (an
			// IOException) is caught below. A device that answers twice is listed twice.
			datagramSocket.setSoTimeout(5000);
			datagramSocket.send(datagramPacket);
			try {
				while (true) {
					// The sending packet is reused for receiving, so each reply is cut to its
					// 24-byte buffer. The hex log below has no zero padding, so 0x05 prints as
					// "5".
					datagramSocket.receive(datagramPacket);
					datagramSocket.setSoTimeout(200);
					String ip = datagramPacket.getAddress().getHostAddress();
					
					byte bt[] = datagramPacket.getData();
                    StringBuffer sb = new StringBuffer();
                    for(byte bb:bt){
                            String stmp = Integer.toHexString(bb&0xff);
                            sb.append(""+stmp);
                    }
                    Log.i("info", sb.toString());
					list.add(ip);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}catch (IOException e) {
			
			Log.i("IOexception",""+e);
		} finally {
			if (datagramSocket != null) {
				datagramSocket.close();
			}
		}
		return list;
	}

	/**
	 *              发送串口数据方法
	 * @return
	 */
	public byte[] udpData() {
		byte buffer[] = new byte[24];
		buffer[0] = (byte) 0xff;
		buffer[1] = (byte) 0xfe;
		buffer[2] = 0x15;
		buffer[4] = 0x53;
		return buffer;
	}

	public int tlsConnect(String str, String pass) {
		TestTls tls = TestTls.getIntance();
		File f = mContext.getFilesDir();
		String CerPath = f.getAbsolutePath() + "/ca.crt";
		File file = new File(CerPath);
		// Codes: 5 for a failed init, a failed connection or any exception; 6 when the login reply
		// rejects; 0 on success.
		int status = 5;
		try {
			Log.i("file.exists()", file.exists() + "");
			// The certificate is copied from the raw resource only once, because openFileOutput
			// writes into getFilesDir, which is where CerPath points.
			if (file.exists() == false) {
				InputStream in = mContext.getResources().openRawResource(R.raw.ca);
				int lenght = in.available();
				byte[] buffer = new byte[lenght];
				in.read(buffer);
				in.close();
				FileOutputStream fout = mContext.openFileOutput("ca.crt",
						Context.MODE_PRIVATE);
				fout.write(buffer);
				fout.close();
			}
			if (!tls.Init(CerPath)) {
				status = 5;
				System.out.println("init error@@@@@@@@");
			} else if (!tls.BuildConnection(DataInfo.TLS_IP, (short) DataInfo.TLS_PORT)) {
				status = 5;
				System.out.println("BuildConnection error@@@@@@@@");
				tls.ExitTls();
				TestTls.emptyTls();
			} else if (!tlsSuccess(tls, str, pass)) {
				status = 6;
			} else {
				status = 0;
			}

		} catch (Exception e) {
			System.out.println("Exception error@@@@@@@@");
			status = 5;
		}
		return status;
	}

	private boolean tlsSuccess(TestTls tls, String str, String pass) {
		byte[] sendBuf = init(str, pass);
		tls.write(sendBuf);
		// The reply is read into the request array. An empty read, or byte 9 equal to 3 with byte
		// 11 equal to 1, fails and tears down the TLS session; any other reply succeeds.
		int size = tls.read(sendBuf);
		if (size > 0) {
			if (sendBuf[9] == 3 && sendBuf[11] == 1) {
				tls.DisConnection();
				tls.ExitTls();
				TestTls.emptyTls();
				return false;
			} else {
				return true;
			}
		} else {
			tls.DisConnection();
			tls.ExitTls();
			TestTls.emptyTls();
			return false;
		}
	}

	private byte[] init(String user, String pass) {
		byte[] body = user.getBytes();
		byte[] body1 = pass.getBytes();
		int len = body.length;
		int len1 = body1.length;
		// "shp10" fills bytes 0..4, byte 5 holds the total length minus 9, byte 9 is 2, and then
		// come the length-prefixed user and password. For user "ab" and password "xyz" the frame
		// is 17 bytes: byte 5 is 8, byte 10 is 2, the user sits at 11..12, byte 13 is 3, and the
		// password sits at 14..16.
		byte[] sendBuf = new byte[12 + len + len1];
		byte[] data = "shp10".getBytes();
		System.arraycopy(data, 0, sendBuf, 0, data.length);
		sendBuf[5] = (byte) (sendBuf.length - 9);
		sendBuf[9] = 2;
		sendBuf[10] = (byte) len;
		System.arraycopy(body, 0, sendBuf, 11, len);
		sendBuf[len + 11] = (byte) len1;
		System.arraycopy(body1, 0, sendBuf, len + 12, len1);
		return sendBuf;
	}

	public boolean hideConnect() {
		testSocket = TestSocket.getIntance();
		return testSocket.init();
	}

	public int checkUser(String pwd) {
		int ret = -1;

		byte[] buf = userAuth(pwd);
		testSocket.write(buf);
		// The reply overwrites the request buffer. Only when its byte 3 equals SEN_USERAUTH is
		// byte 10 returned, as a signed value; otherwise the result is -1.
		testSocket.read(buf);
		if (buf[3] == DataInfo.SEN_USERAUTH) {
			ret  = buf[10];
		} else {
			ret = -1;
		}
		return ret;
	}

	public static byte[] userAuth(String pwd) {
		byte[] buffer = new byte[24];
		buffer[0] = (byte) 0xFF;
		buffer[1] = (byte) 0xFE;
		buffer[2] = 0x15;
		buffer[3] = 0;
		buffer[4] = DataInfo.SEN_USERAUTH;
		byte[] bt = pwd.getBytes();
		int len = bt.length;
		buffer[10] = (byte) len;
		// The password length goes in byte 10 and its bytes start at 11, so more than 13 bytes
		// overflows the 24-byte frame.
		System.arraycopy(bt, 0, buffer, 11, len);
		return buffer;
	}

}
