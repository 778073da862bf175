package cn.com.zalviza.core;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Singleton that reads the AMR-NB file written by MediaRecorder and pushes each frame to FileCache
 * as type 10012, advancing the timestamp 20 ms per frame.
 */
final class AudioRecorder {
	private static final String TAG = "AudioRecorder";
	private static AudioRecorder instance = null;

	private enum STATE {
		RELEASED, STARTED, STOPED
	}

	private static STATE state = STATE.RELEASED;

	private MediaRecorder mediaRecorder = null;
	private RecorderFile rf = null;
	long startTimeStamp = 0;

	int timestamp = 0;
	private int sliceBufferIdx = 0;
	boolean headerReaded = false;

	int frameLength = 0;
	byte[] headerBuffer = new byte[32];
	int headerBufferIdx = 0;
	boolean firstFrame = false;

	int duration = 0;

	byte[] frameBuffer = new byte[32];
	private byte[] pumbBuffer = new byte[Const.MV_AUDIO_BUFFER_LENGTH];

	private byte[] sliceBuffer =new byte[Const.AMR_PKT_LENGTH];
	private byte[] nilDataPkt = new byte[32];

	private AudioRecorder() {
		rf = new RecorderFile();
	}

	static AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
			state = STATE.RELEASED;
		}
		return instance;
	}

	private void resetFlags() {
		startTimeStamp = 0;
		sliceBufferIdx = 0;
		headerReaded = false;

		timestamp = 0;
		headerReaded = false;

		headerBufferIdx = 0;
		frameLength = 0;
		frameBuffer[0] = 0;

		duration = 0;
	}

	/**
	 * Cuts data[0, length) into 32-byte slices and keeps a partial slice in sliceBuffer between
	 * calls. Example: with sliceBufferIdx 20 and length 50, it pushes 20 old bytes plus 12 new
	 * ones, then 32 more, and keeps the last 6.
	 */
	private void sliceAudioData(byte[] data, int offset, int length) {
		int toReadSize = 0;
		int remainSize = length;
		while (remainSize > 0) {
			toReadSize = Const.AMR_PKT_LENGTH - sliceBufferIdx;
			toReadSize = toReadSize > remainSize ? remainSize : toReadSize;
			System.arraycopy(data, length - remainSize, sliceBuffer,
					sliceBufferIdx, toReadSize);
			sliceBufferIdx = (sliceBufferIdx + toReadSize)
					% Const.AMR_PKT_LENGTH;
			remainSize -= toReadSize;
			if (sliceBufferIdx == 0) {
				if (sliceBuffer[0] != 0x3c)
					Log.w(TAG, "Amr audio data flag is not 0x3c");
				timestamp += 20;
				FileCache.getInstance().push(
						Const.MSG_TYPES.MV_RECEIVED_AUDIO_DATA, sliceBuffer, 0,
						Const.AMR_PKT_LENGTH, timestamp);
			} else
				break;
		}
	}

	/**
	 * Gives the same result as sliceAudioData, but whole 32-byte runs are pushed straight from
	 * data without copying; only the head and tail go through sliceBuffer.
	 */
	private final void sliceAudioDataFast(byte[] data, int offset, int length) {
		{
			if (length >= Const.AMR_PKT_LENGTH - sliceBufferIdx) {
				int remainSize = length;
				if (sliceBufferIdx != 0) {
					System.arraycopy(data, 0, sliceBuffer, sliceBufferIdx,
							Const.AMR_PKT_LENGTH - sliceBufferIdx);
					timestamp += 20;
					FileCache.getInstance().push(
							Const.MSG_TYPES.MV_RECEIVED_AUDIO_DATA, sliceBuffer, 0,
							Const.AMR_PKT_LENGTH, timestamp);
					remainSize -= Const.AMR_PKT_LENGTH - sliceBufferIdx;
					sliceBufferIdx = 0;
				}

				while (remainSize >= Const.AMR_PKT_LENGTH) {
					timestamp += 20;
					FileCache.getInstance().push(
							Const.MSG_TYPES.MV_RECEIVED_AUDIO_DATA, data,
							length - remainSize, Const.AMR_PKT_LENGTH,
							timestamp);

					remainSize -= Const.AMR_PKT_LENGTH;
				}
				sliceBufferIdx = remainSize;
				if (remainSize > 0)
					System.arraycopy(data, length - remainSize, sliceBuffer, 0,
							remainSize);

			} else {
				System.arraycopy(data, 0, sliceBuffer, sliceBufferIdx, length);
				sliceBufferIdx += length;
			}
		}

	}

	final void pumpData() {
		DataInputStream dis = rf.getDataInputStream();

		try {
			// skip the AMR file header, which ends with 0x0a
			while (!headerReaded) {
				if (dis.available() > 0) {
					int r = dis.readByte();
					if (r == 0xa) {
						headerReaded = true;
						Log.i(TAG, "skiped ARM headed");
					}
				} else
					break;
			}

			// frameLength and frameBuffer[0] carry over between calls, so a frame whose body has
			// not arrived yet is finished on the next call.
			while (dis.available() >= frameLength) {
				if (frameLength == 0 && dis.available() > 0) {
					byte ft = dis.readByte();
					// Lengths include the header byte, e.g. 0x3c (12.2 kbit/s) is 1 + 31 = 32
					// bytes.
					switch (ft) { // frame type
					case 0x4:
						frameLength = 13;
						break;
					case 0xc:
						frameLength = 14;
						break;
					case 0x14:
						frameLength = 16;
						break;
					case 0x1c:
						frameLength = 18;
						break;
					case 0x24:
						frameLength = 20;
						break;
					case 0x2c:
						frameLength = 21;
						break;
					case 0x34:
						frameLength = 27;
						break;
					case 0x3c:
						frameLength = 32;
						break;
					case 0x44:
						frameLength = 6;
						break;
					case 0x7c:
						frameLength = 1;
						break;
					default:
						Log.e(TAG, String.format(
								"Unknown amr audio frame type: %x",
								ft));
						// An unknown type ends this call. The byte is already consumed, so the
						// next call reads the following byte as a frame type.
						return;
					}
					frameBuffer[0] = ft;
				} else {
					if (dis.available() == 0)
						return; // need more data
				}
				if (frameLength > 0 && frameBuffer[0] != 0) { // frame type already read
					if (dis.available() >= frameLength - 1) {
						dis.read(frameBuffer, 1, frameLength - 1);
						timestamp += 20;
						FileCache.getInstance().push(
								Const.MSG_TYPES.MV_RECEIVED_AUDIO_DATA, frameBuffer,
								0, frameLength, timestamp);
						frameLength = 0;
					} else {
						break;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception when pumpData " + e.getMessage());
		}
	}

	void pumpdata() {
		if (state == STATE.STARTED) {
			DataInputStream dis = rf.getDataInputStream();
			try {
				int r = 0;
				if (!headerReaded) {
					// The first 6 bytes are dropped as header unless they start with 0x3c; in that
					// case they are sliced as audio.
					if (dis.available() < 6) {
						Log.d(TAG, "amr header have not avaibled yet");
						return;
					}
					r = dis.read(pumbBuffer, 0, 6);
					if (0x3c != pumbBuffer[0]) {
						Log.i(TAG,
								String.format(
										"Abondon amr header 6 bytes: 0x%2x 0x%2x 0x%2x 0x%2x 0x%2x 0x%2x",
										pumbBuffer[0], pumbBuffer[1],
										pumbBuffer[2], pumbBuffer[3],
										pumbBuffer[4], pumbBuffer[5]));
						headerReaded = true;
						return;
					}
					Log.i(TAG, "Got amr first pkt.");
					headerReaded = true;
				} else {
					int readSize = dis.available();
					readSize = (readSize >= pumbBuffer.length) ? pumbBuffer.length
							: readSize;
					r = dis.read(pumbBuffer, 0, readSize);
				}

				if (r > 0) {
					sliceAudioData(pumbBuffer, 0, r);
				}

			} catch (IOException e) {
				Log.e(TAG, "Exception when reading audio data " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	void release() {
		Log.i(TAG, "START release AudioRecorder resource...");
		if (state == STATE.STARTED) {
			stop();
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
			Log.i(TAG, "Released Audio MR.");
		}
		if (rf != null) {
			rf.release();
		}
		mediaRecorder = null;
		state = STATE.RELEASED;

		Log.i(TAG, "Release AudioRecorder resource ok.");
	}

	/**
	 * Returns true without doing anything when already started.
	 */
	boolean start() {
		if (state == STATE.RELEASED || state == STATE.STOPED) {
			Log.i(TAG, "START AudioRecorder.");
			try {
				// A recorder left over from an earlier stop() makes start fail; release() must run
				// before starting again.
				if (mediaRecorder != null) {
					mediaRecorder.reset();
					return false;
				}

				rf.prepare();

				if (rf.getFD() == null) {
					Log.e(TAG, "Can't get output fd");
					return false;
				}

				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				if (Build.VERSION.SDK_INT >= 8) {
					// 8 kHz mono at 12200 bit/s yields the 32-byte frames the slicers expect.
					// These setters need API 8.
					mediaRecorder.setAudioSamplingRate(8000);
					mediaRecorder.setAudioChannels(1);
					mediaRecorder.setAudioEncodingBitRate(12200);
				}

				mediaRecorder.setOutputFile(rf.getFD());
				mediaRecorder.prepare();
				mediaRecorder.start();

				resetFlags();
				startTimeStamp = System.currentTimeMillis();
				timestamp = 0;

				state = STATE.STARTED;
				headerReaded = false;

			} catch (Exception e) {
				Log.e(TAG, "Start audio recorder fail:" + e.getMessage());
				return false;
			}
		}
		return true;
	}

	void stop() {
		if (state == STATE.STARTED) {
			// Duration is wall-clock milliseconds since start().
			duration = (int) (System.currentTimeMillis() - startTimeStamp);
			Log.i(TAG, "Stop Audio MR...");
			mediaRecorder.stop();
			Log.i(TAG, "Stopped Audio MR.");
			state = STATE.STOPED;
		}
	}
}
