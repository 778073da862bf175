package com.weibo.net;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the sign-in service SDK's background runner (see Weibo): runs Weibo.request on a
 * thread of its own and hands the answer to the listener.
 */
public class AsyncWeiboRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onError(WeiboException e);

		void onIOException(IOException e);
	}

	private final Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(final Context context, final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(weibo.request(context, url, params, httpMethod,
							weibo.getAccessToken()));
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
