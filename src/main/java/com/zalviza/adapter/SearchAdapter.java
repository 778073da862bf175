/*
 * Shows user search results as rows with an avatar, nickname, a count summary and a gender icon,
 * followed by a "更多" footer row. Tapping a row records a "SearchAddFriend" event with
 * MobclickAgent, then opens one of two screens. A result whose userid matches the user name in
 * Config opens UserInfoActivity; any other result opens UserDataActivity with that userid. The
 * result list is the caller's own object, changed through addList and clear.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.zalviza.R;
import com.zalviza.activity.UserDataActivity;
import com.zalviza.activity.UserInfoActivity;
import com.zalviza.bean.UserInfo;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.global.Config;

import java.util.List;

/*
 * 用户搜索结果列表
 */
public class SearchAdapter extends BaseAdapter{

	private static final String TAG = "searchAdapter";
	public LayoutInflater factory;
	public List<UserInfo> searchs;
	public Context context;
	private Handler handler;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * The list is kept by reference, an empty one too; a null list leaves searchs unset.
	 */
	public SearchAdapter(Context context, List<UserInfo> searchs, Handler handler){
		this.context = context;
		this.factory = LayoutInflater.from(context);
		this.handler = handler;
		if(searchs!=null){
			this.searchs = searchs;
		}
	}

	@Override
	public int getCount() {
		// One more than the results, for the footer row.
		return searchs.size()+1;
	}

	@Override
	public Object getItem(int position) {
		UserInfo search = null;
		if(position<=getCount()&&position>=0){
			search = searchs.get(position);
		}
		return search;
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
			// The last position is the footer row, inflated fresh each time.
			v = factory.inflate(R.layout.list_moreitems, null);
			TextView tv = (TextView)v.findViewById(R.id.textView);
			tv.setText("更多");
		}else{//否则继续设置列表剩余项
			//为列表项的每个列设置数据
			v = factory.inflate(R.layout.item_friend, null);

			
			// The avatar is requested only for a non-empty head image URL.
			if(searchs.get(position).getHead_image().length()>0){
				
				final ImageView videoImg = (ImageView) v.findViewById(R.id.item_friend_portrait);	

				Drawable videoImgDrawable = imageLoader.loadDrawable(
						searchs.get(position).getHead_image(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								// A null drawable from the callback leaves the avatar unchanged.
								if(imageDrawable!=null)
									videoImg.setBackgroundDrawable(imageDrawable);
							}
						}); 
				if (videoImgDrawable != null) {
					videoImg.setBackgroundDrawable(videoImgDrawable);
				}
			}
			
			TextView nickname = (TextView) v.findViewById(R.id.item_friend_nickname);
			nickname.setText(searchs.get(position).getNick_name());
			TextView introduction = (TextView) v.findViewById(R.id.item_friend_introduction);
			// For friendnum 3, allxpai 10 and publicxpai 4, this gives 好友:3炫拍:10\公开:4; the Java
			// "\\" produces one backslash.
			String msg = "好友:"+searchs.get(position).getFriendnum()+"炫拍:"+searchs.get(position).getAllxpai()+"\\公开:"+searchs.get(position).getPublicxpai();
			introduction.setText(msg);
			
			ImageView gender = (ImageView)v.findViewById(R.id.item_friend_gender);
			// Only gender "0" shows the male icon. Any other value, including empty, shows the
			// female icon.
			if(!"".equals(searchs.get(position).getGender())&&"0".equals(searchs.get(position).getGender())){
				gender.setImageResource(R.drawable.icon_male);
			}else{
				gender.setImageResource(R.drawable.icon_female);
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "SearchAddFriend");
					// The result is compared with the logged-in user name to decide between the
					// two screens.
					if(searchs.get(position).getUserid().equals(Config.getInstance().getUserName())){
						Intent inten = new Intent(context, UserInfoActivity.class);
						// Opens the user's own info screen with "flag" set to false.
						inten.putExtra("flag", false);
						context.startActivity(inten);
					}
					else{
						Intent inten = new Intent(context, UserDataActivity.class);
						// Any other user is opened by passing their userid.
						inten.putExtra("userid", searchs.get(position).getUserid());
						context.startActivity(inten);
					}
				}
			});
		}

		return v;
	}
	
	public void addList(List<UserInfo> vdos){
		this.searchs.addAll(vdos);
	}

	public void clear(){
		if(this.searchs!=null&&this.searchs.size()>0)
			this.searchs.clear();
	}
}
