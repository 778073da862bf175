package cn.com.zalviza.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is responsible for start/stop camera preview, take picture and
 * maintain camera status.
 */
final class CameraManager {
	/**
	 * Saves the captured image to an app-private file as a quality-100 JPEG and reports its name,
	 * or null on failure, through onTakePicture.
	 */
	private class XPPictureCallback implements Camera.PictureCallback {
		String fileName = null;

		public final void onPictureTaken(byte[] data, Camera camera) {
			try {
				Bitmap bmutmp = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				FileOutputStream f = Manager.getContext().openFileOutput(
						fileName, Context.MODE_PRIVATE);
				bmutmp.compress(Bitmap.CompressFormat.JPEG, 100, f);
				f.close();
				Log.i(TAG, "Take picture ok.");
				// The camera stops its preview after taking a picture, so preview is restarted
				// here.
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Take picture fail");
				fileName = null;
			}

			Manager.getHandler().onTakePicture(fileName);

		}
	}

	private static final String TAG = "CameraManager";

	private Camera mCamera = null;
	private boolean previewing = false;

	private static CameraManager cameraManager = null;
	private static XPPictureCallback pcb = null;

	private CameraManager() {
		previewing = false;
	}

	static CameraManager getInstance() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	/**
	 * Opens the default camera on first use. Later calls reconnect to regain access after the
	 * camera was unlocked. Failures are only logged.
	 */
	private void openDriver() {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				Log.e(TAG, "Exception when open camera: " + e.getMessage());
			}
			if (mCamera == null) {
				Log.e(TAG, "Open Camera failed: ");
			}
		} else { // mCamera not null
			Log.i(TAG, "reconnect Camera ");
			try {
				mCamera.reconnect();
			} catch (Exception e) {
				Log.e(TAG, "Exception when reconnect camera: " + e.getMessage());
			}
		}
	}

	void closeDriver() {
		Log.v(TAG, "closeCamera");
		if (mCamera == null) {
			Log.d(TAG, "already stopped.");
		} else {
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void finalize() {
		Log.i(TAG, "do finalize");
		closeDriver();
	}

	Camera getCamera() {
		return mCamera;
	}

	boolean isPreviewing() {
		return previewing;
	}

	Camera lockCamera() {
		// lock() and unlock() exist only from API 5.
		if (Build.VERSION.SDK_INT >= 5) {
			mCamera.lock();
		}
		return mCamera;
	}

	void setCameraParameters() {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			if (Build.VERSION.SDK_INT >= 5) {
				Log.i(TAG, "Supported preview format: "
						+ parameters.getSupportedPreviewFormats().toString());
			}

			Log.i(TAG, "Origin Frame rate is " + parameters.getPreviewFrameRate());
			Log.i(TAG, String.format("Default preview format: %d / %s",
					parameters.getPreviewFormat(),
					parameters.get("preview-format")));
			Log.i(TAG, "supported fps: " + parameters.get("preview-frame-rate"));

			int maxfps = parameters.getPreviewFrameRate();
			if (Build.VERSION.SDK_INT >= 9)	{
				List<int[]> fpslist = parameters.getSupportedPreviewFpsRange();
				if(null != fpslist){
					// Ranges are sorted by minimum fps, highest first, and the maximum of the
					// first range is taken. Values are fps times 1000, e.g. {15000, 30000} gives
					// 30.
					Collections.sort(fpslist,new Comparator<int[]>() {
						@Override
						public int compare(int[] object1, int[] object2) {
							return new Integer(object2[0]).compareTo(new Integer(object1[0]));
						}
					});
					int[] fpsRange = fpslist.get(0);
					maxfps = fpsRange[1];
					maxfps = maxfps/1000;
					Log.i(TAG,"get max fps: " + maxfps);
				}else {
					Log.w(TAG,"Can't get max fps, using default value");
				}
			}else {
				List<Integer> fpslist = parameters.getSupportedPreviewFrameRates();
				if(null != fpslist){
					Collections.sort(fpslist, new Comparator<Integer>() {
						@Override
						public int compare(Integer o1, Integer o2) {
							return (o2.compareTo(o1));
						}
					});
					maxfps = fpslist.get(0);
					Log.i(TAG,"got max fps: " + maxfps);
				}else {
					Log.w(TAG,"Can't fetch max fps, using default value");
				}
			}

			Manager.setFPS(maxfps);
			parameters.setPreviewFrameRate(Manager.getFPS());
			Log.i(TAG, String.format("Befor setting preview size: %d x %d ",
					parameters.getPreviewSize().width,
					parameters.getPreviewSize().height));
			Log.i(TAG, String.format("Setting preview size: %d x %d ",
					Manager.getImgWidth(), Manager.getImgHeight()));
			parameters.setPreviewSize(Manager.getImgWidth(), Manager.getImgHeight());
			Log.i(TAG, String.format("After setting, preview size: %d x %d ",
					parameters.getPreviewSize().width,
					parameters.getPreviewSize().height));

			Log.i(TAG, String.format("After setting, picture size: %d x %d ",
					parameters.getPictureSize().width,
					parameters.getPictureSize().height));

			// use auto focus mode when the camera supports it
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				Log.i(TAG,"set auto focus mode.");
			} else {
				Log.i(TAG,"this camera don't support auto focus mode.");
			}
			parameters.set("orientation", "landscape");
			// Settings take effect only here; an exception earlier in this method leaves the
			// camera unchanged.
			mCamera.setParameters(parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "Exception when set camera parametner: " + ex.getMessage());
		}
	}

	boolean startPreview() {
		//open and start preview
		if (previewing == false) {
			openDriver();
			try {
				// With hRecorder the camera is locked while it is configured, then unlocked once
				// preview runs so that MediaRecorder can use it.
				if (Manager.hRecorder)
					mCamera.lock();
				setCameraParameters();
				mCamera.setPreviewDisplay(Manager.surfaceHolder);

				VideoRecorder.getInstance().resetCallback();

				mCamera.startPreview();
				previewing = true;
				Log.i(TAG, "Start Preview");
			} catch (Exception e) {
				// Releases the camera, so the next call opens it anew.
				closeDriver();
				Log.e(TAG, "set PreviewDisplay failed: " + e.getMessage());
				return false;
			}
			if (Manager.surfaceHolder != null && Manager.hRecorder) {
				mCamera.unlock();
			}
		} else {
			Log.v(TAG, "already in previewing status!");
		}
		return true;
	}

	boolean stopPreview() {
		// stop preview
		if (mCamera != null) {
			if (previewing) {
				// Reclaims the camera from MediaRecorder before stopping, and drops any preview
				// callback.
				mCamera.lock();
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				previewing = false;
				Log.i(TAG, "STOP preview");
			}
		}
		return true;
	}

	String takePicture(int width, int height) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPictureSize(width, height);
		mCamera.setParameters(parameters);
		// pcb is shared and each call overwrites its fileName, so only one picture should be
		// pending at a time.
		if (pcb == null) {
			pcb = new XPPictureCallback();
		}
		String fn = Long.toString(System.currentTimeMillis());
		pcb.fileName = fn + ".jpg";
		mCamera.takePicture(null, null, pcb);

		Log.d(TAG,"Take picture file name:"+pcb.fileName);
		return pcb.fileName;
	}

	Camera unlockCamera() {
		if (Build.VERSION.SDK_INT >= 5) {
			mCamera.unlock();
		}
		return mCamera;
	}
}
