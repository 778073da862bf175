package com.zalviza.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.zalviza.ServerTest;
import com.zalviza.server.Store;

import java.io.File;

import org.junit.Test;

public class AsyncImageLoaderTest extends ServerTest {

	@Test
	public void theServersPictureShowsAtItsFirstLoadAndIsKeptInItsFile() {
		Store.Video video = video("alice", "first");
		Object[] loaded = { "nothing yet" };
		assertNull(new AsyncImageLoader().loadDrawable(video.image, (drawable, url) -> loaded[0] = drawable));
		waitFor(() -> loaded[0] != "nothing yet");
		// The server's picture is 8×8; what is decoded from an exhausted stream is not.
		assertEquals(8, ((BitmapDrawable) loaded[0]).getBitmap().getWidth());
		assertTrue(new File(Config.getInstance().getDir() + "/pic/" + video.urlCode + ".png").exists());
	}
}
