/*
 * Runs a Looper thread whose Handler wraps each message's "buffer" bytes in a frame from
 * analyzeData and writes it to TestTls; the constructor waits until that Handler exists.
 */
package com.evbevio.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hb.tls.TestTls;

public class SendTls implements Runnable{
	
	public volatile Handler m_sendTls = null;
	private TestTls tls;
	
	public SendTls(TestTls tls){
		this.tls=tls;
		initiate();
	}

	@Override
	public void run() {
		Looper.prepare();
		m_sendTls = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				byte[] buf_data = msg.getData().getByteArray("buffer");
				byte[] sendData=analyzeData(buf_data);
				tls.write(sendData);
			}
		};
		Looper.loop();
	}
	
	private byte[] analyzeData(byte[] buf_data){
		byte[] sendData=null;
		// Input starting 0xFF 0xFE 21 becomes a 35-byte frame: fixed header, 26 at byte 5, type 5
		// at byte 9, 24 at byte 10, then 24 input bytes at 11..34.
		if (buf_data[0]==-1&&buf_data[1]==-2&&buf_data[2]==21) {
			sendData=new byte[35];
			sendData[0]=115;
			sendData[1]=104;
			sendData[2]=112;
			sendData[3]=49;
			sendData[4]=48;
			sendData[5]=26;
			sendData[9]=5;
			sendData[10]=24;
			System.arraycopy(buf_data, 0, sendData, 11, 24);
		}else if(buf_data[0]==10){
			sendData=new byte[buf_data.length+10-1];
			sendData[0]=115;
			sendData[1]=104;
			sendData[2]=112;
			sendData[3]=49;
			sendData[4]=48;
			sendData[5]=(byte) buf_data.length;
			sendData[9]=10;
			System.arraycopy(buf_data, 1, sendData, 10, buf_data.length-1);
		}
		return sendData;
	}
	
	private void initiate(){
		Thread sendTls=new Thread(this);
		sendTls.start();
		// 等待发送线程建好Handler, 之后的发送才不会落空
		while (m_sendTls == null) {
			Thread.yield();
		}
	}
	
}
