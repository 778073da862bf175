/*
 * Feeds a list view of comments, followed by one trailing 更多 row for loading the next page. Each
 * comment row shows the commenter's portrait, nickname, a relative time from TimeTools.BetweenNow
 * and the comment text. addList and clear work on the list passed to the constructor, so they
 * change the caller's list as well.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.bean.Comment;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.tools.TimeTools;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private static final String TAG = "CommentAdapter";
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	public Context context;
	public LayoutInflater factory;
	public List<Comment> comments;
	private Handler handler;

	public CommentAdapter(Context context, List<Comment> comments,
			Handler handler) {
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		// The list is kept by reference, an empty one too (only null leaves the field unset).
		if (comments != null) {
			this.comments = comments;
		}
	}

	@Override
	public int getCount() {
		// Adds the footer row: 5 comments give a count of 6, with position 5 as the more row.
		return comments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position <= getCount() && position >= 0 ? comments.get(position)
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
			// 评论列表适配器
			view = factory.inflate(R.layout.item_comment, null);
			// 定义每一行
			Comment comment = (Comment) getItem(position);

			// 用户头像
			if (comment.getHead_img().length() > 0) {
				final ImageView videoImg = (ImageView) view
						.findViewById(R.id.item_comment_headimg);
				// An empty image string skips loading and keeps the default portrait. A drawable
				// returned at once is set now, one delivered later is set by the callback, and
				// null results are ignored.
				Drawable videoImgDrawable = imageLoader.loadDrawable(
						comment.getHead_img(),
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

			// 用户昵称
			TextView tv1 = (TextView) view
					.findViewById(R.id.item_comment_nickname);
			tv1.setText(comment.getNick_name());

			// 评论时间
			TextView tv3 = (TextView) view
					.findViewById(R.id.item_comment_time);
			// The stored comment time is turned into text by TimeTools.BetweenNow and shown as is.
			String before = TimeTools.BetweenNow(comment.getComment_time());
			tv3.setText(before);

			// 评论内容
			TextView tv2 = (TextView) view
					.findViewById(R.id.item_comment_text);
			tv2.setText(comment.getComment_txt());

		}

		return view;
	}

	/**
	 * Appends the next page to the shared list. The footer stays last since it is counted after
	 * the list size.
	 */
	public void addList(List<Comment> vdos) {
		this.comments.addAll(vdos);
	}

	/**
	 * Empties the list in place, which clears the caller's list too. It does nothing on an empty
	 * or null list.
	 */
	public void clear() {
		if (comments != null && comments.size() > 0) {
			comments.clear();
		}
	}

}
