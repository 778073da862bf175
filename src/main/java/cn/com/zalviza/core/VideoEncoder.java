package cn.com.zalviza.core;

public abstract class VideoEncoder {

	/**
	 * Return real encode data length.
	 * 
	 * @param buf
	 *            yuv data
	 * @param inLen
	 *            length of yuv data
	 * @param outBuf
	 *            encode data output buffer.
	 */
	abstract int encode(byte[] buf, int inLen, byte[] outBuf);

	/**
	 * Release resources of encoder.
	 */
	abstract void free();

	/**
	 * Init encoder
	 * 
	 * @return 0 on success.
	 */
	abstract int init(int width, int height, int codecType, int bitRate, int fps);
	
	/**
	 * Called before init with the capacity of the output buffer later passed to encode.
	 */
	abstract void setBufferSize(int bufSize);
}
