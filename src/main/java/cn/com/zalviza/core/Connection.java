package cn.com.zalviza.core;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;

/**
 * All state is static, so there is one socket, one pair of 1 KB buffers and one set of counters
 * per process; run() keeps polling doIt() while running is true.
 */
final class Connection implements Runnable
{
	private static final String TAG = "Connection";
	private static SocketChannel sChannel = null;
	private static ByteBuffer   ob = ByteBuffer.allocate(1024);
	private static ByteBuffer   ib = ByteBuffer.allocate(1024);
	private static FileCache    cache = null;
	private static boolean      connected = false;
	private static long  lastTS = 0;       // 上一次测速的时间戳
	private static int   sended = 0;       // 上一秒钟（1000）发送的数据量
	private static int   sendSpeed = 0;    // 发送的速度，每隔1秒更新
	
	// 定义单例对象
	private static Connection instance = null;
	private static boolean running = false;
	static int timeout = 0;
	private static long lastActiveTS = 0; // 接收超时的最后记录ts
	
	// 标记为私有构造函数
	private Connection() {
	}
	
	// 对象close时的操作
	static void close() 
	{
		if (sChannel != null) 
		{
			connected =  false;
			Connection.running = false;
			try {
				sChannel.close();
			} catch (Exception e) {
				Log.w(TAG, "Exception when close connection:" + e.getMessage());
			}
			sChannel = null;
			sended = 0;
			sendSpeed = 0;
			Log.i(TAG, "connection closed");
		}
	}
	
	// 失败返回false
	static boolean doIt()
	{
		try {
			if (running)
			{
				if (connected)
				{
					tryReceive(); 
					trySend();
				}
				else
				{ 
					tryConnect(); 
				}
				
				// 如果接收超过一定时长，则说明会话已超时
				if (timeout != 0 && lastActiveTS != 0) {
					// Measures milliseconds since the last byte was received or sent, or since
					// open() or a successful connect; a timeout of 0 turns the check off.
					int repeat = (int)(System.currentTimeMillis() - lastActiveTS);
					if (repeat > timeout) {
						Log.e(TAG, String.format("Network timeout %d > %d", repeat, timeout));
						throw new SocketTimeoutException();
					}
				}
			}
		} 
		// 如果有网络异常
		catch (Exception e) 
		{	
			// Any exception ends the session: clearing running makes run() leave its loop, the
			// channel is closed so that the next open() starts anew, and an active recording is
			// stopped.
			Log.e(TAG, "Network Exception:" + e.getMessage());
			// 首先将线程状态置false
			running = false;
			connected = false;
			close();
			// 回调告知会话状态和录制状态
			Manager.getHandler().onConnectFail();
			if (Manager.recording) {
				Manager.stopRecord();
			}
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 获取单例对象
	static Connection getInstance() {
		if (instance == null)  {
			instance = new Connection();
		}
		return instance;
	}
	
	static int getSendSpeed()  {
		return (connected)? sendSpeed : 0;
	}

	// 判断是否已经连接
	static boolean isConnected() {
		return connected;
	}

	static boolean isRunning() {
		return running;
	}

	static SocketChannel open(String server, int port, int t) throws IOException 
	{
		// An open channel is returned as it is, so a new server, port or timeout is ignored until
		// close() has been called.
		if (sChannel != null) {
			return sChannel;
		}

		sChannel = SocketChannel.open();
		// Because the channel is non-blocking, connect() returns at once and tryConnect() must
		// keep calling finishConnect() until it reports true.
		sChannel.configureBlocking(false); // 非阻塞模式
		sChannel.connect(new InetSocketAddress(server, port));
		// 标记线程为运行态
		Connection.running = true;
		Connection.lastActiveTS = System.currentTimeMillis();
		Connection.connected = false; 
		Connection.lastTS = 0;
		Connection.sended = 0;
		Connection.sendSpeed = 0;
		Connection.timeout = t;
		if (Connection.timeout < 12000) { // 最短不小于12s
			Connection.timeout = 12000;
		}
		// 超时检测暂时关闭
		Connection.timeout = 0;
		return sChannel;
	}
	
	// 获取未发送的字节数
	static int remaining() {
		if (connected && ob != null)  {
			return ob.remaining();
		} else {
			return 0;
		}
	}

	// 重置FileCache
	static void renewCache() 
	{
		cache = FileCache.getInstance();
		sended = 0; // 重置发送速度的统计初始值
		sendSpeed = 0;
		ib.clear();
		// Setting position and limit to 0 leaves ob empty, so the next trySend() pops fresh data
		// from the cache.
		ob.position(0);
		ob.limit(0);
	}

	// 尝试连接操作
	static boolean tryConnect() throws IOException
	{
		if (sChannel == null) {
			return false;
		}
		
		boolean result = false;
		try {
			// finishConnect() returns false while the connection is still pending; a closed
			// channel is treated as not connected and is not an error, while a refused or failed
			// connect is thrown on to doIt().
			connected = sChannel.finishConnect();
			// 如果连接成功
			if (connected) {
				Log.i(TAG, "Connect to server successfully.");
				lastActiveTS = System.currentTimeMillis();
				renewCache();
				// 回调告知状态
				Manager.getHandler().onConnected();
				
			}
			result = connected;
		} 
		catch (ClosedChannelException e) { }
		catch (IOException e) { e.printStackTrace(); throw e; }

		return result;
	}

	// 尝试接收
	static int tryReceive() throws IOException, SocketTimeoutException 
	{
		int rcv_len = 0;
		if (!connected) {
			return rcv_len;
		}

		rcv_len = sChannel.read(ib);
		if (rcv_len < 0) {
			throw new IOException("Connection closed by server");
		}
		if (rcv_len > 0)
		{
			lastActiveTS = System.currentTimeMillis(); // 收到数据，保存该时间戳
			Pkt inPkt = new Pkt();
			int ret = inPkt.parse(ib.array(), ib.position());
			if (-1 == ret)
			{
				Log.e(TAG, "recv error");
				ib.clear(); // bytes that do not parse are dropped
			}
			else if (0 == ret)
			{
				Log.d(TAG, "recv not finished , continue...");
			}
			else if (ret > 0)
			{
				// 回调告知具体业务逻辑操作
				Manager.getHandler().doIt(inPkt);
				// ib is cleared only after a complete packet or bytes that do not parse, so a
				// partial packet stays in the buffer and the next read appends to it.
				ib.clear(); // 继续准备读
			}
		}
		return rcv_len;
	}

	// 尝试发送
	static int trySend() throws IOException 
	{
		int sent = 0;
		
		if (!connected) {
			return sent;
		}

		if (!ob.hasRemaining())
		{
			// 清空老数据，pop新数据进来
			ob.clear(); 
			// pop() returns 0 when nothing is cached and -1 on error; both leave the limit at 0,
			// so nothing is written this round.
			int len = cache.pop(ob.array());
			if (len > 0)
			{
				// 根据大小pop数据
				ob.limit(len);
			} 
			else
			{
				ob.limit(0); 
			}
		}
		
		// 如果还有数据没发完	
		if (ob.hasRemaining()) 
		{ 
			sent = sChannel.write(ob);
			if (sent > 0) {	
				lastActiveTS = System.currentTimeMillis(); // 发送数据，保存该时间戳		
			}
			sended += sent;
			
			long current = System.currentTimeMillis();
			// 超过1s则清0
			if (current - lastTS > 1000) 
			{
				// Bytes per second over the elapsed window, e.g. 3000 bytes in 1500 ms gives 2000.
				// The first window starts at lastTS 0, so it only sets the start time.
				sendSpeed = (int) ((sended * 1000) / (current - lastTS));
				lastTS = current;
				sended = 0;
			} 
		}
		return sent;
	}

	/**
	 * While recording the loop never sleeps and calls doIt() twice per pass, once after pumping
	 * recorder data into the cache.
	 */
	public void run()
	{
		while (running) 
		{
			//reset the sleeptime to avoid binding the cpu too heavy
			int sleeptime = 10;
			
			//if not recording and in preview, then sleep 100 ms other than 10
			if (!Manager.hRecorder && Manager.isPreviewing()) 
			{
				sleeptime = 100;
			}
			else
			{
				//if the video is recording	
				if (Manager.hRecorder) 
				{
					//pump the recorder data into the cache
					VideoRecorder.getInstance().pumpData(null, cache, 0);
					CameraManager.getInstance().isPreviewing();

					//try the network activities
					doIt();
				}
					  
				doIt();
			}
			        
			//sleep only if the video is not recording
			if (!Manager.hRecorder) 
			{
				try {
					Thread.currentThread().sleep(sleeptime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
		// Reached after close() or a failed doIt(); any recording still running is stopped here
		// too.
		running = false;
		connected = false;
		
		if(Manager.recording)
		{
			Manager.stopRecord();
		}

		Log.d(TAG, "Connection thread quit...");
	}

}
