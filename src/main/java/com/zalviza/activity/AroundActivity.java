/*
 * Hosts AroundPeopleActivity and AroundXpaiActivity as two tabs of one TabHost, switched from two
 * buttons in the around layout rather than from the tab indicators. The tag constants tie each
 * addTab call to the setCurrentTabByTag call that selects that tab.
 */
package com.zalviza.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;

public class AroundActivity extends TabActivity implements OnClickListener {

	/**
	 * Each tag serves both as the tab's key and as its indicator label.
	 */
	public static final String TAB_PEOPLE = "people";
	public static final String TAB_XPAI = "xpai";

	public TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.around);

		tabHost = getTabHost();

		// The first tab added becomes the current one, so the people list is the one shown at
		// start.
		TabSpec ts1 = tabHost.newTabSpec(TAB_PEOPLE).setIndicator(TAB_PEOPLE);
		ts1.setContent(new Intent(this, AroundPeopleActivity.class));
		tabHost.addTab(ts1);
		TabSpec ts2 = tabHost.newTabSpec(TAB_XPAI).setIndicator(TAB_XPAI);
		ts2.setContent(new Intent(this, AroundXpaiActivity.class));
		tabHost.addTab(ts2);

		Button btnFriend = (Button) findViewById(R.id.around_people);
		btnFriend.setOnClickListener(this);
		Button btnOther = (Button) findViewById(R.id.around_xpai);
		btnOther.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 身边的人
		case R.id.around_people:
			tabHost.setCurrentTabByTag(TAB_PEOPLE);
			break;
		// 周围的炫拍
		case R.id.around_xpai:
			tabHost.setCurrentTabByTag(TAB_XPAI);
			break;
		}
	}

}
