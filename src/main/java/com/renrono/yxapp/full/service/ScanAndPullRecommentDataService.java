/*
 * Fetches a batch of group messages from the HTTP service on the IntentService worker thread and
 * saves each one not already stored locally, with ranks continuing above the current maximum. It
 * then broadcasts a local refresh intent so the main page reloads. Any failure, from the network,
 * parsing or the database, is swallowed without a broadcast.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShareAndTipsResp;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ScanAndPullRecommentDataService extends IntentService {

	private static final String TAG = ScanAndPullRecommentDataService.class
			.getSimpleName();

	public ScanAndPullRecommentDataService() {
		super(ScanAndPullRecommentDataService.class.getName());
	}
	
	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			RequestParams postJsonPamrms = new RequestParams(getString(R.string.http_service_url)
					 + "/god/groupMsg/367995");
			
			String resp = x.http().postSync(postJsonPamrms, String.class);
			TripShareAndTipsResp msgResp = TripShareAndTipsResp.fromJson(resp);
			if(msgResp != null && msgResp.getMsgs() != null){
				int msgSize = msgResp.getMsgs().size();
				if(msgSize>0){
					int maxrank = MsgDao.getMsgShareLiveMaxRank(x.getDb(MyApp.daoConfig));
					// Walks the list from last to first, so the last message gets the lowest new
					// rank; with a stored max of 10 and three messages, index 2 gets 11 and index
					// 0 gets 13.
					for(int i = msgSize -1; i>=0;i--){
						GMsg nMsg = msgResp.getMsgs().get(i);
						// The rank advances even for a message skipped as a duplicate, so saved
						// ranks can have gaps.
						maxrank +=1;
						nMsg.setRank(maxrank);
						long ls1 = MsgDao.findMsgShareLive(x.getDb(MyApp.daoConfig), nMsg.getGno(), nMsg.getGmid());
						// Zero means no stored row matches this gno and gmid, so a message is
						// saved only once.
						if(ls1 == 0){
							MsgDao.saveMsgShareLive(x.getDb(MyApp.daoConfig), nMsg);
						}
					}
					//一定要通知主页面刷新
					Intent refreshUI = new Intent("com.renrono.yxapp.full.action.ACTION_TRIP_SHARE_PULL_NEW_DATA_RFRESH");  
					// Sent whenever the response held any messages, even if every one was a
					// duplicate.
					LocalBroadcastManager.getInstance(this).sendBroadcast(refreshUI);  
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
