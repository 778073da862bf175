package com.zalviza.server;

/**
 * The people and message calls: profiles, friends, search, people you may know, the blacklist, notices and private letters.
 */
final class PeopleApi {

	private PeopleApi() {
	}

	static void register() {
	}
}
