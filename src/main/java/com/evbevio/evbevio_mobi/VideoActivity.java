/*
 * Shows snapshots from one stored camera: the one whose describe matches the intent extra, or else
 * the first one stored. When chooseNet is true, a VideoTask on a Timer fetches the images itself;
 * otherwise each image is requested through dataSynchronism.obtainVideo. Either way,
 * DataUtil.changeImage decodes into the static bitmap and posts MSG_IMAGE. In the second mode, the
 * handler asks for the next image after showing each one, so frames keep coming while the screen
 * lives.
 */
package com.evbevio.evbevio_mobi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.evbevio.model.MonitoringInfo;
import com.evbevio.ui.DialogFactory;
import com.evbevio.util.DataUtil;
import com.evbevio.util.VideoTask;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 监控画面: 局域网下轮询摄像头, 远程时经服务器取图
 */
public class VideoActivity extends Activity {

	/**
	 * Static and shared with DataUtil.changeImage, which writes it just before posting MSG_IMAGE.
	 */
	public static Bitmap bitmap;
	private ImageView imageView;
	private DataUtil dataUtil;
	private MonitoringInfo info;
	private VideoTask videoTask;
	private Timer timer;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DataUtil.MSG_IMAGE) {
				imageView.setImageBitmap(bitmap);
				if (videoTask == null) {
					dataUtil.dataSynchronism.obtainVideo(info);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		imageView = (ImageView) findViewById(R.id.video_image);
		dataUtil = new DataUtil(this, handler);
		ArrayList<MonitoringInfo> list = dataUtil.dataRecSynchronism.queryMonitoring();
		// With no cameras stored, the screen toasts and finishes before any network request.
		if (list.isEmpty()) {
			DialogFactory.toast(this, "没有摄像头");
			finish();
			return;
		}
		info = list.get(0);
		String describe = getIntent().getStringExtra("describe");
		// The loop has no break, so if several cameras share a describe the last one wins; with no
		// match, the first stored camera is kept.
		for (MonitoringInfo mi : list) {
			if (mi.getDescribe().equals(describe)) {
				info = mi;
			}
		}
		if (dataUtil.dataSynchronism.chooseNet()) {
			videoTask = new VideoTask(info.getAddress(), info.getUserName(), info.getPassWord(), dataUtil);
			videoTask.bool = true;
			timer = new Timer();
			timer.schedule(videoTask, 0);
		} else {
			dataUtil.dataSynchronism.obtainVideo(info);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoTask != null) {
			// Only the LAN mode has a task and a timer; in the other mode there is nothing to stop
			// here.
			videoTask.bool = false;
			timer.cancel();
		}
	}
}
