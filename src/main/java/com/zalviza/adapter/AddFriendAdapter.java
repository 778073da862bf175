/*
 * Feeds a list view of people who can be added as friends, followed by one extra trailing row that
 * reads 更多 and is used to load the next page. Each person row shows a portrait, a gender icon, a
 * nickname and an introduction. Its add button sends a request through AsyncLoader to the handler
 * given at construction. The adapter shares its list with the caller: addList appends a page to it
 * and clear empties it, so both change the caller's list too.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.bean.PersonInfo;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class AddFriendAdapter extends BaseAdapter {

	private static final String TAG = "AddFriendAdapter";
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	public Context context;
	public LayoutInflater factory;
	public List<PersonInfo> persons;
	private Handler handler;

	public AddFriendAdapter(Context context, List<PersonInfo> persons,
			Handler handler) {
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		// The list is kept by reference, an empty one too (only null leaves the field unset).
		if (persons != null) {
			this.persons = persons;
		}
	}

	@Override
	public int getCount() {
		// The extra 1 is the footer row. With 3 persons the count is 4: positions 0 to 2 are
		// persons and position 3 is the more row.
		return persons.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position <= getCount() && position >= 0 ? persons.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 如果是最后一个（分页）
		if (position == getCount() - 1) {
			view = factory.inflate(R.layout.list_moreitems, null);
			TextView tv = (TextView) view.findViewById(R.id.textView);
			tv.setText("更多");
		} else {
			// 添加好友列表适配器
			view = factory.inflate(R.layout.item_addfriend, null);
			// 定义每一行
			PersonInfo person = (PersonInfo) getItem(position);

			// 用户头像
			if (person.getHead_image().length() > 0) {
				final ImageView videoImg = (ImageView) view
						.findViewById(R.id.item_friend_portrait);
				// An empty image string skips loading and keeps the layout's default portrait. A
				// non-null drawable returned at once is set now. The callback sets one that
				// arrives later and ignores a null drawable.
				Drawable videoImgDrawable = imageLoader.loadDrawable(
						person.getHead_image(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									videoImg.setBackgroundDrawable(imageDrawable);
								}
							}
						});
				if (videoImgDrawable != null) {
					videoImg.setBackgroundDrawable(videoImgDrawable);
				}
			}

			ImageView gender = (ImageView) view
					.findViewById(R.id.item_friend_gender);
			Log.i(TAG, "person.getGender()=" + person.getGender());
			// Only the exact string "0" picks the male icon. Any other value, including an empty
			// or null gender, shows the female icon.
			if (!"".equals(person.getGender())
					&& "0".equals(person.getGender())) {
				gender.setImageResource(R.drawable.icon_male);
			} else {
				gender.setImageResource(R.drawable.icon_female);
			}

			TextView tv1 = (TextView) view
					.findViewById(R.id.item_friend_nickname);
			tv1.setText(person.getNick_name());

			TextView tv2 = (TextView) view
					.findViewById(R.id.item_friend_introduction);
			tv2.setText(person.getIntroduction());

			// 加为好友: the reply comes back to the activity's handler as ADD_FRIEND.
			view.findViewById(R.id.item_friend_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The url carries the current session id and this row's user id. The message
					// code is zero-padded to three digits and passed to AsyncLoader along with the
					// url.
					String url = InterfaceAddress.requestAddFriend(Config.getInstance().getSessionID(), person.getUserid());
					new AsyncLoader(handler).execute(String.format("%03d", MsgConst.ADD_FRIEND), url);
				}
			});
		}

		return view;
	}

	/**
	 * Appends a page of results to the shared list. The footer stays last because getCount adds it
	 * after the list size.
	 */
	public void addList(List<PersonInfo> vdos) {
		this.persons.addAll(vdos);
	}

	/**
	 * Empties the list in place, so the caller's list is cleared too. An empty or null list is
	 * left alone.
	 */
	public void clear() {
		if (persons != null && persons.size() > 0) {
			persons.clear();
		}
	}

}
