/*
 * Buffers outgoing audio, video, file and location data as packets in a chain of numbered private
 * cache files, which Connection drains through pop(). Audio and video frames are packed and queued
 * per kind, and flush2file() interleaves them by timestamp before writeData() appends them to the
 * current segment. File uploads and positions are written at once. The streams and segment indexes
 * are static and shared by writer and reader: writeData() advances outFileIdx when a segment
 * fills, and pop() deletes a drained segment and advances inFileIdx until it catches up.
 */
package cn.com.zalviza.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

final class FileCache
{
	private static final String TAG = "FileCache";
	private static FileInputStream  is = null;
	private static FileOutputStream os = null;
	private static FileCache instance = null;
	private static byte[] buffer = new byte[Const.MAX_PKT_SIZE];
	static boolean saveData = false; // save packed audio/video data into files
	//here used to store the final raw audio 
	static boolean saveRawAudio = false;
	
	// 读写cache文件的相关指针
	private static int inFileIdx    = 0; 
	/**
	 * This is the segment being written. The read index trails it, and the segments from the read
	 * index up to this one still hold unsent data.
	 */
	private static int outFileIdx   = 0;
	private static int writeBytes   = 0;  // 写完文件边界就初始化
	private static int totalPopBytes  = 0;
	private static int totalWriteBytes = 0;
	
	private FileOutputStream afos = null;
	private FileOutputStream vfos = null;
	//store the raw audio seperately
	FileOutputStream rawFOS = null;
	
	// 类私有数据
	private LinkedList<DataChunk> audioList = new LinkedList<DataChunk>();
	private LinkedList<DataChunk> videoList = new LinkedList<DataChunk>();
	private String currentInFileName = null;
	
	private FileCache() {
	}
	
	/**
	 * The output segment is opened before the input one because openFileInput fails on a file that
	 * does not exist. When both indexes are equal, the output call creates that file. If either
	 * open fails, null is returned and the next call tries again.
	 */
	public static FileCache getInstance()
	{
		if (null == instance) {
			instance = new FileCache();
			try
			{
				os = Manager.getContext().openFileOutput(Const.MV_CACHE_NAME + outFileIdx, Context.MODE_PRIVATE);
				is = Manager.getContext().openFileInput(Const.MV_CACHE_NAME + inFileIdx);				
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception when open in/out stream of cache file");
				instance = null;
			}
		}
		
		return instance;
	}
	
	/**
	 * Builds one audio packet: the frame as the audio option, then a 32-bit timestamp option. When
	 * saveData or saveRawAudio is set, the frame is also appended to local files, and failures
	 * there are only logged.
	 */
	private final Pkt packAudioData(byte[] frame, int offset, int length, int timestamp)
	{
		//the following is used to create the save data
		if (saveData) 
		{
			try
			{
				//save the data into a file
				if (afos == null) 
					afos = Manager.getContext().openFileOutput("audio_data", Context.MODE_PRIVATE);
				
				afos.write(Manager.int2bytes(length + 8));
				afos.write(Manager.int2bytes(timestamp));
				afos.write(frame, offset, length);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			//seperately store the raw audio data
			if (saveRawAudio) 
			{
				try
				{
					if (rawFOS == null) 
						rawFOS = Manager.getContext().openFileOutput("raw_audio_file", Context.MODE_PRIVATE);
					
					//save the raw audio data into a file
					rawFOS.write(frame, offset, length);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		Pkt pack = new Pkt();
		PktOpt tlv1 = new PktOpt();
		PktOpt tlv2 = new PktOpt();
		
		// 音频数据包
		pack.set_type((short)MsgConst.MV_C2VS_AUDIO);
		tlv1.set_opt_bin(MsgConst.MV_OPT_AMRNB_AUDIO, frame, offset, length);
		pack.add_opt(tlv1);
		
		// 时间戳
		tlv2.set_opt_uint32(MsgConst.MV_OPT_TIMESTAMP, timestamp);
		pack.add_opt(tlv2);
		pack.finish();		
		return pack;
	}
	
	private final Pkt packVideoData(byte[] frame, int offset, int length, int timestamp)
	{
		//the following is used to create the save data
		if (saveData) 
		{
			try
			{
				//save the data into a file
				if (vfos == null) 
				vfos = Manager.getContext().openFileOutput("video_data", Context.MODE_PRIVATE);
				
				vfos.write(Manager.int2bytes(length + 8));
				vfos.write(Manager.int2bytes(timestamp));
				vfos.write(frame, 0, length);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		Pkt pack = new Pkt();
		PktOpt tlv1 = new PktOpt();
		PktOpt tlv2 = new PktOpt();
		
		int codec_type = Manager.getCodecType();
		// 视频数据包
		pack.set_type((short)MsgConst.MV_C2VS_VIDEO);
		tlv1.set_opt_bin((short)codec_type, frame, offset, length);
		pack.add_opt(tlv1);
		
		// 时间戳
		tlv2.set_opt_uint32(MsgConst.MV_OPT_TIMESTAMP, timestamp);
		pack.add_opt(tlv2);
		pack.finish();
		
		return pack;
	}
	
	// 清除list所有数据
	void clear()
	{
		audioList.clear();
		videoList.clear();
	}
	
	@Override
	public void finalize() 
	{
		// Deletes every segment from the read index through the write index, which covers all
		// files that still hold data.
		Log.d(TAG, "final call");
		
		for(int i = FileCache.inFileIdx; i <= FileCache.outFileIdx; i++)
		{
			File file = new File(Manager.getContext().getFilesDir() + "/" + Const.MV_CACHE_NAME + i);
			if(file != null)
			{
				file.delete();
				Log.i(TAG, "final delete cache file " + i);
			}
		}
	}
	
	// 按时间戳交错写入音视频数据
	final void flush2file()
	{
		DataChunk a, v;
		// The loop stops as soon as either queue is empty, so frames of one kind wait until the
		// other kind arrives.
		while(audioList.size() > 0 && videoList.size() > 0)
		{
			a = audioList.getFirst();
			v = videoList.getFirst();
			if( a == null || v == null) break;
			// Audio gets a lead of one frame interval. At 30 fps that is 1000/30 = 33 ms, so audio
			// at 120 ms goes before video at 100 ms, while audio at 140 ms waits.
			if(a.ts < v.ts + 1000 / Manager.getFPS())
			{
				a = audioList.removeFirst();
				writeData(a.pkt.get_buffer(), a.pkt.get_length());
				a.pkt.clear(); a.pkt = null;
			}
			else
			{
				v = videoList.removeFirst();
				writeData(v.pkt.get_buffer(), v.pkt.get_length());
				v.pkt.clear(); v.pkt = null;
			}
		}
	}
	
	/**
	 * Returns the bytes read, 0 when nothing is ready, or -1 after an exception. When the current
	 * segment is drained and the writer has moved on, pop() deletes that segment, opens the next
	 * one and returns 0, so the caller reads the new segment on its next call.
	 */
	final  int pop(byte[] buf)
	{
		int length = 0;
		try
		{
			length = is.available();
			if (0 == length)
			{
				if(FileCache.inFileIdx == FileCache.outFileIdx)
				{
					return 0;
				}
				else
				{
					File file = new File(Manager.getContext().getFilesDir() + "/" + Const.MV_CACHE_NAME + inFileIdx);
					if(file != null)
					{
						file.delete();
						Log.i(TAG, "delete cache file " + inFileIdx);
					}
					inFileIdx++;
					is = Manager.getContext().openFileInput(Const.MV_CACHE_NAME + inFileIdx);
					return 0;
				}			
			}
			else
			{
				int len = buf.length;
				if (length < len) 
				{
					len = length;
				}
				length = is.read(buf, 0, len);
				totalPopBytes += length;
				return length;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "Exception when delete cache file " + inFileIdx);
		}
		return -1;
	}
	
	/**
	 * Audio and video pass through the queues so they can be interleaved, while file data goes
	 * straight to the cache. flush2file() runs after every push, even for an unknown type, which
	 * is only logged.
	 */
	final  void push(int type, byte[] frame, int offset, int length, int timestamp)
	{
		switch(type)
		{
			case Const.MSG_TYPES.MV_RECEIVED_VIDEO_DATA:
			{ 
				DataChunk dc = new DataChunk();
				dc.ts = timestamp;
				dc.pkt = packVideoData(frame, offset, length, timestamp);
				videoList.addLast(dc);
				break;
			}
			case Const.MSG_TYPES.MV_RECEIVED_AUDIO_DATA: 
			{
				DataChunk dc = new DataChunk();
				dc.ts = timestamp;
				dc.pkt = packAudioData(frame, offset, length, timestamp);
				audioList.addLast(dc);
				break;
			}
			case Const.MSG_TYPES.MV_RECEIVED_FILE_DATA:
			{
				Pkt pack = new Pkt();
				pack.clear();
				// 文件数据包
				pack.set_type((short)MsgConst.MV_C2VS_VIDEO_FILE);
				PktOpt tlv = new PktOpt();
				tlv.set_opt_bin(MsgConst.MV_OPT_FILE_DATA, frame, offset, length);
				pack.add_opt(tlv);
				pack.finish();
				writeData(pack.get_buffer(), pack.get_length());
				pack.clear();
				break;
			}
			default:{
				Log.e(TAG, "No such data type");
			}
					
		}
		flush2file();
	}

	/**
	 * Writes a start packet with the file name, then data packets of up to 2048 bytes, then an end
	 * packet. A 5000-byte file gives 2048, 2048 and 904 bytes, and the short read ends the loop. A
	 * read error still writes the end packet, while a missing file writes nothing.
	 */
	final  void pushFileData(String filename)
	{				
		FileInputStream fis = null;
		
		try
		{
			fis = Manager.getContext().openFileInput(filename);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "photo file not found.");
			e.printStackTrace();
			return;
		}

		Log.i(TAG, "photo file cache start...");
		Pkt pack = null;
		PktOpt tlv = null;
		
		//写入文件名
		pack = new Pkt();
		tlv = new PktOpt();
		
		pack.set_type((short)MsgConst.MV_C2VS_UPLOAD_FILE_START);
		tlv.set_opt_string(MsgConst.MV_OPT_FILE_NAME,filename);
		pack.add_opt(tlv);
		pack.finish();
		writeData(pack.get_buffer(), pack.get_length());
		pack.clear();
		
		//写文件内容
		try 
		{
			while (true)
			{
				int length = fis.read(buffer);
				if (length < 0) break; // end of a file of whole chunks, or an empty one
				tlv = new PktOpt();
				tlv.set_opt_bin(MsgConst.MV_OPT_FILE_DATA, buffer, 0, length);
				pack.clear();
				pack.set_type((short)MsgConst.MV_C2VS_FILE_DATA);
				pack.add_opt(tlv);
				pack.finish();
				writeData(pack.get_buffer(), pack.get_length());
				if (length < Const.MAX_PKT_SIZE)
				{
					break;
				}
			} 
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "read photo file fail.");
		}
		

		//写入上传完成命令
		pack.clear();
		pack.set_type((short)MsgConst.MV_C2VS_UPLOAD_FILE_END);
		pack.finish();
		writeData(pack.get_buffer(), pack.get_length());
		Log.i(TAG, "photo file cache end.");
	}
	
	/**
	 * Latitude, longitude and accuracy go as decimal strings in a single position packet.
	 */
	final  void pushLocationInfo(LocationInfo info) 
	{
		Pkt pack = new Pkt();
		
		pack.clear();
		
		// 位置信息包
		pack.set_type((short)MsgConst.MV_C2VS_POSITION);
		
		PktOpt tlv = new PktOpt();
		tlv.set_opt_string(MsgConst.MV_OPT_LATITUDE,	Double.toString(info.latitude));
		pack.add_opt(tlv);
		
		tlv = new PktOpt();
		tlv.set_opt_string(MsgConst.MV_OPT_LONGITUDE,	Double.toString(info.longitude));
		pack.add_opt(tlv);
		
		tlv = new PktOpt();
		tlv.set_opt_string(MsgConst.MV_OPT_PRECISION,	Double.toString(info.accuracy));
		pack.add_opt(tlv);
		
		pack.finish();
		writeData(pack.get_buffer(), pack.get_length());
	}
		
	/**
	 * Counts the bytes written but not yet popped, clamped at zero.
	 */
	final  int remaining()
	{
		if(totalPopBytes > totalWriteBytes) return 0;
		return (totalWriteBytes - totalPopBytes); 
	}
    
	// 重置单例并关闭输入流
	void reset()
	{
		instance = null;
		os = null;
		try { is.close(); }
		catch (Exception e) {
			Log.w(TAG, "Exception when close inputstream of cache file." + e.toString());
		}
		is = null; 
	}
	
	// 写入缓存文件，超过分段大小则切换到新文件
	final  void writeData(byte[] buf, int size)
	{
		// Each packet is flushed as it is written so that pop() can read it. For example, 511,000
		// bytes plus a 2,000-byte packet gives 513,000, which passes the segment size: the whole
		// packet stays in the old file and later packets go to the next one.
		synchronized(os)
		{
			try 
			{
				os.write(buf, 0, size);
				os.flush();
				writeBytes += size;
				totalWriteBytes += size;
				if (writeBytes > Const.CACHE_SEGMENT_SIZE)
				{
					writeBytes = 0; // 超过设定的缓存大小，则打开新的文件
					outFileIdx++;
					os.close();
					os = Manager.getContext().openFileOutput(Const.MV_CACHE_NAME + outFileIdx, Context.MODE_PRIVATE);
					Log.i(TAG, "create cache file " + outFileIdx);
				}
			} 
			catch (IOException e) {
				Log.e(TAG, "Exception when writing cache data " + e.getMessage());
			}
		}
	}
}
