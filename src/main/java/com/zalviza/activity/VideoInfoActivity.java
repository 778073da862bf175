/*
 * Shows the detail screen for one video passed in the launching intent, fills its labels and
 * images, and offers actions that depend on whether the signed-in user owns the video. Each
 * network action builds a URL with InterfaceAddress, pairs it with a three-digit string made from
 * a message constant, and hands both to an AsyncLoader bound to this activity's handler.
 * handleMessage switches on the same constants to show toasts, flip the collect state, close the
 * screen, open the player or continue a share. Sharing takes two steps: the chosen channel is
 * stored in shareType before the link is requested, and the handler reads it when the link arrives
 * to route to SMS contacts or to Weibo.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.RequestToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.zalviza.R;
import com.zalviza.bean.ReturnValue;
import com.zalviza.bean.ShareInfo;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.TimeTools;

import java.util.ArrayList;

public class VideoInfoActivity extends Activity implements View.OnClickListener {
	public final static String TAG="VideoInfo";
	private TextView nickname;
	private TextView comments;
	private TextView synopsis;
	private TextView starttime;
	private Button btnShare;
	private Button btnComments;
	private Button btnSet;
	private Button btnDel;
	private View topbar;
	private Button btnReport;
	private Button btnCollect;
	private TextView videoType;
	private ImageView ivSex;
	/**
	 * Holds the URL of the latest collect or view-count request; the permission, delete and share
	 * paths build their URLs in local variables instead.
	 */
	private String url;
	/**
	 * Set once in onCreate from the intent extras and read by nearly every click and reply; the
	 * permission dialog also rewrites its video_right, which the share check reads later.
	 */
	private VideoInfo video;
	private TextView lbs;
	private TextView timeLength;
	private ImageView userPortrait;
	private ImageView videoimg;
	private ImageView pormpt4;
	private AlertDialog.Builder ab;
	private View progress;
	// Title
	private View title;
	private Button title_left;
	private Button title_right;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private Drawable portraitDrawable;
	/**
	 * Chooses between the remove and add requests on the collect button; it starts from the
	 * "isFavorites" extra and changes only when the server answers "0".
	 */
	private boolean isFavorites = false;
	/**
	 * 0 routes a share to SMS and 1 to Weibo; it is written in the share dialog and read only when
	 * the GET_LIVEURL reply arrives, so a second choice made before the first reply decides both
	 * routes.
	 */
	private int shareType;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted to it run
	 * there and may touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgConst.TIMEOUT:
				progress.setVisibility(android.view.View.GONE);
				Toast.makeText(VideoInfoActivity.this,
						getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			case MsgConst.ADD_TO_COLLECT:
				ReturnValue value = (ReturnValue) msg.obj;
				Log.i(TAG, "value=" + value.getValue());
				// Only the value "0" counts as success; a null or any other value shows the
				// failure toast and leaves isFavorites and the button text unchanged.
				if (value.getValue() != null && "0".equals(value.getValue())) {
					Toast.makeText(VideoInfoActivity.this, "已收藏",
							Toast.LENGTH_LONG).show();
					btnCollect.setText("取消收藏");
					isFavorites=true;
				} else {
					Toast.makeText(VideoInfoActivity.this, "收藏失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MsgConst.DEL_COLLECT:
				ReturnValue value2 = (ReturnValue) msg.obj;
				Log.i(TAG, "value=" + value2.getValue());
				if (value2.getValue() != null && "0".equals(value2.getValue())) {
					Toast.makeText(VideoInfoActivity.this, "已取消",
							Toast.LENGTH_LONG).show();
					btnCollect.setText("收藏");
					isFavorites=false;
				} else {
					Toast.makeText(VideoInfoActivity.this, "取消失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MsgConst.DELVIDEO:
				ReturnValue value3 = (ReturnValue) msg.obj;
				Log.i(TAG, "value=" + value3.getValue());
				if (value3.getValue() != null && "0".equals(value3.getValue())) {
					Toast.makeText(VideoInfoActivity.this, "已删除",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(VideoInfoActivity.this, "视频已不存在,请刷新!",
							Toast.LENGTH_LONG).show();
				}
				// The screen closes on both outcomes, because either the delete worked or the
				// video was already gone.
				finish();
				break;
			// Matches the "041" code built in setVideoPermissions; the values "0", "1" and "2"
			// each pick a toast, and null or any other value falls through to the last one.
			case 41:
				ReturnValue value1 = (ReturnValue) msg.obj;
				if (value1.getValue() != null && "0".equals(value1.getValue())) {
					Toast.makeText(VideoInfoActivity.this, "设置成功",
							Toast.LENGTH_LONG).show();
				} else if (value1.getValue() != null && "1".equals(value1.getValue())) {
					Toast.makeText(VideoInfoActivity.this, "连接超时,请重试!",
							Toast.LENGTH_LONG).show();
				} else if (value1.getValue() != null && "2".equals(value1.getValue())) {
					Toast.makeText(VideoInfoActivity.this, "网络异常",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(VideoInfoActivity.this, "该视频不存在",
							Toast.LENGTH_LONG).show();
				}
				break;
			// The reply object is not read, so the player opens whatever the server answered, with
			// a one-item playlist holding the video path and index 0 selected.
			case MsgConst.SET_VIEWS:
			Intent intent = new Intent(VideoInfoActivity.this,
					PlayerActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(video.getVideo_path());
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", playlist);
				startActivity(intent);
			break;
			case MsgConst.GET_LIVEURL:
				ShareInfo shareInfo = (ShareInfo) msg.obj;
				// For SMS the share URL is passed to the contact picker under the key "smstext".
				if(shareType==0){
					Intent smsIntent = new Intent(VideoInfoActivity.this,ShareLinkman.class);
					Bundle sharetext = new Bundle();
		            sharetext.putString("smstext", shareInfo.getShare_url());//分享链接
		            smsIntent.putExtras(sharetext);
					startActivity(smsIntent);			
				}else {
				Log.i(TAG,"initAccessToken().getToken().length()::"+   initAccessToken().getToken().length());
				// A non-empty stored token means Weibo access was already granted; initAccessToken
				// rereads the preferences on each call, so the log and this test read them
				// separately.
				if (initAccessToken().getToken().length() > 0){
						String picPath=video.getImg_url();
						Log.i(TAG, "video"
								+ video.getImg_url());
						// picPath ends up as whatever getImageSD returns for the preview URL, and
						// that value is passed to share2weibo as the picture file.
						picPath = imageLoader.getImageSD(video.getImg_url());
						Log.i(TAG, "video"
								+ picPath);
						// Any failure while posting is only logged; the user sees no message.
						try {
								share2weibo(shareInfo.getShare_url(),
										picPath,video.getUrl_code());
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					
				} else {
					try {
						// Without a token, a request-token authentication URL is built and passed
						// to the Weibo login screen under the key "url"; if building it throws,
						// the error is only logged.
						String url=getAuthenticationURL();
						Intent loginIntent = new Intent(VideoInfoActivity.this,LoginSinaInfoActivity.class);
						Bundle url_text = new Bundle();
			            url_text.putString("url", url);
			            loginIntent.putExtras(url_text);
						startActivity(loginIntent);
					} catch (WeiboException e) {
						Log.i(TAG,e.toString());
					}
	
				}
				}
				break;
			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detailvideo);
		progress = findViewById(R.id.progress);
		progress.setVisibility(android.view.View.GONE);
		// Title
		title = findViewById(R.id.freelook_title);
		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right = (Button) title.findViewById(R.id.title_bt_right);
		title_right.setBackgroundResource(R.drawable.title_reload);
		title_right.setVisibility(View.INVISIBLE);
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		// title text
		TextView text = (TextView) title.findViewById(R.id.textView);
		text.setText("炫拍");
		btnComments = (Button) findViewById(R.id.user_v_comments);
		btnReport = (Button) findViewById(R.id.user_v_report);
		btnShare = (Button) findViewById(R.id.user_v_share);
		btnCollect=(Button) findViewById(R.id.user_v_collect);
		topbar=findViewById(R.id.user_v_topbar);
		btnSet =(Button) findViewById(R.id.user_v_set);
		btnDel =(Button) findViewById(R.id.user_v_del);
		btnComments.setOnClickListener(this);
		btnReport.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		topbar.setOnClickListener(this);
		btnSet.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		// The launching intent must carry extras holding a VideoInfo under "video"; both the
		// bundle and the video are used without null checks.
		Bundle bundle = this.getIntent().getExtras();
		video =(VideoInfo)bundle.get("video");
		Log.i(TAG, "isFavorites = " + bundle.getBoolean("isFavorites"));
		// The flag is copied only when true, so a missing or false extra leaves the default false
		// and the button keeps its layout text.
		if (bundle.getBoolean("isFavorites")) {
			isFavorites = bundle.getBoolean("isFavorites");
			btnCollect.setText("取消收藏");
		}
		nickname = (TextView) findViewById(R.id.user_v_nickname);
		ivSex = (ImageView) findViewById(R.id.user_v_gender);
		comments = (TextView) findViewById(R.id.video_comments);
		synopsis = (TextView) findViewById(R.id.video_v_synopsis);
		starttime = (TextView) findViewById(R.id.user_v_starttime);
		videoType = (TextView) findViewById(R.id.video_mode_live);
		lbs = (TextView) findViewById(R.id.item_v_lbs);
		pormpt4=(ImageView) findViewById(R.id.tweet_main_prompt4);
		timeLength = (TextView) findViewById(R.id.item_v_time);
		// Country, city and county are joined with no separator, so "A", "B" and "C" show as
		// "ABC".
		lbs.setText(video.getCountryname() + video.getCity()
				+ video.getCounties());
		String videoLength = TimeTools.timeLength(video.getVideo_length());
		timeLength.setText(videoLength);

		nickname.setText(video.getNick_name());
		// A gender of "0" shows the male icon; any other value, including null, shows the female
		// icon.
		if ("0".equals(video.getGender()))
			ivSex.setBackgroundResource(R.drawable.icon_male);
		else
			ivSex.setBackgroundResource(R.drawable.icon_female);
		comments.setOnClickListener(this);
		comments.setText("评论(" + video.getComments() + ")");
		synopsis.setText(video.getVideo_title());
		starttime.setText(TimeTools.BetweenNow(video.getBegin_time()));
		videoType.setText("分享");
		videoType.setOnClickListener(this);
		// The head image URL must not be null; when it is empty, userPortrait is never looked up.
		// A drawable that loadDrawable returns at once is applied immediately, and the callback
		// applies one that arrives later.
		if (video.getHead_image().length() > 0) {
			userPortrait = (ImageView) findViewById(R.id.user_v_portrait);
			portraitDrawable = imageLoader.loadDrawable(video.getHead_image(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								userPortrait
										.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (portraitDrawable != null) {
				userPortrait.setBackgroundDrawable(portraitDrawable);
			}
		}
		// Same pattern for the preview image; with an empty URL videoimg stays null, which is why
		// the click listener below is guarded.
		if (video.getImg_url().length() > 0) {
			videoimg = (ImageView) findViewById(R.id.user_v_vidoeimg);
			Drawable imgDrawable = imageLoader.loadDrawable(video.getImg_url(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								videoimg.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (imgDrawable != null) {
				videoimg.setBackgroundDrawable(imgDrawable);
			}

		}
		// videoimg is only looked up when the video has a preview image
		if (videoimg != null) {
			videoimg.setOnClickListener(this);
		}
		topbar=(RelativeLayout)findViewById(R.id.user_v_topbar);
		topbar.setOnClickListener(this);
		
		// Ownership is decided by comparing the video's user id with the name held by Config.
		// Owners get the set and delete buttons, others get report and collect, and both get
		// comments and share; only these buttons are made visible here.
		if(video.getUser_id().equals(Config.getInstance().getUserName())){
			btnComments.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
			
			btnSet.setVisibility(View.VISIBLE);
			btnDel.setVisibility(View.VISIBLE);
		}else {
			btnReport.setVisibility(View.VISIBLE);
			btnCollect.setVisibility(View.VISIBLE);
			btnComments.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
		}
      }

      @Override
         public void onClick(View v) {
         switch (v.getId()) {
         case R.id.title_bt_left:
            finish();
            break;
         case R.id.user_v_comments:
        	 Intent intent = new Intent(VideoInfoActivity.this,CommentActivity.class);
 			 Bundle info = new Bundle();
 			 info.putSerializable("video",video);
 			 intent.putExtras(info);
 			 startActivity(intent);
         break;
         case R.id.user_v_share:
         // Both the share button and the type label start the same share flow.
         case R.id.video_mode_live:
        	 Log.i(TAG, "video.getShare_type()"+video.getVideo_right());
        	 Log.i(TAG, "if()=="+"0".equals(video.getVideo_right()));
        	 // Clears the "shareto" prompt flag, so later onResume calls no longer make the hint
        	 // image visible.
        	 Config.getInstance().setPrompt(this, "shareto",false);
        	 // Only videos whose video_right is "0" can be shared; any other value, or null, shows
        	 // a toast instead of the dialog.
        	 if("0".equals(video.getVideo_right())){
			  new AlertDialog.Builder(this)
             .setTitle("炫享方式")
             .setItems(getResources().getStringArray(R.array.funclist),
               new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int item) {
                     // Positions 0 and 1 differ only in the shareType they store; the link request
                     // is the same for both, and position 2 does nothing.
                     switch (item) {
                     case 0:
                    	 shareType=0;//短信
                     	String url=InterfaceAddress.getLiveUrl(video.getUrl_code(), "");
              			// Formatted as "053"; the reply comes back under the same code, where
              			// the share link is used.
              			String advancedKey = String.format("%03d",
              					MsgConst.GET_LIVEURL);
              			new AsyncLoader(handler).execute(new String[] { advancedKey,
              					url });     
                    break;
                     case 1:
                     	shareType=1;//新浪微博
                     	url=InterfaceAddress.getLiveUrl(video.getUrl_code(), "");
              			advancedKey = String.format("%03d",
              					MsgConst.GET_LIVEURL);
              			new AsyncLoader(handler).execute(new String[] { advancedKey,
              					url });  
                    break;
                     case 2:
                   break;
                  }
               }
             }).show();
        	 }else{
        		 Toast.makeText(this, "非公开视频不能分享", Toast.LENGTH_LONG).show();
        	 }
         break;	
         case R.id.user_v_report:
        	 intent = new Intent(this,ReportActivity.class);
	 		 Bundle reportvideo = new Bundle();
	 		reportvideo.putSerializable("video",this.video);
	 		intent.putExtras(reportvideo);
	 		startActivity(intent);
        break;
         case R.id.user_v_collect:
        	 // The current isFavorites picks the request, and the reply handler flips the flag, so
        	 // a second tap before the reply sends the same request again.
        	 if(isFavorites == true){
        		 this.url =InterfaceAddress.delCollect(Config.getInstance().getSessionID(),video.getUrl_code());
            	 String collectCode = String.format("%03d", MsgConst.DEL_COLLECT);
            	 new AsyncLoader(handler).execute(new String[] { collectCode,
        			url });  
        	 }else{
        		 this.url =InterfaceAddress.add2Collect(Config.getInstance().getSessionID(),video.getUrl_code());
        		 String collectCode = String.format("%03d", MsgConst.ADD_TO_COLLECT);
        		 new AsyncLoader(handler).execute(new String[] { collectCode,
        				url });
        	 }
         break;
         case R.id.user_v_set:
        	 Integer.parseInt(video.getVideo_right());
        	 new AlertDialog.Builder(this)
        		 .setTitle("设置观看权限")
        		 .setItems(getResources().getStringArray(R.array.permissions),
        		   new DialogInterface.OnClickListener() {
        		      @Override
        		      public void onClick(DialogInterface dialog, int item) {
        		      // The chosen position is both the right value sent to the server and the new
        		      // local video_right, which is set at once without waiting for the reply.
        		      switch (item) {
        					case 0:
        						setVideoPermissions(item);
        						video.setVideo_right("0");
    							break;
        					case 1:
        						setVideoPermissions(item);
        						video.setVideo_right("1");
        						break;
        					case 2:
        						setVideoPermissions(item);
        						video.setVideo_right("2");
        						break;
        				}
        		   }
        		 }).show();
         break;
         case R.id.user_v_del:
        	 ab = new AlertDialog.Builder(this);
        	 ab.setTitle("提示信息");  
        	 ab.setMessage("确定要删除此视频吗?");  
        	 ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  	    	  
        		@Override  
        	    public void onClick(DialogInterface dialogInterface, int i) {  
        	        // The delete request is sent only after the user confirms with the positive
        	        // button. Its reply (DELVIDEO) closes this screen.
        	        String deletedvideo_code = String.format("%03d", MsgConst.DELVIDEO);
        			String url =InterfaceAddress.getDelVideo(video.getUrl_code());
        			new AsyncLoader(handler).execute(new String[] { deletedvideo_code,
        					url });
        		}  
        	    });  
        	    ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
        	    	  
        	    @Override  
        	    	public void onClick(DialogInterface dialogInterface, int i) {  
        	    		
        	        // 点击“返回”后的操作,这里不设置没有任何操作  
        	    	}  
        	    });  
        	    ab.show();
        	 break;
         case R.id.user_v_vidoeimg:
        	 	// The view counter is updated first. Its reply (SET_VIEWS) opens the player whatever
        	 	// the server answered.
        	 	this.url =InterfaceAddress.setViews(Config.getInstance().getSessionID(),video.getUrl_code());
        		String advancedKey = String.format("%03d",
    					MsgConst.SET_VIEWS);
    			new AsyncLoader(handler).execute(new String[] { advancedKey,
    					url });
         break;
         // The comment count label opens the comment list and passes only the video's code as
         // "videoid".
         case R.id.video_comments:
        	 Intent intentcomments = new Intent(this,ViewCommentsActivity.class);
        	 Bundle initnputvideoid = new Bundle();
        	 initnputvideoid.putString("videoid",video.getUrl_code());
        	 intentcomments.putExtras(initnputvideoid);
  			 startActivity(intentcomments);
        	 break;
         case R.id.user_v_topbar:
        	 // Tapping the top bar opens the user's own profile with "flag" false when they own
        	 // the video; otherwise it opens the uploader's data page with their user id.
        	 if(video.getUser_id().equals(Config.getInstance().getUserName())){
        		 MobclickAgent.onEvent(this, "LookInfo");
        		 	Intent inten = new Intent(this, UserInfoActivity.class);
 				 	inten.putExtra("flag", false);
 				 	startActivity(inten);
        	 }else {
        		 		Intent inten = new Intent(this,UserDataActivity.class);
        		 		inten.putExtra("userid", video.getUser_id());
        		 		startActivity(inten);
        		 }
        	 break;
         default:
            break;
    }
  }
  @Override
  protected void onResume() {
	  super.onResume();
		Log.i(TAG, "shareto=" + Config.getInstance().getPrompt(this,"shareto"));
		// The hint stays visible until some share click clears the prompt flag; this method never
		// hides it once shown.
		if (Config.getInstance().getPrompt(this,"shareto")) {
			pormpt4.setVisibility(View.VISIBLE);
		}
  }
  @Override
  protected void onPause() {
  	super.onPause();
  	MobclickAgent.onPause(this);
  }
    /**
     * i is the dialog position from 0 to 2 and is sent as the right value. For example, position 1
     * sends right "1" with code "041", and the reply is handled in case 41.
     */
    public void setVideoPermissions(int i) {
    	String url = InterfaceAddress.setVideoRight(video.getUrl_code(),String.valueOf(i));
		String setPermission = String.format("%03d",
				41);
		new AsyncLoader(handler).execute(new String[] { setPermission,
				url });
    }
    /**
     * Reads the stored tokens again, and with a non-empty token posts the content, picture path
     * and video code through the Weibo singleton. With an empty token it opens the login screen
     * without the "url" extra that the handler's own login path supplies.
     */
    private void share2weibo(String content, String picFile,String videoCode)
    		throws WeiboException, Exception {
    	Weibo weibo = Weibo.getInstance();
    	AccessToken accessToken = initAccessToken();
    	if (!"".equals(accessToken.getToken())) {
    		weibo.setAccessToken(accessToken);
    		weibo.share2weibo(this, weibo.getAccessToken().getToken(), weibo
    				.getAccessToken().getSecret(), content, picFile,videoCode);
    	} else {
    		Intent intent = new Intent(this,
    				LoginSinaInfoActivity.class);
    		startActivity(intent);
    	}
    }
    /**
     * Missing preference keys fall back to empty strings, so the returned token and secret are
     * never null and callers can test them with length() or equals.
     */
    private AccessToken initAccessToken() {
    	SharedPreferences preferences = getSharedPreferences("weibo",
    			Context.MODE_PRIVATE);
    	String token = preferences.getString("token", "");
    	String token_secret = preferences.getString("token_secret", "");
    	AccessToken accessToken = new AccessToken(token, token_secret);
    	return accessToken;
    }
    /**
     * Sets up the consumer on the Weibo singleton, obtains a request token bound to the app's
     * callback URI, and appends that token to the authentication URL as the oauth_token query
     * parameter; failures surface as WeiboException to the caller.
     */
    private String getAuthenticationURL() throws WeiboException {
    	Weibo weibo = Weibo.getInstance();
    	weibo.setupConsumerConfig("YOUR_WEIBO_CONSUMER_KEY", "YOUR_WEIBO_CONSUMER_SECRET");
    	RequestToken requestToken = weibo.getRequestToken(this,
    			Weibo.APP_KEY, Weibo.APP_SECRET, "xpai://callBackOauthInfo");
    	return Weibo.URL_AUTHENTICATION + "?oauth_token="
    			+ requestToken.getToken();
    }
}
