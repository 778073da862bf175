package com.zalviza.tools;

import java.util.regex.Pattern;

/**
 * @ClassName StringUitls
 * @Description Checks on the text the user types.
 */
public class StringUitls {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static String removeSpaces(String text) {
		return text.replace(" ", "");
	}

	public static boolean checkEmail(String text) {
		return EMAIL.matcher(text).matches();
	}

	/**
	 * Length against the 140 limit of a post: a Chinese (or any non-ASCII) character counts one,
	 * an ASCII character half, rounded up.
	 */
	public static int count(String text) {
		int halves = 0;
		for (int i = 0; i < text.length(); i++) {
			halves += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return (halves + 1) / 2;
	}
}
