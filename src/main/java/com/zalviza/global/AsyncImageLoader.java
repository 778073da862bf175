/*
 * Loads drawables from URLs in the background and caches them twice: as files in the pic folder
 * under the configured directory, and in memory through soft references. loadDrawable answers from
 * memory when it can. Otherwise it starts a thread that runs loadImageFromUrl, stores the result
 * in the shared map and posts it through a Handler, so the ImageCallback runs on the caller's
 * thread. getImageSD finds the same file on disk without loading it. downImage and getSDPath
 * separately save one fetched image to a fixed file on external storage.
 */
package com.zalviza.global;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalviza.tools.HttpClient;
import com.zalviza.tools.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageLoader  {
	public static final String TAG = "AsyncImageLoader";
	//请注意这里软引用的使用
	private Map<String, SoftReference<Drawable>> imageCache =
					new HashMap<String, SoftReference<Drawable>>();
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	public Drawable loadDrawable(final String imageUrl, 
			final ImageCallback callback) {
		String mImageUrl = imageUrl;
		// URLs containing this host get .jpg appended, so both the cache key and the file name
		// carry the suffix. For example, .../abc becomes .../abc.jpg and is saved as abc.jpg; the
		// callback also receives the suffixed URL.
		if(imageUrl.contains("sinaimg.cn")){
			mImageUrl = imageUrl+".jpg";
		}
		
		// A hit returns the drawable at once and no callback follows. A cleared soft reference, or
		// one holding a failed null load, falls through and loads again.
		if (imageCache.containsKey(mImageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(mImageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		final String url = mImageUrl;
		// The no-argument Handler binds to the Looper of the thread calling loadDrawable. That
		// thread must have a Looper, usually the UI thread, for the callback to be delivered.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, url);
			}
		};
		new Thread() {

			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(url);
				// A null result is cached too; its reference yields null, so the next request for
				// this URL retries.
				imageCache.put(url, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);		
			}
		}
		.start();	
				
		return null;
	}
	protected Drawable loadImageFromUrl(String imageUrl) {
				
		try {
			
			// The extension is everything after the last dot, and the name is what lies between
			// the last slash and the last dot. So .../img/photo.PNG maps to photo.png. A URL with
			// no dot after its last slash makes substring throw, which ends in the catch below
			// with a null result.
			String fileExt = imageUrl.substring(imageUrl.lastIndexOf(".")+1,imageUrl.length()).toLowerCase();
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1,imageUrl.lastIndexOf("."));
						    		
    		String SdFile = Config.getInstance().getDir()+"/pic";
    		
    		File f = new File(SdFile, fileName+"."+fileExt);
    		InputStream is = null;
    		if (!f.exists()) {
    			long start = System.currentTimeMillis();
				try {
					is = HttpClient.Download(imageUrl);
					long end = System.currentTimeMillis();
					XLog.Log(imageUrl+" ok", end-start);
				} catch (Exception e) {
					long end = System.currentTimeMillis();
					XLog.Log(imageUrl+" error", end-start);
					return null;
				}				
    			// Written aside and renamed when whole, so a download cut off midway is not kept as the picture.
    			File part = new File(SdFile, fileName+"."+fileExt+".part");
    			FileOutputStream fos = new FileOutputStream(part); 
    			byte[] buf = new byte[512];
    			int numread = 0;
    	        while((numread = is.read(buf)) > 0) {
            			
    	            fos.write(buf, 0, numread);
    	        }
    			fos.close(); 		        				    			
    			// If renameTo fails, opening f throws and the method returns null through the
    			// catch. Otherwise the drawable is decoded from the saved file, not from the
    			// consumed network stream.
    			part.renameTo(f);
    			is = new FileInputStream(f);
    		} 
    		else
    		{
    			is = new FileInputStream(f);    			
    		}    		
    		return Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
        return null;
	}
	/**
	 * Builds the same pic-folder file name as loadImageFromUrl but adds no .jpg suffix. It returns
	 * the absolute path only when that file exists, otherwise the initial empty path. Here a URL
	 * without a dot after its last slash throws uncaught.
	 */
	public String getImageSD(String url)
	{		
		String fileExt = url.substring(url.lastIndexOf(".")+1,url.length()).toLowerCase();
		String fileName = url.substring(url.lastIndexOf("/")+1,url.lastIndexOf("."));
    					    		
		String SdFile = Config.getInstance().getDir()+"/pic";
		
		File f = new File(SdFile, fileName+"."+fileExt);
		String path = "";
		if (f.exists()) 
		{	
			path = f.getAbsolutePath();			
		}          	
      		     	
		return path;
	}
	/**
	 * Fetches the URL with a plain GET and writes the body to screenshot.jpg under the external
	 * storage root, replacing any earlier file. Errors are only logged, so callers cannot tell
	 * whether the file was written.
	 */
	public static void downImage(String path) {

    	File file = new File(getSDPath() + "/screenshot.jpg");
    	DefaultHttpClient client = new DefaultHttpClient();
    	HttpGet get = new HttpGet(path);
    	InputStream is = null;
    	HttpResponse response;
    	HttpEntity entity = null;

    	try {
    	    response = client.execute(get);
    	    entity = response.getEntity();
    	    is = entity.getContent();
    	     FileOutputStream fileOutputStream = null;
    	        if (is != null) {
    	            fileOutputStream = new FileOutputStream(file);
    	            byte[] buf = new byte[1024];
    	            int ch = -1;
    	            while ((ch = is.read(buf)) != -1) {
    	                fileOutputStream.write(buf, 0, ch);
    	                Log.i(TAG, ch + "");
    	            }
    	        }
    	        if (fileOutputStream != null) {
    	            fileOutputStream.flush();
    	            fileOutputStream.close();
    	        }
    	} catch (ClientProtocolException e) {
    		Log.e(TAG, e.toString());
    	} catch (IOException e) {
    		Log.e(TAG, e.toString());
    	}
    }
	
	/**
	 * Returns the external storage directory as a string only when its state is mounted, otherwise
	 * null.
	 */
	public static String getSDPath() {
	    File sdDir = null;
	    boolean sdCardExist = Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED); //判断sd卡是否存在
	    if (sdCardExist) {
	        sdDir = Environment.getExternalStorageDirectory();
	    }
	    return sdDir == null ? null : sdDir.toString(); // null when there is no card
	}
}
