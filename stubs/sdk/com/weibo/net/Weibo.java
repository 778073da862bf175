package com.weibo.net;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the third-party sign-in service's SDK (OAuth 1.0a). There is no such service here,
 * so this class plays its part on this machine: it issues request and access tokens itself, signs
 * the holder of a verifier in as that service user, answers "users/show.json" with the user JSON
 * the app parses, and keeps each status posted through "statuses/update.json" or share2weibo in
 * memory (posts()). Nothing goes over the network.
 */
public class Weibo {

	public static final String SERVER = "https://signin.stub/";
	public static final String URL_AUTHENTICATION = SERVER + "oauth/authorize";
	public static String APP_KEY = "";
	public static String APP_SECRET = "";

	private static Weibo instance;

	private final List<String> posts = new ArrayList<String>();
	private String verifier;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String key, String secret) {
		APP_KEY = key;
		APP_SECRET = secret;
	}

	public RequestToken getRequestToken(Context context, String key, String secret,
			String callbackUrl) throws WeiboException {
		return new RequestToken(UUID.randomUUID().toString());
	}

	public void addOauthverifier(String verifier) {
		this.verifier = verifier;
	}

	/**
	 * The user who authorised the request token is the one whose verifier came back; its id is
	 * the verifier's own number, so one verifier always stands for the same service user.
	 */
	public synchronized AccessToken generateAccessToken(Context context, RequestToken requestToken)
			throws WeiboException {
		if (requestToken.getToken() == null || verifier == null || verifier.length() == 0) {
			throw new WeiboException("authorization was not granted");
		}
		String userId = String.valueOf(Math.abs((long) verifier.hashCode()));
		AccessToken token = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		token.setVerifier(verifier);
		token.setParameter("user_id", userId);
		accessToken = token;
		return token;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public synchronized String request(Context context, String url, WeiboParameters params,
			String httpMethod, AccessToken token) throws WeiboException {
		if (token == null || token.getToken() == null || token.getToken().length() == 0) {
			throw new WeiboException("no access token");
		}
		try {
			if (url.endsWith("users/show.json")) {
				String id = params.values.get("user_id");
				JSONObject user = new JSONObject();
				user.put("id", id);
				user.put("screen_name", "weibo" + id);
				user.put("gender", "m");
				user.put("profile_image_url", "");
				user.put("description", "");
				return user.toString();
			}
			if (url.endsWith("statuses/update.json")) {
				posts.add(params.values.get("status"));
				return new JSONObject().put("text", params.values.get("status")).toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.toString());
		}
		throw new WeiboException("not served by the stand-in: " + url);
	}

	public boolean share2weibo(Activity activity, String token, String secret, String content,
			String picPath, String extra) throws WeiboException {
		if (token == null || token.length() == 0) {
			throw new WeiboException("no access token");
		}
		synchronized (this) {
			posts.add(content);
		}
		return true;
	}

	/** What was posted to the service, oldest first. */
	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}
}
