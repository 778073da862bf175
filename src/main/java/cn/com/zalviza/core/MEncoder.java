package cn.com.zalviza.core;

/**
 * The native methods come from libxavc, which is loaded when the class is loaded.
 */
final class MEncoder extends VideoEncoder {
    
    static {
        System.loadLibrary("xavc");
    }
    
    @Override
    final native int init(int inWidth, int inHeight, int outWidth, int outHeight,
            int frameRate);
    
    @Override
    final native void free();
    
    private int mBufferSize = 0;
    
    @Override
    final native int encode(byte[] srcData, int srcLen, byte[] ouputData);
    
    @Override
    void setBufferSize(int bufferSize) {
        this.mBufferSize = bufferSize;
    }
}
