/*
 * Sends group-related requests and reports each outcome to an ActionCallbackListener. delGpListMem
 * and getGroupAllMem post form parameters through HttpUtil and show a loading dialog while
 * waiting. Their Handler reads the reply, where msg.what 0 carries the response text and an error
 * field of "0" means success. getSingleChatAndShowFollowList finds or creates the one-to-one chat
 * group for a contact. It reuses a stored group when the contact has one, or otherwise posts
 * synchronously, stores the new group and broadcasts ACTION_GROUP_UPDATE.
 */
package com.renrono.yxapp.full.act.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.setting.GpInfo;
import com.renrono.yxapp.full.model.mems.GpMember;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.NetUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoadContactUtils {
	/**
	 * Asks the server to remove the members in oids from group gp; gno is sent only when gp has
	 * one. On success the listener gets oids back. A parse failure, a non-"0" error or what 1
	 * gives onFailure plus a server-error message, and other what codes give onFailure alone. A
	 * null msg.obj calls neither listener method, but the dialog is still closed. Offline,
	 * onFailure is called and a network message is shown.
	 */
	public static void delGpListMem(final Context context, final String oids, final SyLR gp,
			final ActionCallbackListener<String> listener) {
		if (NetUtils.isNetworkConnected(context)) {
			final RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context)
					+ "/god/group/956987");
			if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
				params.addBodyParameter("gno", gp.getGno());
			}
			params.addBodyParameter("oids", oids);
			DialogUtils.showProgressWithContent("", context, context.getResources().getString(
					R.string.lb_loading), false);
			// The Handler is created on the calling thread, so this method must be called from a
			// thread with a Looper, such as the main thread.
			HttpUtil.getInstance().HttpPost(params, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.obj != null) {
						switch (msg.what) {
						case 0: {
							GpInfo gpInfo = GpInfo.fromJson(msg.obj.toString());
							if (gpInfo != null) {
								if ("0".equals(gpInfo.getError())) {
									listener.onSuccess(oids);
								} else {
									listener.onFailure(null, null);
									DialogUtils.showMessage(context,
											context.getString(R.string.msg_err_server));
								}
							} else {
								listener.onFailure(null, null);
								DialogUtils.showMessage(context,
										context.getString(R.string.msg_err_server));
							}
							break;
						}
						case 1: {
							listener.onFailure(null, null);
							DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
							break;
						}
						default: {
							listener.onFailure(null, null);
							break;
						}
						}
					}
					DialogUtils.disProgress("");
				}
			}, null, null);
		} else {
			listener.onFailure(null, null);
			DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
		}
	}

	/**
	 * Fetches one page of group members, with currenPage sent as pn. Without a group number only a
	 * message is shown and the listener is not called; offline the listener gets onFailure.
	 */
	public static void getGroupAllMem(final Context context, final SyLR gp,
			final int currenPage, final ActionCallbackListener<GpMember> listener) {
		if (NetUtils.isNetworkConnected(context)) {
			if (gp == null || StringUtils.isEmpty(gp.getGno())) {
				// A missing group shows only this message: no dialog is opened and the listener is
				// not called.
				DialogUtils.showMessage(context, "程序出现错误");
				return;
			}
			final RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context)
					+ "/god/group/325168");
			params.addBodyParameter("gno", gp.getGno());
			params.addBodyParameter("pn", String.valueOf(currenPage));

			DialogUtils.showProgressWithContent("", context, context.getResources().getString(
					R.string.lb_loading), false);
			HttpUtil.getInstance().HttpPost(params, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only a non-empty reply with what 0 and error "0" reaches onSuccess; anything
					// else reaches onFailure. The dialog is closed either way.
					if (msg.what == 0 && msg.obj != null && !StringUtils.isEmpty(msg.obj.toString())) {
						switch (msg.what) {
						case 0: {
							GpMember member = GpMember.fromJson(msg.obj.toString());
							if ("0".equals(member.getError())) {
								listener.onSuccess(member);
							} else {
								listener.onFailure(null, null);
								DialogUtils.showMessage(context,
										context.getString(R.string.msg_err_server));
							}
							break;
						}
						default: {
							listener.onFailure(null, null);
							DialogUtils.showMessage(context,
									context.getString(R.string.msg_err_server));
							break;
						}
						}
					} else {
						listener.onFailure(null, null);
					}
					DialogUtils.disProgress("");
				}
			}, null, null);
		} else {
			DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
			// Unlike the other failures, this one passes "net" as the first argument, so callers
			// can tell a missing network apart.
			listener.onFailure("net", null);
		}
	}

	/**
	 * Uses postSync, which blocks the calling thread during the request. The listener is not
	 * called at all when oid is null, the contact is not stored, or no access token exists.
	 */
	public static void getSingleChatAndShowFollowList(Context context, String oid,
			ActionCallbackListener<SyLR> listener) {
		if (oid != null) {
			Contact cc = ContactDao.getContactByOid(ViewHolderUtils.getDb(), oid);
			if (cc != null) {
				SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), cc.getGno());
				// A contact with a stored group reuses it: name and icon are refreshed from the
				// contact, saved and broadcast without any request.
				if (gp != null && !StringUtils.isEmpty((cc.getGno()))) {
					gp.setNm(cc.getNm());
					gp.setIco(cc.getImg());
					GpDao.saveSyGp(ViewHolderUtils.getDb(), gp);
					Intent updateIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
					updateIntent.putExtra("gno", cc.getGno());
					LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
					listener.onSuccess(gp);
				} else {
					String userOid = LoginDao.getOpenId(ViewHolderUtils.getDb());
					RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(context)
							+ "/god/group/136329");
					params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

					// Replies are cached for 30 seconds and the connection times out after 60
					// seconds.
					params.setCacheMaxAge(1000 * 30);
					params.setConnectTimeout(60 * 1000);
					params.addBodyParameter("fromApp", MyApp.fromApp);
					String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
					if (!StringUtils.isEmpty(token)) {
						params.addBodyParameter("access_token", token);
						// The two participants are sent as the user's own open id and the
						// contact's oid joined by "##".
						params.addBodyParameter("oids", userOid + "##" + oid);
						try {
							String s = x.http().postSync(params, String.class);
							SyLR syLR = SyLR.fromJson(s);
							if (syLR != null && "0".equals(syLR.getError())) {
								syLR.setLt(DateUtil.getSysTimeSecond());
								syLR.setPushSt("Y");
								syLR.setUnRead(1);
								SyLR tGp = GpDao.getSyGp(ViewHolderUtils.getDb(), syLR.getGno());
								// The group is stored only if none with that gno exists, and is
								// then marked with ep "Y". The listener still receives the
								// in-memory syLR with lt, pushSt and unRead set either way.
								if (tGp == null) {
									syLR.setEp("Y");
									GpDao.saveSyGp(ViewHolderUtils.getDb(), syLR);
								}
								Intent bcintent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
								bcintent.putExtra("gno", syLR.getGno());
								LocalBroadcastManager.getInstance(context).sendBroadcast(bcintent);
								listener.onSuccess(syLR);
							} else {
								listener.onFailure(null, null);
							}
						} catch (Throwable e) {
							Log.i("FriendInfoAct", "getSingleChatAndShowFollowList", e);
							listener.onFailure(null, null);
						}
					}
				}
			}
		}
	}
}
