/*
 * Reads the shared TestSocket on a thread that the constructor starts, and forwards each
 * successful read to the given Handler under the key "data".
 */
package com.evbevio.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ReceiveThread implements Runnable{
	
	private TestSocket testSocket;
	private Handler m_recHandler;
	
	public ReceiveThread(Handler m_recHandler){
		testSocket=TestSocket.getTestSocket();
		this.m_recHandler=m_recHandler;
		initiate();
	}
	
	@Override
	public void run() {
		Message msg = null;
		Bundle bundle = null;
		while (true) {
			byte[] data = new byte[24];
			// read() gives 0 after an IOException and -1 at end of stream, and neither is
			// forwarded; a good read sends the whole 24-byte buffer even if fewer bytes arrived.
			int ret = testSocket.read(data);
			if (ret > 0) {
				receive(data,msg,bundle);
			} 
		}
	}
	
	private void initiate(){
		Thread recThread=new Thread(this);
		recThread.start();
	}
	
	private void receive(byte[] data,Message msg,Bundle bundle){
		msg=m_recHandler.obtainMessage();
		bundle=new Bundle();
		bundle.putByteArray("data", data);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
