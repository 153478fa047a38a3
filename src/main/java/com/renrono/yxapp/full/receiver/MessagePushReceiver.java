/*
 * Reacts to push-service broadcasts while a user is logged in, using the bundle's message body,
 * content type and JSON extra. For custom messages, onReceive switches on the content-type codes
 * held in the constants. It hands the payload to a background service or re-sends it as a local
 * in-app broadcast, and type M6 also plays a sound named in the extra through
 * processCustomMessage. When a notification is opened, the group number in the extra selects a
 * chat screen: isAppRunning decides the task flags, and the local group table decides which
 * activity or fallback service is used.
 */
package com.renrono.yxapp.full.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.service.AdminDesaFansSendMsgService;
import com.renrono.yxapp.full.service.FansDisaSendMsgService;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.service.GroupMsgReceiveService;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.service.NotiPushToChatActService;
import com.renrono.yxapp.full.service.RecommnentCommentMsgService;
import com.renrono.yxapp.full.service.recommdFriendsService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

public class MessagePushReceiver extends BroadcastReceiver {
	// 推送消息类型 ===================================

	// 消息类型

	public static final String MSG_NEW = "M1";
	/**
	 * M1 and M2 both reach the same group-message service, and the message body is passed on as
	 * the group number.
	 */
	public static final String MSG_DEL = "M2";

	// 群组类型 G1 创建新群   G2  解散群   G3 删除群

	public static final String GROUP_NEW = "G1";
	public static final String GROUP_DISMISS = "G2";
	public static final String GROUP_DEL = "G3";

	/**
	 * G4 and G5 each go to their own service, carrying the raw message body.
	 */
	public static final String GROUP_DISA_SENDMSG = "G4";// 群禁言了
	public static final String GROUP_DISA_FROM_ADMIN_SENDMSG = "G5";// admin禁言了

	// 好友类型 F1 好友申请  F2 已同意好友申请  F3 删除了好友  F4 推荐好友
	public static final String FRIEND_INVITE = "F1";
	public static final String FRIEND_ACCEPT = "F2";
	public static final String FRIEND_DEL = "F3";
	/**
	 * F4 passes no payload; onReceive only starts the recommend-friends service.
	 */
	public static final String FRIEND_FIND = "F4";


	/**
	 * onReceive takes no action for BC1, and likewise none for GAME1.
	 */
	public static final String MSG_BC_SY_TEAM = "BC1";


	public static final String MSG_RECOMMENT_NOTI = "M4";

	// 发表的推粉 评论  被删除
	public static final String MSG_RECOMMENT_Del_COMMENT_NOTI = "M5";

	/**
	 * N1 reads cnt and head from the JSON extra and sends two local broadcasts.
	 */
	public static final String NOTI_N1 = "N1";

	public static final String NOTI_GAME1 = "GAME1";


	/**
	 * M6 takes its group number from the extra rather than from the message body, then plays the
	 * sound named in the extra.
	 */
	public static final String MSG_M6 = "M6";

	// 金币变化 消息 C1
	public static final String MSG_C1 = "C1";

	// M7 弹幕消息
	public static final String MSG_M7 = "M7";

	/**
	 * M8 forwards the whole raw extra string, not the message body.
	 */
	public static final String MSG_M8 = "M8";


	/**
	 * Created lazily by receivingNotification on first use and then reused by this receiver
	 * instance.
	 */
	private NotificationManager nm;


	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch is gated on a logged-in user; without one the broadcast is dropped with no
		// action.
		DbManager db= x.getDb(MyApp.daoConfig);
		boolean isLogin= LoginDao.isLogin(db);
		if(isLogin){
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// Custom messages are dispatched by content type, notification-received is
				// ignored, and notification-opened is handled further down.
				if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
					String msg = bundle.getString("cn.jpush.android.MESSAGE");
					String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
					if(MSG_NEW.equals(contentType) || MSG_DEL.equals(contentType)){
						String extra = bundle.getString("cn.jpush.android.EXTRA");
						// The extra is parsed as a JSON map; when it is absent or has no msgTp
						// key, the service is started without a msgTp extra.
						Map<String,String> map= DataGson.getInstance().fromJson(extra, Map.class);

						Intent msgIntent = new Intent(context, GroupMsgReceiveService.class);
						msgIntent.putExtra("justLoading", true);
						msgIntent.putExtra("gno", msg);
						msgIntent.putExtra("fromPush","Y");
						if(map!=null && map.containsKey("msgTp")){
							msgIntent.putExtra("msgTp",map.get("msgTp"));
						}
						context.startService(msgIntent);
					}else if(GROUP_NEW.equals(contentType) || GROUP_DISMISS.equals(contentType) || GROUP_DEL.equals(contentType)){
						Intent msgIntent = new Intent(context, GroupReceiveService.class);
						msgIntent.putExtra("msg", msg);
						// The content type itself becomes the action, so one service handles all
						// three group events, and FriendsReceiveService handles F1 to F3 the same
						// way.
						msgIntent.putExtra("action", contentType);
						context.startService(msgIntent);
					}else if(FRIEND_INVITE.equals(contentType) || FRIEND_ACCEPT.equals(contentType) || FRIEND_DEL.equals(contentType) ){
						Intent msgIntent = new Intent(context, FriendsReceiveService.class);
						msgIntent.putExtra("msg", msg);
						msgIntent.putExtra("action", contentType);
						context.startService(msgIntent);
					}else if (FRIEND_FIND.equals(contentType) ){
						context.startService(new Intent(context, recommdFriendsService.class));

					}else if(MSG_BC_SY_TEAM.equals(contentType)){
						// do noting

					}else if(GROUP_DISA_SENDMSG.equals(contentType)){
						Intent msgIntent = new Intent(context, FansDisaSendMsgService.class);
						msgIntent.putExtra("msg", msg);
						context.startService(msgIntent);
					}else if(GROUP_DISA_FROM_ADMIN_SENDMSG.equals(contentType)){
						Intent msgIntent = new Intent(context, AdminDesaFansSendMsgService.class);
						msgIntent.putExtra("msg", msg);
						context.startService(msgIntent);
					}else if(MSG_RECOMMENT_NOTI.equals(contentType)){
						Intent msgIntent = new Intent(context, RecommnentCommentMsgService.class);
						msgIntent.putExtra("msg", msg);
						context.startService(msgIntent);
					}else if(MSG_RECOMMENT_Del_COMMENT_NOTI.equals(contentType)){
						// Comment deletions are not stored here; listeners of this local action
						// receive the comment id from the message body.
						Intent delIntent=new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_DEL_COMMENT_MSG");
						delIntent.putExtra("cid",msg);
						LocalBroadcastManager.getInstance(context).sendBroadcast(delIntent);

					}else if(NOTI_N1.equals(contentType)){
						String extrea = bundle.getString("cn.jpush.android.EXTRA");
						String cnt="";
						String head="";
						// A parse failure leaves both fields empty, and a missing key keeps
						// whatever was read before it. With cnt present but no head, cnt is sent
						// and head is the empty string, and the broadcasts below go out either
						// way.
						try {
							JSONObject jsonResponse = new JSONObject(extrea);
							cnt = jsonResponse.getString("cnt");
							head = jsonResponse.getString("head");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent groupIntent=new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");
						groupIntent.putExtra("cnt",cnt);
						groupIntent.putExtra("head",head);
						LocalBroadcastManager.getInstance(context).sendBroadcast(groupIntent);

						// A second broadcast with RecommentNew set to N follows the content
						// broadcast.
						Intent newIntent=new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
						newIntent.putExtra("RecommentNew","N");
						LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);


					}else if(MSG_M6.equals(contentType)){

						String extrea = bundle.getString("cn.jpush.android.EXTRA");
						String gno="";
						try {
							JSONObject jsonResponse = new JSONObject(extrea);
							// If the extra lacks gno, the service is still started, with an empty
							// group number.
							gno = jsonResponse.getString("gno");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Intent msgIntent = new Intent(context, GroupMsgReceiveService.class);
						msgIntent.putExtra("justLoading", true);
						msgIntent.putExtra("gno", gno);
						context.startService(msgIntent);

						// 播放推送附带的提示音
						processCustomMessage(context, bundle);
					}
					else if(MSG_C1.equals(contentType)){
						// Coin messages (C1) and M7 messages are rebroadcast locally with the raw
						// body under the content key.
						Intent msgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_COIN_CHANGE");
						msgIntent.putExtra("content", msg);
						LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);

					} else if(MSG_M7.equals(contentType)){
						Intent msgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_TAN_MU");
						msgIntent.putExtra("content", msg);
						LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);

					}
					else if(MSG_M8.equals(contentType)){
						String extars = bundle.getString("cn.jpush.android.EXTRA");
						Intent msgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_LT_CNT");
						msgIntent.putExtra("content", extars);
						LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);

					}
					else if(NOTI_GAME1.equals(contentType)){
						// 不处理
					}else{
						//推送的其它消息

					}

				} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
					// 收到通知时不处理
				} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
					String extrea = bundle.getString("cn.jpush.android.EXTRA");
					String gno="";
					try {
						JSONObject jsonResponse = new JSONObject(extrea);
						gno = jsonResponse.getString("gno");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// gno starts empty and stays empty on a parse failure or a missing key, so
					// nothing opens unless the extra names a group.
					if(gno!=null && gno.length()>0){
						//当前app是否处于运行状态
						if(isAppRunning(context,context.getPackageName())){

							// Groups found locally open directly: type "25" goes to ChatAct and
							// any other stored type to GroupChatAct. Groups not found are passed
							// to NotiPushToChatActService with the group number.
							if(GpDao.isExistGp(db, gno)){
								SyLR info=GpDao.getSyGp(db, gno);
								if(info!=null && "25".equals(info.getTp())){
									Intent msgIntent = new Intent(context, ChatAct.class);
									msgIntent.putExtra("gno", gno);
									msgIntent.putExtra("fromNoti","Y");
									// NEW_TASK is required because a receiver context is not an
									// activity. CLEAR_TOP also removes activities stacked above an
									// existing instance of the target.
									msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
											Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(msgIntent);
								} else {

									Intent msgIntent = new Intent(context, GroupChatAct.class);
									msgIntent.putExtra("gno", gno);
									msgIntent.putExtra("fromNoti","Y");
									// 设置任务栈模式
									msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
											Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(msgIntent);
								}

							}else{
								Intent msgIntent = new Intent(context, NotiPushToChatActService.class);
								msgIntent.putExtra("gno", gno);
								context.startService(msgIntent);
							}

						}else{

							// Same routing as the running case; the only difference is that just
							// NEW_TASK is set, without CLEAR_TOP.
							if(GpDao.isExistGp(db, gno)){
								SyLR info=GpDao.getSyGp(db, gno);
								if(info!=null && "25".equals(info.getTp())){
									Intent msgIntent = new Intent(context, ChatAct.class);
									msgIntent.putExtra("gno", gno);
									msgIntent.putExtra("fromNoti","Y");
									// 设置任务栈模式
									msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(msgIntent);
								}else{
									Intent msgIntent = new Intent(context, GroupChatAct.class);
									msgIntent.putExtra("gno", gno);
									msgIntent.putExtra("fromNoti","Y");
									// 设置任务栈模式
									msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(msgIntent);
								}

							}else{

								Intent msgIntent = new Intent(context, NotiPushToChatActService.class);
								msgIntent.putExtra("gno", gno);
								context.startService(msgIntent);
							}

						}
					}

				}
			}
		}


	}

	/**
	 * Builds a big-text notification from the push title and alert text with the default sound.
	 * The fixed id 1 means each post replaces the previous one.
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");

		String message = bundle.getString("cn.jpush.android.ALERT");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(message).setSmallIcon(R.drawable.logo);
		builder.setDefaults(Notification.DEFAULT_SOUND);

		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		nm.notify(1, builder.build());
	}


	/**
	 * Returns true as soon as any running process name equals packageName, and a null process list
	 * yields false. Only process names are compared, so the result says nothing about whether an
	 * activity is in the foreground.
	 */
	public static boolean isAppRunning(Context context, String packageName){
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if (procInfos != null){
			for (ActivityManager.RunningAppProcessInfo appProcess : procInfos){
				if (appProcess.processName.equals(packageName)){
					isAppRunning = true;
					break;
				}
			}
		}
		return isAppRunning;
	}


	/**
	 * Plays the asset file named by the extra's snd key once, at 30% volume on both channels. An
	 * empty or absent name returns before the asset manager is touched.
	 */
	private static void processCustomMessage(Context context, Bundle bundle) {

		// 获取推送附带的声音文件名
		String extrea = bundle.getString("cn.jpush.android.EXTRA");
		String snd="";
		try {
			JSONObject jsonResponse = new JSONObject(extrea);
			snd = jsonResponse.getString("snd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(snd.length()==0){
			return;
		}
		try {
			AssetManager asset_manager = context.getAssets();

			//指定音频文件名
			AssetFileDescriptor afd = asset_manager.openFd(snd);
			if (afd != null) {
				MediaPlayer mediaPlayer = new MediaPlayer();
				// If setup fails, the player is released and the error is rethrown to the outer
				// catch, which only logs it. Once the descriptor is open, it is closed whether
				// setup succeeds or fails.
				try {
				//设置音频文件到MediaPlayer对象
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mediaPlayer.setVolume(0.3f,0.3f);

				mediaPlayer.setLooping(false);

				// The player releases itself when playback ends, since no reference to it is kept
				// after this method returns.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

				// prepare is synchronous, so the sound is loaded before start is called.
				mediaPlayer.prepare();

				mediaPlayer.start();
				} catch (Exception e) {
					mediaPlayer.release();
					throw e;
				} finally {
					afd.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
