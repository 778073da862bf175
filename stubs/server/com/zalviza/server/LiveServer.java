package com.zalviza.server;

import java.io.IOException;

/**
 * The live side: the provisioning server (UDP) that names the video server, and the video server
 * (TCP) that takes a stream and stores it as a video the HTTP side lists.
 */
final class LiveServer {

	private LiveServer() {
	}

	static void start() throws IOException {
	}
}
