/*
 * Tests AsyncImageLoader against the replacement server and a raw socket. A full picture is
 * decoded and cached as a file, while a cut-off one is neither returned nor kept.
 */
package com.zalviza.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.zalviza.ServerTest;
import com.zalviza.server.Store;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class AsyncImageLoaderTest extends ServerTest {

	@Test
	public void theServersPictureShowsAtItsFirstLoadAndIsKeptInItsFile() {
		Store.Video video = video("alice", "first");
		// A marker that the callback overwrites, so even a null drawable would end the wait.
		Object[] loaded = { "nothing yet" };
		// Nothing is cached yet, so the call returns null and the drawable arrives through the
		// callback.
		assertNull(new AsyncImageLoader().loadDrawable(video.image, (drawable, url) -> loaded[0] = drawable));
		waitFor(() -> loaded[0] != "nothing yet");
		// The server's picture is 8×8; what is decoded from an exhausted stream is not.
		assertEquals(8, ((BitmapDrawable) loaded[0]).getBitmap().getWidth());
		assertTrue(new File(Config.getInstance().getDir() + "/pic/" + video.urlCode + ".png").exists());
	}

	@Test
	public void aPictureCutOffMidwayIsNotKeptAsItsFile() throws Exception {
		// Port 0 takes any free port.
		try (ServerSocket server = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket client = server.accept()) {
					// Promises 4096 bytes but sends only a few, then resets the connection.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n\u0089PNG".getBytes("ISO-8859-1"));
					Thread.sleep(300);
					client.setSoLinger(true, 0); // the network drops: the connection is reset
				} catch (Exception e) {
				}
			}).start();
			assertNull(new AsyncImageLoader().loadImageFromUrl("http://127.0.0.1:" + server.getLocalPort() + "/files/cut.png"));
		}
		assertFalse(new File(Config.getInstance().getDir() + "/pic/cut.png").exists());
	}
}
