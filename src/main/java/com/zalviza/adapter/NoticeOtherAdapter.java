/*
 * Shows general notices as read-only rows of text plus a relative time, followed by a "更多" footer
 * row. The rows have no click handling, and the notice list is shared with the caller through
 * addList and clear.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.bean.NoticeInfo;
import com.zalviza.tools.TimeTools;

import java.util.List;

public class NoticeOtherAdapter extends BaseAdapter{

	private static final String TAG = "NoticeOtherAdapter";
	public LayoutInflater factory;
	public List<NoticeInfo> notices;
	public Context context; 	
	private Handler handler;
	
	/**
	 * The list is kept by reference, an empty one too; a null list leaves notices unset. handler
	 * is stored but not used in this class.
	 */
	public NoticeOtherAdapter(Context context, List<NoticeInfo> notices, Handler handler){
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		if(notices!=null){
			this.notices = notices;
		}
	}

	@Override
	public int getCount() {
		// The extra slot is the footer. With 2 notices, positions 0–1 are notices and position 2
		// shows "更多".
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
			// The last position is the footer, and a new view is inflated each time.
			v = factory.inflate(R.layout.list_moreitems, null);
			TextView tv = (TextView)v.findViewById(R.id.textView);
			tv.setText("更多");
		}else{//否则继续设置列表剩余项
			//为列表项的每个列设置数据
			v = factory.inflate(R.layout.item_notice_other, null);

			// Here position is below notices.size(), so getItem returns a notice.
			NoticeInfo notice = (NoticeInfo) this.getItem(position);

			TextView notice_content = (TextView) v.findViewById(R.id.item_notice_content);

			String before = TimeTools.BetweenNow(notice.getNotifyTime());
			// The text is the notice text followed by its relative time in brackets.
			notice_content.setText(notice.getNotifyTxt()+"("+before+")");
		}

		return v;
	}
	
	/**
	 * Appends to the caller's list; the caller must refresh the view.
	 */
	public void addList(List<NoticeInfo> vdos){
		this.notices.addAll(vdos);
	}

	/**
	 * Clears the shared list in place.
	 */
	public void clear(){
		if(this.notices!=null&&this.notices.size()>0)
			this.notices.clear();
	}
}
