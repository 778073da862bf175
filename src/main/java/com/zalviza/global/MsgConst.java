/*
 * Defines int codes naming each kind of request result or screen event, plus two string values for
 * the hot-list type. Every int value is distinct. EXCEPTION is the only negative one, and
 * LOGINERROR, REGERROR and TIMEOUT sit apart at 0xF1 to 0xF3. The rest lie between 0x01 and 0x45,
 * with gaps at 0x1e, 0x2a to 0x2f and 0x3a to 0x3f.
 */
package com.zalviza.global;

/**
 * 消息常量类
 * */
public class MsgConst {

	/**
	 * Negative, so it can never equal any of the positive codes below.
	 */
	public static final int EXCEPTION = -(0X01);

	public static final int LOGIN = 0X01;
	
	public static final int INDEX = 0X02;
	
	public static final int USERINFO = 0X03;
	
	public static final int USERPUBLICVIDEOLIST = 0X04;
	
	public static final int MODEL = 0X05;
	
	public static final int FRIEDLIST = 0X06;
	
	public static final int VIDEOINFO = 0X07;
	
	public static final int MY_INFO = 0X08;
	
	public static final int NOTICE = 0X09;
	
	public static final int COMMENT = 0X0a;
	
	//点击举报
	public static final int REPORT = 0X0b;
	//接收我的私信的回复
	public static final int PRIVATELETTER = 0X0c;
	// 接受加好友或者我的订阅
	public static final int ADD_FRIEND = 0X0f;
	//他人视频的回复
	public static final int USERDATA_VIDEO = 0X0d;
	//他人好友的回复
	public static final int USERDATA_FRIEND = 0X0e;
	// 黑名单
	public static final int BLACKLIST = 0X10;
	// 黑名单底部 解除
	public static final int REMOVE_BLACKLIST = 0X11;
	// 点击我的订阅
	public static final int MY_XPAI = 0X12;
	// 点击我的私信
	public static final int MY_PRIVATELETTER = 0X13;
	//返回Search_Friend界面
	public static final int SEARCH_FRIEND = 0X14;
	public static final int SEARCH_VIDEO = 0X15;
	
	public static final int HOTXPAI = 0X16;
	public static final int HOTCOMMENT = 0X17;
	
	/**
	 * These are strings, not ints: TPYE_HOT_VIDEO is "1" and TPYE_HOT_COMMENT is "0", matching the
	 * type argument InterfaceAddress.getHotXpai appends as "&type=".
	 */
	public static final String TPYE_HOT_VIDEO = "1";
	public static final String TPYE_HOT_COMMENT= "0";
	
	//点击更多
	public static final int MYAROUNDXPAI = 0X18;
	
	public static final int CASUALLOOK = 0X19;
	
	
	// 注册
	public static final int REGISTRATION = 0X1a;
	//上传头像到服务器
	public static final int UPLOAD_HEAD_IMAGE = 0X1b;
	// 视频编辑界面标题
	public static final int SET_VIDEO_TITLE = 0X1c;
	// 发送私信
	public static final int SEND_PRIVATE_MSG = 0X1d;
	//设置视频信息
	public static final int SET_VIDEO_INFO = 0X1f;
	//设置视频评论
	public static final int SET_VIDEO_COMMENT = 0X20;
	// 设置浏览数
	public static final int SET_VIEWS = 0X21;
	//加入收藏
	public static final int ADD_TO_COLLECT = 0X22;
	//收藏
	public static final int GET_COLLECT = 0X23;
	// 删除收藏
	public static final int DEL_COLLECT = 0X26;
	//可能认识的人
	public static final int GET_KNOWPERSON = 0X27;
	//拒绝好友请求
	public static final int REJECT_ADD_FRIEND = 0X28;
	//删除好友
	public static final int REMOVE_FRIEND = 0X25;
	//添加黑名单
	public static final int ADD_BLACKLIST = 0X24;
	// 设置分享
	public static final int SET_SHARE_CONFIG = 0X29;
	/**
	 * 0X30 is hex, so this is 48, not 30. After SET_SHARE_CONFIG at 0x29 (41), the values 42 to 47
	 * stay unused, and FEEDBACK at 0X40 is likewise 64.
	 */
	public static final int GET_SHARE_CONFIG = 0X30;
	
	public static final int GET_PRIVATE_DIALOG = 0X31;
	//获取评论列表
	public static final int GET_COMMENTS = 0X32;
	//获取最新消息
	public static final int GET_NEW_NOTIFY = 0X33;
	
	public static final int UPDATE_USER_INFO = 0X34;
	//获取直播URL
	public static final int GET_LIVEURL = 0X35;
	//获取直播时间
	public static final int GET_LIVELENGHT = 0X36;
	//发送下坐标 停止视频
	public static final int SEND_STOP_LIVE = 0X37;
	
	public static final int GET_UPDATE = 0X38;
	//邀请好友
	public static final int INVITE = 0X39;
	//意见反馈
	public static final int FEEDBACK= 0X40;
	//计字
	public static final int COUNTWORD = 0X41;
	
	public static final int DELVIDEO = 0X42;
	//设置可见度
	public static final int SET_VIDEORIGHT = 0X43;
	//获取直播截图
	public static final int GET_LIVEIMAGE = 0X44;
	//获取直播上传图片
	public static final int GET_ONLY_LIVEIMAGE = 0X45;
	
	/**
	 * 0xF1 is 241, far above the highest ordinary code 0x45 (69), so the error codes cannot
	 * collide with normal ones.
	 */
	public static final int LOGINERROR = 0XF1;
	
	public static final int REGERROR = 0XF2;
	//接口请求超时
	public static final int TIMEOUT = 0XF3;
}
