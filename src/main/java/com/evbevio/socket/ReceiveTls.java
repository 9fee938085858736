/*
 * Reads TLS data on its own thread in chunks of up to 2000 bytes and turns them into Handler
 * messages. A chunk with type 11 at offset 9 is image data, assembled across reads into bt. Any
 * other chunk is scanned for "shp10" frames, and those of type 6 are forwarded as 35 bytes.
 */
package com.evbevio.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hb.tls.TestTls;

public class ReceiveTls implements Runnable{
	
	private TestTls tls;
	private Handler m_tlsHandler;
	private byte[] bt = new byte[0];
	
	public ReceiveTls(TestTls tls,Handler m_tlsHandler){
		this.tls=tls;
		this.m_tlsHandler=m_tlsHandler;
		initiate();
	}

	@Override
	public void run() {
		Message msg = null;
		Bundle bundle = null;
		while (true) {
			if (tls!=null) {
				byte[] data = new byte[2000];
				int ret = tls.read(data);
				if (ret > 0) {
					receive(data,msg,bundle,ret);
				}
			}
		}
	}
	
	private void initiate(){
		Thread receiveTls=new Thread(this);
		receiveTls.start();
	}
	
	private void receive(byte[] data,Message msg,Bundle bundle,int ret){
		// video returns 1 whenever the chunk was image data, so control only scans the other
		// chunks.
		int video=video(data,msg,bundle,ret);
		if (video!=1) {
			control(data,msg,bundle,ret);
		}
	}
	
	private int control(byte[] data, Message msg, Bundle bundle, int ret){
		for (int i = 0; i < ret-4; i++) {
			if (data[i] == 's'
					&& data[i + 1] == 'h'
					&& data[i + 2] == 'p'
					&& data[i + 3] == '1'
					&& data[i + 4] == '0') {
				if (i + 10 > data.length) {
					break;
				}
				byte[] len = new byte[4];
				System.arraycopy(data, i+5, len, 0, 4);
				int len1 = bytesToInt(len);
				if (data[i+9]==6 && i + 35 <= data.length) {
					byte[] data1=new byte[35];
					System.arraycopy(data, i, data1, 0, data1.length);
					recIntranet(msg,bundle,data1);
				}
				// Jumps past the frame: with the marker at i=0 and a length of 26, i becomes 34
				// and the loop's i++ lands on 35.
				i = i+len1+8;
			}
		}
		return ret;
	}
	
	
	/**
	 * Builds an unsigned little-endian value from the first two bytes only; {0x1A,0x00,..} gives
	 * 26.
	 */
	public int bytesToInt(byte[] byt){
		int value=0;
		
		for (int i = 0; i < 2; i++) {
			int shift=i*8;
			int byt1;
			if (byt[i]<0) {
				byt1=byt[i]+256;
			}else byt1=byt[i];
			value+=byt1<<shift;
		}
		
		return value;
	}
	

	private int video(byte[] data, Message msg, Bundle bundle, int ret){
		if (data[9]==11){
			int oldSize1=0;
			int size1=0;
			
			// Bytes 10..13 hold this chunk's write position and bytes 14..17 the total image size,
			// both little-endian; the payload starts at byte 18.
			for (int j = 0;j < 4; j++){
				oldSize1 += (data[j+10] & 0xff) << j * 8;
			}
			for (int i = 0;i < 4; i++){
				size1 += (data[i+14] & 0xff) << i * 8;
			}
			
			if (ret < 18 || oldSize1 < 0 || size1 < 0
					|| (long) oldSize1 + ret - 18 > size1) {
				return 1;
			}
			
			// A chunk at position 0 or a new total size starts a fresh buffer.
			if(oldSize1 == 0 || size1 != bt.length){
				bt = new byte[size1];
			}
			if(size1 >= (oldSize1 + ret - 18) && bt != null){
				System.arraycopy(data, 18, bt, oldSize1, ret - 18);
			}
			
			// Sends once the last byte lands: for size 3000, chunks of 2000 and 1036 bytes fill
			// 0..1981 and then 1982..2999.
			if(size1 == (oldSize1 + ret - 18)){
				msg=m_tlsHandler.obtainMessage();
				bundle=new Bundle();
				bundle.putByteArray("data", bt);
				bundle.putByte("cmd", (byte)11);
				msg.setData(bundle);
				msg.sendToTarget();
			}
			return 1;
		}
		return 0;
	}
	
	private void recIntranet(Message msg,Bundle bundle,byte[] data){
		msg=m_tlsHandler.obtainMessage();
		bundle=new Bundle();
		bundle.putByteArray("data", data);
		bundle.putByte("cmd", (byte)6);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
}
