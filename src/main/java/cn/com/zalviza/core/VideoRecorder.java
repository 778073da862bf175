/*
 * Base for the video recorders, holding the lazily created singleton, the lifecycle state shared
 * by all recorders and the camera preview callback that drives recording. getInstance() creates an
 * HRecorder or SVRecorder depending on Manager.hRecorder. On the software path, resetCallback()
 * installs a callback that, per camera frame, pumps audio, throttles video to the configured FPS,
 * measures the actual frame rate and calls the subclass's pumpData().
 */
package cn.com.zalviza.core;

import android.hardware.Camera;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Manager video recorders
 * 
 */
public abstract class VideoRecorder {

	static final String TAG = "VideoRecorder";
	static VideoRecorder theVideoRecorder = null;
	static STATE state = STATE.RELEASED;
	private Camera.PreviewCallback previewCB = null;

	static VideoRecorder getInstance() {
		if (null == theVideoRecorder) {
			if (Manager.hRecorder) {
                try{
                    theVideoRecorder = new HRecorder();
                }catch(Exception e){
                    Log.e(TAG, "Can't get instance of HRecorder, may be load library failed."+e.getMessage());
                    // The singleton stays null when construction throws, so the next call tries
                    // again.
                    return null;
                }
			} else {
				theVideoRecorder = new SVRecorder();
			}

		}
		return theVideoRecorder;
	}

	abstract byte[] getMagicData();

	/**
	 * Frames pumped in the last window of just over a second, written by the preview callback.
	 */
	int currentFPS = 0;

	abstract boolean isPumpingData();

	abstract boolean prepare();

	abstract void pumpData(byte[] data, FileCache cache, long startTS);

	abstract void release();

	/**
	 * Create a preview callback to receive pumndata from system camera callback.
	 * 
	 */
	void resetCallback() {
		if (!Manager.hRecorder) {
			previewCB = new Camera.PreviewCallback() {
				// These fields are set when the callback is created, so each resetCallback()
				// restarts timestamps and throttling from that moment.
				private long lastFPSTS = System.currentTimeMillis();
				private long lastFrameTS = System.currentTimeMillis();
				private long startTS = System.currentTimeMillis();
				// Minimum milliseconds between pumped video frames: at 15 FPS dps is 66, so
				// preview frames arriving every 33 ms are pumped about every other one.
				private int dps = 1000 / Manager.getFPS();
				private AudioRecorder audioRecorder = AudioRecorder
						.getInstance();
				private FileCache cache = FileCache.getInstance();
				private int fpsCount = 0;
				private FileOutputStream fos = null;

                /**
                 * Write yuv data to file, each frame prefixed by its
                 * little-endian length.
                 * @param data raw yuv
                 */
				@SuppressWarnings("unused")
				private void saveYUV2File(byte[] data) {
					try {
						if (null == fos) {
							fos = new FileOutputStream("/sdcard/yuv.data");
							Log.i(TAG, "Create file to save yuv data ok");
						}
						byte[] lBuff = new byte[4];
						int length = data.length;
						// A length of 258 (0x102) is written as the bytes 02 01 00 00.
						lBuff[0] = (byte) ((length) & 0x000000FF);
						lBuff[1] = (byte) ((length & 0x0000FF00) >> 8);
						lBuff[2] = (byte) ((length & 0x00FF0000) >> 16);
						lBuff[3] = (byte) ((length & 0xFF000000) >> 24);
						fos.write(lBuff);
						fos.write(data);
						fos.flush();
					} catch (Exception ex) {
						Log.e(TAG, "Save yuv data failed: " + ex.getMessage());
						ex.printStackTrace();
					}
				}

				@Override
				public final void onPreviewFrame(byte[] data, Camera camera) {
					if (!Manager.hRecorder) {
						// While not recording, Connection.doIt() and the handler's onRefresh()
						// still run, but no audio or video is pumped.
						if (!Manager.recording) {
							Connection.doIt();
							Manager.getHandler().onRefresh();
							return;
						}
						Connection.doIt();
						// 1. Audio recorder pump data to cache system.
						audioRecorder.pumpData();

						long timeMark = System.currentTimeMillis();
						long timeDiff = (timeMark - lastFrameTS);
						// 2. Video frame is pumped only if enough time passed
						// since the last one.
						if (timeDiff >= dps) {
							// After more than 1000 ms, the count from that window becomes
							// currentFPS; the current frame is then counted toward the new window.
							if (timeMark - lastFPSTS > 1000) {
								lastFPSTS = timeMark;
								currentFPS = fpsCount;
								fpsCount = 0;
								LocationInfo.pumpData();
							}
							fpsCount++;
							lastFrameTS = timeMark;
							pumpData(data, cache, startTS);

							// Notify
							Manager.getHandler().onRefresh();
						}
						Connection.doIt();
					}
				}
			};
			Camera camera = CameraManager.getInstance().getCamera();
			camera.setPreviewCallback(previewCB);
		}
	}

	abstract boolean start();

	abstract boolean stop();

	static enum STATE {
		RELEASED, PREPARED, STARTED, STOPED;
	}
}
