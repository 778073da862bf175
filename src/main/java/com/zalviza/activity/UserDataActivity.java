/*
 * Shows the profile of the user whose id arrives in the "userid" extra. onCreate hides the friend,
 * blacklist and private-letter buttons when that id equals the logged-in user name, and shows the
 * edit button instead. It then requests the profile through AsyncLoader, and the reply fills the
 * views and is kept in user. Clicks either send add-friend, remove-friend or blacklist requests,
 * whose replies return to the same handler by code, or open video, friend, private-letter and edit
 * screens for the id. The friend and edit buttons read user, so they stay inert until the profile
 * has arrived.
 */
package com.zalviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.bean.MyInfo;
import com.zalviza.bean.ReturnValue;
import com.zalviza.bean.UserInfo;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

/**
 * 
 * 用户资料界面
 * 
 */

public class UserDataActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "UserDataActivity";
	private View title;
	private View progress;
	private Button title_right;
	private Button title_left;
	private Button addFriend; // 添加好友
	private Button editInfo; // 编辑个人资料
	private Button addBlacklist; // 添加黑名单
	private Button sendPrivateLetter; // 发送私信
	private ImageView isSex;
	/**
	 * Id of the viewed user; it goes into every request and into each screen opened from here.
	 */
	private String userid;
	private String url;
	/**
	 * Null until the profile reply arrives; after a successful removal its friend flag is updated
	 * locally.
	 */
	private UserInfo user ;
	/**
	 * Yields a drawable at once when it has one, or delivers it later through a callback.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * Each case matches the zero-padded code sent with the request: USERINFO is profile load,
	 * ADD_FRIEND add friend, ADD_BLACKLIST blacklist, REMOVE_FRIEND remove friend, TIMEOUT timeout.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MsgConst.USERINFO:
				Log.i(TAG, "msg.obj = " + msg.obj);
				// The reply is stored so that later clicks can read the friend flag and fill the
				// edit form.
				UserDataActivity.this.user = (UserInfo) msg.obj;
				((TextView) findViewById(R.id.userdata_nickname)).setText(user.getNick_name());
				
				((TextView) findViewById(R.id.myinfo_introduce)).setText(user.getIntroduction());
				
				((TextView) findViewById(R.id.userdata_address)).setText(user.getAddress());
				
				((TextView) findViewById(R.id.userdata_videos)).setText(user.getAllxpai()+"("+user.getPublicxpai()+")");
				
				((TextView) findViewById(R.id.userdata_friends)).setText(user.getFriendnum());
				
				Log.i(TAG, "user.getGender()" + user.getGender());
				
				// Gender "0" shows the male icon; any other value, null included, shows the female
				// icon.
				if ("0".equals(user.getGender())) {
					isSex.setImageResource(R.drawable.icon_male);
				} else {
					isSex.setImageResource(R.drawable.icon_female);
				}
				
				// An empty head image URL skips loading and leaves the default portrait.
				if (user.getHead_image().length() > 0) {
					final ImageView portrait = (ImageView) findViewById(R.id.ivPortrait);
					// A non-null returned drawable is applied at once; a drawable delivered later
					// goes through the callback, which skips null results.
					Drawable cachedImage = imageLoader.loadDrawable(
							user.getHead_image(),
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									if(imageDrawable != null){
										portrait.setBackgroundDrawable(imageDrawable);
									}
								}
							});
					if (cachedImage != null) {
						portrait.setBackgroundDrawable(cachedImage);
					}
				}
				// Friend flag "0" means already friends, so the button offers removal; null or any
				// other value offers adding.
				if (user.getFriend() != null
						&& "0".equals(user.getFriend())) {
					addFriend.setText("取消好友");
				} else {
					addFriend.setText("加为好友");
				}
				
				// Progress is hidden only after every view has been filled.
				progress.setVisibility(View.GONE);
				break;
			// Reply value codes, as the toasts read them: "0" success, "1" login timed out, "2"
			// server exception, anything else or null an unknown error.
			case MsgConst.ADD_BLACKLIST:
				ReturnValue value_b = (ReturnValue) msg.obj;
				Log.i(TAG,"value="+value_b.getValue());
				
				if (value_b.getValue() != null && "0".equals(value_b.getValue())) {
					Toast.makeText(UserDataActivity.this, "拉黑成功!",
							Toast.LENGTH_LONG).show();
				} else if (value_b.getValue() != null && "1".equals(value_b.getValue())) {
					Toast.makeText(UserDataActivity.this, "终端登录超时,请重新登录!",
							Toast.LENGTH_LONG).show();
				} else if (value_b.getValue() != null && "2".equals(value_b.getValue())) {
					Toast.makeText(UserDataActivity.this, "拉黑失败,发生异常错误!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UserDataActivity.this, "拉黑失败,发生未知错误!",
							Toast.LENGTH_LONG).show();
				}
				break;
				
			// Same value codes as the blacklist reply.
			case MsgConst.REMOVE_FRIEND:
				ReturnValue value_d = (ReturnValue) msg.obj;
				Log.i(TAG,"value="+value_d.getValue());
				
				if (value_d.getValue() != null && "0".equals(value_d.getValue())) {
					Toast.makeText(UserDataActivity.this, "申请已发出,等待对方回应!",
							Toast.LENGTH_LONG).show();
					// On success the button text and the stored flag both switch to adding, so the
					// next tap sends an add request.
					addFriend.setText("加为好友");
					user.setFriend("1");
				} else if (value_d.getValue() != null && "1".equals(value_d.getValue())) {
					Toast.makeText(UserDataActivity.this, "终端登录超时,请重新登录!",
							Toast.LENGTH_LONG).show();
				} else if (value_d.getValue() != null && "2".equals(value_d.getValue())) {
					Toast.makeText(UserDataActivity.this, "申请失败,发生异常错误!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UserDataActivity.this, "申请失败,发生未知错误!",
							Toast.LENGTH_LONG).show();
				}
				break;				

			case MsgConst.ADD_FRIEND:
				ReturnValue value = (ReturnValue) msg.obj;
				Log.i(TAG,"value="+value.getValue());
				
				if (value.getValue() != null && "0".equals(value.getValue())) {
					Toast.makeText(UserDataActivity.this, "申请已发出,等待对方回应!",
							Toast.LENGTH_LONG).show();
					// Disabled after a successful request so it cannot be resent while pending;
					// nothing on this screen enables it again.
					addFriend.setText("等待回应");
					addFriend.setEnabled(false);
				} else if (value.getValue() != null && "1".equals(value.getValue())) {
					Toast.makeText(UserDataActivity.this, "终端登录超时,请重新登录!",
							Toast.LENGTH_LONG).show();
				} else if (value.getValue() != null && "2".equals(value.getValue())) {
					Toast.makeText(UserDataActivity.this, "申请失败,发生异常错误!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UserDataActivity.this, "申请失败,发生未知错误!",
							Toast.LENGTH_LONG).show();
				}
				break;
			// A timeout hides progress but leaves user null, so the friend and edit buttons stay
			// inert.
			case MsgConst.TIMEOUT:
				progress.setVisibility(View.GONE);
				Toast.makeText(
						UserDataActivity.this,
						UserDataActivity.this
								.getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		
		// Still valid after super.onCreate, because it comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userdata);

		title = findViewById(R.id.freelook_title);
		progress = findViewById(R.id.progress);

		title_left = (Button) title.findViewById(R.id.title_bt_left);
		title_right = (Button) title.findViewById(R.id.title_bt_right);

		this.addFriend = (Button) findViewById(R.id.userdata_add_friend);
		this.editInfo = (Button) findViewById(R.id.userdata_edit);
		this.addBlacklist = (Button) findViewById(R.id.userdata_add_blacklist);
		this.sendPrivateLetter = (Button) findViewById(R.id.userdata_privateetter);
		isSex = (ImageView) findViewById(R.id.userdata_gental);
		title_left.setBackgroundResource(R.drawable.title_back_normal);
		title_right.setBackgroundResource(R.drawable.title_reload);

		((TextView) title.findViewById(R.id.textView)).setText("用户资料");
		
		((RelativeLayout)this.findViewById(R.id.llVideo)).setOnClickListener(this);
		((LinearLayout)this.findViewById(R.id.llFriend)).setOnClickListener(this);

		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		addFriend.setOnClickListener(this);
		addBlacklist.setOnClickListener(this);
		sendPrivateLetter.setOnClickListener(this);
		editInfo.setOnClickListener(this);
		
		// The intent must carry extras with a "userid" string; without them the code fails here or
		// at userid.equals below.
		userid = this.getIntent().getExtras().getString("userid");// 所查看用户的ID
		
		// 判断是否本人
		String loginName = Config.getInstance().getUserName();
		// On one's own profile, edit is the only action button left visible.
		if (userid.equals(loginName)) {
			editInfo.setVisibility(View.VISIBLE);
			addFriend.setVisibility(View.GONE);
			addBlacklist.setVisibility(View.GONE);
			sendPrivateLetter.setVisibility(View.GONE);
		} else {
			editInfo.setVisibility(View.GONE);
		}
		
		url = InterfaceAddress.getUserInfo(Config.getInstance().getSessionID(), userid);
		// The request code is zero-padded to three digits, "003", and the reply comes back under
		// the same code.
		String what = String.format("%03d", MsgConst.USERINFO);
		new AsyncLoader(handler).execute(new String[] { what, url });	
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;

		case R.id.userdata_add_friend:// 加为好友/取消好友
			// Until the profile arrives (a timeout leaves it unset), this and the edit button do
			// nothing.
			if (user == null) {
				break;
			}
			Log.i(TAG, "isFriend=" + user.getFriend());
			// Same flag rule as the profile reply: "0" sends a remove request, anything else sends
			// an add request.
			if (user.getFriend() != null && "0".equals(user.getFriend())) {
				MobclickAgent.onEvent(this, "CancelFriend");
				String url = InterfaceAddress.removeFriend(Config.getInstance()
						.getSessionID(), userid);
				String what2 = String.format("%03d", MsgConst.REMOVE_FRIEND);
				Log.i(TAG, url);
				new AsyncLoader(handler).execute(new String[] {
						what2, url });
			} else {
				String url = InterfaceAddress.requestAddFriend(Config.getInstance()
						.getSessionID(), userid);
				String what = String.format("%03d", MsgConst.ADD_FRIEND);
				Log.i(TAG, url);
				new AsyncLoader(handler).execute(new String[] {
						what, url });
			}
			break;
		case R.id.userdata_edit:// 编辑个人资料
			if (user == null) {
				break;
			}
			// Name, address and introduction are copied from the loaded profile into a MyInfo,
			// which is passed as the "myinfo" serializable extra with request code 1.
			intent = new Intent(UserDataActivity.this, EditMyInfoActivity.class);
			Bundle bundle = new Bundle();
			MyInfo myinfo = new MyInfo();
			myinfo.setScreenname(user.getNick_name());
			myinfo.setAddress(user.getAddress());
				myinfo.setIntrodction(user.getIntroduction());
			bundle.putSerializable("myinfo", myinfo);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		// The video-count and friend-count rows open list screens for the same user id.
		case R.id.llVideo:// 拍落数
			Intent videonum = new Intent(UserDataActivity.this,
					UserDataVideoActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("userid", userid);
			videonum.putExtras(bundle1);
			startActivity(videonum);
			break;

		case R.id.llFriend:// 好友数
			Intent friendsnum = new Intent(UserDataActivity.this,
					UserDataFriendActivity.class);
			// 附带UserId
			Bundle bundle2 = new Bundle();
			bundle2.putString("userid", userid);
			friendsnum.putExtras(bundle2);
			startActivity(friendsnum);
			break;
		case R.id.userdata_privateetter:// 发私信
			intent = new Intent(this, PrivateLetterActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("userid", userid);
			intent.putExtras(bundle3);
			startActivity(intent);
			break;
		// The blacklist request is queued and the screen finishes at once, without waiting for the
		// reply.
		case R.id.userdata_add_blacklist:// 拉黑
			MobclickAgent.onEvent(this, "BlackOpt");
			String url = InterfaceAddress.addBlackList(Config.getInstance()
					.getSessionID(), userid);
			String what = String.format("%03d", MsgConst.ADD_BLACKLIST);
			new AsyncLoader(handler).execute(
					new String[] { what, url });
			
			finish();
			break;
		}
	}

}
