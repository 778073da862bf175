package com.zalviza.server;

/**
 * The video calls: views, comments, reports, favourites, who may watch, deleting, sharing and my videos.
 */
final class VideoApi {

	private VideoApi() {
	}

	static void register() {
	}
}
