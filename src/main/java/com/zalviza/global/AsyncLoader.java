/*
 * Runs one server request per task off the UI thread and hands the parsed result to a Handler as a
 * Message whose what is the result's type code. doInBackground reads params[0] as the request type
 * and params[1] as the URL. Login and registration are sent as given and parsed by ParseLogin or
 * ParseReg. Every other request gets the stored session id appended, is checked by GetResult and
 * goes to ParseJson, or first to NeedReLogin when the server reports result 1. NeedReLogin
 * authenticates again through GetLoginUrl and ReLogin, then repeats the request once with a fresh
 * session id from Config.
 */
package com.zalviza.global;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import com.zalviza.bean.UserInfo;
import com.zalviza.bean.VideoInfo;
import com.zalviza.tools.CustomTools;
import com.zalviza.tools.HttpClient;
import com.zalviza.tools.JsonTool;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLoader extends AsyncTask<String, Integer,  RetObject >{
	private static final String TAG = "AsyncLoader";
	
	/**
	 * Status codes from the login parser. 0 means success; 2 to 5 are matched by ParseLogin and
	 * NeedReLogin, and -1 also marks failed results in RetObject types.
	 */
	public static final int E_TIMEOUT = 1;
	public static final int E_WRONGUSER = 2;
	public static final int E_WRONGPWD = 3;
	public static final int E_INBLACKLIST = 4;
	public static final int E_BLOCKING = 5;
	public static final int E_EXCEPTION = -1;
	private Handler handler = null;	
	public AsyncLoader(Handler h) {
		handler = h;
	}

	
	@Override
	protected RetObject doInBackground(String... params) {
		//params[0] 请求类型 params[1] 请求url, 此处为了避免params被更改
		synchronized(params){
			RetObject object;
			try {			
				
				// A non-numeric type string throws here. Like any exception in this block, it
				// yields a TIMEOUT result instead of a crash.
				int requesttye = Integer.parseInt(params[0]);
				if(requesttye==MsgConst.LOGIN)
				{
					 String Response = HttpClient.HttpGet(params[1]);
					 object =  ParseLogin(Response,params[0]);
				}
				else if(requesttye==MsgConst.REGISTRATION)
				{
					 String Response = HttpClient.HttpGet(params[1]);
					 object =  ParseReg(Response,params[0]);
				}
				else
				{
						// The session id is read from Config at send time, so it reflects the most
						// recent login.
						StringBuilder urlsessionid = new StringBuilder ( params[1] );
						urlsessionid.append( "&sessionid=" + Config.getInstance().getSessionID() );
						String Response = HttpClient.HttpGet(urlsessionid.toString());
						Log.i(TAG, "url"+params[1]);
						StringBuffer out = new StringBuffer();
						int iResult = GetResult(Response, out);
						// Result 1 means the session is no longer valid, so NeedReLogin logs in
						// and retries. Any other code, including -1 when the body is not the
						// expected JSON, goes with the items text to ParseJson.
						if (iResult == 1) {
						    object =  NeedReLogin(params[0],params[1]);
						} else {
						    object =  ParseJson(requesttye,out.toString(),params[0],iResult);
						}
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
				// %03d zero-pads to three characters: 7 becomes "007" and -1 becomes "-01".
				// onPostExecute parses either back to the int.
				object = new RetObject(String.format("%03d", MsgConst.TIMEOUT), null);
			}
			return object;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}
	
	@Override
	protected void onPostExecute(RetObject r) {		
		Message msg = new Message();
		// A null result still sends a message, with what left at 0 and no obj.
		if(r != null)
		{
			// Successful parses keep params[0] as the type, so what equals the request type.
			// Failures carry LOGINERROR, REGERROR, TIMEOUT or -1 instead.
			msg.what = Integer.parseInt(r.getType());
			msg.obj = r.getObj();			
		}
		handler.sendMessage(msg);
	}
	
	String GetLoginUrl() {
		String username = Config.getInstance().getUserName();
		String password = Config.getInstance().getPassWord();
		String host = Config.getInstance().getHost();
		String code = "";
		try {
			// The password is sent as the hex string bytesToHexString3 makes of its MD5 digest;
			// getBytes uses the platform default charset. If hashing throws, code keeps its
			// initial value and the URL is still built.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(password.getBytes());
			
			code = CustomTools.bytesToHexString3(md5.digest());
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		StringBuffer url = new StringBuffer();
		url.append(host);
		url.append("auth");
		url.append( "&userName=" );
		url.append(username);
		url.append( "&pwd=" );
		url.append(code);
		return url.toString();
	}
	/**
	 *ReLogin:自动登录
	 * @param：out 接收登录返回的内容
	 */
	int ReLogin(StringBuffer out) {
		// Returns the status from JsonTool.ParseLogin. If the request or parsing throws, it
		// returns -1, which callers handle like a timeout.
		String url = GetLoginUrl();
		String Response;
		int ret = -1;
		try {
			Response = HttpClient.HttpGet(url);
			Log.i(TAG, "Response"+Response);
			ret = JsonTool.ParseLogin(Response, out);
		} catch (Exception e) {
		}
		return ret;
		}
	RetObject NeedReLogin(String type, String url) {
		StringBuffer outLogin = new StringBuffer();
		int loginResult =  ReLogin(outLogin);
		RetObject object;		
		// Only one retry is made. If the repeated request again reports result 1, that code goes
		// straight to ParseJson instead of another login.
		if(loginResult == 0)
		{
			String Res;
			 try {
	                StringBuilder urlsessionid = new StringBuilder(url);
	                // The session id is read again so the retry uses what Config holds after
	                // ReLogin, not the value that failed.
	                urlsessionid.append("&sessionid=" + Config.getInstance().getSessionID());
	                Res = HttpClient.HttpGet(urlsessionid.toString());
	            }
			 	catch (Exception e) {
			        return new RetObject(String.format("%03d", E_EXCEPTION), null);
			 	}
	            StringBuffer out = new StringBuffer();
	            int iResult = GetResult(Res, out);
	            object =  ParseJson(Integer.parseInt(type), out.toString(),type,iResult);
		}
		else if(loginResult == E_WRONGUSER ||loginResult==E_WRONGPWD|| loginResult==E_INBLACKLIST|| loginResult==E_BLOCKING )//用户名密码不对，加入黑名单, 提示用户
		{
	        // Bad user name, bad password, blacklisted and blocked all become LOGINERROR with the
	        // text ReLogin collected. Any other code, such as E_TIMEOUT or -1, becomes a -1
	        // result.
	        object = new RetObject(String.format("%03d", MsgConst.LOGINERROR),
					               outLogin.toString());	
			return  object;				        
		}
		else//E_TIMEOUT
		{
			object = new RetObject(String.format("%03d", E_EXCEPTION),null);
			return object;
		}
		return object;		
	}
	/**
	 * When result is "1", returns 1 without touching out. Otherwise appends the items string to
	 * out and returns result as an int. A JSON error, including a missing items field, returns -1
	 * with out unchanged. A non-numeric result throws NumberFormatException to the caller, which
	 * doInBackground turns into TIMEOUT.
	 */
	int GetResult(String Response, StringBuffer out) {
        int iRet = -1;

        // parse common status
        try {
            JSONObject json = new JSONObject(Response);
            String result = json.getString("result");
            if(result.compareTo("1") == 0)
            {
		        iRet = 1; 
            }
            else
            {
			 	out.append(json.getString("items"));	
			 	iRet = Integer.parseInt(result);
			 	return iRet;			 	
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return iRet;
    }
	
    //解析好友列表
    List<FriendInfo> ParseFriedList(String json)
    {    	
		// Builds one FriendInfo per array element from four string fields. A parse error stops the
		// loop and returns the entries read so far, or an empty list if the text is not an array.
		List<FriendInfo> list = new ArrayList<FriendInfo>();
    	try {
    		JSONArray array = new JSONArray(json);
    		for (int i = 0; i < array.length(); i++) {
    			JSONObject item = array.getJSONObject(i);
    			FriendInfo info = new FriendInfo();
    			info.setUseravatar(item.getString("useravatar"));
    			info.setUserid(item.getString("userid"));
    			info.setScreenname(item.getString("screenname"));
    			info.setIntroduction(item.getString("introduction"));
    			list.add(info);
			}
		} catch (JSONException e) {
		}
    	return list;
    }
    
    RetObject ParseLogin(String Response, String params)
    {
	 	// parse login response
	 	 RetObject object;
		 StringBuffer out = new StringBuffer();
		 int iResult = JsonTool.ParseLogin(Response, out);
		 
		 // E_INBLACKLIST counts as success here: the password is saved and the raw response
		 // returned under the request type. NeedReLogin reports the same code as LOGINERROR.
		 if(0 == iResult  ||E_INBLACKLIST== iResult)
		 {
			 Config.getInstance().savepwd();
			object =  new RetObject(params, Response);
		 }
		 else if(E_WRONGUSER == iResult || E_WRONGPWD == iResult || E_BLOCKING == iResult)//用户名密码不对，加入黑名单, 提示用户
		 {
        object = new RetObject(String.format("%03d", MsgConst.LOGINERROR),
							               out.toString());					        
		 }
		else//E_TIMEOUT
		{
			object = new RetObject(String.format("%03d", E_EXCEPTION),null);
		
		}
		return object;
    }
	
    RetObject ParseReg(String Response, String params)
    {
	 	 RetObject object;
		 StringBuffer out = new StringBuffer();
		 int iResult = JsonTool.ParseReg(Response, out);
		 // Code 2 returns the whole raw response with REGERROR. Codes other than 0, -1 and 2
		 // return only the text JsonTool.ParseReg wrote to out.
		 if(0 == iResult)
		 {				 
			object =  new RetObject(params, Response);
		 }
		else if(-1 == iResult)//E_TIMEOUT
		{
			object = new RetObject(String.format("%03d", E_EXCEPTION),null);
		}
		else if(2 == iResult)
		{ //用户名已被注册
			object = new RetObject(String.format("%03d", MsgConst.REGERROR),
								               Response);	
		}
		else
		{
			 object = new RetObject(String.format("%03d", MsgConst.REGERROR),
				               out.toString());	
		}
		return object;       
    }	
    /**
     * Chooses a JsonTool parser by request type and wraps its result under params, so the Handler
     * sees the request type as what. type, the status from GetResult, is used only by ParseText
     * for the action-style requests. An unknown request type or a JSONException gives a -1 result.
     * Other exceptions reach doInBackground's catch and become TIMEOUT.
     */
    RetObject ParseJson(int requesttye, String Response,String params,int type)
    {
    	Log.i(TAG,"Response="+Response);
    	Log.i(TAG,"params="+params);
    	RetObject object;
    	try {
    		switch (requesttye) {
    		case MsgConst.INDEX://个人视频信息
    		{	
    			List<VideoInfo> videos = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, videos);
    			break;
    		}			
    		case MsgConst.USERINFO://个人信息			
    		{
    			UserInfo userInfo = new UserInfo();
    			userInfo = JsonTool.ParseVideoInfo(Response); 
    			object = new RetObject(params, userInfo);
    			break;
    		}
    		case MsgConst.MY_INFO://我的信息			
    		{
    			MyInfo myInfo = JsonTool.ParseMyinfo(Response);
    			object = new RetObject(params, myInfo);
    			break;
    		}
    		// These requests only report an outcome, so they all share ParseText and return a
    		// ReturnValue built from the status code.
    		case MsgConst.SET_VIDEORIGHT:case MsgConst.DELVIDEO:case MsgConst.FEEDBACK:case MsgConst.INVITE:case MsgConst.GET_LIVELENGHT:case MsgConst.UPDATE_USER_INFO:
    		case MsgConst.GET_SHARE_CONFIG:
    		case MsgConst.SET_SHARE_CONFIG:
    		case MsgConst.REJECT_ADD_FRIEND:
    		case MsgConst.DEL_COLLECT:
    		case MsgConst.REMOVE_FRIEND:
    		case MsgConst.ADD_BLACKLIST:
    		case MsgConst.ADD_TO_COLLECT:
    		case MsgConst.SET_VIEWS:
    		case MsgConst.SET_VIDEO_COMMENT:
    		case MsgConst.SET_VIDEO_INFO:
    		case MsgConst.SEND_PRIVATE_MSG:
    		case MsgConst.SET_VIDEO_TITLE:
    		case MsgConst.REMOVE_BLACKLIST:
    		case MsgConst.ADD_FRIEND:
    		case MsgConst.PRIVATELETTER:
    		case MsgConst.REPORT:
    		case MsgConst.COMMENT:
    		{
    			ReturnValue returnValue = JsonTool.ParseText(type,Response);
    			object = new RetObject(params, returnValue);
    			break;
    		}
    		case MsgConst.NOTICE://获取消息列表
    			List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
    			noticeInfos = JsonTool.ParseNotice(Response);
    			object = new RetObject(params, noticeInfos);
    			break;
    		case MsgConst.USERDATA_VIDEO://用户主页里的我喜欢的视频列表
    			List<VideoInfo> userdateVideos = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, userdateVideos);
    			break;
    		case MsgConst.USERDATA_FRIEND://好友列表
    			List<FriendInfo> friendInfos = JsonTool.parseFriend(Response);
    			object = new RetObject(params, friendInfos);
    			break;
    		case MsgConst.BLACKLIST://黑名单
    			List<Blackname> blackInfos = JsonTool.ParseBlacklist(Response);
    			object = new RetObject(params, blackInfos);
    			break;
    		case MsgConst.MY_XPAI://登录的首页视频信息(关注的人首个视频)
    		{
    			List<VideoInfo> myVideos = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, myVideos);
    			break;
    		}
    		case MsgConst.MY_PRIVATELETTER://私信列表
    			List<PrivateLetter> privateLetters = JsonTool.ParseLetter(Response);
    			object = new RetObject(params, privateLetters);
    			break;
    		case MsgConst.SEARCH_FRIEND://搜索到人
    			List<UserInfo> searchfs=JsonTool.parseSearchs(Response);
    			object = new RetObject(params, searchfs);
    			break;
    		case MsgConst.SEARCH_VIDEO://搜索到的视频信息
    			List<VideoInfo> searchvs=JsonTool.ParseIndex(Response);
    			object = new RetObject(params, searchvs);
    			break;
    		case MsgConst.HOTXPAI://关注的热门首个视频
    			List<VideoInfo> hotVideos = JsonTool.ParseHotXpai(Response);
    			Log.i(TAG, "hotVideos = "+hotVideos.size());
    			object = new RetObject(params, hotVideos);
    			break;			
    		case MsgConst.HOTCOMMENT://关注的热评首个视频
    			List<VideoInfo> hotComment = JsonTool.ParseHotXpai(Response);
    			Log.i(TAG, "hotComment = "+hotComment.size());
    			object = new RetObject(params, hotComment);
    			break;
    		case MsgConst.MYAROUNDXPAI://首个周边视频
    			// Index, user, search, nearby and casual video lists all go through ParseIndex, so
    			// they are read with one item layout.
    			List<VideoInfo> MyAroundXpai = JsonTool.ParseIndex(Response);
    			Log.i(TAG, "hotComment = "+MyAroundXpai.size());
    			object = new RetObject(params, MyAroundXpai);
    			break;		
    		case MsgConst.CASUALLOOK://随便看看
    			List<VideoInfo> casuals = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, casuals);
    			break;
    		case MsgConst.GET_COLLECT://我的收藏
    			List<VideoInfo> collectInfos = JsonTool.ParseMyFavorites(Response);
    			object = new RetObject(params, collectInfos);
    			break;
    		case MsgConst.GET_KNOWPERSON://可能认识的人
    			List<PersonInfo> knowPersonInfos = JsonTool.parseKnowPerson(Response);
    			object = new RetObject(params, knowPersonInfos);
    			break;
    		case MsgConst.GET_PRIVATE_DIALOG://私信对话
    			List<PrivateDialog> privateDialogs = JsonTool.ParseDialog(Response);
    			object = new RetObject(params, privateDialogs);
    			break;
    		case MsgConst.GET_COMMENTS://查看评论
    			List<Comment> comments = JsonTool.ParseViewComment(Response);
    			object = new RetObject(params, comments);
    			break;
    		case MsgConst.GET_NEW_NOTIFY://消息列表交互消息提醒
    			NewNotifyInfo notifyInfo = JsonTool.ParseNewNotify(Response);
    			object = new RetObject(params, notifyInfo);
    			break;
    		case MsgConst.GET_LIVEURL://分享的信息
    			ShareInfo shareInfo = JsonTool.ParseViewShare(Response);
    			object = new RetObject(params, shareInfo);
    			break;
    		// Both live image requests share one parser and return a single VideoInfo.
    		case MsgConst.GET_LIVEIMAGE:case MsgConst.GET_ONLY_LIVEIMAGE:
    			VideoInfo videoInfo = JsonTool.parseLiveVideo(Response);
    			object = new RetObject(params, videoInfo);
    			break;
    		default:
    			//参数错误
    			object = new RetObject(String.format("%03d", E_EXCEPTION), null);
    			break;
    		}
    	} catch (JSONException e) {
    		Log.e(TAG, e.toString());
    		object = new RetObject(String.format("%03d", E_EXCEPTION), null);
    	}
    	return object;
    }
   
}
