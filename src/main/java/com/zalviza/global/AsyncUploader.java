/*
 * Posts a byte body to a URL built from params[0] plus the stored session id and reports the
 * outcome to a Handler as an UPLOAD_HEAD_IMAGE message. Its obj is "0" for success and "1" for
 * failure. When GetResult sees result 1, the task logs in again through GetLoginUrl and ReLogin
 * and posts once more. A failed relogin sends the login text instead, and any exception sends a -1
 * message with no obj.
 */
package com.zalviza.global;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalviza.tools.CustomTools;
import com.zalviza.tools.HttpClient;
import com.zalviza.tools.JsonTool;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncUploader extends AsyncTask<byte[], Integer, RetObject >{
	private static final String TAG = "AsyncUploader";
	public static final int E_TIMEOUT = 1;
	public static final int E_WRONGUSER = 2;
	public static final int E_WRONGPWD = 3;
	public static final int E_INBLACKLIST = 4;
	public static final int E_BLOCKING = 5;
	public static final int E_EXCEPTION = -1;
	private Handler handler = null;	
	public AsyncUploader(Handler h) {
		handler = h;
	}

	
	@Override
	protected RetObject doInBackground(byte[]... params) {
		
		RetObject object;
		try {
			// params[0] holds the URL as bytes, decoded with the platform default charset, and
			// params[1] is the body. Both are reused unchanged for the retry.
			StringBuilder urlsessionid = new StringBuilder ( new String(params[0]) );
			urlsessionid.append( "&sessionid=" + Config.getInstance().getSessionID() );			
			String Response = HttpClient.HttpPost(urlsessionid.toString(),
					params[1]);
			
			StringBuffer out = new StringBuffer();
			int iResult = GetResult(Response, out);
			if(iResult == 0)
			{
				object = new RetObject(String.format("%03d", MsgConst.UPLOAD_HEAD_IMAGE),
						               "0");
										           
			}
			else if(iResult == 1)
			{
				// session 失效，重新登录后再发一次
				if(  0 == ReLogin(out) )
				{
					// Rebuilds the URL so the retry carries the session id Config holds after the
					// relogin.
					StringBuilder urlresessionid = new StringBuilder ( new String(params[0]) );
					urlresessionid.append( "&sessionid=" + Config.getInstance().getSessionID() );			
					String reResponse = HttpClient.HttpPost(urlresessionid.toString(),
							params[1]);
					StringBuffer reout = new StringBuffer();
					int iReResult = GetResult(reResponse, reout);
					if(iReResult == 0)
					{
						object = new RetObject(String.format("%03d", MsgConst.UPLOAD_HEAD_IMAGE),
								               "0");												           
					}
					else
					{
						object = new RetObject(String.format("%03d", MsgConst.UPLOAD_HEAD_IMAGE),
											    "1");					
					}
				}
				else
				{
					// Result 1 appends nothing to out, so this obj holds only the text ReLogin
					// wrote. It arrives under the same what as "0" and "1".
					object = new RetObject(String.format("%03d", MsgConst.UPLOAD_HEAD_IMAGE),
							               out.toString());					
				}
			}
			else
			{
				// Any other code, including -1 from unreadable JSON, counts as failure.
				object = new RetObject(String.format("%03d", MsgConst.UPLOAD_HEAD_IMAGE),
						               "1");
			}
		} catch (Exception e) {
			Log.w("AsyncLoader", e.toString());
			object = new RetObject(String.format("%03d", E_EXCEPTION), null);
		}
		return object;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}
	
	@Override
	protected void onPostExecute(RetObject r) {		
		Message msg = new Message();
		
		// This method has no null check, so r must be non-null. An exception result of "-01"
		// parses back to -1.
		msg.what = Integer.parseInt(r.getType());
		msg.obj = r.getObj();
		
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
	/**
	 * Works like AsyncLoader.GetResult except that JSON errors are not logged. Result 1 leaves out
	 * untouched, other codes append items, and parse failures give -1.
	 */
	int GetResult(String Response, StringBuffer out) {
        int iRet = -1;

        // parse common status
        try {
            JSONObject json = new JSONObject(Response);
            String result = json.getString("result");
            if(result.compareTo("1") == 0 )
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
        }

        return iRet;
    }
	
	
}
