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
				
				int requesttye = Integer.parseInt(params[0]);
				if(requesttye==1)
				{
					 String Response = HttpClient.HttpGet(params[1]);
					 object =  ParseLogin(Response,params[0]);
				}
				else if(requesttye==26)
				{
					 String Response = HttpClient.HttpGet(params[1]);
					 object =  ParseReg(Response,params[0]);
				}
				else
				{
						StringBuilder urlsessionid = new StringBuilder ( params[1] );
						urlsessionid.append( "&sessionid=" + Config.getInstance().getSessionID() );
						String Response = HttpClient.HttpGet(urlsessionid.toString());
						Log.i(TAG, "url"+params[1]);
						StringBuffer out = new StringBuffer();
						int iResult = GetResult(Response, out);
						if (iResult == 1) {
						    object =  NeedReLogin(params[0],params[1]);
						} else {
						    object =  ParseJson(requesttye,out.toString(),params[0],iResult);
						}
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
				object = new RetObject(String.format("%03d", 243), null);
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
		if(r != null)
		{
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
		int i =  ReLogin(outLogin);
		RetObject object;		
		if(i == 0)
		{
			String Res;
			 try {
	                StringBuilder urlsessionid = new StringBuilder(url);
	                urlsessionid.append("&sessionid=" + Config.getInstance().getSessionID());
	                Res = HttpClient.HttpGet(urlsessionid.toString());
	            }
			 	catch (Exception e) {
			        return new RetObject(String.format("%03d", E_EXCEPTION), null);
			 	}
	            StringBuffer out = new StringBuffer();
	            int ii = GetResult(Res, out);
	            object =  ParseJson(Integer.parseInt(type), out.toString(),type,ii);
		}
		else if(i == 2 ||i==3|| i==4|| i==5 )//用户名密码不对，加入黑名单, 提示用户
		{
	        object = new RetObject(String.format("%03d", 241),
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
		 
		 if(0 == iResult  ||4== iResult)
		 {
			 Config.getInstance().savepwd();
			object =  new RetObject(params, Response);
		 }
		 else if(2 == iResult || 3 == iResult || 5 == iResult)//用户名密码不对，加入黑名单, 提示用户
		 {
        object = new RetObject(String.format("%03d", 241),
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
			object = new RetObject(String.format("%03d", 242),
								               Response);	
		}
		else
		{
			 object = new RetObject(String.format("%03d", 242),
				               out.toString());	
		}
		return object;       
    }	
    RetObject ParseJson(int requesttye, String Response,String params,int type)
    {
    	Log.i(TAG,"Response="+Response);
    	Log.i(TAG,"params="+params);
    	RetObject object;
    	try {
    		switch (requesttye) {
    		case 2://个人视频信息
    		{	
    			List<VideoInfo> videos = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, videos);
    			break;
    		}			
    		case 3://个人信息			
    		{
    			UserInfo userInfo = new UserInfo();
    			userInfo = JsonTool.ParseVideoInfo(Response); 
    			object = new RetObject(params, userInfo);
    			break;
    		}
    		case 8://我的信息			
    		{
    			MyInfo myInfo = JsonTool.ParseMyinfo(Response);
    			object = new RetObject(params, myInfo);
    			break;
    		}
    		case 67:case 66:case 64:case 57:case 54:case 52://种喜欢 不喜欢 回复评论 回复私信 添加黑名单 移除黑名单参数
    		case 48://cancel
    		case 41://uploadshare
    		case 40://同步分享平台
    		case 38://评论
    		case 37://回复评论		
    		case 36://发送私信
    		case 34://种非功能性操作喜欢
    		case 33://种非功能性操作不喜欢
    		case 32://点击消息执行操作
    		case 31://点击消息不执行操作
    		case 29://推视频
    		case 28://修改个人信息
    		case 17://设置里反馈建议
    		case 15://回复私信
    		case 12://XType == 2 下的取消关注或移除关注
    		case 11://移除标签
    		case 10://添加标签
    		{
    			ReturnValue returnValue = JsonTool.ParseText(type,Response);
    			object = new RetObject(params, returnValue);
    			break;
    		}
    		case 9://获取消息列表
    			List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
    			noticeInfos = JsonTool.ParseNotice(Response);
    			object = new RetObject(params, noticeInfos);
    			break;
    		case 13://用户主页里的我喜欢的视频列表
    			List<VideoInfo> userdateVideos = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, userdateVideos);
    			break;
    		case 14://好友列表
    			List<FriendInfo> friendInfos = JsonTool.parseFriend(Response);
    			object = new RetObject(params, friendInfos);
    			break;
    		case 16://黑名单
    			List<Blackname> blackInfos = JsonTool.ParseBlacklist(Response);
    			object = new RetObject(params, blackInfos);
    			break;
    		case 18://登录的首页视频信息(关注的人首个视频)
    		{
    			List<VideoInfo> myVideos = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, myVideos);
    			break;
    		}
    		case 19://私信列表
    			List<PrivateLetter> privateLetters = JsonTool.ParseLetter(Response);
    			object = new RetObject(params, privateLetters);
    			break;
    		case 20://搜索到人
    			List<UserInfo> searchfs=JsonTool.parseSearchs(Response);
    			object = new RetObject(params, searchfs);
    			break;
    		case 21://搜索到的视频信息
    			List<VideoInfo> searchvs=JsonTool.ParseIndex(Response);
    			object = new RetObject(params, searchvs);
    			break;
    		case 22://关注的热门首个视频
    			List<VideoInfo> hotVideos = JsonTool.ParseHotXpai(Response);
    			Log.i(TAG, "hotVideos = "+hotVideos.size());
    			object = new RetObject(params, hotVideos);
    			break;			
    		case 23://关注的热评首个视频
    			List<VideoInfo> hotComment = JsonTool.ParseHotXpai(Response);
    			Log.i(TAG, "hotComment = "+hotComment.size());
    			object = new RetObject(params, hotComment);
    			break;
    		case 24://首个周边视频
    			List<VideoInfo> MyAroundXpai = JsonTool.ParseIndex(Response);
    			Log.i(TAG, "hotComment = "+MyAroundXpai.size());
    			object = new RetObject(params, MyAroundXpai);
    			break;		
    		case 25://随便看看
    			List<VideoInfo> casuals = JsonTool.ParseIndex(Response);
    			object = new RetObject(params, casuals);
    			break;
    		case 35://我的收藏
    			List<VideoInfo> collectInfos = JsonTool.ParseMyFavorites(Response);
    			object = new RetObject(params, collectInfos);
    			break;
    		case 39://可能认识的人
    			List<PersonInfo> knowPersonInfos = JsonTool.parseKnowPerson(Response);
    			object = new RetObject(params, knowPersonInfos);
    			break;
    		case 49://私信对话
    			List<PrivateDialog> privateDialogs = JsonTool.ParseDialog(Response);
    			object = new RetObject(params, privateDialogs);
    			break;
    		case 50://查看评论
    			List<Comment> comments = JsonTool.ParseViewComment(Response);
    			object = new RetObject(params, comments);
    			break;
    		case 51://消息列表交互消息提醒
    			NewNotifyInfo notifyInfo = JsonTool.ParseNewNotify(Response);
    			object = new RetObject(params, notifyInfo);
    			break;
    		case 53://分享的信息
    			ShareInfo shareInfo = JsonTool.ParseViewShare(Response);
    			object = new RetObject(params, shareInfo);
    			break;
    		case 68:case 69:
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
