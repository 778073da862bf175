package com.zalviza.server;

/**
 * Stand-in for the sign-in service's page that names the numbers to text for a new account, one
 * per mobile operator. The service itself can't be had here; these are its answers' shape only.
 */
final class SignInSms {

	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<sms><cmcc>10690000000001</cmcc><unicom>10690000000002</unicom>"
			+ "<telecom>10690000000003</telecom><fallback>10690000000004</fallback></sms>";

	private SignInSms() {
	}
}
