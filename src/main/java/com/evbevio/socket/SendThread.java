/*
 * Runs a Looper thread whose Handler logs each message's "buffer" bytes in hex and writes them to
 * the shared TestSocket, so writes leave the caller's thread and go out in queue order.
 */
package com.evbevio.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class SendThread implements Runnable{
	public volatile Handler m_sendHandler = null;
	private TestSocket testSocket;
	
	public SendThread(){
		testSocket=TestSocket.getTestSocket();
		initiate();
	}
	
	@Override
	public void run() {
		// prepare() must come before the Handler so that it binds to this thread's queue.
		Looper.prepare();
		m_sendHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				byte[] buf = msg.getData().getByteArray("buffer");
				
				for (byte e : buf) {
					Log.i("data", Integer.toHexString(e & 0xFF));
					}
				
				testSocket.write(buf);
			}
		};
		Looper.loop();
	}
	
	private void initiate(){
		Thread sendThread=new Thread(this);
		sendThread.start();
		// 等待发送线程建好Handler, 之后的发送才不会落空
		while (m_sendHandler == null) {
			Thread.yield();
		}
	}
}
