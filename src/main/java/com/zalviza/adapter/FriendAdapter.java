/*
 * Feeds a list view of the user's friends, one row per friend, with no footer row. Each row shows
 * a portrait, a gender icon, a screen name and an introduction. Its button opens UserDataActivity
 * for that friend, passing the friend's user id under the key "userid". clear empties the list
 * passed to the constructor in place.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.activity.UserDataActivity;
import com.zalviza.bean.FriendInfo;
import com.zalviza.global.AsyncImageLoader;

import java.util.List;

public class FriendAdapter extends BaseAdapter {

	private static final String TAG = "VideoAdapter";

	public Context context;
	public LayoutInflater factory;
	public List<FriendInfo> friends;
	
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	public FriendAdapter(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.factory = LayoutInflater.from(context);
		// Kept by reference, an empty list too (only null leaves the field unset).
		if (friends != null) {
			this.friends = friends;
		}
	}

	@Override
	public int getCount() {
		// The count is exactly the list size, since this list has no more row.
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return position <= getCount() && position >= 0 ? friends.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "Userid="+friends.get(position).getUserid());
		View view = null;
		// 好友列表适配器
		view = factory.inflate(R.layout.item_friend, null);

		// 用户头像
		if (friends.get(position).getUseravatar().length() > 0) {
			final ImageView portrait = (ImageView) view
					.findViewById(R.id.item_friend_portrait);
			// Loading is skipped for an empty avatar string, which keeps the layout's default. A
			// drawable returned at once is set now, and the callback sets one that arrives later,
			// ignoring null.
			Drawable portraitDrawable = imageLoader.loadDrawable(
					friends.get(position).getUseravatar(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {

								portrait
										.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (portraitDrawable != null) {
				portrait.setBackgroundDrawable(portraitDrawable);

			}
		}

		ImageView gender = (ImageView) view
				.findViewById(R.id.item_friend_gender);
		// Only the exact string "0" gives the male icon. An empty, null or any other value shows
		// the female icon.
		if (!"".equals(friends.get(position).getGender())
				&& "0".equals(friends.get(position).getGender())) {
			gender.setImageResource(R.drawable.icon_male);
		} else {
			gender.setImageResource(R.drawable.icon_female);
		}

		TextView tv1 = (TextView) view.findViewById(R.id.item_friend_nickname);
		tv1.setText(friends.get(position).getScreenname());

		TextView tv2 = (TextView) view
				.findViewById(R.id.item_friend_introduction);
		tv2.setText(friends.get(position).getIntroduction());

		// 查看用户资料按钮
		ImageView add = (ImageView) view.findViewById(R.id.item_friend_btn);

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The friend is looked up by the captured position at tap time, so the id sent is
				// whatever the list holds at that index then.
				Intent intent = new Intent(context,
						UserDataActivity.class);
				intent.putExtra("userid", friends.get(position)
						.getUserid());
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Clears the caller's list in place. An empty or null list is left alone.
	 */
	public void clear() {
		if (friends != null && friends.size() > 0) {
			friends.clear();
		}
	}

}
