/*
 * Checks VideoActivity's two image paths and camera storage. With no cameras the screen closes; on
 * the LAN, VideoTask fetches from a Camera with its user and password; in MODE_3G, images come
 * through a Relay that also carries device commands to the Gateway. shows opens the screen for one
 * describe, waits for any drawable, then drives the lifecycle to destroy, so the timer or request
 * loop stops before the next call.
 */
package com.evbevio.evbevio_mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;

import com.evbevio.TestHost;
import com.evbevio.data.DataInfo;
import com.evbevio.data.DatabaseHelper;
import com.evbevio.model.MonitoringInfo;
import com.evbevio.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import standin.Camera;
import standin.Gateway;
import standin.Relay;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private final ArrayList<Message> messages = new ArrayList<Message>();
	private DatabaseHelper database;
	private Camera camera;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.wifiOn();
		// Static, so it is cleared here; otherwise an image from another test could make a check
		// pass.
		VideoActivity.bitmap = null;
		database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// The camera serves the bytes of a drawable from the project, and its decoded width is
		// what the tests compare against.
		camera = new Camera("cam", "pw", Files.readAllBytes(Paths.get("src/main/res/drawable/door_open.png")));
	}

	/** Shows the camera that the extra names, and tells whether an image came. */
	private boolean shows(String describe) throws Exception {
		ActivityController<VideoActivity> video = Robolectric
				.buildActivity(VideoActivity.class, new Intent().putExtra("describe", describe)).setup();
		ImageView image = (ImageView) video.get().findViewById(R.id.video_image);
		// Any drawable counts, so a missing image shows as false after five seconds rather than as
		// an exception.
		boolean shown = TestHost.until(() -> image.getDrawable() != null, 5000);
		// Destroy sets VideoTask.bool to false and cancels its timer, so two calls in one test do
		// not overlap.
		video.pause().stop().destroy();
		return shown;
	}

	/** Cameras stored, updated, listed, deleted; none stored: a toast and the screen closes. */
	@Test
	public void camerasAreStored() {
		// With no stored camera, onCreate toasts and finishes before any network request.
		VideoActivity none = Robolectric.buildActivity(VideoActivity.class).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("没有摄像头", ShadowToast.getTextOfLatestToast());
		database.InsertMonitoring("门口", "10.0.0.1", "cam", "pw");
		database.InsertMonitoring("后院", "10.0.0.2", "cam", "pw");
		// The assertions below show that update and delete both select the row by describe,
		// leaving one updated row.
		database.updateMonitoring("后院", "10.0.0.3", "cam2", "pw2");
		database.deleteVideo("门口");
		ArrayList<MonitoringInfo> list = database.queryMonitoring();
		assertEquals(1, list.size());
		assertEquals("10.0.0.3", list.get(0).getAddress());
		assertEquals("cam2", list.get(0).getUserName());
	}

	/** On the LAN, VideoTask polls the camera with Basic auth; a wrong password shows nothing. */
	@Test
	public void lanSnapshotIsShown() throws Exception {
		Gateway.start("1234");
		TestHost.login(messages, "1234");
		database.InsertMonitoring("门口", camera.address(), "cam", "pw");
		database.InsertMonitoring("后院", camera.address(), "cam", "wrong");
		// The wrong credentials go first, so VideoActivity.bitmap still being null proves no image
		// was decoded; the right ones then show an image.
		assertFalse(shows("后院"));
		assertNull(VideoActivity.bitmap);
		assertTrue(shows("门口"));
		assertEquals(48, VideoActivity.bitmap.getWidth());
	}

	/** Over TLS, a command goes through the relay to the gateway and back; the relay fetches the snapshot and sends it in type 11 pieces. */
	@Test
	public void tlsSnapshotIsShown() throws Exception {
		// Stored before login so the remote path is used, as the chooseNet check below confirms.
		database.insertMode(DataInfo.MODE_3G);
		Gateway gateway = Gateway.start("1234");
		gateway.addDevice(2, 1, 11, 0, 0);
		Relay.start(gateway, "admin", "1234");
		DataUtil dataUtil = TestHost.login(messages, "1234");
		assertFalse(dataUtil.dataSynchronism.chooseNet());
		// A device command must come back as MSG_STATE through the relay before the image part is
		// tried.
		dataUtil.dataSynchronism.ControlDevice(0x28, 1, 2, new byte[] { 1, 1 });
		assertTrue(TestHost.until(() -> TestHost.told(messages, DataUtil.MSG_STATE) != null, 5000));
		database.InsertMonitoring("门口", camera.address(), "cam", "pw");
		// With chooseNet false, the activity requests each image through obtainVideo, and its
		// handler asks for the next one after each image.
		assertTrue(shows("门口"));
		assertEquals(48, VideoActivity.bitmap.getWidth());
	}
}
