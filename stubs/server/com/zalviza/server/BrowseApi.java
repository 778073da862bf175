package com.zalviza.server;

/**
 * The browsing calls: the home feed, the square's lists (hot videos, hot comments, casual look, around me), share settings, feedback and the new-notice counts.
 */
final class BrowseApi {

	private BrowseApi() {
	}

	static void register() {
	}
}
