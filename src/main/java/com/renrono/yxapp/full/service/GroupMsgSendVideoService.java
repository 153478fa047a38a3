/*
 * Sends pending group video messages of type "230" from the local database, selected either by one
 * temporary id or by group number, handling each in turn. For each record it marks it as
 * committing, uploads the video to object storage with two resumable uploads (the second keeps a
 * record directory for resuming), uploads the thumbnail picture, and then posts the video name,
 * picture name and latest location to the group message endpoint. A reply whose error is "0"
 * replaces the temporary record with the server's message and sends success broadcasts. Upload
 * progress goes out as local broadcasts, and any thrown failure marks the record not committing
 * and broadcasts a send-fail intent.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.VideoMsg;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.FileUitl;
import com.renrono.yxapp.full.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Each intent is handled on the single IntentService worker thread. Both uploads below block until
 * finished, so messages are sent strictly one after another. The fields user, gp, size
 * and progress are overwritten for every intent or message.
 */
public class GroupMsgSendVideoService extends IntentService {
	/**
	 * Set to the service itself at the start of each intent rather than in onCreate; it is used
	 * for strings, broadcasts and the dialog.
	 */
	private Context mContext;
	private MyApp mApp;
	private LoginUser user;
	private SyLR gp;
	private static final String TAG = GroupMsgSendVideoService.class
			.getSimpleName();
	/**
	 * Last whole percentage computed by the second upload's progress callback; the failure
	 * callback compares it with the stored UPLOAD_VIDEO_PROGRESS value.
	 */
	private int progress = 0;
	/**
	 * The video file size divided by 1024*1000 and rounded to one decimal, appended to the posted
	 * video name.
	 */
	double size;

	public GroupMsgSendVideoService() {
		super(GroupMsgSendVideoService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
         this.mContext=this;
		this.mApp = (MyApp)this.getApplication();
		List<GMsg> msgs = new ArrayList<>();
		String gno = intent.getStringExtra("gno");
		// The group is used only for its type, which is applied to the server message before it is
		// saved.
		gp = (SyLR) intent.getSerializableExtra("gp");
		String tmpid = intent.getStringExtra("tmpid");

		// A temporary id takes precedence over the group number; with neither, msgs stays an empty
		// list and the loop does nothing.
		if (tmpid != null) {
			msgs = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "230", tmpid);
		} else {
			if (gno != null) {// 发送新消息
				msgs = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gno, "230");
			}
		}
		if (msgs != null) {
			// Loaded once per intent; its nm is copied onto every server message saved on success.
			user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
			GMsg msg = null;
			for (int ii = 0; ii < msgs.size(); ii++) {
				msg = msgs.get(ii);
				uploadGMsg(msg);
			}
		}
	}
	/**
	 * 上传一条群组消息
	 */
	private void uploadGMsg(final GMsg msg) {
		VideoMsg am = VideoMsg.fromJson(msg.getMsg());
		msg.setIsCommitting("Y");
		// The record is saved as committing before any upload, and each failure path below sets it
		// back to "N".
		MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
		if (am != null) {
			// With an empty video path nothing inside the try runs, so there is no upload and no
			// post.
			boolean audioisnull = StringUtils.isEmpty(am.getVideo());
			try{
				if(!audioisnull) {
					File vdr = new File(am.getVideo());
					File vdrRoot = new File(Const.VCR_SAVE_PATH);
					String videoName = am.getVideo();
					// Keeps only the part after the last slash, e.g. "/sdcard/vcr/abc.mp4" becomes
					// "abc.mp4"; objKey holds this bare name while videoName may later get a query
					// string.
					if (videoName.indexOf("/") > -1) {
						int start = videoName.lastIndexOf("/");
						int end = videoName.length();
						videoName = videoName.substring(start + 1, end);
					}
					final String objKey = videoName;
					// A missing file is failed here directly with a dialog and an early return, so
					// the catch block below is not reached.
					if (!vdr.exists()) {
						msg.setIsCommitting("N");
						MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
						Intent intent = new Intent(
								"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
						intent.putExtra("msg", msg);
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(intent);
						DialogUtils.showMessage(mContext,getString(R.string.lb_video_not_null));
						return;
					} else {
						// Every ".mp4" is stripped, and if "mp4" still appears the video counts as
						// not local, e.g. "abcmp4.mp4" gives "abcmp4" and isLocal "N", while
						// "abc.mp4" gives "Y".
						String str = videoName.replace(".mp4", "");
						String isLocal = "Y";
						if (!StringUtils.isEmpty(str) && str.contains("mp4")) {
							isLocal = "N";
						}
						// Duration and size are only measured and appended when the name does not
						// already carry "tm" or "size".
						if (!videoName.contains("tm") && !videoName.contains("size")) {
							MediaMetadataRetriever mmr = new MediaMetadataRetriever();
							String duration;
							try {
								mmr.setDataSource(vdr.getAbsolutePath());
								duration = mmr
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							} finally {
								// Releasing in finally frees the retriever even when setDataSource
								// throws; that exception still reaches the outer catch.
								mmr.release();
							}
							try {
								size = FileUitl.getFileSize(new File(vdr
										.getAbsolutePath()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							BigDecimal d = new BigDecimal(size / (1024 * 1000));
							size = d.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

							// Milliseconds to seconds with two decimals, e.g. "8000" gives 8.0; a
							// null duration makes Double.valueOf throw, which lands in the outer
							// catch.
							BigDecimal d1 = new BigDecimal(Double.valueOf(duration).doubleValue() / 1000).setScale(2, BigDecimal.ROUND_HALF_UP);
							duration = String.valueOf(d1.doubleValue());

							// Example result: "abc.mp4?tm=8.0&size=5.0"; the object key stays
							// "abc.mp4".
							videoName = videoName.toString() + "?tm=" + duration
									+ "&size=" + size;
						}
						ResumableUploadRequest upRequest = new ResumableUploadRequest(
								mContext.getString(R.string.oss_bucket_audio),
								objKey, vdr.getAbsolutePath());
						upRequest
								.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
									@Override
									public void onProgress(ResumableUploadRequest request,
														   long currentSize, long totalSize) {
										Log.d("resumableUpload", "currentSize: "
												+ currentSize + " totalSize: "
												+ totalSize);
									}
								});

						// The failure callback only marks the record and broadcasts when a service
						// exception is present; a client-only failure is just printed.
						mApp.oss.asyncResumableUpload(upRequest,
								new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
									@Override
									public void onSuccess(ResumableUploadRequest request,
														  ResumableUploadResult result) {
										Log.d("resumableUpload", "success!");
									}

									@Override
									public void onFailure(ResumableUploadRequest request,
														  ClientException clientExcepion, ServiceException serviceException) {
										// 请求异常
										if (clientExcepion != null) {
											clientExcepion.printStackTrace();
										}
										if (serviceException != null) {
											Log.e("ErrorCode",serviceException.getErrorCode());
											Log.e("RequestId",serviceException.getRequestId());
											Log.e("HostId",serviceException.getHostId());
											Log.e("RawMessage",serviceException.getRawMessage());
											msg.setIsCommitting("N");
											MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
											Intent intent = new Intent(
													"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
											intent.putExtra("msg", msg);
											LocalBroadcastManager.getInstance(
													mContext).sendBroadcast(intent);
										}
									}
								}).waitUntilFinished(); // waitUntilFinished方法会阻塞上传，同步等待上传结果。

						// 断点上传
						String recordDirectory = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/oss_record/";
						File recordDir = new File(recordDirectory);
						if (!recordDir.exists()) {
							recordDir.mkdirs();
						}
						// Passing a record directory lets the SDK keep upload records on external
						// storage for resuming this upload.
						ResumableUploadRequest request = new ResumableUploadRequest(
								mContext.getString(R.string.oss_bucket_audio),
								objKey, vdr.getAbsolutePath(), recordDirectory);

						request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
							@Override
							public void onProgress(ResumableUploadRequest request,
												   long currentSize, long totalSize) {
								Log.d("resumableUpload", "currentSize: "
										+ currentSize + " totalSize: " + totalSize);
								// ROUND_DOWN to two places, so 512000 of 1024000 gives 50 and 999
								// of 1000 gives 99; 100 is only reported once the sizes are equal.
								BigDecimal d = new BigDecimal(((double) currentSize / totalSize));
								d = d.setScale(2, BigDecimal.ROUND_DOWN);
								progress = (int) (d.doubleValue() * 100);
								msg.setRank(progress);
								msg.setIsCommitting("Y");
								Intent intent = new Intent(
										"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
								intent.putExtra("msg", msg);
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(intent);

							}
						});
						mApp.oss.asyncResumableUpload(request,
								new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
									@Override
									public void onSuccess(ResumableUploadRequest request,
														  ResumableUploadResult result) {
										Log.d("resumableUpload", "success!");
									}

									@Override
									public void onFailure(ResumableUploadRequest request,
														  ClientException clientExcepion, ServiceException serviceException) {
										// 请求异常
										if (clientExcepion != null) {
											clientExcepion.printStackTrace();
										}
										if (serviceException != null) {
											Log.e("ErrorCode",serviceException.getErrorCode());
											Log.e("RequestId",serviceException.getRequestId());
											Log.e("HostId",serviceException.getHostId());
											Log.e("RawMessage",serviceException.getRawMessage());
											msg.setIsCommitting("N");
											MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
											Intent intent = new Intent(
													"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
											intent.putExtra("msg", msg);
											LocalBroadcastManager.getInstance(
													mContext).sendBroadcast(intent);
										}
										// On failure the higher of the stored
										// UPLOAD_VIDEO_PROGRESS and the current progress becomes
										// the rank and is saved back, e.g. stored 40 with progress
										// 25 keeps 40.
										int uploadProgress=0;
										if(SyConfigDao.getData(x.getDb(MyApp.daoConfig),"UPLOAD_VIDEO_PROGRESS")!=null){
											// A stored value that is not an integer makes
											// Integer.valueOf throw inside the callback.
											uploadProgress=Integer.valueOf(SyConfigDao.getData(x.getDb(MyApp.daoConfig),"UPLOAD_VIDEO_PROGRESS"));
										}
										if(uploadProgress>progress){
											msg.setRank(uploadProgress);
										}else{
											msg.setRank(progress);
										}
										msg.setIsCommitting("Y");
										Intent intent = new Intent(
												"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO_PROGRESS");
										intent.putExtra("msg", msg);
										LocalBroadcastManager.getInstance(
												mContext).sendBroadcast(intent);

										MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);

										AppConfig appConfig=new AppConfig();
										appConfig.setConfKey("UPLOAD_VIDEO_PROGRESS");
										if(uploadProgress>progress){
											appConfig.setConfVal(uploadProgress+"");
										}else{
											appConfig.setConfVal(progress+"");
										}
										SyConfigDao.save(x.getDb(MyApp.daoConfig),appConfig);
									}
								}).getResult(); // getResult方法会阻塞上传，同步等待上传结果，失败时抛出异常。

						// Reached only after the second upload's getResult returns; its failure
						// throws into the outer catch, which marks the record "N".
						File vdrImg = new File(vdrRoot, am.getPic());
						final PutObjectRequest putThum = new PutObjectRequest(
								mContext.getString(R.string.oss_bucket_name),
								am.getPic(), vdrImg.getAbsolutePath());
						// putObject runs synchronously and throws on failure, which also ends in
						// the outer catch before anything is posted.
						mApp.oss.putObject(putThum);
						RequestParams params = new RequestParams(
								getString(R.string.http_service_url)
										+ "/god/groupMsg/691126");
						params.addHeader("Content-Type",
								"application/x-www-form-urlencoded;charset=UTF-8");
						// Responses may be cached for 30 seconds, and connecting may take up to 60
						// seconds.
						params.setCacheMaxAge(1000 * 30);
						params.setConnectTimeout(1000 * 60);
						params.addBodyParameter("fromApp", MyApp.fromApp);
						String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
						// Without a token nothing is posted, and the message is marked failed.
						if (!StringUtils.isEmpty(token)) {
							params.addBodyParameter("access_token", token);
							if (!StringUtils.isEmpty(msg.getGno())) {
								params.addBodyParameter("gno", msg.getGno());
							}
							if (!StringUtils.isEmpty(am.getVideo()))
								params.addBodyParameter("video", videoName);
							params.addBodyParameter("pic",String.valueOf(am.getPic()));

							params.addBodyParameter("isLocal", isLocal);
							LocationData ld = LocationDataDao
									.getLatestLocation(x.getDb(MyApp.daoConfig));
							// Location fields are only sent when a latest location is stored.
							if (ld != null) {
								params.addBodyParameter("lng",
										String.valueOf(ld.getLng()));
								params.addBodyParameter("lat",
										String.valueOf(ld.getLat()));
								params.addBodyParameter("str", ld.getStreet());
								params.addBodyParameter("prov", ld.getProv());
								params.addBodyParameter("ct", ld.getCity());
								params.addBodyParameter("sta", ld.getCty());
							}

							// Blocks until the server replies; network errors are thrown into the
							// outer catch.
							String resultMsg = x.http().postSync(params,
									String.class);
							GMsg data = GMsg.fromJson(resultMsg);
							// On success the local thumbnail is deleted but the video file is left
							// in place.
							if (data != null && "0".equals(data.getError())) {
								// 删除临时消息,保存正式消息到库
								MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), msg.getTmpid());
								data.setNm(user.getNm());
								File delFile = new File(vdrImg.getAbsolutePath());
								if (delFile.exists()) {
									delFile.delete();
								}
								LoadChatDataUtils.updateGmsgType(data,gp.getTp());
								MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), data);

								// Carries the server message together with the temporary id it
								// replaces.
								Intent intent = new Intent(
										"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_VIDEO");
								intent.putExtra("msg", data);
								intent.putExtra("tmpid", msg.getTmpid());
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
								Intent sMsgIntent = new Intent(
										"com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA"+ data.getGno());
								LocalBroadcastManager
										.getInstance(mContext)
										.sendBroadcast(sMsgIntent);

								Intent newIntent = new Intent(
										"com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT"+ data.getGno());
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(newIntent);
								MobclickAgent.onEvent(mContext,"gp_sent_video");
							} else {
								// Covers an unparsable reply and a non-zero error, routing both
								// through the common failure handling below.
								throw new IllegalStateException("group video msg not sent");
							}
						} else {
							throw new IllegalStateException("no access token");
						}

					}
				}
			}catch(Throwable e){
				// Catches Throwable, so runtime errors from parsing, metadata or storage end in
				// the same failure state and broadcast.
				msg.setIsCommitting("N");
				MsgDao.saveTempGmsg(x.getDb(MyApp.daoConfig), msg);
				Intent intent = new Intent(
						"com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
				intent.putExtra("msg", msg);
				LocalBroadcastManager.getInstance(
						mContext).sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
