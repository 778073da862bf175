package com.zalviza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zalviza.core.Device;
import cn.com.zalviza.core.Manager;

import com.zalviza.R;
import com.zalviza.ServerTest;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.Config;
import com.zalviza.server.Store;
import com.zalviza.video.InfoToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Going live: the preview streams through the provisioning and video servers, and the stream
 * becomes a video on the server. Runs the software recorder path (preview frames, the codec
 * stand-in, 515/516 packets): Manager.toggleHRecorder(false) is the phone's setting here, since
 * Robolectric's MediaRecorder writes no bytes for the hardware path.
 */
public class LiveTest extends ServerTest {

	private ActivityController<PreviewActivity> controller;

	@Before
	public void phone() throws Exception {
		Device.reset();
		Manager.toggleHRecorder(false);
	}

	@After
	public void quit() {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** The preview opened with what screen started, its surface up. */
	private PreviewActivity preview(Intent intent) {
		controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
		SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.preview_surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return controller.get();
	}

	/** Runs the phone, the camera showing frames, until done holds. */
	private static void live(BooleanSupplier done) {
		waitFor(() -> {
			try {
				Device.frame();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return done.getAsBoolean();
		});
	}

	private static Store.Video stream() {
		synchronized (store) {
			return store.videos.isEmpty() ? null : store.videos.get(0);
		}
	}

	/** The phone knows where it is. */
	private static void locate(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(here);
	}

	/** What MainTabs' live button starts. */
	private static Intent fromTheTabs() {
		MainTabs tabs = Robolectric.buildActivity(MainTabs.class).setup().get();
		tabs.findViewById(R.id.radio_button2).performClick();
		return shadowOf(tabs).getNextStartedActivity();
	}

	private static void liveFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		live(() -> System.currentTimeMillis() > end);
	}

	private static String text(int id) {
		return ((TextView) InfoToast.getInstance().getView().findViewById(id)).getText().toString();
	}

	@Test
	public void aTitledLiveStreamsAndBecomesTheUsersVideo() {
		signIn("lily", "pw1");
		locate(31.5, 121.25);

		LiveInfoActivity info = Robolectric.buildActivity(LiveInfoActivity.class).setup().get();
		((EditText) info.findViewById(R.id.liveinfo_edit)).setText("Sunset at West Lake 西湖");
		info.findViewById(R.id.liveinfo_live).performClick();
		PreviewActivity preview = preview(shadowOf(info).getNextStartedActivity());
		assertTrue(Manager.isPreviewing());

		// Live: the server logs lily in, takes the stream, and its id sets the title and place.
		preview.findViewById(R.id.preview_livebtn).performClick();
		live(() -> stream() != null && "Sunset at West Lake 西湖".equals(stream().title) && "121.25".equals(stream().longitude));
		Store.Video video = stream();
		assertEquals("lily", video.owner);
		assertEquals("0", video.type);
		assertEquals("31.5", video.latitude);
		live(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().contains(InfoToast.getInstance()));
		assertTrue(text(R.id.TotalRecordTime).startsWith("时长:0分"));
		assertTrue(text(R.id.SendSpeed).matches("上传:\\d+KB/秒"));
		assertTrue(text(R.id.CacheRemain).matches("缓存:\\d+KB"));

		// Off: the stream ends, the server stores it with what the camera and microphone sent.
		liveFor(1500);
		preview.findViewById(R.id.preview_livebtn).performClick();
		live(() -> ShadowToast.showedToast("Finished uploading stream " + video.streamId));
		assertEquals("1", video.type);
		assertTrue(Integer.parseInt(video.length) >= 1);
		String file = new String(store.files.get(video.urlCode + ".3gp"));
		assertTrue(file.contains(new String(Device.PICTURE)));
		assertFalse(Manager.isRecording());
		ListView mine = (ListView) Robolectric.buildActivity(MyXpaiActivity.class).setup().get()
				.findViewById(R.id.myxpai_listview);
		waitFor(() -> mine.getAdapter() != null);
		assertEquals("Sunset at West Lake 西湖", ((VideoInfo) mine.getAdapter().getItem(0)).getVideo_title());

		preview.findViewById(R.id.preview_quit).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void theTabsLiveButtonGoesLiveUntitledAndQuittingStoresTheStream() {
		signIn("mia", "pw2");
		locate(22.5, 114.0);
		Intent intent = fromTheTabs();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		PreviewActivity preview = preview(intent);
		preview.findViewById(R.id.preview_livebtn).performClick();
		// The place is set after the title: the tabs give none, and the video has none.
		live(() -> stream() != null && "114.0".equals(stream().longitude));
		assertEquals("", stream().title);

		// Quit in the middle: the app goes, the server keeps what it was sent.
		liveFor(500);
		preview.findViewById(R.id.preview_quit).performClick();
		controller.pause().stop().destroy();
		assertFalse(Manager.isConnected());
		waitFor(() -> "1".equals(stream().type));
		assertTrue(new String(store.files.get(stream().urlCode + ".3gp")).contains(new String(Device.PICTURE)));
	}

	@Test
	public void theLiveEndsItselfAfterTheLengthTheSplashFetched() {
		signIn("ned", "pw3");
		Config.getInstance().setVideoLenght("1");
		PreviewActivity preview = preview(fromTheTabs());
		preview.findViewById(R.id.preview_livebtn).performClick();
		live(() -> Manager.isRecording() && stream() != null);

		// A minute on: the recorder's clock is the phone's real one.
		ReflectionHelpers.setStaticField(Manager.class, "recordingTS", System.currentTimeMillis() - 60000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("可以拍摄1分钟", text(R.id.video_length));
		assertEquals(0, preview.GetStatus());
		assertFalse(Manager.isRecording());
		live(() -> "1".equals(stream().type));
	}

	@Test
	public void aWrongPasswordStreamsNothingAndARefusedConnectionIsDialledAgain() {
		signIn("ona", "old");
		store.users.get("ona").password = "new";
		PreviewActivity preview = preview(fromTheTabs());
		preview.findViewById(R.id.preview_livebtn).performClick();
		live(() -> Manager.isConnected());
		liveFor(1000);
		// The server refuses the login; XPHandler posts NEED_LOGIN, which shows nothing.
		assertTrue(Manager.isConnected());
		assertFalse(Manager.isRecording());
		assertTrue(store.videos.isEmpty());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().stop().destroy();

		// The video server refuses the connection: the session ends, the live button stays on.
		store.users.get("ona").password = "old";
		store.videoServerPort = 1;
		preview = preview(fromTheTabs());
		preview.findViewById(R.id.preview_livebtn).performClick();
		liveFor(1000);
		assertFalse(Manager.isConnected());
		assertEquals(1, preview.GetStatus());
		// Off and on again, the server back: the app dials anew and goes live.
		store.videoServerPort = 0;
		preview.findViewById(R.id.preview_livebtn).performClick();
		preview.findViewById(R.id.preview_livebtn).performClick();
		live(() -> stream() != null);
	}

	/** A video server of the test's own, which hands the app its packets as a network may. */
	@Test
	public void aPacketInPiecesIsReadWholeAndAHangUpEndsTheSession() throws Exception {
		signIn("pia", "pw4");
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			store.videoServerPort = server.getLocalPort();
			preview(fromTheTabs()).findViewById(R.id.preview_livebtn).performClick();
			live(() -> Manager.isConnected());
			Socket socket = server.accept();
			// A packet of another version, then the challenge handshake (505) in two reads.
			byte[] bytes = { 'P', 'L', 2, 0, (byte) 0xf9, 1, 0, 0, 12, 0, 0, 0, 'P', 'L', 1, 1, (byte) 0xf9, 1, 3, 0,
					24, 0, 0, 0, 12, 0, 0, 0, 13, 0, 0, 15, 1, 2, 3, 4 };
			for (int[] piece : new int[][] { { 0, 12 }, { 12, 16 }, { 28, 8 } }) {
				socket.getOutputStream().write(bytes, piece[0], piece[1]);
				liveFor(300);
			}
			// The app logs in (506).
			byte[] header = new byte[12];
			socket.setSoTimeout(1000);
			new DataInputStream(socket.getInputStream()).readFully(header);
			assertEquals(506, (header[4] & 0xff) | (header[5] & 0xff) << 8);
			// The server hangs up: the session ends.
			socket.close();
			live(() -> !Manager.isConnected());
		}
	}

	/** A photo whose size is a whole number of 2048-byte chunks goes up. */
	@Test
	public void aPhotoOfWholeChunksUploads() throws Exception {
		Manager.setContext(Robolectric.buildActivity(Activity.class).get());
		try (FileOutputStream photo = RuntimeEnvironment.getApplication().openFileOutput("photo.jpg", 0)) {
			photo.write(new byte[2048]);
		}
		assertTrue(Manager.uploadFile("photo.jpg"));
	}
}
