/*
 * Holds one process-wide TCP socket with buffered streams. getIntance creates the instance, while
 * getTestSocket only returns it and is null until then. init connects, and the other classes share
 * the instance for writing, reading and reconnecting.
 */
package com.evbevio.socket;

import com.evbevio.data.DataInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TestSocket {
	private static TestSocket testSocket;
	private BufferedInputStream m_input;
	private BufferedOutputStream m_output;
	public Socket socket = null;
	public String str_tcp = null;

	public static TestSocket getIntance() {
		if (testSocket == null) {
			testSocket = new TestSocket();
		}
		return testSocket;
	}
	
	public static TestSocket getTestSocket(){
		return testSocket;
	}

	public boolean init() {
		boolean is_connecteds=false;
		try {
			socket = new Socket();
			// Two-second connect timeout; any failure makes init return false.
			socket.connect(
					new InetSocketAddress(DataInfo.TCP_IP, DataInfo.TCP_PORT), 2000);
			m_output = new BufferedOutputStream(socket.getOutputStream());
			m_input = new BufferedInputStream(socket.getInputStream());
			is_connecteds=true;
		} catch (SocketTimeoutException e) {
			is_connecteds=false;
		} catch (Exception e) {
			is_connecteds=false;
		}
		return is_connecteds;
	}

	public void write(byte[] sendBuff) {
		// Writes are dropped until an init has succeeded.
		if (m_output != null) {
			try {
				m_output.write(sendBuff);
				m_output.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public int read(byte[] recvBuff) {
		int sum_get = 0;
		try {
			// Returns 0 when the read throws and -1 at end of stream.
			sum_get = m_input.read(recvBuff);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sum_get;
	}
}
