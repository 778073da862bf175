/*
 * Hosts the main screen: five tabs in a TabHost, selected through a RadioGroup bar. Two listeners
 * keep the bar and the tabs in step. One bar button opens PreviewActivity instead of switching
 * tabs and then restores the previous selection. Creation also starts XpaiSerivce and a GPSTool
 * location request, which onDestroy turns off. onResume shows a prompt marker from a Config flag
 * that the same button clears.
 */
package com.zalviza.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.global.Config;
import com.zalviza.global.XpaiSerivce;
import com.zalviza.tools.GPSTool;

public class MainTabs extends TabActivity {
	
	public static final String TAG = "MainTabs";
	
	/**
	 * The tags identify tabs for setCurrentTabByTag and are compared against in onTabChanged.
	 */
	private static final String TAB_HOME = "Home";
	private static final String TAB_USER_INFO = "UserInfo";
	private static final String TAB_SQUARE = "Square";
	private static final String TAB_MORE = "More";
	private static final String TAB_LIVE = "LiveInfo";

	private ImageView prompt1;
	
	/**
	 * Last bar button that switched tabs; 0 until one is chosen. It is re-checked after the
	 * preview is launched.
	 */
	private int id;

	private TabHost tabHost;
	private RadioGroup mainbtGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// MobclickAgent.onResume is called at creation rather than in onResume; onPause makes the
		// matching call.
		MobclickAgent.onResume(this);  
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.maintabs);

		Log.i(TAG, "MainTabs onCreate run!");
		
		prompt1 = (ImageView) findViewById(R.id.main_tabls_prompt1);

		Intent intent=new Intent(this,XpaiSerivce.class);
		this.startService(intent);
		
		tabHost = getTabHost();
		//home activity
		TabHost.TabSpec ts1 = tabHost.newTabSpec(TAB_HOME)
				.setIndicator(TAB_HOME);
		ts1.setContent(new Intent(this, HomeActivity.class));
		tabHost.addTab(ts1);
		//userinfo
		TabHost.TabSpec ts2 = tabHost.newTabSpec(TAB_USER_INFO)
				.setIndicator(TAB_USER_INFO);
		ts2.setContent(new Intent(this, UserInfoActivity.class));
		tabHost.addTab(ts2);
		//square
		TabHost.TabSpec ts3 = tabHost.newTabSpec(TAB_SQUARE)
				.setIndicator(TAB_SQUARE);
		ts3.setContent(new Intent(this, SquareActivity.class));
		tabHost.addTab(ts3);
		//more
		TabHost.TabSpec ts4 = tabHost.newTabSpec(TAB_MORE)
				.setIndicator(TAB_MORE);
		ts4.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(ts4);
		//live
		TabHost.TabSpec ts5 = tabHost.newTabSpec(TAB_LIVE)
				.setIndicator(TAB_LIVE);
		ts5.setContent(new Intent(this, LiveInfoActivity.class));
		tabHost.addTab(ts5);
		
		mainbtGroup = (RadioGroup) findViewById(R.id.main_radio);
		// compareTo(...) == 0 acts as string equality. The LiveInfo tab has no branch, so
		// switching to it leaves the bar unchanged.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.compareTo(TAB_HOME) == 0) {
					mainbtGroup.check(R.id.radio_button0);

				} else if (tabId.compareTo(TAB_USER_INFO) == 0) {
					mainbtGroup.check(R.id.radio_button1);

				} else if (tabId.compareTo(TAB_SQUARE) == 0) {
					mainbtGroup.check(R.id.radio_button3);

				} else if (tabId.compareTo(TAB_MORE) == 0) {
					mainbtGroup.check(R.id.radio_button4);

				}
			}

		});
		
		mainbtGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d(TAG, "checkedId="+checkedId);
				switch (checkedId) {

				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(TAB_HOME);
					id = R.id.radio_button0;
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(TAB_USER_INFO);
					id = R.id.radio_button1;
					break;
				// This button switches no tab. Clearing the "live" prompt makes onResume hide
				// prompt1 from then on.
				case R.id.radio_button2:
					
					Config.getInstance().setPrompt(MainTabs.this, "live", false);
					// A blacklist text longer than 10 characters is shown as a toast instead of
					// opening the preview; e.g. a 12-character text is shown, and a 5-character
					// one lets the preview open.
					if(Config.getInstance().getIsBlackUser().length() > 10)
					{
						Toast.makeText(MainTabs.this,Config.getInstance().getIsBlackUser() , Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent intent=new Intent(MainTabs.this, PreviewActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("type", 1);
						bundle.putString("URL", "");
						bundle.putInt("TIMEOUT", 0);
						intent.putExtras(bundle);
						startActivity(intent);
						if(group != null)
						{
							// Re-checking the previous button fires this listener again, which
							// switches back to that tab and keeps the bar from staying on this
							// button.
							group.check(id);
						}
						
					}

					break;
				case R.id.radio_button3:
					tabHost.setCurrentTabByTag(TAB_SQUARE);
					id = R.id.radio_button3;
					break;
				case R.id.radio_button4:
					tabHost.setCurrentTabByTag(TAB_MORE);
					id = R.id.radio_button4;
					break;
			
				
				}
			}
			
		});
		
		// Location lookup started here is stopped by offGPS in onDestroy.
		GPSTool.getInstance().getLocation(MainTabs.this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// prompt1 is shown while the Config "live" prompt flag is true.
		if(Config.getInstance().getPrompt(this, "live"))
		prompt1.setVisibility(View.VISIBLE);
		else
		prompt1.setVisibility(View.GONE);
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "MainTabs onDestroy() run! ");
		GPSTool.getInstance().offGPS();
	}
}
