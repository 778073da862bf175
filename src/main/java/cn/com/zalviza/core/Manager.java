package cn.com.zalviza.core;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Manager {
	private static final String TAG = "Manager";
	
	private static Activity context = null;
	private static int codecType = 0;
	private static int bitRate = 0;
	private static int fps = 30;
	private static AHandler aHandler = null;
	
	static boolean recording = false;
	private static int imgWidth = 320;
	private static int imgHeight = 240;
	static SurfaceHolder surfaceHolder;
	private static long recordingTS = 0;
	//视频流类型
	static int streamType;
	//摄像头预览大小
	static int previewWidth = 0;
	static int previewHeight = 0;
	
	static String username = null;
	static String password = null;
	static String serviceCode = null;
	static LocationListener locationListener = null;
	static int authType = 0;
	static byte[] authChallengeBytes = null;
	static boolean hRecorder = false;
	
	public final static int OPT_ONLY_AUDIO_FRAME  = 0x01;
	public final static int OPT_ONLY_VIDEO_FRAME  = 0x02;
	public final static int OPT_BOTH_AUDIO_AND_VIDEO_FRAME  = 0x03;
	public final static int OPT_ONLY_AUDIO_FILE  = 0x04;
	public final static int OPT_ONLY_VIDEO_FILE  = 0x05;
	public final static int OPT_BOTH_AUDIO_AND_VIDEO_FILE  = 0x06;
	
	// little-endian byte order
	public static byte[] int2bytes(int i)
	{
		return new byte[] {
			(byte)(i & 0xFF),
			(byte)((i & 0xFF00) >> 8),
			(byte)((i & 0xFF0000) >> 16),
			(byte)((i & 0xFF000000) >> 24)};
	}
	
	static boolean applySetting() {
		if (CameraManager.getInstance().isPreviewing()) {
			CameraManager.getInstance().stopPreview();
			CameraManager.getInstance().startPreview();
		}

		return true;
	}

	public static boolean disconnect() {
		Connection.close();
		return true;
	}

	private static boolean doChallengeAuth() {
		byte[] challengeStr = null;
		try {
			challengeStr = getChallengHash(password, authChallengeBytes);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Pkt pkt = new Pkt();
		PktOpt uOpt = new PktOpt();
		PktOpt pOpt = new PktOpt();
		PktOpt authSchemeOpt = new PktOpt();
		PktOpt clientVerOpt = new PktOpt();

		// auth request
		pkt.set_type((short) MsgConst.MV_C2VS_AUTH);
		pkt.set_param(MsgConst.MV_PARAM_HANDSHAKE_MD5_CHALLENGE);
		// user name
		uOpt.set_opt_string(MsgConst.MV_OPT_USERNAME, username);
		pkt.add_opt(uOpt);
		// challenge hash
		pOpt.set_opt_bin(MsgConst.MV_OPT_CHALLENGE_RESPONSE, challengeStr, 0, challengeStr.length);
		pkt.add_opt(pOpt);
		// auth scheme
		authSchemeOpt.set_opt_uint16(MsgConst.MV_OPT_CLIENT_PLATFORM, MsgConst.MV_CLIENT_ANDROID_PLATFORM);
		pkt.add_opt(authSchemeOpt);
		// client protocol version
		clientVerOpt.set_opt_uint32(MsgConst.MV_OPT_CLIENT_VERSION, Const.CLIENT_VERSION);
		pkt.add_opt(clientVerOpt);

		pkt.finish();

		Log.v(TAG, "pkt to send:" + CustomTools.bytesToHexString(pkt.get_buffer()));
		
		FileCache.getInstance().writeData(pkt.get_buffer(),
				pkt.get_buffer().length);
		return true;
	}

	private static boolean doClearPassAuth() {
		Log.d(TAG, "do Clear Password auth");

		Pkt pkt = new Pkt();
		PktOpt uOpt = new PktOpt();
		PktOpt pOpt = new PktOpt();
		PktOpt sOpt = new PktOpt();
		PktOpt authSchemeOpt = new PktOpt();
		PktOpt clientVerOpt = new PktOpt();
		
		// auth request
		pkt.set_type((short) MsgConst.MV_C2VS_AUTH);
		pkt.set_param(MsgConst.MV_PARAM_HANDSHAKE_CLEAR_PASSWORD);
		// user name
		uOpt.set_opt_string(MsgConst.MV_OPT_USERNAME, username);
		pkt.add_opt(uOpt);
		// password
		pOpt.set_opt_string(MsgConst.MV_OPT_CLEAR_PASSWORD, password);
		pkt.add_opt(pOpt);
		// service code
		if (serviceCode != null) {
			sOpt.set_opt_string(MsgConst.MV_OPT_SVR_CODE, serviceCode);
		}
		pkt.add_opt(sOpt);
		// auth scheme
		authSchemeOpt.set_opt_uint16(MsgConst.MV_OPT_CLIENT_PLATFORM, MsgConst.MV_CLIENT_ANDROID_PLATFORM);
		pkt.add_opt(authSchemeOpt);
		// client protocol version
		clientVerOpt.set_opt_uint32(MsgConst.MV_OPT_CLIENT_VERSION, Const.CLIENT_VERSION);
		pkt.add_opt(clientVerOpt);

		pkt.finish();

		FileCache.getInstance().writeData(pkt.get_buffer(),
				pkt.get_buffer().length);
		return true;
	}

	static void endStream() {
		Pkt pkt = new Pkt();
		pkt.set_type((short) MsgConst.MV_C2VS_STREAM_STOP);
		pkt.finish();
		FileCache.getInstance().writeData(pkt.get_buffer(),
				pkt.get_buffer().length);

	}

	public static int getBitRate() {
		return bitRate;
	}

	public static int getCacheRemaining() {
		return FileCache.getInstance().remaining();
	}

	private static byte[] getChallengHash(String password, byte[] challengStr)
			throws NoSuchAlgorithmException {
		Log.v("Manager", "challenge word:" + CustomTools.bytesToHexString(challengStr));
		byte[] md5buf = null;
		MessageDigest md5 = MessageDigest.getInstance("MD5");

		// MD5(MD5(password) + challenge)
		md5.reset();
		password.getBytes();
		md5.update(password.getBytes(), 0, password.length());
		md5buf = md5.digest().clone();
		md5.reset();
		md5.update(md5buf, 0, 16);
		md5.update(challengStr, 0, challengStr.length);
		md5buf = md5.digest();

		Log.v("Manager", "encrypted str:" + CustomTools.bytesToHexString(md5buf));

		return md5buf;
	}

	public static int getCodecType() {
		return codecType;
	}

	public static Activity getContext() {
		return context;
	}

	public static int getCurrentFPS() {
		if (recording) {
			return VideoRecorder.getInstance().currentFPS;
		}
		return 0;
	}

	public static int getFPS() {
		return fps;
	}

	public static AHandler getHandler() {
		return aHandler;
	}

	public static int getImgHeight() {
		return imgHeight;
	}

	public static int getImgWidth() {
		return imgWidth;
	}

	public static long getRecordDuration() {
		if (recording)
			return System.currentTimeMillis() - recordingTS;
		else
			return 0;
	}

	public static int getUploadingSpeed() {
		return Connection.getSendSpeed();
	}

	public static boolean initNet(String _ps_hostname, int _ps_port, int timeout) throws IOException {
		
		//check the connection first
		if (Connection.isConnected()
				|| Connection.isRunning()) {
			Log.w(TAG, "Connection is already exists.");
			return false;
		}
		
		// get plain connection
		VSInfo vs_info = queryVSInfo(_ps_hostname, _ps_port, timeout);
		if (vs_info == null) {
			return false;
		}
		
		Connection.open(vs_info.vs_hostname, vs_info.vs_port, timeout);
		//reset file cache
		FileCache.getInstance().reset();
		// Start send thread
		Thread sendTh = new Thread(Connection.getInstance());
		sendTh.start();

		return true;
	}

	public static boolean isConnected() {
		return Connection.isConnected();
	}
	
	public static boolean isPreviewing() {
		if (recording)
			return true;
		else
			return CameraManager.getInstance().isPreviewing();
	}

	public static boolean isRecording() {
		return recording;
	}

	private static boolean newStream(int _streamType, String _url, boolean hVideo,
			boolean hAudio, int _videoCodec, boolean ifAddExternInfo) {
		byte value;

		Pkt pktStartStream = new Pkt();

		// set type
		pktStartStream.set_type((short) MsgConst.MV_C2VS_STREAM_START);
		// set stream type
		pktStartStream.set_param((short) _streamType);

		// add options
		PktOpt opt = new PktOpt();
		opt.set_opt_uint16(MsgConst.MV_OPT_IMAGE_WIDTH, (short) imgWidth);
		pktStartStream.add_opt(opt);

		opt = new PktOpt();
		opt.set_opt_uint16(MsgConst.MV_OPT_IMAGE_HEIGHT, (short) imgHeight);
		pktStartStream.add_opt(opt);

		// add stream url
		if (null != _url) {
			opt = new PktOpt();
			opt.set_opt_string(MsgConst.MV_OPT_STREAM_TITLE, _url);
			pktStartStream.add_opt(opt);
		}

		// add without-video flag
		if (false == hVideo) {
			opt = new PktOpt();
			value = 0;
			opt.set_opt_uint8(MsgConst.MV_OPT_SYNC_FLAG, value);
			pktStartStream.add_opt(opt);
		}

		// add without-audio flag
		if (false == hAudio) {
			opt = new PktOpt();
			value = 0;
			opt.set_opt_uint8(MsgConst.MV_OPT_ARCHIVE_FLAG, value);
			pktStartStream.add_opt(opt);
		}
		
		//add video codec option
		opt = new PktOpt();
		opt.set_opt_int32(MsgConst.MV_OPT_VIDEO_CODEC_TYPE, _videoCodec);
		pktStartStream.add_opt(opt);
		
		//add audio codec option (AMR-NB, what the recorders make)
		opt = new PktOpt();
		opt.set_opt_int32(MsgConst.MV_OPT_AUDIO_CODEC_TYPE, MsgConst.MV_OPT_AMRNB_AUDIO);
		pktStartStream.add_opt(opt);
		
		//add channels
		opt = new PktOpt();
		opt.set_opt_int8(MsgConst.MV_OPT_AUDIO_CHANNEL_NUM, (byte)1);
		pktStartStream.add_opt(opt);
		
		//add sample rate
		opt = new PktOpt();
		opt.set_opt_int32(MsgConst.MV_OPT_AUDIO_SAMPLE_RATE, 8000);
		pktStartStream.add_opt(opt);
		
		//add fps for hRecorder
		if (hRecorder) {
			opt = new PktOpt();
			byte _fps = (byte)fps;
			opt.set_opt_uint8(MsgConst.MV_OPT_VIDEO_FPS, _fps);
			pktStartStream.add_opt(opt);
		}
		
		//add spyshare flag
		opt = new PktOpt();
		if (ifAddExternInfo)
			opt.set_opt_uint8(MsgConst.MV_OPT_PRIVATE_FLAG, (byte)0);
		else
			opt.set_opt_uint8(MsgConst.MV_OPT_PRIVATE_FLAG, (byte)1);
		pktStartStream.add_opt(opt);
		
		//add additional encode information.
		if (hRecorder) {
			byte[] data = VideoRecorder.getInstance().getMagicData();
			if (data == null) {
				Log.e(TAG, "Get video magic data failed.");
				return false;
			} else {
				opt = new PktOpt();
				opt.set_opt_bin(MsgConst.MV_OPT_VIDEO_MAGIC_DATA, data, 0, data.length);
				pktStartStream.add_opt(opt);
				Log.i(TAG, "add magic data option.");
			}
		}

		pktStartStream.finish();

		FileCache.getInstance().writeData(pktStartStream.get_buffer(),
				pktStartStream.get_buffer().length);
		
		return true;
	}
	
	static private VSInfo queryVSInfo(String hostname, int port, int timeout) {
		byte[] replyBuf = null;
		byte[] recvBuf = null;
		DatagramSocket udpSock = null;
		DatagramPacket udpSendPacket;
		DatagramPacket udpRecvPacket = null;
		InetAddress address;
		boolean retryTimeout = true;
		// one try per second of timeout
		int retry_cnt = timeout/1000;
		
		Pkt pktQuery = new Pkt();
		pktQuery.set_type((short) MsgConst.MV_C2PS_REQ);
		PktOpt opt = new PktOpt();
		opt.set_opt_uint16(MsgConst.MV_OPT_CLIENT_PLATFORM, MsgConst.MV_CLIENT_ANDROID_PLATFORM);
		pktQuery.add_opt(opt);

		opt = new PktOpt();
		opt.set_opt_uint32(MsgConst.MV_OPT_CLIENT_VERSION, 220);
		pktQuery.add_opt(opt);
		pktQuery.finish();

		for (int i = 0; i < retry_cnt; i++) {
			try {
				udpSock = new DatagramSocket();
				udpSock.setSoTimeout(1000);
				address = InetAddress.getByName(hostname);
				
				udpSendPacket = new DatagramPacket(pktQuery.get_buffer(),
						pktQuery.get_length(), address, port);
				udpSock.send(udpSendPacket);
				
				Log.d(TAG, String.format("send query to ps %s:%d", hostname, port));

				replyBuf = new byte[516];
				udpRecvPacket = new DatagramPacket(replyBuf, replyBuf.length);
				udpSock.receive(udpRecvPacket);
				
				retryTimeout = false;
				recvBuf = udpRecvPacket.getData();
				break;
			} catch (SocketTimeoutException e1) {
				Log.e(TAG, String.format("Recv message from PS timeout: %s times: %d/%d", e1.getMessage(), i, retry_cnt));
			} catch (Exception e2) {
				Log.e(TAG, "Query PS failed: " + e2.getMessage());
			}
		}
		
		VSInfo vsInfo = null;		
		if (retryTimeout) {
			Log.e(TAG, "Query PS timeout ");
			return null;
		}
		
		// Parse answer from Server.
		Pkt retPkt = new Pkt();
		retPkt.parse(recvBuf, udpRecvPacket.getLength());

		// Check some info
		Log.i(TAG, String.format("PS said: %s",
				retPkt.get_opt_by_app_type(MsgConst.MV_OPT_PS2C_WELCOME_STR).get_data_astring()));
		String vsHostname = retPkt.get_opt_by_app_type(MsgConst.MV_OPT_VS_HOSTNAME).get_data_astring();
		int vsPort = retPkt.get_opt_by_app_type(MsgConst.MV_OPT_VS_PORT).get_data_uint();
		
		Log.i(TAG, String.format("VS IP: %s PORT: %d", vsHostname, vsPort));
		
		int needVer = retPkt.get_opt_by_app_type(MsgConst.MV_OPT_VS_NEED_VERSION).get_data_uint();
		if (needVer < 0) {
			Log.e(TAG, "Client version not match! ");
			return null;
		}
		String updateUrl = retPkt.get_opt_by_app_type(MsgConst.MV_OPT_CLIENT_UPDATE_URL).get_data_astring();
		Log.i(TAG, String.format("Need version: %d Update url: %s", needVer, updateUrl));
		
		Log.i(TAG, String.format("SMS GW: %s",
				retPkt.get_opt_by_app_type(MsgConst.MV_OPT_SMS_GW_NUMBER).get_data_astring()));
		
		vsInfo = new VSInfo();
		vsInfo.vs_hostname = vsHostname;
		vsInfo.vs_port = vsPort;

		return vsInfo;
	}

	public static boolean releaseCamera() {
		if (recording)
			stopRecord();
		CameraManager.getInstance().closeDriver();
		return true;
	}

	public static void setContext(Activity _context) {
		context = _context;
	}

	static void setFPS(int i) {
		fps = i;
	}

	public static void setHandler(AHandler _handler) {
		aHandler = _handler;
	}

	public static void setNetTimeout(int to) {
		Connection.timeout = to;
	}

	public static void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	public static void setSurfaceHolder(SurfaceHolder sh) {
		surfaceHolder = sh;
	}

	public static void setVideoResolution(int _imgWidth, int _imgHeight) {
		if ((_imgWidth != imgWidth) || (_imgHeight != imgHeight)) {
			imgWidth = _imgWidth;
			imgHeight = _imgHeight;
			applySetting();
		}
	}

	public static boolean startPreview() {
		return CameraManager.getInstance().startPreview();
	}
	
	
	public static boolean startRecord(int _codecType, int _streamType, int _bitRate, int audioCodec) {

		Log.i(TAG, "START recording ...");
		streamType = _streamType;
		codecType = _codecType;
		bitRate = _bitRate;
		
		//prepare video recorder first
		VideoRecorder.getInstance().prepare();

		if (false == newStream(streamType, null, true, true, getCodecType(), true)) {
			return false;
		}
		
		FileCache.getInstance().clear();

		if (false == VideoRecorder.getInstance().start()) {
			Log.e(TAG, "Start VideoRecorder failed");
			VideoRecorder.getInstance().release();
			return false;
		}

		if (false == hRecorder && false == AudioRecorder.getInstance().start()) {
			Log.e(TAG, "Start audio recording failed");
			AudioRecorder.getInstance().release();
			VideoRecorder.getInstance().release();
			return false;
		}
		
		recordingTS = System.currentTimeMillis();
		
		Log.i(TAG, "START recording successfully!");
		
		if (!hRecorder)
			VideoRecorder.getInstance().resetCallback();
		
		recording = true;
		
		return true;
	}

	public static boolean stopPreview() {
		if (recording) {
			return false;
		} else {
			return CameraManager.getInstance().stopPreview();
		}
	}

	public static boolean stopRecord() {
		Log.i(TAG, "Stop recording...");
		if (!hRecorder) {
			AudioRecorder.getInstance().release();
		}
		VideoRecorder.getInstance().release();
		if (!hRecorder)
			endStream();
		recording = false;
		
		Log.i(TAG, "STOP recording successfully!");
		
		return true;
	}

	public static void takePicture(int optType, int picLen) {		
		CameraManager.getInstance().takePicture(optType, picLen);
	}
	
	public static void toggleHRecorder(boolean enable) {
		hRecorder = enable;
	}
	
	/**
	 * Stop current location strategy or start default location strategy
	 * if second parameter is false, stop current update.
	 * otherwise, start location update.
	 * @param start
	 * @return
	 */
	public static boolean toggleLocationUpdate(LocationManager lm, boolean start, int locationPollInterval) {
		if (null == lm) {
			Log.w(TAG, "LocationManager instance is null");
			return false;
		}

		if (null == locationListener && false == start) {
			return true;
		}
		if (null != locationListener && false == start) {
			lm.removeUpdates(locationListener);
			return true;
		}
		
		if (null == locationListener) {
			locationListener = new LocationListener() {

				@Override
				public void onProviderEnabled(String provider) {
					Log.i(TAG, String.format("%s is enabled", provider));
				}

				@Override
				public void onProviderDisabled(String provider) {
					Log.i(TAG, String.format("%s is disabled", provider));
				}

				@Override
				public void onLocationChanged(Location location) {
					if (location == null)
						return;
					Log.i(TAG, String.format(
							"Location changed : Lat: %f Lng: %f Ac: %f",
							location.getLatitude(), location.getLongitude(),
							location.getAccuracy()));
					LocationInfo.push(location.getLatitude(),
							location.getLongitude(),
							location.getAccuracy(),
							System.currentTimeMillis());
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					Log.i(TAG, String.format("%s status changed", provider));
				}
			};
		}
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				locationPollInterval, 0, locationListener);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				locationPollInterval, 0, locationListener);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				locationPollInterval, 0, locationListener);

		return true;
	}

	public static void tryLogin(String _username, String _password, String _serviceCode) {
		username = _username;
		password = _password;
		serviceCode = _serviceCode;

		switch (authType) {
		case MsgConst.MV_PARAM_HANDSHAKE_CLEAR_PASSWORD:
			doClearPassAuth();
			break;
		case MsgConst.MV_PARAM_HANDSHAKE_MD5_CHALLENGE:
			doChallengeAuth();
			break;
		default:
			break;
		}
	}

	public static boolean updateLocationInfo(double latitude, double longitude,
			double accuracy) {
		LocationInfo.push(latitude, longitude, accuracy, System.currentTimeMillis());
		return true;
	}

	public static boolean uploadFile(String filePath) {
		FileCache.getInstance().pushFileData(filePath);

		return true;
	}


}
