/*
 * Turns a list of private-letter summaries into list rows, with one extra "更多" row after the last
 * letter. getView builds a new row on every call. It fills in the nickname, a latest-message text
 * with a relative time, and a dialogue count linked to MyPrivateDialogActivity. A reply button,
 * and a video thumbnail when the letter has one, each start another activity for the letter at
 * that row's position. The letter list is the caller's own object, and addList and clear change it
 * without notifying the view.
 */
package com.zalviza.adapter;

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
import com.zalviza.activity.MyPrivateDialogActivity;
import com.zalviza.activity.MyPrivateLetterActivity;
import com.zalviza.activity.ReplyPrivateLetterActivity;
import com.zalviza.activity.VideoViewActivity;
import com.zalviza.bean.PrivateLetter;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.tools.LinkifyUtil;
import com.zalviza.tools.TimeTools;

import java.util.List;

/*
 * 我的私信列表
 */
public class MyPrivateLetterAdapter extends BaseAdapter{

	public static final String TAG = "MyprivateLetterAdapter";
	public LayoutInflater factory;
	public List<PrivateLetter> letters;
	public MyPrivateLetterActivity context; 
	/**
	 * One loader serves all rows. The code sets an image straight away when loadDrawable returns
	 * one, and also from the callback when a drawable arrives later.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private Handler handler;
	
	/**
	 * The list is kept by reference, not copied, an empty one too; a null list leaves letters
	 * unset.
	 */
	public MyPrivateLetterAdapter(MyPrivateLetterActivity context, List<PrivateLetter> letters){
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		if(letters!=null){
			this.letters = letters;
		}
	}

	@Override
	public int getCount() {
		// The extra slot is the "more" footer. With 3 letters getCount is 4, and position 3 shows
		// "更多". With an empty list only the footer shows.
		return letters.size()+1;
	}

	@Override
	public Object getItem(int position) {
		PrivateLetter letter = null;
		if(position<=getCount()&&position>=0){
			letter = letters.get(position);
		}
		return letter;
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
			// The last position, getCount()-1, is the footer. A fresh view is inflated here and
			// convertView is not reused.
			v = factory.inflate(R.layout.list_moreitems, null);
			TextView tv = (TextView)v.findViewById(R.id.textView);
			tv.setText("更多");
		}else{//否则继续设置列表剩余项
			//为列表项的每个列设置数据
			v = factory.inflate(R.layout.item_privateletter, null);
			
			// Here position is below letters.size(), so getItem returns a real letter.
			PrivateLetter letter = (PrivateLetter) this.getItem(position);
			
			// The avatar is loaded only for a non-empty URL; otherwise the layout's own background
			// stays.
			if(letter.getFrom_userimg().length()>0){
				final ImageView videoImg = (ImageView) v.findViewById(R.id.item_v_portrait);			 
				Drawable videoImgDrawable = imageLoader.loadDrawable(
						           letter.getFrom_userimg(),
						           new AsyncImageLoader.ImageCallback() {
						               public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						            	   // A null drawable from the callback is ignored, so the
						            	   // view keeps whatever it already showed.
						            	   if(imageDrawable!=null)
						            	   videoImg.setBackgroundDrawable(imageDrawable);
						               }
					           }); 
				if (videoImgDrawable != null) {
					videoImg.setBackgroundDrawable(videoImgDrawable);
				}
			}

			//取得私信的神情
			TextView nickname = (TextView) v.findViewById(R.id.item_v_nickname);
			TextView content1 = (TextView) v.findViewById(R.id.item_v_text1);	//最新一条内容
			TextView content2 = (TextView) v.findViewById(R.id.item_v_text2);	//共有多少条对话
			
			// TimeTools turns the letter's timestamp into the relative text shown in brackets on
			// the header line.
			String before = TimeTools.BetweenNow(letter.getLetter_time());

			//设置私信的内容
			nickname.setText(letter.getFrom_username());
			// The text has three parts: a header with the time, a direction line, then the letter
			// text itself.
			StringBuffer str =  new StringBuffer("最新一条私信内容("+before+")\n");
			if(letter.getLetter_type().compareTo("0")==0){
				str.append("我 对"+letter.getFrom_username()+"说：\n");
			}else{
				str.append(letter.getFrom_username()+" 对我说：\n");
			}
			str.append(letter.getLetter_txt());

			content1.setText(str.toString());
			content2.setText("共有"+letter.getLetter_num()+"条对话");

			// The intent carries the other party's userid and username. LinkifyUtil.addIntentLink
			// binds it to the count text view.
			Intent intent_2 = new Intent();
			intent_2.setClass(context, MyPrivateDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userid", letter.getFrom_userId());
			bundle.putString("username", letter.getFrom_username());
			intent_2.putExtras(bundle);
			new LinkifyUtil(context).addIntentLink(intent_2, content2);

			Button replybtn = (Button) v.findViewById(R.id.item_v_reply);
			replybtn.setOnClickListener(new View.OnClickListener( ) {
				@Override
				public void onClick(View v) {
					// The letter is looked up at click time by the position captured when the row
					// was built.
					PrivateLetter letter = letters.get(position);
					/**
					 * 回复私信
					 */
					Intent intent = new Intent(context, ReplyPrivateLetterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", letter.getFrom_userId());
					// The reply screen gets the other user's id and the letter's reply sequence as
					// "replyid".
					bundle.putString("replyid", letter.getReply_letterSeq());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			// A null or empty video image hides the whole video frame (the else branch) rather
			// than showing an empty thumbnail.
			if(letter.getVideo_img()!=null&&letter.getVideo_img().length()>0){
				final ImageView videoImg = (ImageView) v.findViewById(R.id.item_v_vidoeimg);			 
				Drawable videoImgDrawable = imageLoader.loadDrawable(
						letter.getVideo_img(),
				           new AsyncImageLoader.ImageCallback() {
				               public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				            	   if(imageDrawable!=null)
				            	   videoImg.setImageDrawable(imageDrawable);
				               }
			           }); 
				if (videoImgDrawable != null) {
					videoImg.setImageDrawable(videoImgDrawable);
				}

				// A tap passes the letter's video path to VideoViewActivity under "videopath".
				videoImg.setOnClickListener(new View.OnClickListener( ) {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, VideoViewActivity.class);
						Bundle bundle = new Bundle();
						String path = letters.get(position).getVideo_path();
	            		bundle.putString("videopath", path);
	            		intent.putExtras(bundle);
	            		context.startActivity(intent);
					}
				});

			}else{
				RelativeLayout l = (RelativeLayout) v.findViewById(R.id.item_v_frame);
				l.setVisibility(View.GONE);
			}

			TextView timeLength = (TextView) v.findViewById(R.id.item_pl_time);
			// The duration is set only when the layout has the view and the length string is
			// non-empty. TimeTools.timeLength formats it.
			if(timeLength!=null&&letters.get(position).getVideo_length().length()>0){
				String length = TimeTools.timeLength(letters.get(position).getVideo_length());
			
				timeLength.setText(length);
			}
		}

		return v;
	}
	
	/**
	 * New items are appended to the shared list. The caller must call notifyDataSetChanged to show
	 * them.
	 */
	public void addList(List<PrivateLetter> vdos){
		this.letters.addAll(vdos);
	}

	/**
	 * Empties the same list object the caller passed in.
	 */
	public void clear(){
		if(this.letters!=null&&this.letters.size()>0)
			this.letters.clear();
	}
}
