/*
 * Backs a list of video entries and adds one footer row labelled "更多" after the last entry.
 * getCount and getItem treat index videos.size() as that footer, and getView builds either the
 * footer or a full entry row from a VideoInfo. Entry rows fetch the avatar and thumbnail through
 * the shared image loader, and tapping the thumbnail opens VideoViewActivity. The list is held by
 * reference, so addList and clear change the caller's list in place.
 */
package com.zalviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviza.R;
import com.zalviza.activity.VideoViewActivity;
import com.zalviza.bean.VideoInfo;
import com.zalviza.global.AsyncImageLoader;
import com.zalviza.tools.TimeTools;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private static final String TAG = "VideoAdapter";
	
	/**
	 * startActivity is called on this from thumbnail clicks without FLAG_ACTIVITY_NEW_TASK, so it
	 * should be an Activity context.
	 */
	public Context context; // 运行上下文
	public List<VideoInfo> videos; // 信息集合
	/**
	 * One loader per adapter; every row's avatar and thumbnail requests go through it.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	LayoutInflater factory;

	/**
	 * The list is kept by reference, an empty one too. For null, videos stays null, and addList,
	 * clear, getCount and getView all read that field.
	 */
	public VideoAdapter(Context context, List<VideoInfo> videos) {
		this.context = context;
		factory = LayoutInflater.from(context);
		if(videos!=null){
			this.videos = videos;
		}
		
	}
	
	 // 添加一组元素
    public void addList(List<VideoInfo> vdos) {
    	// Appends to the caller's list too. Neither this method nor clear calls
    	// notifyDataSetChanged, so the caller must.
    	videos.addAll(vdos);
    }
    
    public void clear(){//清空
    	// The guard skips clearing a null or already empty list. Afterwards getCount returns 1,
    	// which is only the footer.
    	if(videos!=null&&videos.size()>0)
    	videos.clear();
    }
    
	// 末尾多出一行“更多”
	@Override
	public int getCount() {
		// Example: 10 videos give 11 rows, indices 0–9 for entries and 10 for the footer.
		return videos.size()+1;
		
	}

	@Override
	public Object getItem(int position) {
		// The footer index and negative positions return null instead of throwing.
		if (position < videos.size() && position >= 0) {
			return videos.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,  ViewGroup parent) {
		
		View view;
		// Every call inflates a fresh view and convertView is never reused. The footer test is
		// position == videos.size().
		if (position == getCount() - 1) {
			view = factory.inflate(R.layout.list_moreitems, null);
			TextView tv1 = (TextView) view.findViewById(R.id.textView);
				tv1.setText("更多");
			
		} else {
			view = factory.inflate(R.layout.item_videos, null);
			// Not null here, because position is below videos.size() on this branch.
			final VideoInfo videoInfo = (VideoInfo) getItem(position);
			// head_image must be non-null. When it is empty, no load is made and the view keeps
			// its layout default.
			if (videoInfo.getHead_image().length() > 0){
				final ImageView portrait = (ImageView) view.findViewById(R.id.item_v_portrait); //头像
				// A non-null return is applied at once below. The callback applies any non-null
				// drawable it is given later. Since views are never recycled, it can only write to
				// this row's own ImageView.
				Drawable portraitDrawable = imageLoader.loadDrawable(videoInfo.getHead_image(),
		                 new AsyncImageLoader.ImageCallback() {
		                     @Override
		                     public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                    	 if(imageDrawable!=null){
		                    		 portrait.setBackgroundDrawable(imageDrawable);
		                    	 }
		                     }
		                 });
				if(portraitDrawable!=null){
					portrait.setBackgroundDrawable(portraitDrawable);
				}
					
			}
			
			// img_url must be non-null. When it is empty, the row gets no thumbnail and no click
			// listener.
			if(videoInfo.getImg_url().length()>0){
				final ImageView videoImg = (ImageView) view.findViewById(R.id.item_v_vidoeimg); //视频图片
				Drawable videoImgDrawable = imageLoader.loadDrawable(videoInfo.getImg_url(),
		                 new AsyncImageLoader.ImageCallback() {
		                     @Override
		                     public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                    	 if(imageDrawable!=null)
		                    	 	 videoImg.setImageDrawable(imageDrawable);
		                     }
		                 });
				if(videoImgDrawable!=null) videoImg.setImageDrawable(videoImgDrawable);
				videoImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,VideoViewActivity.class);
						Bundle bund = new Bundle();
						// The entry is looked up by position when tapped, not from the captured
						// videoInfo. Its path and url_code go out under the keys "videopath" and
						// "urlcode".
						bund.putString("videopath", videos.get(position).getVideo_path());
						bund.putString("urlcode", videos.get(position).getUrl_code());
						it.putExtras(bund);
						context.startActivity(it);	
					}
				});
			}
			
			TextView nickname = (TextView)view.findViewById(R.id.item_v_nickname);  //昵称
			nickname.setText(videoInfo.getNick_name());
			TextView title = (TextView)view.findViewById(R.id.item_v_title);  //标题
			// An empty title leaves the layout's default text.
			if(videoInfo.getVideo_title().length()>0){
				title.setText(videoInfo.getVideo_title());
			}
			TextView starttime = (TextView)view.findViewById(R.id.item_v_starttime);  //开始时间
			 String before = TimeTools.BetweenNow(videoInfo.getBegin_time());
			starttime.setText(before);
			TextView timeLength = (TextView)view.findViewById(R.id.item_v_time);  //视频时长
			// The null check lets layouts without item_v_time work. Types other than "1" and "0"
			// leave the text unchanged.
			if(timeLength!=null&&"1".equals(videoInfo.getVideo_type())){
				String videoLength = TimeTools.timeLength(videoInfo.getVideo_length());
				timeLength.setText(videoLength);
			}else if(timeLength!=null&&"0".equals(videoInfo.getVideo_type())){
				timeLength.setText("直播中");
			}
			TextView lbs = (TextView)view.findViewById(R.id.item_v_lbs);  //地理位置
			// Example: country "中国", city "X", counties "Y" shows "XY" with no separator.
			if(("中国".equals(videoInfo.getCountryname())||"china".equals(videoInfo.getCountryname()))&&videoInfo.getCity().length()>0){
				lbs.setText(videoInfo.getCity()+videoInfo.getCounties());
			}else{
				// Example: country "Japan" with an empty city shows "Japan " with a trailing
				// space. Both empty hides the view.
				if(videoInfo.getCountryname().length()>0||videoInfo.getCity().length()>0){
					lbs.setText(videoInfo.getCountryname()+" "+videoInfo.getCity());
				}else{
					lbs.setVisibility(View.GONE);
				}
			}
			
			//分享
			if(videoInfo.getShare_type()!=null&&!"".equals(videoInfo.getShare_type())){
				// The area shows once any of 4, 5 or 6 is listed, with a name for each of them.
				view.findViewById(R.id.item_v_shareto).setVisibility(View.GONE);
				String shareId = videoInfo.getShare_type();
				// Tokens must match exactly. "5,2" shows the area and the tencent icon, while " 5"
				// with a space matches nothing.
				String [] strs = shareId.split(",");
				for(int x=0;x<strs.length;x++){
					if("4".equals(strs[x])||"5".equals(strs[x])||"6".equals(strs[x])){
						view.findViewById(R.id.item_v_shareto).setVisibility(View.VISIBLE);
						if("4".equals(strs[x])) view.findViewById(R.id.item_v_sina).setVisibility(View.VISIBLE);
						if("5".equals(strs[x])) view.findViewById(R.id.item_v_tencent).setVisibility(View.VISIBLE);
						if("6".equals(strs[x])) view.findViewById(R.id.item_v_renren).setVisibility(View.VISIBLE);
					}
				}
			}
			TextView right = (TextView)view.findViewById(R.id.item_v_right);  //权限
			// A null or any other value leaves the layout's default text.
			if(videoInfo.getVideo_right()!=null&&"0".equals(videoInfo.getVideo_right())){
				right.setText("公开");
			}else if(videoInfo.getVideo_right()!=null&&"1".equals(videoInfo.getVideo_right())){
				right.setText("好友");
			}else if(videoInfo.getVideo_right()!=null&&"2".equals(videoInfo.getVideo_right())){
				right.setText("保密");
			}
			TextView watch = (TextView)view.findViewById(R.id.item_v_watch);  //围观
			watch.setText(videoInfo.getViews());
			TextView comment = (TextView)view.findViewById(R.id.item_v_comment);  //评论
			comment.setText(videoInfo.getComments());
		}
		return view;
	}
	
	 public final class ViewHolder {
	        public ImageView portrait; //头像
	    }
	
	 public VideoInfo getVideoInfo(int position) {
	        // There is no bounds check, so the footer position throws IndexOutOfBoundsException,
	        // unlike getItem.
	        return videos.get(position);
	 }

}
