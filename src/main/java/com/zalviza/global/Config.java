package com.zalviza.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalviza.R;

import java.io.File;

/**
 * @ClassName Config
 * @Description 全局配置: the server addresses, the signed-in account, the hints and the video
 *              settings. The account, the hints, the last position and the video settings are
 *              kept in the preferences file "config"; the session only in memory.
 */
public class Config {

	private static final String PREFS = "config";

	/** Bit rate the recorder starts with; follows setBitRate. */
	public static int bitRate = 320000;

	private static Context context;
	private static Config instance;

	private final SharedPreferences prefs;
	private String host;
	private String picHost;
	private String sessionID = "";
	private String userName = "";
	private String passWord = "";
	private String nickName = "";
	private String isBlackUser = "";
	private String IMEI = "";
	private String videoLenght = "";
	private String oauth_verifier = "";
	private int videoWidth;
	private int videoHeight;

	/**
	 * Must run before the first getInstance(); later calls keep the state already loaded.
	 */
	public static synchronized void register(Context c) {
		if (context == null) {
			context = c.getApplicationContext();
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	private Config() {
		host = context.getString(R.string.host);
		picHost = context.getString(R.string.pichost);
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		videoWidth = prefs.getInt("video_width", 320);
		videoHeight = prefs.getInt("video_height", 240);
		bitRate = prefs.getInt("bit_rate", bitRate);
		new File(getDir(), "pic").mkdirs();
	}

	public String getHost() {
		return host;
	}

	public String getPicHost() {
		return picHost;
	}

	/** The cache directory, without a trailing slash. */
	public String getDir() {
		return context.getCacheDir().getPath();
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIsBlackUser() {
		return isBlackUser;
	}

	public void setIsBlackUser(String isBlackUser) {
		this.isBlackUser = isBlackUser;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}

	/** Saves the account that just logged in, so the next start logs in with it at once. */
	public void savepwd() {
		prefs.edit().putString("username", userName).putString("password", passWord)
				.putString("nickname", nickName).putString("blackuser", isBlackUser).commit();
	}

	/** Loads the saved account; true when there is one. */
	public boolean HavingLoginInfo() {
		String name = prefs.getString("username", "");
		if (name.length() == 0) {
			return false;
		}
		userName = name;
		passWord = prefs.getString("password", "");
		nickName = prefs.getString("nickname", "");
		isBlackUser = prefs.getString("blackuser", "");
		return true;
	}

	/**
	 * Log out: forgets the saved account, the session and the copies cached for that user (my
	 * page, Home's feed), so the login screen asks again and the next user sees none of them.
	 */
	public void clearLogin() {
		prefs.edit().remove("username").remove("password").remove("nickname").remove("blackuser")
				.commit();
		new File(getDir(), "userinfo.dat").delete();
		new File(getDir(), "index.dat").delete();
		sessionID = "";
		userName = "";
		passWord = "";
		nickName = "";
		isBlackUser = "";
	}

	/** First-run hints: shown until cleared once. */
	public boolean getPrompt(Context c, String key) {
		return prefs.getBoolean("prompt_" + key, true);
	}

	public void setPrompt(Context c, String key, boolean show) {
		prefs.edit().putBoolean("prompt_" + key, show).commit();
	}

	/** key is "latitude" or "longitude"; "" until a position is known. */
	public String getLastGPS(String key) {
		return prefs.getString(key, "");
	}

	public void setLastGPS(String latitude, String longitude) {
		prefs.edit().putString("latitude", latitude).putString("longitude", longitude).commit();
	}

	public void setVideoLenght(String videoLenght) {
		this.videoLenght = videoLenght;
	}

	/** The longest live video in minutes, as the splash fetched it; "" until then. */
	public String getVideoLenght() {
		return videoLenght;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int rate) {
		bitRate = rate;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	/** Keeps the resolution and bit rate chosen on the video settings screen. */
	public void savevideosetting(Context c) {
		prefs.edit().putInt("video_width", videoWidth).putInt("video_height", videoHeight)
				.putInt("bit_rate", bitRate).commit();
	}
}
