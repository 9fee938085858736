/*
 * Polls an HTTP camera snapshot endpoint from a timer thread. run loops while the public flag bool
 * is true. Each pass fetches one image through connect and decodes it with readBitmap into the
 * static VideoActivity.bitmap. It then posts a message with what=1 to dataUtil.handler so the UI
 * side can redraw. bool must be set true before the task runs, or run returns at once.
 */
package com.evbevio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Base64;

import com.evbevio.evbevio_mobi.VideoActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoTask extends TimerTask{
	
	String urlStr;
	String user;
	String password;
	DataUtil dataUtil;
	public boolean bool;
	
	public VideoTask(){
		super();
	}
	

	
	public VideoTask(String urlStr,String user,String password,DataUtil dataUtil){
		super();
		this.urlStr=urlStr;
		this.user=user;
		this.password=password;
		this.dataUtil=dataUtil;
	}

	
	@Override
	public void run() {
		// The whole stream runs inside one run call, paced by the 500 ms sleep; clearing bool from
		// another thread stops it after the current pass.
		while (bool) {
			InputStream inputStream =connect(urlStr, user, password);
			// A null stream (non-200 status or I/O error) skips decoding and the message, but the
			// loop still sleeps and retries.
			if (inputStream!=null) {
				
				VideoActivity.bitmap=readBitmap(inputStream);
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message message=new Message();
				message.what=1;
				dataUtil.handler.sendMessage(message);
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Bitmap readBitmap(InputStream inputStream){
		BitmapFactory.Options opt = new BitmapFactory.Options();
	    // RGB_565 stores two bytes per pixel instead of four, so a 640x480 frame takes about 600
	    // KB rather than 1.2 MB.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	    opt.inInputShareable = true;
	    opt.inPurgeable = true;
	    return BitmapFactory.decodeStream(inputStream,null,opt);
	}
	
   public InputStream connect(String urlStr,String user,String password){
		String url=null;
		InputStream inputStream=null;
		url="http://"+urlStr+"/snapshot.cgi";
		HttpGet request=new HttpGet(url);
		String temp=user+":"+password;
		// Basic auth sends user:password in Base64; NO_WRAP keeps the value on one line, since a
		// line break would split the header.
		request.setHeader("Authorization","Basic "+Base64.encodeToString(temp.getBytes(),Base64.NO_WRAP));
		HttpClient httpclient=new DefaultHttpClient();
		try {
			HttpResponse httpResponse=httpclient.execute(request);
			// Only status 200 hands back the open body stream, which the caller must close.
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity httpEntity=httpResponse.getEntity();
				inputStream=httpEntity.getContent();
				return  inputStream;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
