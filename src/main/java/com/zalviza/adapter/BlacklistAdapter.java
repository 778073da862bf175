/*
 * Feeds a list view of blacklisted users, one row each, with no footer row. Each row shows a
 * portrait, a nickname and an introduction, and its cancel button asks for confirmation in a
 * dialog. On confirmation the removal request runs through AsyncLoader with a private handler.
 * That handler forwards the reply to the activity's handler and adds the row position, so the
 * activity knows which entry to drop.
 */
package com.zalviza.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.bean.Blackname;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.AsyncLoader;
import com.zalviza.global.Config;
import com.zalviza.global.InterfaceAddress;
import com.zalviza.global.MsgConst;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
	public static final String TAG = "BlacklistAdapter";
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	public List<Blackname> blacknames;
	public LayoutInflater factory;
	private Context context;
	private Handler handler;

	public BlacklistAdapter(Context context, List<Blackname> blacknames,
			Handler handler) {
		this.factory = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
		// The list is kept by reference, an empty one too (only null leaves the field unset).
		if (blacknames != null) {
			this.blacknames = blacknames;
		}
	}

	@Override
	public int getCount() {
		// There is no extra row here: the count equals the list size, so getItem and getView index
		// the list directly.
		return blacknames.size();
	}

	@Override
	public Object getItem(int position) {
		return blacknames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "position =" + position);
		View view = null;

		// A new row is inflated on every call and convertView is not used. Each row's button
		// listener therefore belongs to that row alone.
		view = factory.inflate(R.layout.item_blacklist, null);

		// 用户昵称
		TextView tv1 = (TextView) view.findViewById(R.id.item_blacklist_nickname);

		// 用户介绍
		TextView tv2 = (TextView) view.findViewById(R.id.item_blacklist_introduction);

		// 取消黑名单按钮
		final Button cancel = (Button) view.findViewById(R.id.item_blacklist_cancel);

		// Rows with an empty image string keep the layout's default portrait. Otherwise a drawable
		// returned right away is set now, and the callback sets one that arrives later, ignoring
		// null.
		if (blacknames.get(position).getHeadImage().length() > 0) {
			final ImageView videoImg = (ImageView) view
					.findViewById(R.id.item_blacklist_portrait);
			Drawable videoImgDrawable = imageLoader.loadDrawable(blacknames
					.get(position).getHeadImage(), new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						videoImg.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			if (videoImgDrawable != null) {
				videoImg.setBackgroundDrawable(videoImgDrawable);
			}
		}

		tv1.setText(blacknames.get(position).getNickName());
		tv2.setText(blacknames.get(position).getIntroduce());

		// Captured so the confirm handler can look up this row's user when tapped, and the reply
		// tells the activity (in arg1) which row to remove.
		final int arg = position;

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built on the adapter's context. Its 确定 button sends the request,
				// while 取消 has an empty listener, so it only closes the dialog.
				new AlertDialog.Builder(context).setTitle("取消当前黑名单用户？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The user id is read from the list when the dialog is confirmed,
								// not when the row was drawn, so it reflects the list's contents
								// at that moment.
								String url = InterfaceAddress.cancelBlackList(Config.getInstance().getSessionID(),blacknames.get(arg).getUserId());
								// Zero-pads REMOVE_BLACKLIST to "017", passed to AsyncLoader together
								// with the url.
								String s = String.format("%03d", MsgConst.REMOVE_BLACKLIST);
								// The wrapping handler keeps the reply's what and obj and puts the
								// row position in arg1. For example, a reply for row 2 reaches the
								// activity with arg1 = 2; arg2 is always 0.
								new AsyncLoader(new Handler() {
									public void handleMessage(Message msg) {
										handler.sendMessage(Message.obtain(handler, msg.what, arg, 0, msg.obj));
									}
								}).execute(s,url);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
			}
		});

		return view;
	}

}
