/*
 * Serializable record of one video entry. Every field is a String stored as given, except the
 * boxed Boolean isfavorites. VideoAdapter calls length() on head_image, img_url, video_title,
 * countryname and city, so rows built there need those non-null. It maps video_type, video_right
 * and share_type codes to labels and icons, and joins the location fields into one line.
 */
package com.zalviza.bean;

import java.io.Serializable;

/***
 * 视频信息的类
 * 
 *
 */
public class VideoInfo implements Serializable{
	/**
	 * Pinned so serialized VideoInfo objects survive rebuilds. Changing it breaks reading stored
	 * ones.
	 */
	private static final long serialVersionUID = 9033753058606985560L;
	private String begin_time;//开始时间
	private String comments;  //评论次数
	private String district_id;// district_id
	private String head_image;// 头像
	private String img_url;	  //图片
	private String latitude;  //纬度
	private String longitude; //经度
	private String nick_name; //昵称
	/**
	 * A comma-separated list. VideoAdapter matches only the exact tokens 4, 5 and 6, so "4, 5"
	 * shows only the 4 icon.
	 */
	private String share_type;  //share_type
	private String url_code;	//url_code
	private String user_id;  //用户id
	private String video_path; //视频的地址
	private String video_title;  //视频标题
	/**
	 * VideoAdapter shows a formatted length for "1" and 直播中 for "0". Any other value leaves the
	 * layout text alone.
	 */
	private String video_type;  //视频类型
	/**
	 * Shown as-is in VideoAdapter. Views and comments are not parsed as numbers.
	 */
	private String views;		//观看次数
	private String video_right; //视频权限：0公开，1朋友，2保密
	/**
	 * Boxed, so it is null until set. Unboxing getIsfavorites() into a boolean then throws
	 * NullPointerException.
	 */
	private Boolean isfavorites;    //是否关注
	/**
	 * VideoAdapter passes this to TimeTools.timeLength only when video_type is "1".
	 */
	private String video_length; //视频时长
	/**
	 * VideoAdapter checks "中国" or lowercase "china" here. A match with a non-empty city shows city
	 * and counties joined without a space.
	 */
	private String countryname;	//国家
	private String city;	//城市
	private String counties;//区县
	private String gender;//性别
	
	
	
	public Boolean getIsfavorites() {
		return isfavorites;
	}
	public void setIsfavorites(Boolean isfavorites) {
		this.isfavorites = isfavorites;
	}
	public String getVideo_right() {
		return video_right;
	}
	public void setVideo_right(String videoRight) {
		video_right = videoRight;
	}
	public String getVideo_length() {
		return video_length;
	}
	public void setVideo_length(String videoLength) {
		video_length = videoLength;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String beginTime) {
		begin_time = beginTime;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getDistrict_id() {
		return district_id;
	}
	public void setDistrict_id(String districtId) {
		district_id = districtId;
	}
	public String getHead_image() {
		return head_image;
	}
	public void setHead_image(String headImage) {
		head_image = headImage;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String imgUrl) {
		img_url = imgUrl;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nickName) {
		nick_name = nickName;
	}
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String shareType) {
		share_type = shareType;
	}
	public String getUrl_code() {
		return url_code;
	}
	public void setUrl_code(String urlCode) {
		url_code = urlCode;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String userId) {
		user_id = userId;
	}
	public String getVideo_path() {
		return video_path;
	}
	public void setVideo_path(String videoPath) {
		video_path = videoPath;
	}
	public String getVideo_title() {
		return video_title;
	}
	public void setVideo_title(String videoTitle) {
		video_title = videoTitle;
	}
	public String getVideo_type() {
		return video_type;
	}
	public void setVideo_type(String videoType) {
		video_type = videoType;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	/**
	 * Static accessor that returns the pinned serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCountryname() {
		return countryname;
	}
	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCounties() {
		return counties;
	}
	public void setCounties(String counties) {
		this.counties = counties;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	
}
