/*
 * Shares a news item to a group in the background: each request carries a serialized NewsMsg,
 * whose local images are first uploaded to the OSS bucket and then posted, with title, group
 * number and URL, to the group-message endpoint. The group message the server returns is stored
 * locally and announced through local broadcasts, and the local image files are then deleted.
 * onHandleIntent fills the context, application and user fields before calling the helpers, which
 * read them, so the helpers depend on that order.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.news.NewsMsg;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;
import java.util.UUID;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类名称：该服务用于把新闻分享到群
 *
 */
public class ShareNewsCommitService extends IntentService {

	private static final String TAG = "ShareNewsCommitService";
	private Context mContext;
	private MyApp mApp;
	/**
	 * Logged-in user read from the local database on each request; its name and uoid are written
	 * into the message the server returns.
	 */
	private LoginUser user;

	public ShareNewsCommitService() {
		super(ShareNewsCommitService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mContext = this;
		mApp = (MyApp) getApplication();
		user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
		intent.getStringExtra("gno");
		NewsMsg newsMsg = (NewsMsg) intent.getSerializableExtra("news");
		if (newsMsg != null) {
			// A failed upload returns -1 and ends the share here, so no message is posted. Zero
			// uploads still count as success and the message is posted.
			if (uploadImg(null, newsMsg) >= 0) {
				uploadGMsg(null,newsMsg);
			}
		}
	}

	/**
	 * 上传附件到阿里云服务器
	 * 
	 * @param msg
	 * @param news
	 */
	private int uploadImg(GMsg msg, NewsMsg news) {
		// Returns how many files were uploaded. Missing or empty files are skipped without
		// stopping the loop, so the count can be lower than the number of paths. A failed upload
		// stops the loop and returns -1. The object key is the file name alone, so two paths
		// with the same name share one key.
		int count = 0;
		if (news == null) {
			return count;
		}
		if (news != null) {
			if (news.getPaths() != null && news.getPaths().size() > 0) {
				for (String path : news.getPaths()) {
					File tmpFile = new File(path);
					if (tmpFile != null && tmpFile.exists()
							&& tmpFile.length() > 0) {

						File f = new File(path);
						// 构造上传请求
						PutObjectRequest put = new PutObjectRequest(mContext
								.getString(R.string.oss_bucket_name),
								f.getName(), f.getAbsolutePath());
						try {
							mApp.oss.putObject(put);
							count++;
						} catch (ClientException | ServiceException e) {
							Log.e(TAG, "uploadImg failed", e);
							return -1;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * 群转消息
	 * @param msg
	 * @param news
	 */
	private void uploadGMsg(GMsg msg, NewsMsg news) {
		RequestParams params = null;
		// The request is cached for 30 s (1000 * 30 ms) and allowed 60 s to connect. Without a
		// stored token nothing below is sent.
		params = new RequestParams(getString(R.string.http_service_url)+"/god/groupMsg/195162");
		params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(1000 * 30);
		params.setConnectTimeout(60 * 1000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
			if (!StringUtils.isEmpty(news.getTitle())) {
				params.addBodyParameter("title", news.getTitle());
			}
			if (!StringUtils.isEmpty(news.getGno())) {
				params.addBodyParameter("gno", news.getGno());
			}
			if(news.getPaths()!=null&&news.getPaths().size() > 0){
				// The pic value lists the file names that getImgPath joins with "##", the same
				// names uploadImg used as object keys.
				params.addBodyParameter("pic", getImgPath(news));
			}
			if (!StringUtils.isEmpty(news.getUrl())) {
				params.addBodyParameter("url", news.getUrl());
			}
			// A fresh random UUID is sent as mark with each post.
			params.addBodyParameter("mark", UUID.randomUUID().toString());
			try {
				String res = x.http().postSync(params, String.class);
				GMsg rmsg = GMsg.fromJson(res);
				if (rmsg != null) {
					// Only an error code of "0" counts as success; any other response is dropped
					// with no further work.
					if("0".equals(rmsg.getError())){
						rmsg.setNm(user.getNm());
						// The message body is itself news JSON: it is decoded, given the sender's
						// uoid as publisher and encoded back before saving.
						NewsMsg rmsgn = NewsMsg.fromJson(rmsg.getMsg());
						rmsgn.setPubOid(user.getUoid());
						rmsg.setMsg(NewsMsg.toJson(rmsgn));
						SyLR gp = GpDao.getSyGp(x.getDb(MyApp.daoConfig), rmsg.getGno());
						// The group type from the local group table, or null when the group is not
						// stored, is passed in to set the message type before saving.
						LoadChatDataUtils.updateGmsgType(rmsg, gp == null ? null : gp.getTp());
						MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), rmsg);
						Intent intent = new Intent(
								"com.renrono.yxapp.full.action.ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("msg", rmsg);
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(intent);
						// The second action name ends with the group number, so only receivers
						// registered for that group's action get it.
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
								"com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + rmsg.getGno()));
						// 发送成功后删除
						if(news.getPaths()!=null&&news.getPaths().size() > 0){
							// Local images are removed only after a successful post, so a failed
							// share leaves them on disk.
							for (String path : news.getPaths()) {
								File f = new File(path);
								if (f.exists()) {
									f.delete();
								}
							}
						}
					}
					
				}
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * Joins the names of the paths whose files still exist with "##". For example, /a/x.jpg, a
	 * missing /b/z.jpg and /c/y.png give "x.jpg##y.png". It checks only that a file exists, not
	 * its length.
	 */
	private String getImgPath(NewsMsg news) {
		StringBuilder sb = new StringBuilder();
		int size = news.getPaths().size();
		for (int i = 0; i < size; i++) {
			File f = new File(news.getPaths().get(i));
			if (f != null && f.exists()) {
				if (sb.length() > 0) {
					sb.append("##");
				}
				sb.append(f.getName());
			}
		}
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ShareCommitService=onDestroy");
		super.onDestroy();
	}
}
