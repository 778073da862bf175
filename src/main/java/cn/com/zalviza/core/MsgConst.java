/*
 * Integer codes for a binary message protocol, laid out in number ranges: MV_OPT_ codes at
 * 101–111, 151–155 and 201–231, a low range of 1–18, and message codes at 100, 301–302 and
 * 501–534. Every int constant fits in 16 bits (the largest is 534). So a message code can go to
 * Pkt.set_type after a cast to short, and a code fits the 24-bit application type field that
 * PktOpt packs. The short constants at the end have the type that Pkt.set_param takes.
 */
package cn.com.zalviza.core;

final class MsgConst {
	public static final int MV_VS2PS_REPORT = 100;

	/**
	 * The video payload codes run 101 to 111 without gaps; audio codes start again at 151, so
	 * 112–150 are unassigned.
	 */
	public static final int MV_OPT_YUV_FRAME = 101;
	public static final int MV_OPT_MPEG_FRAME = 102;
	public static final int MV_OPT_JPEG_HEADER = 103;
	public static final int MV_OPT_JPEG_DATA = 104;
	public static final int MV_OPT_YUV_SP_FRAME = 105;
	public static final int MV_OPT_MPEG4_FRAME = 106;
	public static final int MV_OPT_WMV9_FRAME = 107;
	public static final int MV_OPT_VIDEO_CHUNK = 108;
	public static final int MV_OPT_THEORA_HEADER = 109;
	public static final int MV_OPT_THEORA_FRAME = 110;
	public static final int MV_OPT_MPEG2_FRAME = 111;

	public static final int MV_OPT_PCM_AUDIO = 151;
	public static final int MV_OPT_MULAW_AUDIO = 152;
	public static final int MV_OPT_AMRNB_AUDIO = 153;
	public static final int MV_OPT_GSM_AUDIO = 154;
	public static final int MV_OPT_MP3_AUDIO = 155;

	/* data attr: (j_dim_t), 8bytes */
	public static final int MV_OPT_IMAGE_WIDTH = 201;
	public static final int MV_OPT_IMAGE_HEIGHT = 202;
	public static final int MV_OPT_SYNC_FLAG = 203;
	public static final int MV_OPT_ARCHIVE_FLAG = 204;
	/* j_string_t */
	public static final int MV_OPT_STREAM_TITLE = 205;
	/* lj_fixed_precision_double_t, 8bytes */
	public static final int MV_OPT_LATITUDE = 206;
	/* lj_fixed_precision_double_t, 8bytes */
	public static final int MV_OPT_LONGITUDE =207;
	/* j_precision_t, 1byte */ 
	public static final int MV_OPT_PRECISION =208;

	public static final int MV_OPT_VIDEO_CODEC_TYPE = 209;
	/* j_bin_data_t */
	public static final int MV_OPT_VIDEO_CODEC_EXTRA_DATA = 210;

	/* j_bin_data_t, */
	public static final int MV_OPT_HASH_BYTES = 211;
	/* j_bin_data_t, */
	public static final int MV_OPT_RANDOM_BYTES = 212;

	/**
	 * Codes 213 and 214 are unassigned, so the next code after MV_OPT_RANDOM_BYTES is 215.
	 */
	public static final int MV_OPT_CLEAR_PASS = 215;
	public static final int  MV_OPT_PHONE_NUMBER =216;
	public static final int MV_OPT_USERID =217;

	public static final int MV_OPT_URL = 218;
	/* data attr: (j_bin_data_t) */
	public static final int MV_OPT_HTTP_DATA = 219;
	public static final int MV_OPT_POST_DATA = 220;
	public static final int MV_OPT_PRIVATE_FLAG =221;
	/* j_string_t */
	public static final int MV_OPT_NICKNAME = 222;

	/**
	 * 223 through 231 follow without gaps, and 231 is the highest code in this range.
	 */
	public static final int MV_OPT_STREAM_ID = 223;
	/* j_bin_data_t */
	public static final int MV_OPT_FILE_DATA =224;
	/* j_string_t */
	public static final int MV_OPT_FILE_NAME = 225;
	/* j_uint32_t */
	public static final int MV_OPT_FILE_ID = 226;
	/* j_audio_codec_type_t */
	public static final int MV_OPT_AUDIO_CODEC_TYPE = 227;
	/* 数据类型:j_uint8，功能说明:设置音频通道个数:1为单通道；2为双通道 */
	public static final int MV_OPT_AUDIO_CHANNEL_NUM = 228;
	/* 数据类型:j_uint16， 功能说明:采样率 */
	public static final int MV_OPT_AUDIO_SAMPLE_RATE = 229;
	/* 数据类型:j_uint16， 功能说明:视频帧率 */
	public static final int MV_OPT_VIDEO_FPS = 230;
	/* 数据类型:j_bin_data_t */
	public static final int MV_OPT_VIDEO_MAGIC_DATA = 231;

	// ICE internal msg client->server
	public static final int MV_C2PS_REQ = 301;
	public static final int MV_PS2C_RSP = 302;
	public static final int MV_MESSAGE_BAD_PEER = 4;

	/**
	 * Codes 1–18 form a separate small range in which some numbers repeat: MV_OPT_VS_PORT and
	 * MV_OPT_PORT are both 3, and MV_OPT_VS_HOSTNAME and MV_OPT_HOSTNAME are both 5. A Java switch
	 * on the value therefore cannot carry both names as case labels.
	 */
	public static final int MV_OPT_PS2C_WELCOME_STR = 4;
	public static final int MV_OPT_VS_HOSTNAME = 5;
	public static final int MV_OPT_VS_PORT = 3;

	/* media server report here */
	public static final int MV_OPT_VS_NEED_VERSION = 7;
	/**
	 * These report codes (6, 7, 9, 10) interleave with the codes below, which take 8 and 11
	 * onward.
	 */
	public static final int MV_OPT_VS_ONLINE_CLIENTS = 6;
	public static final int MV_OPT_VS_FINISHED_REQ_CNT = 9;
	public static final int MV_OPT_VS_UPTIME = 10;

	public static final int MV_OPT_CLIENT_PLATFORM = 1;
	public static final int MV_OPT_CLIENT_VERSION = 2;
	public static final int MV_OPT_PORT = 3;
	public static final int MV_OPT_HOSTNAME = 5;
	public static final int MV_OPT_CLIENT_UPDATE_URL = 8;
	public static final int MV_OPT_TIMESTAMP = 11;
	public static final int MV_OPT_MESSAGE = 12;
	public static final int MV_OPT_CHALLENGE = 13;
	public static final int MV_OPT_USERNAME = 14;
	public static final int MV_OPT_CHALLENGE_RESPONSE = 15;
	public static final int MV_OPT_SMS_GW_NUMBER = 16;
	public static final int MV_OPT_CLEAR_PASSWORD = 17;
	/* j_uint32_t */
	public static final int MV_OPT_SVR_CODE = 18;

	// userdefined msg, from 500
	public static final int MV_C2VS_START_MTU_MEASUREMENT = 501;
	public static final int MV_C2VS_STOP_MTU_MEASUREMENT = 502;
	public static final int MV_C2VS_DATA_GARBAGE = 503;
	public static final int MV_VS2C_MTU_SIZE = 504;
	public static final int MV_VS2C_HANDSHAKE = 505;
	public static final int MV_C2VS_AUTH = 506;
	public static final int MV_C2VS_AUTH_RESPONSE = 507;
	public static final int MV_VS2C_PING = 508;
	public static final int MV_VS2C_MESSAGE = 509;
	public static final int MV_C2VS_STREAM_START = 510;
	public static final int MV_C2VS_STREAM_STOP = 511;
	public static final int MV_C2VS_STREAM_INFO = 512;
	public static final int MV_C2VS_POSITION = 513;
	public static final int MV_C2VS_PONG = 508;

	/**
	 * 514 is unassigned; the next message code after MV_C2VS_POSITION is 515.
	 */
	public static final int MV_C2VS_VIDEO = 515;
	public static final int MV_C2VS_AUDIO = 516;
	public static final int MV_C2VS_VIDEO_FILE = 517;
	/**
	 * From here most exchanges take two consecutive codes, the C2VS one even and the VS2C one odd:
	 * 518/519, 520/521 and so on up to 532/533.
	 */
	public static final int MV_C2VS_INIT_USER_INFO = 518;
	public static final int MV_VS2C_INIT_USER_INFO = 519;

	public static final int MV_C2VS_HTTP_GET = 520;
	public static final int MV_VS2C_HTTP_GET = 521;
	public static final int MV_C2VS_HTTP_POST = 522;
	public static final int MV_VS2C_HTTP_POST = 523;
	public static final int MV_C2VS_USER_INFO = 524;
	public static final int MV_VS2C_USER_INFO = 525;

	/**
	 * 527 and 534 have no C2VS partner, and 526 is unassigned.
	 */
	public static final int MV_VS2C_STREAM_ID = 527;
	public static final int MV_C2VS_UPLOAD_FILE_START = 528;
	public static final int MV_VS2C_UPLOAD_FILE_START = 529;
	public static final int MV_C2VS_FILE_DATA = 530;
	public static final int MV_VS2C_FILE_DATA = 531;
	public static final int MV_C2VS_UPLOAD_FILE_END = 532;
	public static final int MV_VS2C_UPLOAD_FILE_END = 533;
	public static final int MV_VS2C_STREAM_STOP = 534;

	/**
	 * Declared short rather than int, like the MV_PARAM_ values below, so it needs no cast where a
	 * 16-bit value is expected.
	 */
	public static final short MV_CLIENT_ANDROID_PLATFORM = 10;

	public static final short MV_PARAM_MESSAGE_STRING = 0;

	/**
	 * Param values overlap between groups: 0 is MESSAGE_STRING, AUTH_OK, UNKNOWN_FILE and
	 * SERVER_FULL, so the number alone does not say which group it belongs to.
	 */
	public static final short MV_PARAM_AUTH_OK = 0;
	public static final short MV_PARAM_AUTH_BAD_PASSWORD = 1;
	public static final short MV_PARAM_AUTH_BAD_CLIENT = 2;

	public static final short MV_PARAM_JPEG_FILE = 1;
	public static final short MV_PARAM_UNKNOWN_FILE = 0;

	/**
	 * The handshake params start at 1; no handshake name here uses 0.
	 */
	public static final short MV_PARAM_HANDSHAKE_NO_USERNAME = 1;
	public static final short MV_PARAM_HANDSHAKE_CLEAR_PASSWORD = 2;
	public static final short MV_PARAM_HANDSHAKE_MD5_CHALLENGE = 3;

	public static final short MV_PARAM_MSG_SERVER_FULL = 0;
}
