/*
 * Shared constants for the package: file names and directories, buffer and cache sizes, codec
 * frame type codes, default video settings, and the message type codes that choose how data is
 * packed.
 */
package cn.com.zalviza.core;

public final class Const
{
	static final int    CLIENT_VERSION = 141;
	static final String VIDEO_FNAME = "xpai.3gp";
	static final String CACHE_DIR = "/sdcard/xpai/";
	static final String VIDEO_DIR = "/sdcard/xpai/";
	static final String MV_PHOTO_NAME	= "mv_photo.jpg";
	static final String MV_CACHE_NAME	= "mv_cache." ;
	
	static final byte[] AMR_HEADER = new byte[] {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
	static final int    AMR_PKT_LENGTH = 32;
	
	static final int    READ_BUFFER_SIZE = 1024 * 4;	
	/**
	 * FileCache reads uploaded files through a buffer of this size, so each file data packet
	 * carries at most 2048 bytes.
	 */
	static final int    MAX_PKT_SIZE = 1024 * 2;
	/**
	 * Once the bytes written to one cache segment pass 512,000, FileCache opens a new segment
	 * file.
	 */
	static final int    CACHE_SEGMENT_SIZE = 1024 * 500; // bytes
	
	static final int    MV_AUDIO_BUFFER_LENGTH = 1024;
	
	// 视频压缩格式
	static final int    MPEG4_FRAME = 106;
	static final int    H264_FRAME  = 113;  
	static final int    MPEG2_FRAME = 111; // 0x6F
	
	public static final int DEFUALT_FPS = 30;
	public static final int DEFUALT_VIDEO_WIDTH = 320;
	public static final int DEFUALT_VIDEO_HEIGHT = 240;
	
	public static class MSG_TYPES
	{
		public static final int MV_RECEIVED_CAMERA_DATA 	= 10001;
		public static final int MV_RECEIVED_VIDEO_DATA 	= 10011;
		public static final int MV_RECEIVED_AUDIO_DATA	= 10012;
		public static final int MV_RECEIVED_FILE_DATA 		= 10013;
	}
	
	public static class LOG_TAGS
	{
		public static final String MV_FILE_CACHE_WRITER_TAG = "MV_FILE_CACHE_WRITER";  
	}
}
