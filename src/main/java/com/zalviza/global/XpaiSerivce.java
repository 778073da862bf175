/*
 * Polls a server for new-notification counts and turns them into a status-bar notification.
 * onCreate schedules a timer task that, after 10 seconds and then every 10 minutes, posts a
 * PULL_DATA message to the handler. The handler builds the request URL and passes it to an
 * AsyncLoader, which replies on the same handler with GET_NEW_NOTIFY carrying a NewNotifyInfo.
 * That reply is summarized into one text and posted under notification id 0, the id every notify
 * call here uses, so each notification replaces the previous one. onDestroy cancels the timer
 * task.
 */
package com.zalviza.global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalviza.R;
import com.zalviza.activity.NoticeFriendActivity;
import com.zalviza.activity.NoticeOtherActivity;
import com.zalviza.activity.PrivateLetterActivity;
import com.zalviza.activity.UserInfoActivity;
import com.zalviza.bean.NewNotifyInfo;
import com.zalviza.bean.NoticeInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XpaiSerivce extends Service {

	private final static String TAG = "XpaiSerivce";

	/**
	 * Message code for the timer tick. The reply from the loader is handled by the case
	 * MsgConst.GET_NEW_NOTIFY, not by these constants.
	 */
	private final static int PULL_DATA=0;
	
	/**
	 * Types accepted by sendNotification; GET_NOTICE has no case there, so passing it posts
	 * nothing.
	 */
	private final static int GET_NOTICE=1;
	private final static int COMMENT=2;
	private final static int REPLY=3;
	private final static int PRIVATE_LETTER=4;
	private final static int REQUEST=5;
	private final static int SHARE=6;


	private NotificationManager mNotificationManager; // 通知管理器对象
	private Notification mNotification; //通知对象
	private Intent mIntent;
	private PendingIntent mPendingIntent;
	
	private TimerTask timerTask;
	private Timer mTimer;

	/**
	 * Holds the last reply from the loader and is overwritten on every GET_NEW_NOTIFY message,
	 * even with null.
	 */
	private NewNotifyInfo info;
	private List<NoticeInfo> notices;

	/**
	 * Created with the service on the main thread, so messages posted from the Timer thread are
	 * handled on the main thread, where the notification is built.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){


			case PULL_DATA:
				String url=InterfaceAddress.getNewNotify();
				Log.i(TAG, "url="+url);
				// Zero-padded to three digits, "051". The GET_NEW_NOTIFY case below expects
				// msg.obj to be a NewNotifyInfo.
				String what=String.format("%03d", MsgConst.GET_NEW_NOTIFY);
				new AsyncLoader(XpaiSerivce.this.handler).execute(new String[]{what,url});
				break;

			// response to the new-notify request
			case MsgConst.GET_NEW_NOTIFY:
				info=(NewNotifyInfo) msg.obj;
				if(info==null){
					break;
				}
				// Appends one segment per positive counter, in the order comments, replies,
				// requests, letters, shares, with no separator between segments; zero or negative
				// counts are left out.
				StringBuilder sb=new StringBuilder();
				if(info.getComments()>0){
					sb.append(info.getComments()+"条新评论");
				}
				if(info.getFriends_repley()>0){
					sb.append(info.getFriends_repley()+"条新回复");
				}
				if(info.getFriends_req()>0){
					sb.append(info.getFriends_req()+"条新请求");
				}
				if(info.getLetter()>0){
					sb.append(info.getLetter()+"条新私信");
				}
				if(info.getVideo_share()>0){
					sb.append(info.getVideo_share()+"条新分享");
				}
				// Each segment is a number followed by a four-character suffix, so a single
				// segment is already at least five characters (1 comment gives length 5 > 4); the
				// test passes whenever any counter was positive.
				if(info!=null&&sb.length()>4){
					mNotification = new Notification();
					mIntent = new Intent(XpaiSerivce.this, UserInfoActivity.class);
					// Request code 0 and no flags; a tap on the notification opens
					// UserInfoActivity.
					mPendingIntent = PendingIntent.getActivity(XpaiSerivce.this, 0, mIntent, 0);
					mNotification.icon = R.drawable.icon;
					mNotification.tickerText = "您有新的消息!";
					mNotification.flags = Notification.FLAG_AUTO_CANCEL; //响应一次后 消失
					mNotification.setLatestEventInfo(XpaiSerivce.this, "炫拍", "您有"+sb.toString(), mPendingIntent);

					// Plays the raw pull resource, addressed with the android.resource scheme as
					// package name plus resource id.
					mNotification.sound = Uri.parse("android.resource://"+XpaiSerivce.this.getPackageName()+"/"+ R.raw.pull);
					mNotificationManager.notify(0, mNotification);
				}
				break;
			}
		}

	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "XpaiSerivce Create!");
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		timerTask=new TimerTask(){

			@Override
			public void run() {
				Log.i(TAG, "timerTask run!");
				Message msg=new Message();
				msg.what=PULL_DATA;
				handler.sendMessage(msg);
			}
		};
		mTimer=new Timer();
		// First run after 10000 ms, then every 600000 ms (10 × 60 × 1000), each run timed from the
		// actual start of the one before.
		mTimer.schedule(timerTask, 10000, 10*60*1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "XpaiSerivce onStart!");
	}
	
	/**
	 * Posts content with the same prefix as the polling path, under notification id 0, and picks
	 * the activity a tap opens from type: COMMENT, REPLY and SHARE open NoticeOtherActivity,
	 * PRIVATE_LETTER opens PrivateLetterActivity, and REQUEST opens NoticeFriendActivity. Any
	 * other type shows nothing. Unlike the polling path, no FLAG_AUTO_CANCEL is set, so the entry
	 * stays after a tap.
	 */
	public void sendNotification(String content,int type){
		
		
		switch(type){
		case COMMENT:
		case REPLY:
		case SHARE:
			mIntent = new Intent(this, NoticeOtherActivity.class);
			mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
			mNotification = new Notification();
			mNotification.icon = R.drawable.icon;
			mNotification.tickerText = "您有新的消息!";
			mNotification.setLatestEventInfo(this, "炫拍", "您有"+content, mPendingIntent);
			mNotification.sound = Uri.parse("android.resource://"+this.getPackageName()+"/"+ R.raw.pull);
			mNotificationManager.notify(0, mNotification);
			break;
			
		case PRIVATE_LETTER:
			mIntent= new Intent(this, PrivateLetterActivity.class);
			mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
			mNotification = new Notification();
			mNotification.icon = R.drawable.icon;
			mNotification.tickerText = "您有新的消息!";
			mNotification.setLatestEventInfo(this, "炫拍", "您有"+content, mPendingIntent);
			mNotification.sound = Uri.parse("android.resource://"+this.getPackageName()+"/"+ R.raw.pull);
			mNotificationManager.notify(0, mNotification);
			break;
			
		case REQUEST:
			mIntent = new Intent(this, NoticeFriendActivity.class);
			mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
			mNotification = new Notification();
			mNotification.icon = R.drawable.icon;
			mNotification.tickerText = "您有新的消息!";
			mNotification.setLatestEventInfo(this, "炫拍", "您有"+content, mPendingIntent);
			mNotification.sound = Uri.parse("android.resource://"+this.getPackageName()+"/"+ R.raw.pull);
			mNotificationManager.notify(0, mNotification);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "XpaiSerivce onDestroy!");
		// Stops further PULL_DATA ticks from being posted.
		timerTask.cancel();
	}
}
