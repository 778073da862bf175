package cn.com.zalviza.core;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.zalviza.video.InfoToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The phone's camera and microphone for the live tests. Robolectric's camera shadow hands the
 * preview callback the frames given here; its MediaRecorder writes nothing, so the microphone's
 * AMR-NB (header, then 32-byte 12.2 kbit/s frames, 20 ms each) is written into the pipe the audio
 * recorder reads, as fast as time goes. Also clears what a live session leaves in the statics.
 */
public final class Device {

	/** One preview picture; the codec stand-in hands it on unchanged. */
	public static final byte[] PICTURE = "a picture from the camera".getBytes();

	private static FileDescriptor microphone;
	private static long listening;
	private static int spoken;

	private Device() {
	}

	/** A clean phone: no camera open, no connection, no recorder or info toast left over. */
	public static void reset() throws Exception {
		Manager.disconnect();
		CameraManager.getInstance().closeDriver();
		VideoRecorder.theVideoRecorder = null;
		VideoRecorder.state = VideoRecorder.STATE.RELEASED;
		Manager.recording = false;
		Manager.authType = 0;
		Field toast = InfoToast.class.getDeclaredField("instance");
		toast.setAccessible(true);
		toast.set(null, null);
		microphone = null;
	}

	/** What the microphone heard so far goes to the audio recorder; then the camera shows a frame. */
	public static void frame() throws IOException, ReflectiveOperationException {
		Field field = AudioRecorder.class.getDeclaredField("rf");
		field.setAccessible(true);
		FileDescriptor fd = ((RecorderFile) field.get(AudioRecorder.getInstance())).getFD();
		if (Manager.recording && fd != null) {
			FileOutputStream pipe = new FileOutputStream(fd);
			if (fd != microphone) {
				microphone = fd;
				listening = System.currentTimeMillis();
				spoken = 0;
				pipe.write(Const.AMR_HEADER);
			}
			for (; spoken * 20 <= System.currentTimeMillis() - listening + 100; spoken++) {
				byte[] amr = new byte[32];
				amr[0] = 0x3c;
				pipe.write(amr);
			}
		}
		Camera camera = CameraManager.getInstance().getCamera();
		if (camera != null) {
			shadowOf(camera).invokePreviewCallback(PICTURE);
		}
	}
}
