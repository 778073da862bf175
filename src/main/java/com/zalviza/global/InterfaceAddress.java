/*
 * Builds the request URLs for the client's HTTP API as plain strings; nothing here sends a request
 * or keeps state, so calls need no order. All but three builders start from
 * Config.getInstance().getHost(), append one private apicode constant, then append their arguments
 * as "&name=value" pairs in a fixed order. The host string must therefore already end where an
 * apicode can follow directly. uploadPicture starts from the picture host and opens its own query
 * with '?', while getLiveLenght and getUpdateInfo use a fixed ProvServer address ending in
 * "?apicode=". Free-text arguments pass through CustomTools.encodeurl, and ids, codes, coordinates
 * and flags are appended as given.
 */
package com.zalviza.global;

import com.zalviza.tools.CustomTools;

/**
 * @ClassName InterfaceAddress
 * @Description 接口地址
 */
public class InterfaceAddress {

	public static final String TAG = "AddressInterface";

    /**
     * Apicode values: the string value, not the constant's name, is what reaches the server, so
     * I_ADDFRIEND sends savefriend and I_REJECT_FRIEND sends refusalfriend. Being private, they
     * are reachable only through the builders below.
     */
    private static final String I_AUTH="auth";
	private static final String I_MOBILEMESG="mobilemesg";
	private static final String I_INDEX="index";
	private static final String I_USERINFO="userinfo";
	private static final String I_GET_VIDEOBYUID="getvideobyuid";
	private static final String I_GET_FRIENDBYUID="getfriendbyuid";
	private static final String I_GET_COMMENTS="getcomments";
	private static final String I_GET_LOCATION="getlocation";
	private static final String I_COMMENTS="comments";
	private static final String I_REPORT="report";
	private static final String I_MY_INFORMATION="myinfomation";
	private static final String I_UPLOAD_PICTURE="upload_picture";
	private static final String I_MY_XPAI="myxpai";
	private static final String I_PRIVATE_MSG="private_msg";
	private static final String I_SEND_PRIVATE_MSG="sendprivate_msg";
	/**
	 * Same value as I_GET_COLLECT, so getFavorites and getCollect build identical URLs for the
	 * same pageid.
	 */
	private static final String I_GET_FAVORITES="getfavorites";
	private static final String I_GET_MYFRIEND="getmyfriend";
	private static final String I_GET_MYBLACKLIST="getmyblacklist";
	private static final String I_GET_MYNOTICE="getmynotice";
	private static final String I_ADDBLACKLIST="addblacklist";
	private static final String I_CANCELBLACKLIST="cancelblacklist";
	private static final String I_SHARETO="shareto";
	private static final String I_VIDEOINFO="vidoeinfo";
	private static final String I_UPDATE_USERINFO="updateuserinfo";
	private static final String I_ADDFRIEND="savefriend";
	private static final String I_REJECT_FRIEND="refusalfriend";
	private static final String I_REMOVE_FRIEND="removefriend";
	private static final String I_GET_FRIENDDYNAMIC="getfrienddynamic";
	private static final String I_FIND_USERLIST="finduserlist";
	private static final String I_FIND_XPAILIST="findxpailist";
	/**
	 * This and I_GET_UPDATE are used only with the fixed ProvServer address, never with the
	 * configured host.
	 */
	private static final String I_GET_VIDEOLENGHT="videolenght";
	private static final String I_GET_UPDATE="upgrade";
	private static final String I_GET_INVITE="invite_friend";
	private static final String I_FEEDBACK="feedback";
	private static final String I_DELVIDEO="delvideo";
	private static final String I_HOTXPAI="hotxpai";
	private static final String I_SAVE_USERINFO="saveuserinfo";
	private static final String I_ADD_TO_COLLECT="addfavorites";
	private static final String I_GET_COLLECT="getfavorites";
	private static final String I_DEL_FAVORITES="delfavorites";
	private static final String I_VIEWS="views";
	private static final String I_KNOW_PERSON="findyoumayknow";
	private static final String I_SET_SHARE_CONFIG="share_conf";
	private static final String I_GET_SHARE_CONFIG="shareconf";
	private static final String I_GET_PRIVATE_DIALOG="private_msgfor";
	private static final String I_SET_VIDEO_TITLE="vidoetitle";
	private static final String I_GET_NEW_NOTIFY="newnotification";
	private static final String I_GET_LIVEURL="getAdd";
	private static final String I_GET_LIVEINFO="getvideopathbyhashid";
	private static final String I_SET_VIDEORIGHT="conf_videoright";
	private static final String I_GET_AROUNDMEPEOPLE="aroundmepeople";
	private static final String I_GET_AROUNDME="aroundme";
	
	
	
	/**
	 * Nothing here is URL-encoded, and mobiletype is sent as model, after state. With host H,
	 * ("u","p","i1","i2","m","1","s","138","116.4","39.9") gives H +
	 * "auth&userName=u&pwd=p&imei=i1&imsi=i2&state=1&model=m&source=s&mobile=138&longitude=116.4&latitude=39.9".
	 * Java concatenation turns a null argument into the literal text "null".
	 */
	public static String getLogin(String userName,String pwd,String imei,String imsi,String mobiletype,String state,String source,String mobile,String lon,String lat) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_AUTH);
		str.append("&userName="+userName);
		str.append("&pwd="+pwd);
		str.append("&imei="+imei);
		str.append("&imsi="+imsi);
		str.append("&state="+state);
		str.append("&model="+mobiletype);
		str.append("&source="+source);
		str.append("&mobile="+mobile);
		str.append("&longitude="+lon);
		str.append("&latitude="+lat);
		return str.toString();
	}
	
	/**
	 * Only the three device fields go into the query, giving host +
	 * "mobilemesg&equipmenttype=..&os=..&resolution=..".
	 */
	public static String getMobileMesg(String sessionid,String equipmenttype,String os,String resolution) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_MOBILEMESG);
		str.append("&equipmenttype="+equipmenttype);
		str.append("&os="+os);
		str.append("&resolution="+resolution);
		return str.toString();
	}
	
	/**
	 * Paged builders like this one append pageid unchanged with no range check, so an empty string
	 * yields "&pageid=" with no value.
	 */
	public static String getIndex(String session,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_INDEX);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	/**
	 * Example: getUserInfo(s, "42") yields host + "userinfo&userid=42".
	 */
	public static String getUserInfo(String session,String userid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_USERINFO);
		str.append("&userid="+userid);
		return str.toString();
	}
	
	public static String getVideoByuid(String session,String userid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_VIDEOBYUID);
		str.append("&userid="+userid);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	public static String getFriendByuid(String session,String userid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_FRIENDBYUID);
		str.append("&userid="+userid);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	public static String getComments(String session,String videoid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_COMMENTS);
		str.append("&videoid="+videoid);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * The user name and comment text are encoded, but videoid and IMEI are not. The URL ends in
	 * "&comm_videoid=" with no value, so any text a caller appends to the result becomes that
	 * parameter's value.
	 */
	public static String setComment(String session,String videoid,String commusername,String comments,String IMEI) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_COMMENTS);
		str.append("&videoid="+videoid);
		str.append("&commusername="+CustomTools.encodeurl(commusername));
		str.append("&comments="+CustomTools.encodeurl(comments));
		str.append("&IMEI="+IMEI);
		str.append("&comm_videoid=");
		return str.toString();
	}
	/**
	 * Only the free-text reports and reason are encoded. The other fields go in as given.
	 */
	public static String getReport(String session,String videoid,String repusername,String reports,String IMEI,String reason) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_REPORT);
		str.append("&videoid="+videoid);
		str.append("&repusername="+repusername);
		str.append("&reports="+CustomTools.encodeurl(reports));
		str.append("&IMEI="+IMEI);
		str.append("&reason="+CustomTools.encodeurl(reason));
		return str.toString();
	}
	public static String getLocation(String videoid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_LOCATION);
		str.append("&videoid="+videoid);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * Returns the host plus the apicode alone, with no query parameters.
	 */
	public static String getMyInformation(String sessionid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_MY_INFORMATION);
		return str.toString();
	}
	/**
	 * Unlike the other builders, this one starts from getPicHost() and opens the query with '?',
	 * so the picture host must not already carry a query string. The result ends in "&avatar=", so
	 * text appended to it becomes the avatar value.
	 */
	public static String uploadPicture(String encoding) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getPicHost());
		str.append(I_UPLOAD_PICTURE);
		str.append("?encoding="+encoding);
		str.append("&avatar=");
		return str.toString();
	}
	public static String getMyxpai(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_MY_XPAI);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	public static String getPrivateMsg(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_PRIVATE_MSG);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * Only letter_txt is encoded. type, reply and videoUrlCode are sent under the names
	 * letter_type, reply_letterSeq and video_urlCode.
	 */
	public static String sendPrivateMsg(String sessionid,String userid,String type,String reply,String txt,String videoUrlCode) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SEND_PRIVATE_MSG);
		str.append("&userid="+userid);
		str.append("&letter_type="+type);
		str.append("&reply_letterSeq="+reply);
		str.append("&letter_txt="+CustomTools.encodeurl(txt));
		str.append("&video_urlCode="+videoUrlCode);
		return str.toString();
	}
	public static String getFavorites(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_FAVORITES);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	public static String getMyFriend(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_MYFRIEND);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	public static String getMyBlackList(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_MYBLACKLIST);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * addBlackList and cancelBlackList differ only in apicode, and both send the target userid
	 * raw.
	 */
	public static String addBlackList(String sessionid,String userid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_ADDBLACKLIST);
		str.append("&userid="+userid);
		return str.toString();
	}
	public static String cancelBlackList(String sessionid,String userid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_CANCELBLACKLIST);
		str.append("&userid="+userid);
		return str.toString();
	}
	/**
	 * type is appended raw after pageid.
	 */
	public static String getMyNotice(String sessionid,String pageid,String type) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_MYNOTICE);
		str.append("&pageid="+pageid);
		str.append("&type="+type);
		return str.toString();
	}
	/**
	 * shareType goes out as share_type, and only the content text is encoded.
	 */
	public static String shareTo(String videoid,String shareType,String content) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SHARETO);
		str.append("&videoid="+videoid);
		str.append("&share_type="+shareType);
		str.append("&share_content="+CustomTools.encodeurl(content));
		return str.toString();
	}
	/**
	 * Coordinates are appended as given, and only district is encoded.
	 */
	public static String setVideoinfo(String videoid,String longitude,String latitude,String district) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_VIDEOINFO);
		str.append("&videoid="+videoid);
		str.append("&longitude="+longitude);
		str.append("&latitude="+latitude);
		str.append("&district="+CustomTools.encodeurl(district));
		return str.toString();
	}
	/**
	 * Every profile field except gender passes through CustomTools.encodeurl.
	 */
	public static String updateUserinfo(String sessionid,String screenname,String gender,String birthday,String introduce,String province,String city) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_UPDATE_USERINFO);
		str.append("&screenname="+CustomTools.encodeurl(screenname));
		str.append("&gender="+gender);
		str.append("&birthday="+CustomTools.encodeurl(birthday));
		str.append("&introduce="+CustomTools.encodeurl(introduce));
		str.append("&province="+CustomTools.encodeurl(province));
		str.append("&city="+CustomTools.encodeurl(city));
		return str.toString();
	}
	/**
	 * Shares the savefriend apicode with confirmAddFriend. Apart from notify_id, the only
	 * difference between the two calls is status=0 here versus status=1 there.
	 */
	public static String requestAddFriend(String sessionid,String userid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_ADDFRIEND);
		str.append("&userid="+userid);
		str.append("&status=0");
		return str.toString();
	}
	public static String confirmAddFriend(String sessionid,String userid,String notify_id) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_ADDFRIEND);
		str.append("&userid="+userid);
		str.append("&status=1");
		str.append("&notify_id="+notify_id);
		return str.toString();
	}
	/**
	 * Uses its own refusalfriend apicode rather than savefriend with another status, and carries
	 * the same userid/notify_id pair as confirmAddFriend.
	 */
	public static String rejectAddFriend(String sessionid,String userid,String notify_id) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_REJECT_FRIEND);
		str.append("&userid="+userid);
		str.append("&notify_id="+notify_id);
		return str.toString();
	}
	public static String removeFriend(String sessionid,String userid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_REMOVE_FRIEND);
		str.append("&userid="+userid);
		return str.toString();
	}
	public static String getFriendDynami(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_FRIENDDYNAMIC);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * The search text is encoded and pageid is not; getFindVideo follows the same pattern with
	 * xpainame.
	 */
	public static String getFindUser(String sessionid,String findname,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_FIND_USERLIST);
		str.append("&findname="+CustomTools.encodeurl(findname));
		str.append("&pageid="+pageid);
		return str.toString();
	}
	public static String getFindVideo(String sessionid,String xpainame,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_FIND_XPAILIST);
		str.append("&xpainame="+CustomTools.encodeurl(xpainame));
		str.append("&pageid="+pageid);
		return str.toString();
	}
	public static String getHotXpai(String sessionid,String type,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_HOTXPAI);
		str.append("&type="+type);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	/**
	 * The password is encoded here, while getLogin appends pwd as given. username goes in raw in
	 * both.
	 */
	public static String saveUserInfo(String username,String pwd,String type) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SAVE_USERINFO);
		str.append("&username="+username);
		str.append("&pwd="+CustomTools.encodeurl(pwd));
		str.append("&type="+type);
		return str.toString();
	}
	
	
	/**
	 * This method and delCollect put the session id into the query as sessionid. They name the
	 * video by url_code, not videoid.
	 */
	public static String add2Collect(String sessionid,String urlCode) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_ADD_TO_COLLECT);
		str.append("&sessionid="+sessionid);
		str.append("&url_code="+urlCode);
		return str.toString();
	}
	
	public static String getCollect(String sessionid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_COLLECT);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	
	public static String delCollect(String sessionid,String url_code) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_DEL_FAVORITES);
		str.append("&sessionid="+sessionid);
		str.append("&url_code="+url_code);
		return str.toString();
	}
	
	public static String setViews(String sessionid,String videoid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_VIEWS);
		str.append("&videoid="+videoid);
		return str.toString();
	}
	public static String knowPerson(String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_KNOW_PERSON);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * Writes share_type to share_conf; getShareConfig reads from the separate shareconf code with
	 * no parameters.
	 */
	public static String setShareConfig(String type) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SET_SHARE_CONFIG);
		str.append("&share_type="+type);
		return str.toString();
	}
	public static String getShareConfig() {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_SHARE_CONFIG);
		return str.toString();
	}
	/**
	 * Sends the other party as user_id, with an underscore, where other builders use userid.
	 */
	public static String getPrivateDialog(String userid,String pageid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_PRIVATE_DIALOG);
		str.append("&user_id="+userid);
		str.append("&pageid="+pageid);
		return str.toString();
	}
	/**
	 * One-argument overload: the encoded title comes first and the URL ends in an empty
	 * "&videoid=", so an id appended to the result completes it. The two-argument form puts
	 * videoid first.
	 */
	public static String setVideoTitle(String title) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SET_VIDEO_TITLE);
		str.append("&title=");
		str.append(CustomTools.encodeurl(title));
		str.append("&videoid=");
		return str.toString();
	}
	public static String getNewNotify() {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_NEW_NOTIFY);
		return str.toString();
	}
	/**
	 * getLiveUrl and getLiveInfo send the same url_code and hashid pair, in opposite order, to
	 * different apicodes.
	 */
	public static String getLiveUrl(String url_code,String hashid) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_LIVEURL);
		str.append("&url_code="+url_code);
		str.append("&hashid="+hashid);
		return str.toString();
	}
	/**
	 * Skips Config entirely. The fixed address's "?apicode=" does the job the configured host does
	 * elsewhere, so the result is that address followed by videolenght.
	 */
	public static String getLiveLenght() {
		StringBuilder str = new StringBuilder();
		str.append("http://ps.provserver.example/ProvServer/xpai?apicode=");
		str.append(I_GET_VIDEOLENGHT);
		return str.toString();
	}
	/**
	 * Same fixed address as getLiveLenght, with raw values; ("android","1.2","12") ends with
	 * "upgrade&os=android&versionName=1.2&versionCode=12".
	 */
	public static String getUpdateInfo(String os,String versionName,String versionCode) {
		StringBuilder str = new StringBuilder();
		str.append("http://ps.provserver.example/ProvServer/xpai?apicode=");
		str.append(I_GET_UPDATE);
		str.append("&os="+os);
		str.append("&versionName="+versionName);
		str.append("&versionCode="+versionCode);
		return str.toString();
	}
	public static String getInviteInfo(String type) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_INVITE);
		str.append("&type="+type);
		return str.toString();
	}
	/**
	 * The feedback text is encoded before being appended.
	 */
	public static String setFeedback(String content) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_FEEDBACK);
		str.append("&content="+CustomTools.encodeurl(content));
		return str.toString();
	}
	/**
	 * Names the video by url_code, as setVideoRight and the collect builders do.
	 */
	public static String getDelVideo(String urlCode) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_DELVIDEO);
		str.append("&url_code="+urlCode);
		return str.toString();
	}
	public static String setVideoRight(String urlCode,String videoRight) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SET_VIDEORIGHT);
		str.append("&url_code="+urlCode);
		str.append("&video_right="+videoRight);
		return str.toString();
	}
	public static String setVideoTitle(String videoid,String title) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_SET_VIDEO_TITLE);
		str.append("&videoid="+videoid);
		str.append("&title="+CustomTools.encodeurl(title));
		return str.toString();
	}
	public static String getLiveInfo(String hashid,String urlCode) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_LIVEINFO);
		str.append("&hashid="+hashid);
		str.append("&url_code="+urlCode);
		return str.toString();
	}
	/**
	 * Takes lat before lon and sends them in that order, whereas getLogin takes lon before lat.
	 * len is sent as length.
	 */
	public static String getAroundXpai(String lat,String lon,String pageid,String len) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_AROUNDME);
		str.append("&latitude="+lat);
		str.append("&longitude="+lon);
		str.append("&pageid="+pageid);
		str.append("&length="+len);
		return str.toString();
	}
	/**
	 * Builds the same query as getAroundXpai; only the apicode differs (aroundmepeople versus
	 * aroundme).
	 */
	public static String getAroundXpaiPeople(String lat,String lon,String pageid,String len) {
		StringBuilder str = new StringBuilder();
		str.append(Config.getInstance().getHost());
		str.append(I_GET_AROUNDMEPEOPLE);
		str.append("&latitude="+lat);
		str.append("&longitude="+lon);
		str.append("&pageid="+pageid);
		str.append("&length="+len);
		return str.toString();
	}
}
