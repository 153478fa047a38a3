/*
 * Runs the friend-related paid actions: a confirmation dialog, then server calls that fetch a
 * contact's phone number for a fee, add a friend for a fee, or send a friend request. Each request
 * method checks connectivity, posts form parameters with HttpUtil to an endpoint under the
 * configured service URL, and shows a progress dialog while waiting. It handles the reply in a
 * Handler created on the calling thread, which therefore needs a Looper. Replies are parsed into
 * PayOrderResp: error "0" goes to listener.onSuccess, "-7" to listener.onFailure with a charge
 * tip, and anything else shows a server-error message.
 */
package com.renrono.yxapp.full.utils.frinendinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;

import org.xutils.http.RequestParams;

/**
 * 好友相关付费操作工具类
 */
public class FriendinfoUtils {


    /**
     * Static so that the next ShowConfirmDialog call can dismiss a dialog that is still showing.
     */
    public static AlertDialog myDialog = null;

    /**
     * The layout is set after show() so the AlertDialog's own content does not replace it, and a
     * color-0 drawable makes the window background transparent.
     */
    public static void ShowConfirmDialog(Context mContext, String string_content, View.OnClickListener okListener,
                                         View.OnClickListener cancelListener) {
        // The previous dialog is dismissed before the field is overwritten.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        myDialog = new AlertDialog.Builder(mContext).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.layout_dialog);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
        TextView tv_sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) myDialog.getWindow().findViewById(R.id.tv_cancel);

        tv_content.setText(string_content);
        tv_sure.setOnClickListener(okListener);
        tv_cancel.setOnClickListener(cancelListener);

    }

    public static void getPhoneByFee(final MyApp mApp, final Context mContext,
                                     String fdId, final ActionCallbackListener<PayOrderResp> listener) {

        // When offline, nothing is posted and only the no-network message is shown; the listener
        // is not called.
        if(mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url)+"/god/order/v2/pqjio");
            params.addParameter("fdId", fdId);
            // The progress dialog is dismissed at the end of handleMessage for any message,
            // whatever its what code.
            final MyProgressDialog progressDialog=DialogUtils.showProgress("", mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg!=null&&msg.toString()!=null){
                        // Only what == 0 is parsed as a reply; other codes go straight to
                        // dismissing the progress dialog, with no listener call and no message.
                        switch (msg.what) {
                            case 0:
                                PayOrderResp resp=PayOrderResp.fromJson(msg.obj.toString());
                                if(resp!=null){
                                    // Error "-7" reaches the caller through onFailure with code
                                    // "-7"; other non-zero errors and unparsable bodies are shown
                                    // to the user directly, and the listener hears nothing.
                                    if("0".equals(resp.getError())){
                                        listener.onSuccess(resp);
                                    }else{
                                        if("-7".equals(resp.getError())){
                                            listener.onFailure("-7", mContext.getString(R.string.lb_get_phone_charge_tip));
                                        }else{
                                            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                        }
                                    }
                                }else{
                                    DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                }
                                break;
                        }
                    }
                    progressDialog.dismiss();
                }
            }, null, null);
        } else {
            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_600));
        }
    }

    /**
     * Same flow and reply handling as getPhoneByFee, with a different endpoint, sending the friend
     * id as fdId.
     */
    public static void addFriendWithFee(final MyApp mApp, final Context mContext,
                                     String fdId, final ActionCallbackListener<PayOrderResp> listener) {

        if(mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/order/v2/pqjfo");
            params.addParameter("fdId", fdId);
            final MyProgressDialog progressDialog=DialogUtils.showProgress("", mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg!=null&&msg.toString()!=null){
                        switch (msg.what) {
                            case 0:
                                PayOrderResp resp=PayOrderResp.fromJson(msg.obj.toString());
                                if(resp!=null){
                                    if("0".equals(resp.getError())){
                                        listener.onSuccess(resp);
                                    }else{
                                        if("-7".equals(resp.getError())){
                                            listener.onFailure("-7", mContext.getString(R.string.lb_get_phone_charge_tip));
                                        }else{
                                            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                        }
                                    }
                                }else{
                                    DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                }
                                break;
                        }
                    }
                    progressDialog.dismiss();
                }
            }, null, null);
        } else {
            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_600));
        }
    }

    /**
     * 申请好友
     */
    public static void addFriend(final MyApp mApp, final Context mContext,
                                     String whomId, String string_message, final ActionCallbackListener<PayOrderResp> listener) {

        if(mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(mContext.getString(R.string.http_service_url) + "/god/friend/838825");
            // The target user goes as oid and the request text as ds.
            params.addParameter("oid", whomId);
            params.addParameter("ds", string_message);
            final MyProgressDialog progressDialog=DialogUtils.showProgress("", mContext, "", false);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg!=null&&msg.toString()!=null){
                        switch (msg.what) {
                            case 0:
                                PayOrderResp resp=PayOrderResp.fromJson(msg.obj.toString());
                                if(resp!=null){
                                    if("0".equals(resp.getError())){
                                        listener.onSuccess(resp);
                                    }else{
                                        if("-7".equals(resp.getError())){
                                            listener.onFailure("-7", mContext.getString(R.string.lb_get_phone_charge_tip));
                                            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_600));
                                        }else{
                                            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                        }
                                    }
                                }else{
                                    DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_server));
                                }
                                break;
                        }
                    }
                    // Dismissed after every message, as in the two fee calls.
                    progressDialog.dismiss();
                }
            }, null, null);
        } else {
            DialogUtils.showMessage(mContext, mContext.getString(R.string.msg_err_600));
        }
    }



}
