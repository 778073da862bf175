/*
 * Feeds a list view of the private letters exchanged with one other user, followed by a trailing
 * 更多 row for paging. Each letter row shows the sender's portrait, a header saying who spoke to
 * whom and how long ago, and the letter text. When the letter has a video, the row also shows a
 * thumbnail and its length. Letters from others get a reply button that opens
 * ReplyPrivateLetterActivity, and a tapped thumbnail opens VideoViewActivity. The username passed
 * in names the other party in every header, and addList and clear change the caller's list in
 * place.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.activity.ReplyPrivateLetterActivity;
import com.zalviza.activity.VideoViewActivity;
import com.zalviza.bean.PrivateDialog;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.Config;
import com.zalviza.tools.TimeTools;

import java.util.List;

public class MyPrivateDialogAdapter extends BaseAdapter {
	public static final String TAG = "MyPrivateDialogAdapter";
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	public List<PrivateDialog> dialogs;
	public LayoutInflater factory;
	private Handler handler;
	public Context context;
	private String username, userid;

	public MyPrivateDialogAdapter(Context context, List<PrivateDialog> dialogs,
			String userid, String username) {
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		this.userid = userid;
		this.username = username;
		// Kept by reference, an empty list too (only null leaves the field unset).
		if (dialogs != null) {
			this.dialogs = dialogs;
		}
	}

	@Override
	public int getCount() {
		// The extra 1 is the footer row: with 4 letters the count is 5 and position 4 shows 更多.
		return dialogs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position <= getCount() && position >= 0 ? dialogs.get(position)
				: null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// Only the last position is the footer; all earlier positions index the letter list.
		if (position == getCount() - 1) {
			view = factory.inflate(R.layout.list_moreitems, null);
			TextView tv = (TextView) view.findViewById(R.id.textView);
			tv.setText("更多");
		} else {
			view = factory.inflate(R.layout.item_privatedialog, null);
			// 定义每一行
			PrivateDialog dialog = (PrivateDialog) getItem(position);

			// 用户头像
			if (dialog.getFrom_userimg().length() > 0) {
				final ImageView videoImg = (ImageView) view
						.findViewById(R.id.item_v_portrait);
				// An empty sender image keeps the default portrait. A drawable returned at once is
				// set now, one delivered later is set by the callback, and null is ignored.
				Drawable videoImgDrawable = imageLoader.loadDrawable(
						dialog.getFrom_userimg(),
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

			TextView tv2 = (TextView) view.findViewById(R.id.item_v_text2);
			String before = TimeTools.BetweenNow(dialog.getLetter_time());
			Button replybtn = (Button) view.findViewById(R.id.item_v_reply);
			StringBuffer str = new StringBuffer();
			// 如果是自己的话
			if (dialog.getFrom_userId().compareTo(
					Config.getInstance().getUserName()) == 0) {
				// A letter counts as the user's own when its sender id equals the name held in
				// Config, compared with compareTo. The header then reads 我对<username>说(<time>) and
				// the reply button is removed from the layout.
				str.append("我对" + username + "说(" + before + ")\n");
				replybtn.setVisibility(View.GONE);
			} else {// 别人的话
				// For a letter from the other party, the header reads <username>对我说(<time>),
				// followed by a newline and then the letter text.
				str.append(username + "对我说(" + before + ")\n");
				replybtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The letter is fetched again by position at tap time. The reply screen
						// gets the sender's id as userid and the letter's reply sequence as
						// replyid.
						PrivateDialog dialog = dialogs.get(position);
						Intent intent = new Intent(context,
								ReplyPrivateLetterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("userid",dialog.getFrom_userId());
						bundle.putString("replyid", dialog.getReply_letterSeq());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
			str.append(dialog.getLetter_txt());
			tv2.setText(str.toString());

			// A null or empty video image means the letter has no video, so the else branch hides
			// the whole thumbnail frame.
			if (dialog.getVideo_img() != null
					&& dialog.getVideo_img().length() > 0) {
				final ImageView videoImg = (ImageView) view
						.findViewById(R.id.item_v_vidoeimg);
				// The thumbnail goes in as the image content, not as the background the way the
				// portrait does.
				Drawable videoImgDrawable = imageLoader.loadDrawable(
						dialog.getVideo_img(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (imageDrawable != null) {
									videoImg.setImageDrawable(imageDrawable);
								}
							}
						});
				if (videoImgDrawable != null) {
					videoImg.setImageDrawable(videoImgDrawable);
				}
				videoImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								VideoViewActivity.class);
						Bundle bundle = new Bundle();
						// The video path is read from the list at tap time and passed under the
						// key videopath.
						bundle.putString("videopath", dialogs.get(position)
								.getVideo_path());
						intent.putExtras(bundle);
						context.startActivity(intent);

					}
				});
			} else {
				RelativeLayout relativeLayout = (RelativeLayout) view
						.findViewById(R.id.item_v_frame);
				relativeLayout.setVisibility(View.GONE);
			}
			TextView timeLength = (TextView) view.findViewById(R.id.item_pd_time);
			// The length is shown only when the layout has this view and the letter's length
			// string is non-empty, and TimeTools.timeLength formats it. Otherwise the view keeps
			// its layout text.
			if (timeLength != null) {
				if (dialogs.get(position).getVideo_length().length() > 0) {
					String videoLength = TimeTools.timeLength(dialogs.get(
							position).getVideo_length());
					timeLength.setText(videoLength);
				}
			}
		}
		return view;
	}

	/**
	 * Appends a page to the shared list. The footer stays last because getCount adds it after the
	 * list size.
	 */
	public void addList(List<PrivateDialog> vdos) {
		this.dialogs.addAll(vdos);
	}

	/**
	 * Empties the caller's list in place. An empty or null list is left as it is.
	 */
	public void clear() {
		if (dialogs != null && dialogs.size() > 0) {
			dialogs.clear();
		}
	}

}
