/*
 * Gathers the app's action names as public static final String constants, so other code can refer
 * to each one by field instead of retyping the text. Most values are the common prefix
 * com.renrono.yxapp.full.action. followed by text close to the field name. Several values break
 * that pattern: some drop the prefix, some end in an underscore or a space, some differ from their
 * field name, and two pairs of fields hold identical text. Any text comparison sees only the
 * value, not the name. The class has no methods and no state. Each field is a compile-time
 * constant, so code that reads one keeps its own copy of the text, and a changed value reaches
 * that code only when it is rebuilt.
 */
package com.renrono.yxapp.full.constant;

/**
 * Declares only static constants and no constructor, so Java supplies a public no-argument one; an
 * instance would carry nothing, and the fields are read through the class name.
 */
public class BCType {
	/**
	 * The _TOP value below differs from this one only by its ending, so an exact equals comparison
	 * tells the two apart, while a startsWith test on this value would accept both.
	 */
	public static final String ACTION_GROUP_UPDATE_FINISH = "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH";
	public static final String ACTION_GROUP_UPDATE_FINISH_TOP = "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH_TOP";
	public static final String ACTION_GROUP_UPDATE_LAST_MSG_FINISH = "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH";
	/**
	 * The value ends in action.MSG_DEL rather than repeating the field name, and it begins with
	 * the full text of ACTION_GROUP_MSG (action.MSG_), so only exact equality separates these two
	 * actions.
	 */
	public static final String ACTION_GROUP_MSG_DEL = "com.renrono.yxapp.full.action.MSG_DEL";
	/**
	 * This text is the leading part of the _FINISH, _FINISH_TOP, _LAST_MSG_FINISH and _DRAFT
	 * values around it, so matching by prefix on it would catch all of them; exact equals picks
	 * out this one alone.
	 */
	public static final String ACTION_GROUP_UPDATE = "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE";//刷新消息列表
	/**
	 * The value ends with a space after DRAFT; matching it by text must include that space, and a
	 * trimmed copy of the string is a different action that this constant will not equal.
	 */
	public static final String ACTION_GROUP_UPDATE_DRAFT = "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ";
	/**
	 * FINSH is spelled the same way in both the name and the value, and matching is character for
	 * character, so the value has to be used exactly as written here.
	 */
	public static final String ACTION_FINSH_GROUPCHAT = "com.renrono.yxapp.full.action.ACTION_FINSH_GROUPCHAT";
	public static final String ACTION_GROUP_MSG_SENT_VIDEO = "com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO";
	public static final String ACTION_GROUP_MSG_SENT_AUDIO = "com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_AUDIO";
	public static final String ACTION_GROUP_MSG_SENDING_AUDIO = "com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENDING_AUDIO";
	public static final String ACTION_GROUP_MSG_SENT_FAIL = "com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL";
	/**
	 * The value stops right after action.MSG_, with nothing after the underscore, and it is also
	 * the opening text of ACTION_GROUP_MSG_DEL's value.
	 */
	public static final String ACTION_GROUP_MSG = "com.renrono.yxapp.full.action.MSG_";
	public static final String ACTION_GROUP_MSG_REWARD = "com.renrono.yxapp.full.action.ACTION_GROUP_MSG_REWARD";//红点
	/**
	 * ACTION_GROUP_MSG_SENT_VIDEO is a leading part of this value, so the two are separated only
	 * by exact comparison, not by a prefix test.
	 */
	public static final String ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS = "com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS";//视频上传进度
	public static final String ACTION_GROUP_DELETE = "com.renrono.yxapp.full.action.ACTION_GROUP_DELETE";//刪除成員
	public static final String ACTION_GROUP_DISMISS = "com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS";//刪除群
	public static final String ACTION_GROUP_INACTIVE = "com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE";//刪除群退出群聊
	public static final String ACTION_GROUP_EDIT_BG = "com.renrono.yxapp.full.action.ACTION_GROUP_EDIT_BG";//编辑群背景
	public static final String ACTION_GROUP_MEMBER_SEARCH = "com.renrono.yxapp.full.action.ACTION_GROUP_MEMBER_SEARCH";//用户搜索
	public static final String ACTION_GROUP_TO_KF_ACT = "com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT";//跳客服接口
	/**
	 * This value is the shared start of the DOWNING, DOWN_PAUSE and DOWN_FINISH values that
	 * follow; each of the four needs its own exact match.
	 */
	public static final String ACTION_GROUP_VIDEO_DOWN = "com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN";//视频下载
	public static final String ACTION_GROUP_VIDEO_DOWNING = "com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWNING";//视频下载中
	public static final String ACTION_GROUP_VIDEO_DOWN_PAUSE = "com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_PAUSE";//视频下载文件错误
	public static final String ACTION_GROUP_VIDEO_DOWN_FINISH = "com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_FINISH";//视频下载结束
	/**
	 * Differs from ACTION_GROUP_VIDEO_DOWN_FINISH in the word after ACTION_ (TRIP instead of
	 * GROUP), so the two finish actions never compare equal.
	 */
	public static final String ACTION_TRIP_VIDEO_DOWN_FINISH = "com.renrono.yxapp.full.action.ACTION_TRIP_VIDEO_DOWN_FINISH";
	public static final String ACTION_GROUP_TOURIST_LOGIN = "com.renrono.yxapp.full.action.ACTION_GROUP_TOURIST_LOGIN";//游客登陆
	/**
	 * The _R_ values here run through ACTION_GROUP_AUDIO_R_UI_COUNTDOWN and differ only after
	 * ACTION_GROUP_AUDIO_R_; the ACTION_SHARE_AUDIO_R_ fields further down reuse the same endings
	 * under a different stem, so no value in one set equals one in the other.
	 */
	public static final String ACTION_GROUP_AUDIO_R_RECORD = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_RECORD";//录音
	public static final String ACTION_GROUP_AUDIO_R_FINISH = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_FINISH";//录音取消
	public static final String ACTION_GROUP_AUDIO_R_CANCEL = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_CANCEL";//录音转发
	public static final String ACTION_GROUP_AUDIO_R_UI_START = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_START";//录音UI开始
	public static final String ACTION_GROUP_AUDIO_R_UI_FINISH = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH";//录音UI取消
	public static final String ACTION_GROUP_AUDIO_R_UI_COUNTDOWN = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_COUNTDOWN";//录音UI倒计时
	/**
	 * The play-side values from here to ACTION_GROUP_AUDIO_COUNTDOWN are separate from the _R_ set
	 * above, because their text has no _R_ after AUDIO, and they are mirrored by the
	 * ACTION_SHARE_AUDIO_ play fields later on.
	 */
	public static final String ACTION_GROUP_AUDIO_PLAY = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY";//录音播放
	public static final String ACTION_GROUP_AUDIO_PAUSE = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PAUSE";//录音播放暂停
	public static final String ACTION_GROUP_AUDIO_UI_START = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START";//录音播放屏幕点亮
	public static final String ACTION_GROUP_AUDIO_UI_FINISH = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH";//录音播放屏幕禁觉
	public static final String ACTION_GROUP_AUDIO_COUNTDOWN = "com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_COUNTDOWN";//录音播放倒计时
	public static final String ACTION_MESSAGE_TOP_CANCLE = "com.renrono.yxapp.full.action.ACTION_MESSAGE_TOP_CANCLE";//取消推荐
	public static final String ACTION_MESSAGE_TO_TOP = "com.renrono.yxapp.full.action.ACTION_MESSAGE_TO_TOP";//置顶消息
	public static final String ACTION_DELETE_INDEX = "com.renrono.yxapp.full.action.ACTION_DELETE_INDEX";//删除消息
	public static final String ACTION_UPDATE_INVITE = "com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE";//同意加群申请
	public static final String ACTION_MYPDU_INSERT_NEW = "com.renrono.yxapp.full.action.ACTION_MYPDU_INSERT_NEW";//更新我的旅拍
	public static final String ACTION_MYPDU_REFRESH_LIST = "com.renrono.yxapp.full.action.ACTION_MYPDU_REFRESH_LIST";//刷新我的旅拍
	public static final String ACTION_UPDATE_PDU_LOCATION = "com.renrono.yxapp.full.action.ACTION_UPDATE_PDU_LOCATION";
	public static final String ACTION_UPDATE_PDU_PLAY = "com.renrono.yxapp.full.action.ACTION_UPDATE_PDU_PLAY";
	public static final String ACTION_LOAD_USER_DATA_FINISH = "com.renrono.yxapp.full.action.ACTION_LOAD_USER_DATA_FINISH";//用户数据拉取成功
	public static final String ACTION_CHANGE_GENDER = "com.renrono.yxapp.full.action.ACTION_CHANGE_GENDER";//用户性别修改成功
	/**
	 * The text names ACTION_GROUP_UPDATE_NAME, not the field name ACTION_MOD_GPNM, so code that
	 * compares action strings has to use this value.
	 */
	public static final String ACTION_MOD_GPNM = "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_NAME";//修改群名称
	public static final String ACTION_EDIT_HEADIMG= "com.renrono.yxapp.full.action.ACTION_EDIT_HEADIMG";//编辑头像
	public static final String ACTION_EDIT_NICK= "com.renrono.yxapp.full.action.ACTION_EDIT_NICK";//编辑昵称
	public static final String ACTION_SELF_INTRODUCTION= "com.renrono.yxapp.full.action.ACTION_SELF_INTRODUCTION";//介绍自己
	public static final String ACTION_PDU_MAKE_SELECT_TS_FINISH= "com.renrono.yxapp.full.action.ACTION_PDU_MAKE_SELECT_TS_FINISH";//旅拍选择旅程返回
	public static final String ACTION_SEND_START_CITY= "com.renrono.yxapp.full.action.ACTION_SEND_START_CITY";
	public static final String ACTION_SEND_DEST_CITY= "com.renrono.yxapp.full.action.ACTION_SEND_DEST_CITY";
	/**
	 * This value and ACTION_CREATE_ADDRESS_DONE below have no com.renrono.yxapp.full.action.
	 * prefix; the bare word is the whole action string.
	 */
	public static final String ACTION_CHANGE_ADDRESS_DONE= "ACTION_CHANGE_ADDRESS_DONE";
	public static final String ACTION_CREATE_ADDRESS_DONE= "ACTION_CREATE_ADDRESS_DONE";
	public static final String ACTION_USER_SELECT_PDU_SCENE= "com.renrono.yxapp.full.action.ACTION_USER_SELECT_PDU_SCENE";
	public static final String ACTION_MAKE_PDU_CLEAR_CACHE_PDU_FINISH= "com.renrono.yxapp.full.action.ACTION_MAKE_PDU_CLEAR_CACHE_PDU_FINISH";
	public static final String ACTION_MIFMT_TO_WALLET= "com.renrono.yxapp.full.action.ACTION_MIFMT_TO_WALLET";
	public static final String ACTION_MINE_ANCHOR_TYPE_YES= "com.renrono.yxapp.full.action.ACTION_MINE_ANCHOR_TYPE_YES";
	public static final String ACTION_MINE_VALIDA_STATE= "com.renrono.yxapp.full.action.ACTION_MINE_VALIDA_STATE";
	public static final String ACTION_MINE_BINDING_PHONE= "com.renrono.yxapp.full.action.ACTION_MINE_BINDING_PHONE";
	public static final String ACTION_UPDATE_MAIN_AD= "com.renrono.yxapp.full.action.ACTION_UPDATE_MAIN_AD";
	public static final String ACTION_ALBUM_SELECT_STATE_CHANGE= "com.renrono.yxapp.full.action.ACTION_ALBUM_SELECT_STATE_CHANGE";
	public static final String ACTION_SENDMSG_BTN_PANEL_2= "com.renrono.yxapp.full.action.ACTION_SENDMSG_BTN_PANEL_2";
	public static final String ACTION_UPDATE_SENDMSG_BTN_STATE= "com.renrono.yxapp.full.action.ACTION_UPDATE_SENDMSG_BTN_STATE";
	public static final String ACTION_CONTACTS_RELOAD= "com.renrono.yxapp.full.action.ACTION_CONTACTS_RELOAD";
	public static final String ACTION_UPDATE_LOCAL_CONTACTS= "com.renrono.yxapp.full.action.ACTION_UPDATE_LOCAL_CONTACTS";
	public static final String ACTION_MSG_AUDIO_FILE_BROKEN= "com.renrono.yxapp.full.action.ACTION_MSG_AUDIO_FILE_BROKEN";
	public static final String ACTION_REMARK_NOTE= "com.renrono.yxapp.full.action.ACTION_REMARK_NOTE";
	/**
	 * The add and delete member values here are distinct from their _SEARCH_ counterparts two
	 * lines down, so the four fields never match one another.
	 */
	public static final String ACTION_GP_ADD_MEM= "com.renrono.yxapp.full.action.ACTION_GP_ADD_MEM";
	public static final String ACTION_GP_DEL_MEM= "com.renrono.yxapp.full.action.ACTION_GP_DEL_MEM";
	public static final String ACTION_GP_SEARCH_ADD_MEM= "com.renrono.yxapp.full.action.ACTION_GP_SEARCH_ADD_MEM";
	public static final String ACTION_GP_SEARCH_DEL_MEM= "com.renrono.yxapp.full.action.ACTION_GP_SEARCH_DEL_MEM";
	public static final String ACTION_GP_UPDATA_NICKNAME= "com.renrono.yxapp.full.action.ACTION_GP_UPDATA_NICKNAME";
	public static final String ACTION_GP_REQUST_PERMMITION= "com.renrono.yxapp.full.action.ACTION_GP_REQUST_PERMMITION";
	public static final String ACTION_GP_DIS_TOUCH_RESYCLEVIEW= "com.renrono.yxapp.full.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW";
	public static final String ACTION_GP_SENT_MSG_REFRESH_DATA= "com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA";
	public static final String ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA= "com.renrono.yxapp.full.action.ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA";
	public static final String ACTION_GP_REFRSH_NEW_DATA_LTS= "com.renrono.yxapp.full.action.ACTION_GP_REFRSH_NEW_DATA_LTS";
	public static final String ACTION_GP_UPDATE_CHAT_MSG= "com.renrono.yxapp.full.action.ACTION_GP_UPDATE_CHAT_MSG";
	public static final String ACTION_GP_REMOVE_CHAT_MSG= "com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG";
	public static final String ACTION_GP_DID_GROUP_PAY= "com.renrono.yxapp.full.action.ACTION_GP_DID_GROUP_PAY";
	public static final String ACTION_GP_UPD_GROUP_PAY= "com.renrono.yxapp.full.action.ACTION_GP_UPD_GROUP_PAY";
	public static final String ACTION_GROUP_HIDE_UPDATE= "com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE";
	/**
	 * This value and ACTION_GOODS_ORDER_LOADDATA carry no prefix, while the related
	 * ACTION_GOODS_OEDER_FINISH does; in that field OEDER is spelled the same way in both name and
	 * value.
	 */
	public static final String ACTION_GOODS_ORDER_UNHANDLER= "ACTION_GOODS_ORDER_UNHANDLER";
	public static final String ACTION_GOODS_ORDER_LOADDATA= "ACTION_GOODS_ORDER_LOADDATA";
	public static final String ACTION_GOODS_OEDER_FINISH= "com.renrono.yxapp.full.action.ACTION_GOODS_OEDER_FINISH";
	public static final String ACTION_SEARCH_FRIEND= "com.renrono.yxapp.full.action.ACTION_SEARCH_FRIEND";
	public static final String ACTION_ADD_FRIEND= "com.renrono.yxapp.full.action.ACTION_ADD_FRIEND";
	public static final String ACTION_FRIEND_ACCEPT= "com.renrono.yxapp.full.action.ACTION_FRIEND_ACCEPT";
	public static final String ACTION_FRIEND_REJECT= "com.renrono.yxapp.full.action.ACTION_FRIEND_REJECT";
	public static final String ACTION_DELETE_FRIEND= "com.renrono.yxapp.full.action.ACTION_DELETE_FRIEND";
	public static final String ACTION_TRIP_SHARE_PULL_NEW_DATA= "com.renrono.yxapp.full.action.ACTION_TRIP_SHARE_PULL_NEW_DATA";
	public static final String ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH= "com.renrono.yxapp.full.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH";
	public static final String ACTION_VOTE_TYPE= "com.renrono.yxapp.full.action.ACTION_VOTE_TYPE";
	public static final String ACTION_SKIP_TO_LIVE_ROOM= "com.renrono.yxapp.full.action.ACTION_SKIP_TO_LIVE_ROOM";// 跳转到直播间
	public static final String ACTION_LIVE_LR_SERVICE= "com.renrono.yxapp.full.action.ACTION_LIVE_LR_SERVICE";// 推拉流服务通知
	public static final String ACTION_LIVE_ANCHOR_SERVICE= "com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE";// 推拉流服务通知
	public static final String ACTION_LIVE_OPEN_GAG_SERVICE= "com.renrono.yxapp.full.action.ACTION_LIVE_OPEN_GAG_SERVICE";// 开播停播通知通知
	public static final String ACTION_LIVE_SET_GAG= "com.renrono.yxapp.full.action.ACTION_LIVE_SET_GAG";// 设置禁言通知
	public static final String ACTION_CHAT_LONG_LISTENNER= "com.renrono.yxapp.full.action.ACTION_CHAT_LONG_LISTENNER";// 长链接通知通知
	public static final String ACTION_CHAT_GET_NEW_PROD= "com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD";// 获取到新产品
	public static final String ACTION_CHAT_SELECT_SQ= "com.renrono.yxapp.full.action.ACTION_CHAT_SELECT_SQ";// 选中左下右下
	public static final String ACTION_CHAT_DIS_SCROLL= "com.renrono.yxapp.full.action.ACTION_CHAT_DIS_SCROLL";// 让主播屏蔽滚动
	public static final String ACTION_CHAT_CHANCE_MEMNER= "com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER";// 更新参与您直播的人
	public static final String ACTION_SEND_PURCHASE_NEW= "com.renrono.yxapp.full.action.ACTION_SEND_PURCHASE_NEW";
	/**
	 * Holds the same text as ACTION_SEND_PURCHASE_NEW, so any comparison against either value
	 * matches both. Changing one of the two values without the other would split them into
	 * separate actions.
	 */
	public static final String ACTION_SEND_UPDATE_LIVE_ROOM= "com.renrono.yxapp.full.action.ACTION_SEND_PURCHASE_NEW";// 与ACTION_SEND_PURCHASE_NEW同值
	public static final String ACTION_TOURPEEREXT_TOTOP_PAY= "com.renrono.yxapp.full.action.ACTION_TOURPEEREXT_TOTOP_PAY";// 悬赏精选送元素
	public static final String ACTION_SEND_MSG_PERSON_NAME_CARD= "com.renrono.yxapp.full.action.ACTION_SEND_MSG_PERSON_NAME_CARD";// 发送名片
	public static final String ACTION_SEND_MSG_SHARE_PDU= "com.renrono.yxapp.full.action.ACTION_SEND_MSG_SHARE_PDU";
	/**
	 * Both this value and ACTION_SEND_MSG_SINGLE_TEXT end with an underscore that the field name
	 * lacks; an exact match needs the underscore.
	 */
	public static final String ACTION_SEND_MSG_SINGLE_PIC= "com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_PIC_";
	public static final String ACTION_SEND_MSG_SINGLE_TEXT= "com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_TEXT_";
	public static final String ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU= "com.renrono.yxapp.full.action.ACTION_SEND_MSG_VOTE_TO_PERSON_OR_GROPU";
	public static final String ACTION_VOTE_PUBLIDH_TO= "com.renrono.yxapp.full.action.ACTION_VOTE_PUBLIDH_TO";
	/**
	 * This text is a leading part of ACTION_SEND_PURCHASE_NEW's value, so only exact equality
	 * keeps the plain purchase action apart from the _NEW one and its alias.
	 */
	public static final String ACTION_SEND_PURCHASE= "com.renrono.yxapp.full.action.ACTION_SEND_PURCHASE";
	public static final String ACTION_SEND_CHANGE_PURCHASE= "com.renrono.yxapp.full.action.ACTION_SEND_CHANGE_PURCHASE";// 更新订单状态
	public static final String ACTION_COIN_CHANGE= "com.renrono.yxapp.full.action.ACTION_COIN_CHANGE";// (充值成功)更新订单状态
	public static final String ACTION_PICWALL_UPDATA_TRIPSHARE= "com.renrono.yxapp.full.action.ACTION_PICWALL_UPDATA_TRIPSHARE";
	/**
	 * This field and ACTION_PICWALL_UPDATA_TRIPSHARE above name the same two words in opposite
	 * order, so their values differ and neither matches the other.
	 */
	public static final String ACTION_TRIPSHARE_UPDATA_PICWALL= "com.renrono.yxapp.full.action.ACTION_TRIPSHARE_UPDATA_PICWALL";// 分享更新图墙
	public static final String ACTION_MSG_REFRESH= "com.renrono.yxapp.full.action.ACTION_MSG_REFRESH";// (普通)刷新列表通过拉取到的新消息
	public static final String ACTION_SYENGINE_NO_NET= "com.renrono.yxapp.full.action.ACTION_SYENGINE_NO_NET";// (没网)引擎0
	public static final String ACTION_SYENGINE_NET= "com.renrono.yxapp.full.action.ACTION_SYENGINE_NET";// (有网) 引擎1
	public static final String ACTION_MSG_VIDEO_FINISH= "com.renrono.yxapp.full.action.ACTION_MSG_VIDEO_FINISH";// (本地) 视频录制完成
	public static final String ACTION_MSG_VIDEO_RECORD_END= "com.renrono.yxapp.full.action.ACTION_MSG_VIDEO_RECORD_END";
	public static final String ACTION_CHOOSE_VIDEO_PIC= "com.renrono.yxapp.full.action.ACTION_CHOOSE_VIDEO_PIC";// (本地) 选取视频滚动图片结束
	/**
	 * Same text as ACTION_GROUP_DELETE near the top of the class; the two fields are
	 * interchangeable in any comparison, and a change to one value alone would separate them.
	 */
	public static final String ACTION_GPLIST_DEL_GP= "com.renrono.yxapp.full.action.ACTION_GROUP_DELETE";// 刪除社交圈
	/**
	 * The value ends in ACTION_GROUP_REFRESH rather than the field's own name, so the field name
	 * cannot be used to search for code that compares against this action's text.
	 */
	public static final String ACTION_MAIN_SY_GPLIST_REFRESH= "com.renrono.yxapp.full.action.ACTION_GROUP_REFRESH";// 社交圈列表刷新
    public static final String ACTION_TO_MAIN_MINE = "com.renrono.yxapp.full.action.ACTION_TO_MAIN_MINE";// 刷新到我的主页面
    public static final String ACTION_TO_MAIN_SY = "com.renrono.yxapp.full.action.ACTION_TO_MAIN_SY";// 刷新到首页主页面
	public static final String ACTION_COVER_PUBLISHED_REFRESH_MYPDU_LIST = "com.renrono.yxapp.full.action.ACTION_COVER_PUBLISHED_REFRESH_MYPDU_LIST";//新封面发布完成。
	public static final String ACTION_NEW_PUBLISHED_REFRESH_MYPDU_LIST = "com.renrono.yxapp.full.action.ACTION_NEW_PUBLISHED_REFRESH_MYPDU_LIST";//新图集发布完成。
	public static final String ACTION_SHARE_AUDIO_PLAY = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PLAY";// 分享音频播放
	public static final String ACTION_SHARE_AUDIO_PAUSE = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_PAUSE";// 分享音频播放暂停
	public static final String ACTION_SHARE_AUDIO_UI_START = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START";// 分享音频播放屏幕点亮
	public static final String ACTION_SHARE_AUDIO_UI_FINISH = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH";// 分享音频播放屏幕禁觉
	public static final String ACTION_SHARE_AUDIO_R_CANCEL = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_CANCEL";// 分享音频录音转码
	public static final String ACTION_SHARE_AUDIO_R_FINISH = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_FINISH";// 分享音频录音取消
	public static final String ACTION_SHARE_AUDIO_R_RECORD = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_RECORD";// 分享音频录音
	public static final String ACTION_SHARE_AUDIO_R_UI_COUNTDOWN = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_UI_COUNTDOWN";//分享音频录音UI倒计时
	public static final String ACTION_SHARE_AUDIO_R_UI_FINISH = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_UI_FINISH";// 分享音频录音UI取消
	public static final String ACTION_SHARE_AUDIO_R_UI_START = "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_R_UI_START";// 分享音频录音UI开始
	public static final String ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP = "ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP";// 分享到社交圈
	/**
	 * The value has no prefix and ends in an underscore, so it differs from
	 * ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP above even though both are unprefixed.
	 */
	public static final String ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP = "ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_";// 分享到社交圈
	/**
	 * Prefixed, but it ends with an underscore that the field name does not have.
	 */
	public static final String ACTION_LIVE_ROOM_SETTING_PIC_CHANGE = "com.renrono.yxapp.full.action.ACTION_LIVE_ROOM_SETTING_PIC_CHANGE_";// 更新直播封面
	/**
	 * This field and the two after it carry no prefix; the bare text, ending in _ST, is the entire
	 * action string.
	 */
	public static final String ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST = "ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST";// 更新好友
	public static final String ACTION_LIVE_ROOM_SETTING_CREATORONLY_ST = "ACTION_LIVE_ROOM_SETTING_CREATORONLY_ST";// 仅主播直播
	public static final String ACTION_LIVE_ROOM_SETTING_ADMINS_ST = "ACTION_LIVE_ROOM_SETTING_ADMINS_ST";// 添加管理员
	/**
	 * The value reads ACTION_LIVE_ROOM_PIC_ADD_ without the SETTING part of the field name and
	 * with a trailing underscore, so it differs from ACTION_LIVE_ROOM_SETTING_PIC_CHANGE.
	 */
	public static final String ACTION_LIVE_ROOM_SETTING_PIC_ADD = "com.renrono.yxapp.full.action.ACTION_LIVE_ROOM_PIC_ADD_";// 更改直播间封面
	/**
	 * Another unprefixed value; its text is distinct from both SHARE_TO_GROUP constants above.
	 */
	public static final String ACTION_LIVE_BEST_SHARE_TO_GROUP = "ACTION_LIVE_BEST_SHARE_TO_GROUP";// 分享直播间
	public static final String ACTION_PUBLISH_GOODS_OFF = "com.renrono.yxapp.full.action.ACTION_PUBLISH_GOODS_OFF";// 产品预约成功
	/**
	 * Shares its trailing comment with ACTION_PUBLISH_GOODS_OFF, but the two values differ, so
	 * each field is a separate action.
	 */
	public static final String ACTION_PUBLISH_TOUR_PEER_EXT = "com.renrono.yxapp.full.action.ACTION_PUBLISH_TOUR_PEER_EXT";// 产品预约成功
	public static final String ACTION_SEND_PERMISSION_TYPE = "com.renrono.yxapp.full.action.ACTION_SEND_PERMISSION_TYPE";// 权限修改成功
	public static final String ACTION_NO_PERMISSION = "com.renrono.yxapp.full.action.ACTION_NO_PERMISSION";
	public static final String ACTION_PUBLISH_TOUR_NEWS = "com.renrono.yxapp.full.action.ACTION_PUBLISH_TOUR_NEWS";// 想去发布成功,跳转回圈子
	public static final String ACTION_PUBLISH_TRIP_SHARE_NEWS = "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_NEWS";// 旅程分享发布成功,跳转回圈子
	public static final String ACTION_PUBLISH_TRIP_SHARE_ASYN_GROUP_MSG = "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_ASYN_GROUP_MSG";// 想去发布成功,更新同步社交圈数据
	public static final String ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG = "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG";// 旅程分享发布成功,更新同步社交圈数据
	public static final String ACTION_PUBLISH_TRIP_SHARE_LIVE_GROUP_MSG = "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_LIVE_GROUP_MSG";// 直播回看发布成功,更新同步社交圈数据
	/**
	 * ACTION_VOTE_PUBLIDH_TO earlier in the class begins with this text; equality separates them,
	 * a prefix test would not.
	 */
	public static final String ACTION_VOTE_PUBLIDH = "com.renrono.yxapp.full.action.ACTION_VOTE_PUBLIDH";// 投票发布成功
	public static final String ACTION_SEND_LIVE_SEARCH = "com.renrono.yxapp.full.action.ACTION_SEND_LIVE_SEARCH";// 直播搜索
	/**
	 * ACTION_SEND_LIVE_SEARCH is the leading part of this value, so exact comparison is what
	 * separates the plain search action from the _GNOS one.
	 */
	public static final String ACTION_SEND_LIVE_SEARCH_GNOS = "com.renrono.yxapp.full.action.ACTION_SEND_LIVE_SEARCH_GNOS";// 直播搜索
	public static final String ACTION_FORGET_PASSWORD= "com.renrono.yxapp.full.action.ACTION_FORGET_PASSWORD";// 忘记密码
	public static final String ACTION_WX_LOGIN= "com.renrono.yxapp.full.action.ACTION_WX_LOGIN";// 微信登陆
	public static final String ACTION_WX_QQ_TO_LOGIN= "com.renrono.yxapp.full.action.ACTION_WX_QQ_TO_LOGIN";// 快速登陆
	public static final String ACTION_BAND_PHONE_FINISH= "com.renrono.yxapp.full.action.ACTION_BAND_PHONE_FINISH"; //第三方登陆绑定手机返回
	/**
	 * Different from ACTION_SEND_MSG_SINGLE_PIC, which adds SEND_ and a trailing underscore, and
	 * the leading part of ACTION_MSG_SINGLE_PIC_GLOBAL's value below.
	 */
	public static final String ACTION_MSG_SINGLE_PIC= "com.renrono.yxapp.full.action.ACTION_MSG_SINGLE_PIC";//选择图片
	public static final String ACTION_MSG_SINGLE_PIC_GLOBAL= "com.renrono.yxapp.full.action.ACTION_MSG_SINGLE_PIC_GLOBAL";//选择图片减少6s延迟全局变量
	public static final String ACTION_LOCATION_SEND= "com.renrono.yxapp.full.action.ACTION_LOCATION_SEND";//发送位置信息
	public static final String ACTION_LOCATION_SEARCH_SELETE= "com.renrono.yxapp.full.action.ACTION_LOCATION_SEARCH_SELETE";//定位搜索
	public static final String ACTION_LOCATED_CHINA= "com.renrono.yxapp.full.action.ACTION_LOCATED_CHINA";//定位到国内
	
	public static final String ACTION_CHAT_LT_CNT= "com.renrono.yxapp.full.action.ACTION_CHAT_LT_CNT";
	public static final String ACTION_CHAT_DEL_NEW_PRO= "com.renrono.yxapp.full.action.ACTION_CHAT_DEL_NEW_PRO";
	public static final String ACTION_CHAT_SENT_TW_VIDEO= "com.renrono.yxapp.full.action.ACTION_CHAT_SENT_TW_VIDEO";
	public static final String ACTION_CHAT_CHANGE_LR_INTRO_PIC= "com.renrono.yxapp.full.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC";
	public static final String ACTION_CHAT_CREATE_JL= "com.renrono.yxapp.full.action.ACTION_CHAT_CREATE_JL";
	
	public static final String ACTION_RECOMMENT_MSG = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_MSG";// 推荐
	public static final String ACTION_RECOMMENT_NOTI = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI";// 推荐
	public static final String ACTION_RECOMMENT_NEW = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW";// 加载推荐更新
	public static final String ACTION_RECOMMENT_CLICK = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_CLICK";// 推荐点击
	public static final String ACTION_MINE_TRIPSHARE_DELETE = "com.renrono.yxapp.full.action.ACTION_MINE_TRIPSHARE_DELETE";// 推荐删除
	public static final String ACTION_RECOMMENT_COMMNET = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_COMMNET";// 推荐评论
	public static final String ACTION_RECOMMENT_LIKE = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_LIKE";
	/**
	 * This value and ACTION_RECOMMENT_DEL_COMMENT_MSG below differ in both spelling (COMMNET and
	 * COMMENT) and ending, so they never compare equal.
	 */
	public static final String ACTION_RECOMMENT_DEL_COMMNET = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_DEL_COMMNET";// 删除推荐评论
	public static final String ACTION_RECOMMENT_DEL_COMMENT_MSG = "com.renrono.yxapp.full.action.ACTION_RECOMMENT_DEL_COMMENT_MSG";// 删除推荐评论
	public static final String ACTION_SAVE_TAG_DATA = "com.renrono.yxapp.full.action.ACTION_SAVE_TAG_DATA";
	public static final String ACTION_FOOTBALL_RERULT = "com.renrono.yxapp.full.action.ACTION_FOOTBALL_RERULT";// 竞猜结果刷新
	public static final String ACTION_DI_SELECT_TO_BOTTOM= "com.renrono.yxapp.full.action.ACTION_DI_SELECT_TO_BOTTOM";// 下面到底部了
	public static final String ACTION_DI_REFRSH_NEW_DATA_LTS= "com.renrono.yxapp.full.action.ACTION_DI_REFRSH_NEW_DATA_LTS";//是否有新内容
	public static final String ACTION_SQ_REFRSH_NEW_DATA_LTS= "com.renrono.yxapp.full.action.ACTION_SQ_REFRSH_NEW_DATA_LTS";//是否有新内容
	/**
	 * The two JPUSH values differ only by DI_ in the middle, and both are distinct from the GP, DI
	 * and SQ refresh values that share the REFRSH_NEW_DATA_LTS ending.
	 */
	public static final String ACTION_JPUSH_REFRSH_NEW_DATA_LTS= "com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS";//通知栏推送
	public static final String ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS= "com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS";//通知栏推送首页
	
	public static final String ACTION_CHAT_SHOW_POSTER = "com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_POSTER";// 主播端发海报
	public static final String ACTION_CHAT_SHOW_ALL_TEXT = "com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_ALL_TEXT";// 显示全部输入文字
	public static final String ACTION_CHAT_DI_HAS_NEW_MSG= "com.renrono.yxapp.full.action.ACTION_CHAT_DI_HAS_NEW_MSG";
	/**
	 * Each _RM field in this block has an _ADD partner with its own value. The same remove/add
	 * pairing repeats for the group-message and version fields below, so the matching half must be
	 * chosen explicitly.
	 */
	public static final String ACTION_MAIN_NEW_FRINED_RM= "com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM";// 删除新朋友红点提示
	public static final String ACTION_MAIN_NEW_FRINED_ADD= "com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD";// 添加新朋友红点提示
	
	public static final String ACTION_MAIN_GP_NEW_MSG_RP_REMOVE= "com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_REMOVE";// 修改社交圈新消息提醒
	public static final String ACTION_MAIN_GP_NEW_MSG_RP_ADD= "com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD";// 修改社交圈新消息提醒
	
	public static final String ACTION_MAIN_UPD_VER_RM= "com.renrono.yxapp.full.action.ACTION_MAIN_UPD_VER_RM";// 删除个人主页版本更新红点提示
	public static final String ACTION_MAIN_UPD_VER_ADD= "com.renrono.yxapp.full.action.ACTION_MAIN_UPD_VER_ADD";// 添加个人主页版本更新红点提示
	
	public static final String ACTION_TAN_MU = "com.renrono.yxapp.full.action.ACTION_TAN_MU";// 更新弹幕
	public static final String ACTION_SECKILL_AREA = "com.renrono.yxapp.full.action.ACTION_SECKILL_AREA";// 秒杀
	public static final String ACTION_FAN_DISA_SENDMSG = "com.renrono.yxapp.full.action.ACTION_FAN_DISA_SENDMSG";// 禁止发送消息
	/**
	 * ACTION_SECKILL_AREA two lines up is a leading part of this value, so only exact equality
	 * keeps the two apart.
	 */
	public static final String ACTION_SECKILL_AREA_ALL = "com.renrono.yxapp.full.action.ACTION_SECKILL_AREA_ALL";// 秒杀台预备
	public static final String ACTION_SECKILL_DATA_RELOAD = "com.renrono.yxapp.full.action.ACTION_SECKILL_DATA_RELOAD";// 秒杀台刷新
	public static final String ACTION_ADMIN_GAG_SENDMSG = "com.renrono.yxapp.full.action.ACTION_ADMIN_GAG_SENDMSG";// 管理关闭普通人粉丝禁言
	public static final String ACTION_FINISH_RECHARGE_PAY= "com.renrono.yxapp.full.action.ACTION_FINISH_RECHARGE_PAY";// 充值完成发广播
	/**
	 * Has the same trailing comment as ACTION_FINISH_RECHARGE_PAY, but a separate value, so a
	 * match on one does not match the other.
	 */
	public static final String ACTION_FINISH_WX_PAY= "com.renrono.yxapp.full.action.ACTION_FINISH_WX_PAY";// 充值完成发广播
	public static final String ACTION_GAG= "com.renrono.yxapp.full.action.ACTION_GAG";// 禁言
	public static final String ACTION_UPDATE_SELECT = "com.renrono.yxapp.full.action.ACTION_UPDATE_SELECT";// 清空选余额
	/**
	 * ACTION_UPDATE_SELECT is a leading part of this value, so the plain and _DEL actions are told
	 * apart only by exact comparison.
	 */
	public static final String ACTION_UPDATE_SELECT_DEL = "com.renrono.yxapp.full.action.ACTION_UPDATE_SELECT_DEL";// 删除选余额
	public static final String ACTION_SY_BS_PAY= "com.renrono.yxapp.full.action.ACTION_SY_BS_PAY";// 打开新购支付界面
	/**
	 * ACTION_SY_BS_PAY above is a leading part of this value, and the two share a trailing
	 * comment, but their values differ.
	 */
	public static final String ACTION_SY_BS_PAY_RELOAD= "com.renrono.yxapp.full.action.ACTION_SY_BS_PAY_RELOAD";// 打开新购支付界面
	public static final String ACTION_SY_CLICK= "com.renrono.yxapp.full.action.ACTION_SY_CLICK";// 按钮点击继续支付
	public static final String ACTION_SY_NX_YEAR_PAY= "com.renrono.yxapp.full.action.ACTION_SY_NX_YEAR_PAY";// 农驿年货节
	/**
	 * The value contains lowercase req between uppercase parts; String.equals is case-sensitive,
	 * so the text must be matched with exactly this casing.
	 */
	public static final String ACTION_MSG_req_PAY= "com.renrono.yxapp.full.action.ACTION_MSG_req_PAY";
	public static final String ACTION_CHOOSE_BUYER= "com.renrono.yxapp.full.action.ACTION_CHOOSE_BUYER";// 选择我的买手
	/**
	 * Begins with CLOSE_ instead of repeating ACTION_CHOOSE_BUYER's text, so neither value is a
	 * prefix of the other.
	 */
	public static final String ACTION_CLOSE_CHOOSE_BUYER= "com.renrono.yxapp.full.action.ACTION_CLOSE_CHOOSE_BUYER";// 关闭选择我的买手界面
	public static final String ACTION_REALOADINDEX= "com.renrono.yxapp.full.action.ACTION_REALOADINDEX";
	public static final String ACTION_CREATE_ROOM_PAY= "com.renrono.yxapp.full.action.ACTION_CREATE_ROOM_PAY";// 购买竞猜成功
	/**
	 * Last constant in the class; its value is distinct from ACTION_LIVE_ROOM_SETTING_ADMINS_ST,
	 * which has no prefix and a different ending.
	 */
	public static final String ACTION_ADMIN_SUCCESS= "com.renrono.yxapp.full.action.ACTION_ADMIN_SUCCESS";// 管理员添加管理成功
}
