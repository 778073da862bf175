/*
 * Hands out a file descriptor for writing and a DataInputStream that reads back the same bytes.
 * prepare() picks the mechanism by SDK level: below 9 a LocalServerSocket linked to a client
 * LocalSocket, otherwise a pipe. Run prepare() before getFD() or getDataInputStream(), then
 * release(), which takes the same branch by the same SDK test. The stream field is static, so
 * every instance shares the most recently prepared one.
 */
package cn.com.zalviza.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Provides a file descriptor to write audio data into and a stream to read it
 * back: a local socket pair below SDK 9, a pipe otherwise.
 * 
 * @Note You MUST call {@link RecorderFile#release} to close sock!
 */
public class RecorderFile {

	public RecorderFile() {
		forceReallyFile = false;
	}

	private boolean prepareFiles() {
		Log.i(TAG, "Prepare files");
		try {
			// Index 1 of the pipe is the write end that getFD() returns; index 0 is the read end
			// wrapped below.
			pipeFds = ParcelFileDescriptor.createPipe();
			fileDescriptor = pipeFds[1].getFileDescriptor();

			FileInputStream fileInputStream = new FileInputStream(
					pipeFds[0].getFileDescriptor());
			dataInputStream = new DataInputStream(fileInputStream);
		} catch (Exception e) {
			Log.e(TAG, "Exception when get input stream handle with audio");
		}
		return true;
	}

	private boolean prepareSocks() {
		Log.i(TAG, "Prepare socks");
		localSocketReader = new LocalSocket();

		try {
			// The server socket is listening once constructed, so the client connect below can
			// complete before accept() is called; both sides use the same name.
			localServerSocket = new LocalServerSocket("XPAUDIO");
			localSocketReader.connect(new LocalSocketAddress("XPAUDIO"));
			localSocketReader.setReceiveBufferSize(BUFF_SIZE);
			localSocketReader.setSendBufferSize(BUFF_SIZE);
			// The accepted socket is the server's end of the connection; its descriptor becomes
			// the write side, and bytes written there arrive on localSocketReader.
			acceptedSocket = localServerSocket.accept();
			acceptedSocket.setReceiveBufferSize(BUFF_SIZE);
			acceptedSocket.setSendBufferSize(BUFF_SIZE);
		} catch (IOException e) {
			// On failure both outputs are cleared, so getters return null rather than half-built
			// handles.
			fileDescriptor = null;
			dataInputStream = null;
			Log.e(TAG, e.getMessage());
			return false;
		}
		fileDescriptor = acceptedSocket.getFileDescriptor();
		try {
			dataInputStream = new DataInputStream(
					localSocketReader.getInputStream());
		} catch (Exception e) {
			Log.e(TAG, "Exception when get input stream with audio");
			return false;
		}
		return true;
	}

	private void releaseFiles() {
		try {
			if (pipeFds != null) {
				pipeFds[1].close();
				pipeFds[0].close();
				dataInputStream.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Could not close files: " + e.getMessage());
		}
		Log.i(TAG, "files closed");
	}

	private void releaseSocks() {
		try {
			if (localSocketReader != null) {
				localSocketReader.close();
			}
			if (acceptedSocket != null) {
				acceptedSocket.close();
			}
			if (localServerSocket != null) {
				localServerSocket.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Could not close sock handle!");
		}
		Log.i(TAG, "sock handler closed");
		// The socket fields are nulled after closing, so a second releaseSocks() skips their close
		// calls.
		localSocketReader = null;
		acceptedSocket = null;
		localServerSocket = null;
		fileDescriptor = null;
	}

	DataInputStream getDataInputStream() {
		return RecorderFile.dataInputStream;
	}

	FileDescriptor getFD() {
		return fileDescriptor;
	}

	boolean prepare() {
		if (Build.VERSION.SDK_INT < 9) {
			return prepareSocks();
		} else {
			return prepareFiles();
		}
	}

	void release() {
		Log.i(TAG, "Release it");
		if (Build.VERSION.SDK_INT < 9) {
			releaseSocks();
		} else {
			releaseFiles();
		}
	}

	final boolean forceReallyFile;
	/**
	 * Receive and send buffer size, in bytes, applied to both socket ends.
	 */
	static final int BUFF_SIZE = 10240;

	private FileDescriptor fileDescriptor = null;
	private static DataInputStream dataInputStream = null;

	LocalServerSocket localServerSocket;
	LocalSocket localSocketReader, acceptedSocket;
	ParcelFileDescriptor[] pipeFds;

	private static String TAG = "RecorderFile";

}
