/*
 * Turns JSON replies from the server into the app's bean objects, with one static method per reply
 * shape. Most list parsers walk a top-level JSON array and copy each element's string fields into
 * a new bean. They let JSONException from bad text or a missing key reach the caller. ParseLogin
 * is the only method here that writes shared state, storing the session in the Config singleton.
 * Several other methods catch errors themselves and report failure through their result instead,
 * as -1, null or a partly filled object, so each caller must check the failure value of the method
 * it uses.
 */
package com.zalviza.tools;

import android.util.Log;

import com.zalviza.bean.Blackname;
import com.zalviza.bean.Comment;
import com.zalviza.bean.FriendInfo;
import com.zalviza.bean.MyInfo;
import com.zalviza.bean.NewNotifyInfo;
import com.zalviza.bean.NoticeInfo;
import com.zalviza.bean.PersonInfo;
import com.zalviza.bean.PrivateDialog;
import com.zalviza.bean.PrivateLetter;
import com.zalviza.bean.ReturnValue;
import com.zalviza.bean.ShareInfo;
import com.zalviza.bean.SinaAccount;
import com.zalviza.bean.Update;
import com.zalviza.bean.UserInfo;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
	private static final String TAG = "JsonTool";

	/**
	 * Returns the server's integer result code, or -1 when the text is not valid JSON or a needed
	 * key is missing.
	 */
	public static int ParseLogin(String Response, StringBuffer out) {
		int iResult = 0;
		try {
			JSONObject json = new JSONObject(Response);
			// err_code is appended before result is read, so out already holds it even when a
			// later step fails and -1 is returned.
			out.append(json.getString("err_code"));
			String s = json.getString("result");
			Log.i(TAG, "Response s =" + s);
			// Only JSONException is caught here, so a result that is not an integer string escapes
			// as NumberFormatException.
			iResult = Integer.parseInt(s);
			// Results 0 and 4 both store the session id, nickname and err_code (as the black-user
			// flag) in Config. Example: result "4" with err_code "1" stores the session, appends
			// "1" to out and returns 4.
			if(iResult==0||iResult==4){
			Log.i(TAG, "sessionid=" + json.getString("err_code"));
			Config.getInstance().setSessionID(json.getString("sessionid"));
			Config.getInstance().setNickName(json.getString("nick_name"));
			Config.getInstance().setIsBlackUser(json.getString("err_code"));
			}
		} catch (JSONException ex) {
			Log.e(TAG, "ParseLogin::" + ex.toString());
			iResult = -1;
		}
		return iResult;
	}

	/**
	 * Returns the server's result code, or -1 on bad JSON or an unexpected items count. out
	 * receives an error code only for other nonzero results.
	 */
	public static int ParseReg(String Response, StringBuffer out) {
		int iResult = 0;
		try {
			JSONObject json = new JSONObject(Response);
			iResult = Integer.parseInt(json.getString("result"));
			JSONArray jArray = json.getJSONArray("items");
			// An items array of any length other than one gives -1, the same value a JSON error or
			// a server result of -1 gives, so callers cannot tell these cases apart.
			if (jArray.length() != 1) {
				iResult = -1;
				return iResult;
			}
			// Example: result "2" with one item appends items[0].err_code and returns 2, while
			// result "0" leaves out untouched.
			if (iResult != 0 && iResult != -1) {
				out.append(jArray.getJSONObject(0).getString("err_code"));
			}
		} catch (JSONException ex) {
			Log.e(TAG, "ParseReg::" + ex.toString());
			iResult = -1;
		}
		return iResult;
	}

	/**
	 * Builds one VideoInfo per array element, in array order, and an empty array gives an empty
	 * list. Every key is read with getString, so a single missing key in any element throws and no
	 * partial list is returned.
	 */
	public static List<VideoInfo> ParseIndex(String json) throws JSONException {
		List<VideoInfo> xmlVideoInfos = new ArrayList<VideoInfo>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			VideoInfo xmlVideoInfo = new VideoInfo();
			xmlVideoInfo.setBegin_time(jArray.getJSONObject(i).getString(
					"begin_time"));
			xmlVideoInfo.setComments(jArray.getJSONObject(i).getString(
					"comments"));
			xmlVideoInfo.setDistrict_id(jArray.getJSONObject(i).getString(
					"district_id"));
			xmlVideoInfo.setHead_image(jArray.getJSONObject(i).getString(
					"head_image"));
			xmlVideoInfo.setImg_url(jArray.getJSONObject(i).getString(
					"img_url"));
			xmlVideoInfo.setLatitude(jArray.getJSONObject(i).getString(
					"latitude"));
			xmlVideoInfo.setLongitude(jArray.getJSONObject(i).getString(
					"longitude"));
			xmlVideoInfo.setNick_name(jArray.getJSONObject(i).getString(
					"nick_name"));
			xmlVideoInfo.setGender(jArray.getJSONObject(i).getString("gender"));
			xmlVideoInfo.setShare_type(jArray.getJSONObject(i).getString(
					"share_type"));
			xmlVideoInfo.setUrl_code(jArray.getJSONObject(i).getString(
					"url_code"));
			xmlVideoInfo.setUser_id(jArray.getJSONObject(i).getString(
					"user_id"));
			xmlVideoInfo.setVideo_path(jArray.getJSONObject(i).getString(
					"video_path"));
			xmlVideoInfo.setVideo_title(jArray.getJSONObject(i).getString(
					"video_title"));
			xmlVideoInfo.setVideo_type(jArray.getJSONObject(i).getString(
					"video_type"));
			xmlVideoInfo.setVideo_length(jArray.getJSONObject(i).getString(
					"video_length"));
			xmlVideoInfo.setViews(jArray.getJSONObject(i).getString(
					"views"));
			xmlVideoInfo.setVideo_right(jArray.getJSONObject(i).getString(
					"video_right"));
			xmlVideoInfo.setCountryname(jArray.getJSONObject(i).getString(
					"countryname"));
			xmlVideoInfo.setCity(jArray.getJSONObject(i).getString(
					"city"));
			xmlVideoInfo.setCounties(jArray.getJSONObject(i).getString(
					"counties"));
			// Every entry built from this reply is marked as not favourited.
			xmlVideoInfo.setIsfavorites(false);
			xmlVideoInfos.add(xmlVideoInfo);
		}
		return xmlVideoInfos;
	}

	/**
	 * Uses the same key mapping as ParseIndex but does not call setIsfavorites, so that field
	 * keeps whatever a new VideoInfo starts with.
	 */
	public static List<VideoInfo> ParseHotXpai(String json)
			throws JSONException {
		List<VideoInfo> xmlVideoInfos = new ArrayList<VideoInfo>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			VideoInfo xmlVideoInfo = new VideoInfo();
			xmlVideoInfo.setBegin_time(jArray.getJSONObject(i).getString(
					"begin_time"));
			xmlVideoInfo.setComments(jArray.getJSONObject(i).getString(
					"comments"));
			xmlVideoInfo.setDistrict_id(jArray.getJSONObject(i).getString(
					"district_id"));
			xmlVideoInfo.setHead_image(jArray.getJSONObject(i).getString(
					"head_image"));
			xmlVideoInfo.setImg_url(jArray.getJSONObject(i).getString(
					"img_url"));
			xmlVideoInfo.setLatitude(jArray.getJSONObject(i).getString(
					"latitude"));
			xmlVideoInfo.setLongitude(jArray.getJSONObject(i).getString(
					"longitude"));
			xmlVideoInfo.setNick_name(jArray.getJSONObject(i).getString(
					"nick_name"));
			xmlVideoInfo.setGender(jArray.getJSONObject(i).getString("gender"));
			xmlVideoInfo.setShare_type(jArray.getJSONObject(i).getString(
					"share_type"));
			xmlVideoInfo.setUrl_code(jArray.getJSONObject(i).getString(
					"url_code"));
			xmlVideoInfo.setUser_id(jArray.getJSONObject(i).getString(
					"user_id"));
			xmlVideoInfo.setVideo_path(jArray.getJSONObject(i).getString(
					"video_path"));
			xmlVideoInfo.setVideo_title(jArray.getJSONObject(i).getString(
					"video_title"));
			xmlVideoInfo.setVideo_type(jArray.getJSONObject(i).getString(
					"video_type"));
			xmlVideoInfo.setVideo_length(jArray.getJSONObject(i).getString(
					"video_length"));
			xmlVideoInfo.setViews(jArray.getJSONObject(i).getString(
					"views"));
			xmlVideoInfo.setVideo_right(jArray.getJSONObject(i).getString(
					"video_right"));
			xmlVideoInfo.setCountryname(jArray.getJSONObject(i).getString(
					"countryname"));
			xmlVideoInfo.setCity(jArray.getJSONObject(i).getString(
					"city"));
			xmlVideoInfo.setCounties(jArray.getJSONObject(i).getString(
					"counties"));
			
			xmlVideoInfos.add(xmlVideoInfo);
		}
		return xmlVideoInfos;
	}

	/**
	 * Every element writes into the same UserInfo, so the last element's values are the ones kept.
	 * An empty array returns a UserInfo with no setter called. user_id is not read here, unlike
	 * parseSearchs.
	 */
	public static UserInfo ParseVideoInfo(String json) throws JSONException {
		UserInfo xmlUserInfo = new UserInfo();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			xmlUserInfo.setNick_name(jArray.getJSONObject(i).getString(
					"nick_name"));
			xmlUserInfo.setAddress(jArray.getJSONObject(i).getString(
					"address"));
			xmlUserInfo.setFriend(jArray.getJSONObject(i).getString(
					"friend"));
			xmlUserInfo.setGender(jArray.getJSONObject(i).getString(
					"gender"));
			xmlUserInfo.setFriendnum(jArray.getJSONObject(i).getString(
					"friendnum"));
			xmlUserInfo.setHead_image(jArray.getJSONObject(i).getString(
					"head_image"));
			// The reply key is introduce while the setter is setIntroduction. The friend,
			// blacklist, search and person parsers read the same key.
			xmlUserInfo.setIntroduction(jArray.getJSONObject(i).getString(
					"introduce"));
			xmlUserInfo.setPublicxpai(jArray.getJSONObject(i).getString(
					"publicxpai"));
			xmlUserInfo.setAllxpai(jArray.getJSONObject(i).getString(
					"allxpai"));

		}
		return xmlUserInfo;
	}

	/**
	 * Follows the same last-element-wins pattern as ParseVideoInfo but fills a MyInfo. Each key
	 * must match the reply exactly as written, including introdction and friends.
	 */
	public static MyInfo ParseMyinfo(String json) throws JSONException {
		MyInfo myInfo = new MyInfo();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			myInfo.setUserid(jArray.getJSONObject(i).getString("user_id"));
			myInfo.setScreenname(jArray.getJSONObject(i).getString(
					"nick_name"));
			myInfo.setAddress(jArray.getJSONObject(i).getString("address"));
			myInfo.setUseravatar(jArray.getJSONObject(i).getString("head_image"));
			myInfo.setFriends(jArray.getJSONObject(i)
					.getString("friends"));
			myInfo.setIntrodction(jArray.getJSONObject(i).getString(
					"introdction"));
			myInfo.setXpainum(jArray.getJSONObject(i).getString("xpainum"));
			myInfo
					.setBirthday(jArray.getJSONObject(i).getString("birthday"));
			myInfo.setGender(jArray.getJSONObject(i).getString("gender"));
			myInfo.setBlacklist(jArray.getJSONObject(i).getString(
					"blacklist"));
			myInfo.setNotice(jArray.getJSONObject(i).getString("notice"));
			myInfo.setPrivate_messages(jArray.getJSONObject(i).getString(
					"private_messages"));
			myInfo.setFavorites(jArray.getJSONObject(i).getString(
					"favorites"));
		}
		return myInfo;

	}

	/**
	 * Builds one NoticeInfo per element from mostly camelCase keys such as notifyId, with
	 * private_letter and sender_name as the snake_case exceptions.
	 */
	public static List<NoticeInfo> ParseNotice(String json) throws JSONException {
		List<NoticeInfo> myNotices = new ArrayList<NoticeInfo>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			NoticeInfo notice = new NoticeInfo();
			notice.setNotifyId(jArray.getJSONObject(i).getString(
					"notifyId"));
			notice.setNotifyStatus(jArray.getJSONObject(i).getString(
					"notifyStatus"));
			notice.setNotifyTime(jArray.getJSONObject(i).getString(
					"notifyTime"));
			notice.setNotifyTxt(jArray.getJSONObject(i).getString(
					"notifyTxt"));
			notice.setNotifyType(jArray.getJSONObject(i).getString(
					"notifyType"));
			notice.setPrivate_letter(jArray.getJSONObject(i).getString(
					"private_letter"));
			notice.setSenderId(jArray.getJSONObject(i).getString(
					"senderId"));
			notice.setSender_name(jArray.getJSONObject(i).getString(
					"sender_name"));
			myNotices.add(notice);
		}
		return myNotices;

	}

	/**
	 * process returned json
	 */
	public static ReturnValue ParseText(int type, String json) {
		// The int type becomes its decimal string (3 gives "3") and the JSON text is passed on
		// unparsed, so malformed text is not detected at this point.
		return new ReturnValue(type + "", json);
	}

	/**
	 * Friend entries use camelCase keys (userId, nickName, headImage), unlike the snake_case keys
	 * of the video and search replies. Each element gets its own FriendInfo.
	 */
	public static List<FriendInfo> parseFriend(String json)
			throws JSONException {
		List<FriendInfo> myFriendInfos = new ArrayList<FriendInfo>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			FriendInfo myFriendInfo = new FriendInfo();
			myFriendInfo.setUserid(jArray.getJSONObject(i)
					.getString("userId"));
			myFriendInfo.setScreenname(jArray.getJSONObject(i).getString(
					"nickName"));
			myFriendInfo.setUseravatar(jArray.getJSONObject(i).getString(
					"headImage"));
			myFriendInfo.setIntroduction(jArray.getJSONObject(i).getString(
					"introduce"));
			myFriendInfo.setGender(jArray.getJSONObject(i).getString(
					"gender"));
			myFriendInfos.add(myFriendInfo);
		}
		return myFriendInfos;

	}

	/**
	 * Blacklist entries share the friend reply's key names but fill a Blackname and carry no
	 * gender.
	 */
	public static List<Blackname> ParseBlacklist(String json)
			throws JSONException {
		List<Blackname> myBlackname = new ArrayList<Blackname>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			Blackname blackname = new Blackname();
			blackname.setUserId(jArray.getJSONObject(i).getString("userId"));
			blackname
					.setNickName(jArray.getJSONObject(i).getString("nickName"));
			blackname.setHeadImage(jArray.getJSONObject(i).getString(
					"headImage"));
			blackname.setIntroduce(jArray.getJSONObject(i)
					.getString("introduce"));
			myBlackname.add(blackname);
		}
		return myBlackname;
	}

	/**
	 * Reads fifteen keys per element. letter_num and letterNum are separate keys, each stored in
	 * its own field, as are letter_seq and reply_letterSeq.
	 */
	public static List<PrivateLetter> ParseLetter(String json)
			throws JSONException {
		List<PrivateLetter> privateLetter = new ArrayList<PrivateLetter>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			PrivateLetter pLetter = new PrivateLetter();
			pLetter.setLetter_num(jArray.getJSONObject(i).getString("letter_num"));
			pLetter.setLetter_time(jArray.getJSONObject(i).getString("letter_time"));
			pLetter.setVideo_img(jArray.getJSONObject(i).getString("video_img"));
			pLetter.setFrom_userimg(jArray.getJSONObject(i).getString("from_userimg"));
			pLetter.setLetter_txt(jArray.getJSONObject(i).getString("letter_txt"));
			pLetter.setReply_lettercon(jArray.getJSONObject(i).getString("reply_lettercon"));
			pLetter.setVideo_url(jArray.getJSONObject(i).getString("video_url"));
			pLetter.setVideo_path(jArray.getJSONObject(i).getString("video_path"));
			pLetter.setReply_letterSeq(jArray.getJSONObject(i).getString("reply_letterSeq"));
			pLetter.setLetterNum(jArray.getJSONObject(i).getString("letterNum"));
			pLetter.setFrom_userId(jArray.getJSONObject(i).getString("from_userId"));
			pLetter.setLetter_type(jArray.getJSONObject(i).getString("letter_type"));
			pLetter.setLetter_seq(jArray.getJSONObject(i).getString("letter_seq"));
			pLetter.setFrom_username(jArray.getJSONObject(i).getString("from_username"));
			pLetter.setVideo_length(jArray.getJSONObject(i).getString("video_length"));
			privateLetter.add(pLetter);
		}
		return privateLetter;
	}

	/**
	 * Reads the same fifteen keys as ParseLetter but fills PrivateDialog, so a change to these
	 * reply keys needs matching edits in both methods.
	 */
	public static List<PrivateDialog> ParseDialog(String json)throws JSONException {
     List<PrivateDialog> privateDialogs=new ArrayList<PrivateDialog>();
     JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			PrivateDialog pDialog = new PrivateDialog();
			pDialog.setFrom_userId(jArray.getJSONObject(i).getString("from_userId"));
			pDialog.setFrom_userimg(jArray.getJSONObject(i).getString("from_userimg"));
			pDialog.setFrom_username(jArray.getJSONObject(i).getString("from_username"));
			pDialog.setLetterNum(jArray.getJSONObject(i).getString("letterNum"));
			pDialog.setLetter_num(jArray.getJSONObject(i).getString("letter_num"));
			pDialog.setLetter_seq(jArray.getJSONObject(i).getString("letter_seq"));
			pDialog.setLetter_time(jArray.getJSONObject(i).getString("letter_time"));
			pDialog.setLetter_txt(jArray.getJSONObject(i).getString("letter_txt"));
			pDialog.setLetter_type(jArray.getJSONObject(i).getString("letter_type"));
			pDialog.setReply_letterSeq(jArray.getJSONObject(i).getString("reply_letterSeq"));
			pDialog.setReply_lettercon(jArray.getJSONObject(i).getString("reply_lettercon"));
			pDialog.setVideo_img(jArray.getJSONObject(i).getString("video_img"));
			pDialog.setVideo_path(jArray.getJSONObject(i).getString("video_path"));
			pDialog.setVideo_url(jArray.getJSONObject(i).getString("video_url"));
			pDialog.setVideo_length(jArray.getJSONObject(i).getString("video_length"));
			privateDialogs.add(pDialog);
		}
		return privateDialogs;
	}

	/**
	 * Unlike ParseVideoInfo, each element gets its own UserInfo and user_id is read, so the list
	 * holds one user per search hit in reply order.
	 */
	public static List<UserInfo> parseSearchs(String json) throws JSONException {
		List<UserInfo> userlist = new ArrayList<UserInfo>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			// The element is fetched once and reused for every field, rather than looked up again
			// per key.
			JSONObject jb = array.getJSONObject(i);
			UserInfo userinfo = new UserInfo();
			userinfo.setHead_image(jb.getString("head_image"));
			userinfo.setUserid(jb.getString("user_id"));
			userinfo.setNick_name(jb.getString("nick_name"));
			userinfo.setGender(jb.getString("gender"));
			userinfo.setAddress(jb.getString("address"));
			userinfo.setPublicxpai(jb.getString("publicxpai"));
			userinfo.setFriend(jb.getString("friend"));
			userinfo.setIntroduction(jb.getString("introduce"));
			userinfo.setFriendnum(jb.getString("friendnum"));
			userinfo.setAllxpai(jb.getString("allxpai"));
			userlist.add(userinfo);
		}
		return userlist;
	}

	/**
	 * Follows the same pattern as parseSearchs but fills PersonInfo and reads no allxpai key.
	 */
	public static List<PersonInfo> parseKnowPerson(String json)
			throws JSONException {
		List<PersonInfo> userlist = new ArrayList<PersonInfo>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			PersonInfo userinfo = new PersonInfo();
			userinfo.setHead_image(array.getJSONObject(i).getString("head_image"));
			userinfo.setUserid(array.getJSONObject(i).getString("user_id"));
			userinfo.setNick_name(array.getJSONObject(i).getString("nick_name"));
			userinfo.setFriend(array.getJSONObject(i).getString("friend"));
			userinfo.setAddress(array.getJSONObject(i).getString("address"));
			userinfo.setPublicxpai(array.getJSONObject(i).getString("publicxpai"));
			userinfo.setIntroduction(array.getJSONObject(i).getString("introduce"));			
			userinfo.setFriendnum(array.getJSONObject(i).getString("friendnum"));
			userinfo.setGender(array.getJSONObject(i).getString("gender"));			
			userlist.add(userinfo);
		}
		return userlist;
	}

	/**
	 * Favourites replies carry no "video_right" or place keys. video_right is always fixed to "0",
	 * and countryname, city and counties to "", as the video list reads them.
	 */
	public static List<VideoInfo> ParseMyFavorites(String json) throws JSONException {
		// Apart from the fixed values below, the keys read match ParseIndex, and setIsfavorites is
		// not called.
		List<VideoInfo> xmlVideoInfos = new ArrayList<VideoInfo>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			VideoInfo xmlVideoInfo = new VideoInfo();
			xmlVideoInfo.setBegin_time(jArray.getJSONObject(i).getString(
					"begin_time"));
			xmlVideoInfo.setComments(jArray.getJSONObject(i).getString(
					"comments"));
			xmlVideoInfo.setDistrict_id(jArray.getJSONObject(i).getString(
					"district_id"));
			xmlVideoInfo.setHead_image(jArray.getJSONObject(i).getString(
					"head_image"));
			xmlVideoInfo.setImg_url(jArray.getJSONObject(i).getString(
					"img_url"));
			xmlVideoInfo.setLatitude(jArray.getJSONObject(i).getString(
					"latitude"));
			xmlVideoInfo.setLongitude(jArray.getJSONObject(i).getString(
					"longitude"));
			xmlVideoInfo.setNick_name(jArray.getJSONObject(i).getString(
					"nick_name"));
			xmlVideoInfo.setGender(jArray.getJSONObject(i).getString("gender"));
			xmlVideoInfo.setShare_type(jArray.getJSONObject(i).getString(
					"share_type"));
			xmlVideoInfo.setUrl_code(jArray.getJSONObject(i).getString(
					"url_code"));
			xmlVideoInfo.setUser_id(jArray.getJSONObject(i).getString(
					"user_id"));
			xmlVideoInfo.setVideo_path(jArray.getJSONObject(i).getString(
					"video_path"));
			xmlVideoInfo.setVideo_title(jArray.getJSONObject(i).getString(
					"video_title"));
			xmlVideoInfo.setVideo_type(jArray.getJSONObject(i).getString(
					"video_type"));
			xmlVideoInfo.setVideo_length(jArray.getJSONObject(i).getString(
					"video_length"));
			xmlVideoInfo.setViews(jArray.getJSONObject(i).getString(
					"views"));
			xmlVideoInfo.setVideo_right("0");
			xmlVideoInfo.setCountryname("");
			xmlVideoInfo.setCity("");
			xmlVideoInfo.setCounties("");
			xmlVideoInfos.add(xmlVideoInfo);
		}
		return xmlVideoInfos;
	}

	/**
	 * Builds one Comment per element. The avatar key in this reply is head_img, not the head_image
	 * read by the video parsers.
	 */
	public static List<Comment> ParseViewComment(String json)
			throws JSONException {
		List<Comment> xmlComments = new ArrayList<Comment>();
		JSONArray jArray = new JSONArray(json);
		for (int i = 0; i < jArray.length(); i++) {
			Comment xmlComment = new Comment();
			xmlComment.setComment_time(jArray.getJSONObject(i).getString("comment_time"));
			xmlComment.setComment_txt(jArray.getJSONObject(i).getString("comment_txt"));
			xmlComment.setHead_img(jArray.getJSONObject(i).getString("head_img"));
			xmlComment.setImg_url(jArray.getJSONObject(i).getString("img_url"));
			xmlComment.setNick_name(jArray.getJSONObject(i).getString("nick_name"));
			xmlComment.setUrl_code(jArray.getJSONObject(i).getString("url_code"));
			xmlComment.setUser_id(jArray.getJSONObject(i).getString("user_id"));
			xmlComment.setVideo_length(jArray.getJSONObject(i).getString("video_length"));
			xmlComment.setVideo_url(jArray.getJSONObject(i).getString("video_url"));
			xmlComments.add(xmlComment);
		}
		return xmlComments;
	}

	/**
	 * Only element 0 is read, whatever the array length, and an empty array throws JSONException.
	 * Each count arrives as a string and goes through Integer.parseInt, so a non-numeric value
	 * escapes as NumberFormatException.
	 */
	public static NewNotifyInfo ParseNewNotify(String json) throws JSONException {
		NewNotifyInfo xmlNew_nu = new NewNotifyInfo();
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < 1; i++) {
			xmlNew_nu.setComments(Integer.parseInt(jsonArray.getJSONObject(i)
					.getString("comments")));
			xmlNew_nu.setFriends_repley(Integer.parseInt(jsonArray
					.getJSONObject(i).getString("friends_repley")));
			xmlNew_nu.setFriends_req(Integer.parseInt(jsonArray
					.getJSONObject(i).getString("friends_req")));
			xmlNew_nu.setLetter(Integer.parseInt(jsonArray.getJSONObject(i)
					.getString("letter")));
			xmlNew_nu.setVideo_share(Integer.parseInt(jsonArray
					.getJSONObject(i).getString("video_share")));
		}
		return xmlNew_nu;
	}

	/**
	 * Reads only element 0. Any failure, such as bad text, an empty array or a missing key, is
	 * caught and turned into null, so callers must check for null.
	 */
	public static ShareInfo ParseViewShare(String json) {
		ShareInfo xmlShares=new ShareInfo();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < 1; i++) {
				xmlShares.setShare_url(jsonArray.getJSONObject(i).getString("share_url"));
				xmlShares.setUrl_code(jsonArray.getJSONObject(i).getString("url_code"));
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseViewShare::"+e.toString());
			xmlShares=null;
		}
		return xmlShares;
	}

	/**
	 * The Update is created before parsing begins, so a failure returns a partly filled Update
	 * instead of null. For example, unparsable text gives an Update with no field set.
	 */
	public static Update ParseUpdateInfo(String json) {
		Update update=null;
		try {
			update = new Update();
			JSONObject jsonObject = new JSONObject(json);
			update.setResult(jsonObject.getString("result"));
			// For result 0, 1 or 2, items is read as an object holding downloadurl and desc. For
			// any other result, items is read with getString and stored as desc.
			if ("0".equals(jsonObject.getString("result"))
					|| "1".equals(jsonObject.getString("result"))
					|| "2".equals(jsonObject.getString("result"))) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("items");
				update.setDownloadurl(jsonObject2.getString("downloadurl"));
				update.setDesc(jsonObject2.getString("desc"));
			} else {
				update.setDesc(jsonObject.getString("items"));
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseUpdateInfo::"+e.toString());
		}
		return update;
	}

	/**
	 * Returns null when id is empty or the text cannot be parsed. The MyInfo is created before the
	 * other keys are read, so a key missing after that point returns a partly filled MyInfo.
	 */
	public static MyInfo ParseSinaUser(String json) {
		MyInfo myInfo=null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getString("id").length() > 0) {
				myInfo=new MyInfo();
				myInfo.setScreenname(jsonObject.getString("screen_name"));
				// Gender "m" maps to "0", and any other value, for example "f", maps to "1".
				if("m".equals(jsonObject.getString("gender"))){
					myInfo.setGender("0");
				}else {
					myInfo.setGender("1");
				}
				myInfo.setUseravatar(jsonObject.getString("profile_image_url"));
				myInfo.setIntrodction(jsonObject.getString("description"));
				
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseSinaUser::"+e.toString());
		}
		return myInfo;
	}

	/**
	 * Returns an account only for result 0 or 2, taking user_id and password from items[0]. Any
	 * other result gives null. A failure after the account is created, such as an empty items
	 * array, returns it partly filled.
	 */
	public static SinaAccount ParseSinaAccount(String json) {
		SinaAccount sinaAccount=null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Log.i(TAG, ""+"0".equals(jsonObject.getString("result")));
			Log.i(TAG, ""+"2".equals(jsonObject.getString("result")));
			if ("0".equals(jsonObject.getString("result"))
					|| "2".equals(jsonObject.getString("result"))) {
				sinaAccount=new SinaAccount(); 
				JSONArray jsonArray=jsonObject.getJSONArray("items");
				Log.i(TAG, "object.length()"+jsonObject.length());
				sinaAccount.setUser_id(jsonArray.getJSONObject(0).getString("user_id"));
				sinaAccount.setPassword(jsonArray.getJSONObject(0).getString("password"));
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseSinaAccount::"+e.toString());
		}
		return sinaAccount;
	}

	/**
	 * Reads a single object rather than an array and fills only img_url, taken from the imgUrl
	 * key. Any failure yields null.
	 */
	public static VideoInfo parseLiveVideo(String json){
		Log.i(TAG, "json::"+json);
		VideoInfo videoInfo=new VideoInfo();
		try {
			JSONObject jsonObject=new JSONObject(json);
			String imgUrl=jsonObject.getString("imgUrl");
			videoInfo.setImg_url(imgUrl);
		} catch (Exception e) {
			Log.e(TAG, "parseLiveVideo::"+e.toString());
			videoInfo=null;
		}
		return videoInfo;
	}
}
