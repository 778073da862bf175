/*
 * Lists contacts with a name, a phone number and a checkbox, keeping each position's checked state
 * in the public map. The constructor sets every position to false. getView reuses convertView and
 * sets the checkbox from the map, and isChildBox reads the same map. Nothing in this class writes
 * true, so state changes come from callers writing to the map.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.bean.Linkman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareAdapter extends BaseAdapter{

	private static final String TAG = "ShareAdapter";
	LayoutInflater factory;
	private ArrayList<Linkman> linkmans;
	public Map<Integer, Boolean> map;

	public ShareAdapter(Context context, ArrayList<Linkman> linkmans){
		this.factory = LayoutInflater.from(context);
		// A null or empty list leaves linkmans null, so getCount is 0 and the map stays empty.
		if(linkmans!=null&&linkmans.size()>0){
			this.linkmans = linkmans;
		}
		
		map = new HashMap<Integer, Boolean>();
        // Keys run from 0 to getCount()-1, one per contact.
        for (int i = 0; i < getCount(); i++) {
            map.put(i, false);
        }
	}

	@Override
	public int getCount() {
		return (linkmans==null)?0:linkmans.size();
	}

	@Override
	public Object getItem(int position) {
		Linkman linkman = null;
		if(position<=getCount()&&position>=0){
			linkman = linkmans.get(position);
		}
		return linkman;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = factory.inflate(R.layout.item_share, null);			
		}
		
		Log.i(TAG, position+"==="+linkmans.get(position).getName());
		
		TextView linkman = (TextView)convertView.findViewById(R.id.item_share_linkman);
		linkman.setText(linkmans.get(position).getName());
		TextView phonenumber = (TextView)convertView.findViewById(R.id.item_share_phonenumber);
		phonenumber.setText(linkmans.get(position).getPhoneNumber());
		CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.item_share_checkbox);
		// Unboxing relies on the constructor having put an entry for every position.
		checkBox.setChecked(map.get(position));
		
		return convertView;
	}
	
	/**
	 * Returns null for a position that was never put in the map.
	 */
	public Boolean isChildBox(int i){
		return map.get(i);
	}
}
