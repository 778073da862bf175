/*
 * Hosts two tabs, each running its own activity: tag "friend" shows NoticeFriendActivity and tag
 * "other" shows NoticeOtherActivity. Two buttons from the layout switch between them by tag in
 * onClick.
 */
package com.zalviza.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;

/**
 * 我的通知
 * 
 * 
 */
public class NoticeActivity extends TabActivity implements View.OnClickListener{

	/**
	 * These tags are used both when the tabs are added and when the buttons select them, so the
	 * two uses must match.
	 */
	public static final String TAB_FRIEND = "friend";
	public static final String TAB_OTHER = "other";

	public TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobclickAgent.onResume(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.notice);

		// getTabHost needs the layout to contain a TabHost with the id android.R.id.tabhost, so
		// setContentView must run first.
		tabHost = getTabHost();
		// 添加一个tab标签
		TabHost.TabSpec ts1 = tabHost.newTabSpec(TAB_FRIEND).setIndicator("friend");
		// 为该tab标签设置内容Activity
		ts1.setContent(new Intent(this, NoticeFriendActivity.class));
		// 加入tab标签到选项卡中
		tabHost.addTab(ts1);
	 
		// 同上
		TabHost.TabSpec ts2 = tabHost.newTabSpec(TAB_OTHER).setIndicator("other");
		ts2.setContent(new Intent(this, NoticeOtherActivity.class));
		// The first tab added becomes the current one, so the friend tab shows on entry.
		tabHost.addTab(ts2);


		Button btnFriend = (Button)findViewById(R.id.titlefriend);
		btnFriend.setOnClickListener(this);

		Button btnOther = (Button)findViewById(R.id.titlesystem);
		btnOther.setOnClickListener(this);
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	
    	MobclickAgent.onPause(this);
    }
	    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlefriend:
			this.tabHost.setCurrentTabByTag(TAB_FRIEND);
			break;

		case R.id.titlesystem:
			this.tabHost.setCurrentTabByTag(TAB_OTHER);
			break;

		}

	}

	
}
