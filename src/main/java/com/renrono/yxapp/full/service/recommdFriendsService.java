/*
 * Syncs the server's recommended friends into the local phone-contact table. It uses only the
 * stored login token and returns without a request when there is none. Each returned contact is
 * saved when its isDel flag is 0 and deleted by phone number otherwise. After the loop, the
 * RECOMMEND_FRIENDS config flag is set to "1" and two local broadcasts announce the new friends
 * and the invite update.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.phonecontacts.MatchPhoneContactReponse;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class recommdFriendsService extends IntentService {

	private static final String TAG = "recommdFriendsService";

	public recommdFriendsService() {
		super(recommdFriendsService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try{
			Log.i(TAG, "推荐朋友");
			RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url)
					+ "/god/friend/a/658911");
			params.addHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			params.setCacheMaxAge(1000 * 30);
			params.setConnectTimeout(60 * 1000);
			params.addBodyParameter("fromApp", MyApp.fromApp);
			String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
			if (!StringUtils.isEmpty(token)) {
				params.addBodyParameter("access_token", token);
			} else {
				return;
			}
			String res = x.http().postSync(params, String.class);
			MatchPhoneContactReponse conRes = MatchPhoneContactReponse.fromJson(res);
			// A null response or a missing or empty list skips everything below, so the flag stays
			// unchanged and no broadcast is sent.
			if (conRes != null&&conRes.getMatchFriends()!=null&&conRes.getMatchFriends().size() > 0) {
				for(int ii=0;ii<conRes.getMatchFriends().size();ii++){
					PhoneContact pc = conRes.getMatchFriends().get(ii);
					// Any isDel value other than 0 removes the contact: with 0 the record is
					// saved, with 1 the row for its tel is deleted.
					if(pc.getIsDel()==0){
						PhoneContactsDAO.savePhoneContact(		// 下载联系人信息到本地数据库
								x.getDb(MyApp.daoConfig),
								pc);
					}else{
						PhoneContactsDAO.deletePhoneContact(	// 从本地数据库删除联系人
								x.getDb(MyApp.daoConfig),
								pc.getTel());
					}
				}
				AppConfig appConfig = new AppConfig();
				appConfig.setConfKey("RECOMMEND_FRIENDS");
				appConfig.setConfVal("1");
				SyConfigDao.save(x.getDb(MyApp.daoConfig),
						appConfig);
				// 推送消息 同步推荐朋友完成
				Intent intent1 = new Intent(
						"com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD");
				LocalBroadcastManager.getInstance(getApplicationContext())
						.sendBroadcast(intent1);
				Intent intent2 = new Intent(
						"com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
				LocalBroadcastManager.getInstance(getApplicationContext())
						.sendBroadcast(intent2);
			}
		}catch(Throwable e){
			// All failures, including network and database errors, are only logged. Contacts
			// already handled in the loop stay changed.
			Log.i(TAG, "Throwable",e);
		}
	}

}
