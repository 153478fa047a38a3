package com.renrono.yxapp.full.service;

import android.content.Intent;

import com.renrono.yxapp.full.act.chat.mssagefunc.tw.CreateTwAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;

import java.util.List;

/**
 * Sends a shared post to its group once the network is back (started by ConnectionChangeReceiver).
 * It is the news-sharing service under its first name (ShareNewsCommitService still logs itself as
 * "ShareCommitService"): extra "news", the post; and every photo post still pending (CreateTwAct)
 * is sent again.
 */
public class ShareCommitService extends ShareNewsCommitService {

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        List<GMsg> pending = MsgDao.getUnCommitMsgsWithTempId(MyApp.getInstance().db, "10", null);
        for (int i = 0; pending != null && i < pending.size(); i++) {
            new CreateTwAct.Commit(getApplicationContext(), pending.get(i), TripShare.fromJson(pending.get(i).getMsg())).run();
        }
    }
}
