/*
 * Relays the "msg" string extra of each start intent as a local broadcast with action
 * ACTION_FAN_DISA_SENDMSG, sent from the IntentService's worker thread to receivers registered
 * with LocalBroadcastManager in this process.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 将收到的消息以本地广播转发出去
 */
public class FansDisaSendMsgService extends IntentService {


    private Context mContext=this;

    public FansDisaSendMsgService() {
        super(FansDisaSendMsgService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

       String msg=intent.getStringExtra("msg" );
        try {
            Intent groupIntent=new Intent("com.renrono.yxapp.full.action.ACTION_FAN_DISA_SENDMSG");
            groupIntent.putExtra("msg",msg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
         }catch (Exception e){
        }
    }

}
