/*
 * Shows friend-request notices as rows with accept and reject buttons, followed by a "更多" footer
 * row. Each button removes the notice from the shared list and refreshes the adapter. It also
 * sends a request URL from InterfaceAddress through a new AsyncLoader, tagged with a three-digit
 * command code, with results going to the handler given at construction. Accept removes the notice
 * before sending and reject sends before removing. Both read the notice first, so its ids are
 * still available after removal.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.bean.NoticeInfo;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;
import com.zalviza.tools.TimeTools;

import java.util.List;

public class NoticeFriendAdapter extends BaseAdapter{

	private static final String TAG = "NoticeFriendAdapter";
	public LayoutInflater factory;
	public List<NoticeInfo> notices;
	public Context context; 
	private Handler handler;
	
	/**
	 * The list is kept by reference, an empty one too; a null list leaves notices unset.
	 */
	public NoticeFriendAdapter(Context context, List<NoticeInfo> notices, Handler handler){
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		if(notices!=null){
			this.notices = notices;
		}
	}

	@Override
	public int getCount() {
		// One more than the notices, for the footer row. An empty list shows only "更多".
		return notices.size()+1;
	}

	@Override
	public Object getItem(int position) {
		NoticeInfo notice = null;
		if(position<=getCount()&&position>=0){
			notice = notices.get(position);
		}
		return notice;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		//如果到了列表的最后一项
		if(position==getCount()-1){
			// The last position is the footer, and a new view is inflated on each call.
			v = factory.inflate(R.layout.list_moreitems, null);
			TextView tv = (TextView)v.findViewById(R.id.textView);
			tv.setText("更多");
		}else{//否则继续设置列表剩余项
			//为列表项的每个列设置数据
			v = factory.inflate(R.layout.item_notice_friend, null);

			NoticeInfo notice = (NoticeInfo) this.getItem(position);

			TextView notice_content = (TextView) v.findViewById(R.id.item_notice_content);

			// The row text is the notice text followed by the relative time in parentheses.
			String before = TimeTools.BetweenNow(notice.getNotifyTime());
			notice_content.setText(notice.getNotifyTxt()+"("+before+")");

			Button addbtn = (Button) v.findViewById(R.id.item_notice_confirm);
			addbtn.setOnClickListener(new View.OnClickListener( ) {
				@Override
				public void onClick(View v) {
					/**
					 * 确认添加朋友
					 */
					NoticeInfo notice = notices.get(position);
					// Removing shifts later notices down one index. notifyDataSetChanged rebuilds
					// the rows, so each captured position matches the list again.
					notices.remove(position);
					NoticeFriendAdapter.this.notifyDataSetChanged();
					String url = InterfaceAddress.confirmAddFriend(Config.getInstance().getSessionID(), notice.getSenderId(), notice.getNotifyId());
					// The command code is zero-padded to three digits, so a value of 7 would
					// become "007".
					String cmdcode = String.format("%03d", MsgConst.ADD_FRIEND);
					// A new loader is made per click, and it gets the command code first and the
					// URL second.
					AsyncLoader loader = new AsyncLoader(handler);
					Log.i(TAG, url);
					loader.execute(cmdcode, url);
				}
			});

			Button rejectbtn = (Button) v.findViewById(R.id.item_notice_reject);
			rejectbtn.setOnClickListener(new View.OnClickListener( ) {
				@Override
				public void onClick(View v) {
					NoticeInfo notice = notices.get(position);
					/**
					 * 拒绝添加朋友
					 */
					String url = InterfaceAddress.rejectAddFriend(Config.getInstance().getSessionID(), notice.getSenderId(), notice.getNotifyId());
					String cmdcode = String.format("%03d", MsgConst.REJECT_ADD_FRIEND);
					AsyncLoader loader = new AsyncLoader(handler);
					Log.i(TAG, url);
					loader.execute(cmdcode, url);
					// Reject removes the notice only after its request has been started.
					notices.remove(position);
					NoticeFriendAdapter.this.notifyDataSetChanged();
				}
			});
		}

		return v;
	}
	
	public void addList(List<NoticeInfo> vdos){
		this.notices.addAll(vdos);
	}

	public void clear(){
		if(this.notices!=null&&this.notices.size()>0)
			this.notices.clear();
	}
}
