/*
 * Static helpers for blocking HTTP calls: a GET that returns the body text, a multipart POST that
 * uploads a byte array, and a download that returns the raw response stream. GET and POST each
 * build a new DefaultHttpClient with 50-second connect and socket timeouts, and they report the
 * URL and elapsed milliseconds to XLog.Log. All three throw on network failure instead of
 * catching, and each blocks the calling thread until it finishes or times out.
 */
package com.zalviza.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpClient {

	/**
	 * Milliseconds, so 50000 is 50 seconds. It is used for both connect and read in the Apache
	 * calls, and for connect only in Download.
	 */
	private static int timeoutConnection = 50000;
	private static int timeoutSocket = 50000;
	public static final String TAG="HttpClient";

	public static String HttpGet(String url) throws Exception {
		
		Log.i(TAG, url);
		long time0, time1, timerequest;
		String result = "";
		HttpResponse httpResponse = null;
		time0 = System.currentTimeMillis();

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpGet httpRequest=new HttpGet(url);
		DefaultHttpClient httpClient=new DefaultHttpClient(httpParameters);
		httpResponse=httpClient.execute(httpRequest);

		int ret=httpResponse.getStatusLine().getStatusCode();

		time1 = System.currentTimeMillis();
		timerequest = time1 - time0;

		// Any status other than 200, including other 2xx codes, returns the empty string, so an
		// error status and an empty body look the same to the caller.
		if (ret == 200) {
			XLog.Log(url+" ok", timerequest);
			// EntityUtils.toString uses the charset the response declares, and falls back to
			// ISO-8859-1 when none is given.
			result=EntityUtils.toString(httpResponse.getEntity());
		}else{
			XLog.Log(url+" error:"+ret, timerequest);
		}

		return result;
	}

	public static String HttpPost(String url,byte[] image) throws Exception{

		long time0, time1, timerequest;
		time0 = System.currentTimeMillis();

		HttpResponse response = null;

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		//  创建HttpPost对象。
		HttpPost postRequest = new HttpPost(url);

		// Sends the bytes as a file part named uploaded with the file name 1.png, whatever the
		// image format.
		ByteArrayBody bab = new ByteArrayBody(image, "1.png");

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		reqEntity.addPart("uploaded", bab);

		postRequest.setEntity(reqEntity);

		//  发送请求并等待响应
		response = httpClient.execute(postRequest);

		// The status code is not checked here; whatever body comes back is read as UTF-8.
		BufferedReader br = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));
		String sResponse;
		StringBuilder s = new StringBuilder();

		// readLine strips line terminators, so a multi-line response is joined into one line with
		// no separators.
		while ((sResponse = br.readLine()) != null) {
			s = s.append(sResponse);
		}

		time1 = System.currentTimeMillis();
		timerequest = time1 - time0;
		
		XLog.Log(url+s.toString(), timerequest);

		return s.toString();
	}

	/**
	 * Only a connect timeout is set, so reads use the URLConnection default. The caller owns the
	 * returned stream and must close it.
	 */
	public static InputStream Download(String url) throws Exception{

		URL myURL=new URL(url);
		URLConnection conn=myURL.openConnection();
		conn.setConnectTimeout(timeoutConnection);
		conn.connect();

		return conn.getInputStream();
	}

}
