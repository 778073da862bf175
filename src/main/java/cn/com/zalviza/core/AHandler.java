package cn.com.zalviza.core;

import android.os.Handler;
import android.util.Log;

/**
 * An handler associate with Looper.
 */
abstract public class AHandler extends Handler {
	private static String TAG = "AHandler";

	private void doAuthResponse(Pkt pkt) {
		Log.d(TAG,"do Auth response");
		// Only params 0 and 1 reach onAuthResponse; any other value is logged and the callback is
		// not called.
		switch (pkt.get_param()) {
		case MsgConst.MV_PARAM_AUTH_OK:
			Log.v(TAG, "Auth success!");
			onAuthResponse(true);
			break;
		case MsgConst.MV_PARAM_AUTH_BAD_PASSWORD:
			Log.e(TAG, "Wrong password!");
			onAuthResponse(false);
			break;
		default:
			Log.w(TAG, "Unknow auth response");
			break;
		}
	}

	/**
	 * Stores the auth type in Manager before onHandshake, so the callback can read it. onHandshake
	 * runs even for unsupported types, and a missing challenge option leaves authChallengeBytes at
	 * its previous value.
	 */
	private boolean doHandshake(Pkt pkt) {
		Manager.authType = pkt.get_param();
		switch (Manager.authType) {
		case MsgConst.MV_PARAM_HANDSHAKE_CLEAR_PASSWORD:
			Log.i(TAG, "Get clear password auth mode");
			break;
		case MsgConst.MV_PARAM_HANDSHAKE_MD5_CHALLENGE:
			Log.i(TAG, "Get Challenge auth mode");
			PktOpt opt = pkt.get_opt_by_app_type(MsgConst.MV_OPT_CHALLENGE);
			if (opt == null) {
				Log.e(TAG, "Could not found challenge option with type:13");
			} else {
				Manager.authChallengeBytes = opt.get_data_bin();
			}
			break;
		default:
			Log.e(TAG, "unsupporting auth type: " + pkt.get_param());
			break;
		}
		onHandshake();
		
		return true;
	}
	
	/**
	 * Answers a ping by writing a new type-508 packet to FileCache; the incoming packet is not
	 * used.
	 */
	private static void doPing(){
		Log.d(TAG,"do ping");
		Pkt pkt=new Pkt();
		pkt.set_type((short) MsgConst.MV_C2VS_PONG);
		pkt.finish();
		byte[] buf=pkt.get_buffer();
		FileCache.getInstance().writeData(buf, buf.length);
	}

	/**
	 * Options 14 (sender) and 12 (content) must both be present.
	 */
	private boolean doRecvTextMessage(Pkt pkt) {
		String sender = pkt.get_opt_by_app_type(MsgConst.MV_OPT_USERNAME)
				.get_data_astring();

		String content = pkt.get_opt_by_app_type(MsgConst.MV_OPT_MESSAGE)
				.get_data_astring();

		onRecvTextMessage(sender, content);
		Log.i(TAG, String.format("Recv text msg from %s: %s", sender, content));
		return true;
	}

	private void doStreamId(Pkt pkt) {
		String streamId = pkt.get_opt_by_app_type(223)
				.get_data_astring();
		Log.d(TAG,"do Stream ID: "+streamId);
		onStreamIdNotify(streamId);
	}

	private void doStreamStop(Pkt pkt) {
		String streamId = pkt.get_opt_by_app_type(223)
				.get_data_astring();
		Log.d(TAG,"Stream : "+streamId+" uploading finished");
		onStreamUploaded(streamId);
	}

	private void doUploadFileEnd(Pkt pkt) {
		String file_name = pkt.get_opt_by_app_type(MsgConst.MV_OPT_FILE_NAME).get_data_astring();
		// The numeric file id is passed on as a decimal string.
		int file_id = pkt.get_opt_by_app_type(MsgConst.MV_OPT_FILE_ID).get_data_uint();
		Log.d(TAG,"do Upload File End, file_name: "+file_name+" , file id:"+file_id);
		onUploadFileEnd(Integer.toString(file_id), file_name);
	}

	private void doUploadFileStart(Pkt pkt) {
		String file_name = pkt.get_opt_by_app_type(MsgConst.MV_OPT_FILE_NAME).get_data_astring();
		Log.d(TAG,"do Upload File Start, file_name: "+file_name);
		onUploadFileStart(file_name);

	}

	public abstract boolean onAuthResponse(boolean result);

	public abstract boolean onConnectFail();

	public abstract boolean onConnected();

	public abstract boolean onHandshake();

	public abstract boolean onRecordFinished(int data_size, int duration);

	public abstract boolean onRecvTextMessage(String sender, String content);

	public abstract boolean onRefresh();

	public abstract boolean onStreamIdNotify(String stream_id);

	public abstract boolean onStreamUploaded(String stream_id);

	public abstract boolean onTakePicture(String file_name);

	public abstract boolean onUploadFileEnd(String file_id, String file_name);

	public abstract boolean onUploadFileStart(String file_name);

	/**
	 * Dispatches an incoming packet by its type. Returns false only for unknown types; the results
	 * of the handler callbacks are ignored.
	 */
	final boolean doIt(Pkt pkt) {
		short pkt_type = pkt.get_type();
		switch (pkt_type) {
		case MsgConst.MV_VS2C_HANDSHAKE:
			doHandshake(pkt);
			break;
		case MsgConst.MV_C2VS_AUTH_RESPONSE:
			doAuthResponse(pkt);
			break;
		case MsgConst.MV_VS2C_PING:
			doPing();
			break;
		case MsgConst.MV_VS2C_MESSAGE:
			doRecvTextMessage(pkt);
			break;

		case MsgConst.MV_VS2C_UPLOAD_FILE_START:
			doUploadFileStart(pkt);
			break;
		case MsgConst.MV_VS2C_UPLOAD_FILE_END:
			doUploadFileEnd(pkt);
			break;
		case MsgConst.MV_VS2C_STREAM_ID:
			doStreamId(pkt);
			break;
		case MsgConst.MV_VS2C_STREAM_STOP:
			doStreamStop(pkt);
			break;
		default:
			Log.w(TAG, "Message have not been processed. " + pkt_type);
			return false;
		}

		return true;
	}

}
