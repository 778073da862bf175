package cn.com.zalviza.core;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.util.Arrays;

// VideoRecorder based on MediaRecorder
public class HRecorder extends VideoRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final String TAG = "VideoRecorder";
    private static final int ENCODER_ID = 2;
    
    Camera camera;
    
    private String sampleFilename;
    private MediaRecorder mMediaRecorder = null;
    
    byte[] buffer = new byte[10*5120];
    
    RecorderFile rf = null;
    
    private int pumpedDataSize = 0;
    private int duration = 0;
    private long startTS = 0;
    
    static {
        System.loadLibrary("xavc");
    }
    
    /**
     * Package-private, so instances are created only from within this package.
     */
    HRecorder() {
    }
    
    /**
     * Releases the MediaRecorder if the object is collected without an explicit release().
     */
    @Override
    public void finalize() {
        release();
    }
    
    
    native static final void free();
    
    void finish() {
    }
    
    boolean pumping;
    
    @Override
    boolean isPumpingData() {
        return this.pumping;
    }
    
    /**
     * Only the unknown-error code ends recording; all other error codes are ignored.
     */
    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        if (MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN == what) {
            Log.d(TAG, "MEDIA_RECORDER_ERROR_UNKNOWN");
            finish();
        }
    }
    
    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                Log.d(TAG, "MEDIA_RECORDER_INFO_UNKNOWN");
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                Log.d(TAG, "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
                break;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                Log.d(TAG, "MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
                break;
             default:
                 break;
        }
    }
    
    native static final byte[] readMagicData(String path); 
    
    
    /**
     * Reads from the sample file that prepare() creates, so prepare() must have run first.
     */
    @Override
    final byte[] getMagicData() {
        return readMagicData(sampleFilename);
    }
    
    /**
     * The sample file name is the width and height joined with no separator, so 640x480 gives
     * "640480".
     */
    @Override
    final boolean prepare() { // prepare the sample data and alloc data file
        try {
            camera = CameraManager.getInstance().getCamera();
            File sf = Manager.getContext().getFileStreamPath(String
                    .format("%s%s", Manager.getImgWidth(), Manager.getImgHeight()));
            sampleFilename = sf.getAbsolutePath();
            
            // The sample clip is recorded only when no file exists yet; later calls reuse it.
            if (!sf.isFile()) {
                try {
                    // Create sample data file for first time
                    resetParameters(0, null, this.sampleFilename);
                    
                    try {
                        mMediaRecorder.prepare();
                        mMediaRecorder.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "try to make sample data fail: " + e.toString());
                        release();
                        finish();
                        return false;
                    }
                    boolean hasSF = false;
                    // Polls up to 100 times at 100 ms, about 10 s, until the file is larger than
                    // 10 KiB (10240 bytes).
                    for (int i = 0; i<100; i++) {
                        Thread.currentThread().sleep(100);
                        File f_sf = new File(sampleFilename);
                        if (null != f_sf && f_sf.isFile() && f_sf.exists() && f_sf.length() > 10*1024) {
                            hasSF = true;
                            break;
                        }
                    }
                    // The recorder is stopped whether or not the file grew large enough.
                    mMediaRecorder.stop();    
                    if (!hasSF) {
                        Log.i(TAG, "cannot create sf!");
                        sf.delete(); // a short sample is made anew next time
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Can't prepare sample data " + e.getMessage());
                    sf.delete();
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error when prepare sample directory " + e.getMessage());
            return false;
        }
        rf = new RecorderFile();
        return rf.prepare();
    }
    
    /**
     * Does nothing unless a RecorderFile exists, a cache is given and pumping is on.
     */
    @Override
    void pumpData(byte[] data, FileCache fileCache, long now) {
        if (null != rf && null != fileCache && this.pumping) {
            DataInputStream dis = rf.getDataInputStream();
            if (null != dis) {            
                try {
                    // Keeps reading after stop until the stream is empty, so the recorded tail is
                    // not lost.
                    if (VideoRecorder.STATE.STARTED == this.state || dis.available() > 0) {
                        if (dis.available() > 0) {
                            // Reads at most the 51200-byte buffer per call, or less if fewer bytes
                            // are available.
                            int readLen = dis.available() < buffer.length?dis.available():buffer.length;
                            int realLen = dis.read(buffer, 0, readLen);
                            Log.d(TAG, String.format("read data len %d", realLen));
                            if (realLen > 0) {
                                pumpedDataSize += realLen;
                                fileCache.push(Const.MSG_TYPES.MV_RECEIVED_FILE_DATA, buffer, 0, realLen, 0);
                            }
                        }
                    } else {
                        // Runs only once the recorder has left STARTED and the stream is drained;
                        // this is when the total size and duration are reported.
                        rf.release(); 
                        this.pumping = false;
                        Manager.endStream();
                        Manager.getHandler().onRecordFinished(pumpedDataSize, duration);
                    }
                } catch (Exception e) {
                    // A read failure stops pumping without calling onRecordFinished.
                    this.pumping = false;
                    Log.e(TAG, "Exception when read recorder's stream:" + e.getMessage());
                }
            }
        }
    }
    
    /**
     * Moves a four-byte window through the stream one byte at a time. Returns true as soon as the
     * window matches the mdat array, leaving the stream just past those bytes. Returns false on
     * end of stream or any read error.
     */
    boolean reachMDAT(DataInputStream dis) {
        boolean result = false;
        int count = 0;
        byte[] mdat = new byte[] {0x6d, 0x64, 0x61, 0x74};
        byte[] mdatc = new byte[4];
        while (true) {
            try {
                mdatc[0] = mdatc[1];
                mdatc[1] = mdatc[2];
                mdatc[2] = mdatc[3];
                mdatc[3] = dis.readByte();
            } catch (Exception e) {
                break;
            }
            count++;
            if (Arrays.equals(mdat, mdatc)) return true;
        }
        return result;
    }
    
    /**
     * Does nothing when no recorder exists, so repeated calls are harmless.
     */
    @Override
    void release() {
        if (this.mMediaRecorder != null) {
            Log.v(TAG, "Releasing HRecorder...");
            if (VideoRecorder.STATE.STARTED == this.state) {
                try {
                    // Listeners are removed before stop() so that stopping does not call back into
                    // this object.
                    this.mMediaRecorder.setOnErrorListener(null);
                    this.mMediaRecorder.setOnInfoListener(null);
                    this.mMediaRecorder.stop();
                    // The duration is wall-clock milliseconds since start().
                    this.duration = (int) (System.currentTimeMillis() - startTS);
                } catch (RuntimeException e) {
                    // MediaRecorder.stop() throws a RuntimeException, for example when no data was
                    // recorded yet. Release still continues.
                    Log.e(TAG, "stop fail: " + e.getMessage());
                }
                this.state = VideoRecorder.STATE.STOPED;
            }
            
            this.mMediaRecorder.reset();
            this.mMediaRecorder.release();
            this.mMediaRecorder = null;
            Log.v(TAG, "Releasing HRecorder ok.");
            this.state = VideoRecorder.STATE.RELEASED;
        }
    }
    
    /**
     * A file path takes precedence over the descriptor when both are given.
     */
    final boolean resetParameters(int durationMillis, FileDescriptor fd, String output) {
        if (null == this.mMediaRecorder) {
            this.mMediaRecorder = new MediaRecorder();
        } else {
            this.mMediaRecorder.reset();
        }
        this.mMediaRecorder.setCamera(camera);
        // MediaRecorder needs the sources set before the output format, and the format set before
        // the encoders, size and rate. Do not reorder these calls.
        this.mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        this.mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        
        // set max duration
        this.mMediaRecorder.setMaxDuration(durationMillis);
        
        // These setters exist only from API level 8.
        if (Build.VERSION.SDK_INT >= 8) {
            this.mMediaRecorder.setAudioSamplingRate(8000);
            this.mMediaRecorder.setAudioChannels(1);
            this.mMediaRecorder.setAudioEncodingBitRate(12200);
        }
        if (Build.VERSION.SDK_INT >= 8) {
            this.mMediaRecorder.setVideoEncodingBitRate(Manager.getBitRate());
        }
        this.mMediaRecorder.setVideoFrameRate(Manager.getFPS());
        Log.i(TAG, "FPS: " + Manager.getFPS());
        this.mMediaRecorder.setVideoSize(Manager.getImgWidth(), Manager.getImgHeight()); 
        this.mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        this.mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        this.mMediaRecorder.setPreviewDisplay(Manager.surfaceHolder.getSurface());
        
        // set output file
        if (null != output) { 
            this.mMediaRecorder.setOutputFile(output);
        } else {
            this.mMediaRecorder.setOutputFile(fd);
        }
        
        this.mMediaRecorder.setOnInfoListener(this);
        this.mMediaRecorder.setOnErrorListener(this);
        
        return true;
    }
    
    @Override
    final boolean start() {
        Log.i(TAG, "Start HRecoding...");
        // set output
        resetParameters(0, rf.getFD(), null);
        
        try {        
            this.mMediaRecorder.prepare();
            this.mMediaRecorder.start();
            // The counters are reset only after a successful start.
            pumpedDataSize = 0;
            duration = 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Start recorder fail: " + e.toString());
            release();
            finish();
            return false;
        }
        try {
            this.startTS = System.currentTimeMillis();
        } catch (Exception e) {
            // ignore it
        }
        Log.i(TAG, "Start HRecoding ok.");
        this.state = VideoRecorder.STATE.STARTED;
        this.pumping = true;
        return true;
    }
    
    @Override
    boolean stop() {
        Log.i(TAG, "Stop HRecording...");
        // The state is set before stopping so that pumpData() drains the rest and then reports the
        // end.
        this.state = VideoRecorder.STATE.STOPED;
        try {
            this.mMediaRecorder.stop();
            this.duration = (int) (System.currentTimeMillis() - startTS);
        } catch (RuntimeException e) {
            // As in release(): stop() throws when no data was recorded yet.
            Log.e(TAG, "stop fail: " + e.getMessage());
        }
        this.mMediaRecorder.release();
        this.mMediaRecorder = null;
        Log.i(TAG, "Stop HRecording OK.");
        return true;
    }
}
