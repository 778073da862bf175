package cn.com.zalviza.core;

/**
 *  H264 Video Encoder
 */
final class H264Encoder extends VideoEncoder
{
	private int mBufferSize = 0; // buffer size
	
	static {
		// Loaded when the class is first initialised; the native methods below cannot run without
		// this library.
		System.loadLibrary("xavc");	
	}
	
	/**
	 *  H264 Frame Encode
	 */
	@Override
	native int encode(byte[] vbuf, int vbuflen, byte[] out);
	
	/**
	 *  H264 EncoderContext
	 */
	@Override
	native int init(int w, int h, int frmrate, int bitrate, int gop);
	
	/**
	 *  H264 Resource free
	 */
	@Override
	native void free();
	
	/**
	 *  H264 Encoder Buffer Size
	 */
	@Override
	void setBufferSize(int size)
	{
		mBufferSize = size;
	}

}
