/*
 * Software video recorder: camera preview frames are encoded by an H264Encoder or MEncoder, chosen
 * by Manager's codec type, and pushed into the FileCache with a timestamp. prepare() builds the
 * encoder from RELEASED, start() prepares if needed and installs the preview callback, stop() only
 * changes the shared state, and release() frees the encoder.
 */
package cn.com.zalviza.core;

import android.util.Log;

final class SVRecorder extends VideoRecorder {

	SVRecorder() {
		// state is static in VideoRecorder, so constructing a recorder resets the state shared by
		// all recorders.
		state = STATE.RELEASED;
	}

	@Override
	final byte[] getMagicData() {
		return null;
	}

	@Override
	boolean isPumpingData() {
		return false;
	}

	@Override
	final boolean prepare() throws IllegalArgumentException,
			IllegalStateException, RuntimeException {
		if (state == STATE.RELEASED && mVideoEncoder == null) {
			Log.d(TAG, "Prepare SVRecording...");
			if (Const.H264_FRAME == Manager.getCodecType()) {
				mVideoEncoder = new H264Encoder();
			} else {
				mVideoEncoder = new MEncoder();
			}
			// The output buffer is eight bytes per pixel; at 320x240 that is 614400 bytes, and
			// this length is passed to the encoder.
			mEncodeBuffer = new byte[Manager.getImgHeight()
					* Manager.getImgWidth() * 8];
			mVideoEncoder.setBufferSize(mEncodeBuffer.length);
			if (0 != mVideoEncoder.init(Manager.getImgWidth(),
					Manager.getImgHeight(), Manager.getCodecType(),
					Manager.getBitRate(), Manager.getFPS())) {
				Log.e(TAG, "Init encoder failed! ");
				mVideoEncoder = null; // the next prepare() tries again
				return false;
			}
			state = STATE.PREPARED;
			Log.d(TAG, "Prepare SVRecording ok.");
		}
		return true;
	}

	@Override
	final void pumpData(byte[] data, FileCache cache, long startTS) {
		// Frames arriving while not STARTED, including after stop(), are dropped; stop() halts
		// output this way while the preview callback stays installed.
		if (data == null || state != STATE.STARTED)
			return;
		int numRet = mVideoEncoder.encode(data, data.length, mEncodeBuffer);
		// Only the first numRet bytes are pushed, stamped with milliseconds since the callback's
		// start time.
		cache.push(Const.MSG_TYPES.MV_RECEIVED_VIDEO_DATA, mEncodeBuffer, 0, numRet,
				(int) (System.currentTimeMillis() - startTS));
	}

	@Override
	final void release() {
		Log.v(TAG, "Releasing SVRecorder...");
		if (state == STATE.STARTED) {
			stop();
		}
		// stop() above moves a started recorder to STOPED; its encoder, like a prepared one's,
		// is freed here.
		if (mVideoEncoder != null) {
			mVideoEncoder.free();
		}
		mVideoEncoder = null;
		mEncodeBuffer = null;

		state = STATE.RELEASED;
		Log.v(TAG, "Releasing SVRecorder ok.");
	}

	@Override
	final boolean start() {
		Log.d(TAG, "Start SVRecording...");
		// resetCallback() is installed only on the PREPARED (or STOPED) to STARTED transition.
		if (!prepare()) {
			return false;
		}
		if (state == STATE.PREPARED || state == STATE.STOPED) {
			resetCallback();
			state = STATE.STARTED;
		}
		Log.d(TAG, "Start SVRecording ok.");
		return true;
	}

	@Override
	final boolean stop() {
		Log.d(TAG, "Start SVRecording...");
		if (state == STATE.STARTED) {
			state = STATE.STOPED;
			Log.w(TAG, "Stop pumbing data from camera");
		}
		return true;
	}

	private VideoEncoder mVideoEncoder = null;

	byte[] mEncodeBuffer = null;
}
