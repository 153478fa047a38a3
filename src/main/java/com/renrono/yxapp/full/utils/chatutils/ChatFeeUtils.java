/*
 * Shows one full-width, non-cancelable payment confirmation dialog over a chat screen and lets the
 * caller decide what the pay and decline controls do. The dialog and its views live in static
 * fields, so each call replaces the previous dialog and the fields point at the latest one.
 */
package com.renrono.yxapp.full.utils.chatutils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.utils.StringUtils;

/**
 * 付费确认
 * 
 */
public class ChatFeeUtils {
	public static TextView tv_payment_title;
	public static TextView tv_payment_action;
	public static TextView tv_payment_exit;
	public static LinearLayout ll_payment_exit;
	public static AlertDialog myDialog = null;
	
	/**
	 * 显示付费确认对话框
	 * @param mContext
	 */
	public static void showAlertDialog(final Context mContext, final SyLR gp, final String oldName, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
		// Any earlier dialog is dismissed first so only one stays on screen.
		if(myDialog != null) {
			if(myDialog.isShowing()) {
				myDialog.dismiss();
			}
			myDialog = null;
		}
		WindowManager wm = null;
		// Only GroupChatAct and ChatAct are accepted, for their window manager; any other context
		// returns with no dialog shown and myDialog left null.
		if(mContext instanceof GroupChatAct) {
			wm = ((GroupChatAct) mContext).getWindowManager();
		} else if(mContext instanceof ChatAct) {
			wm = ((ChatAct) mContext).getWindowManager();
		} else {
			return;
		}
		myDialog = new AlertDialog.Builder(mContext, R.style.activityDimDialog).create();
		// The window is sized and given its content after show(), because an AlertDialog installs
		// its own content when first shown.
		myDialog.show();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
		lp.width = d.getWidth();
		myDialog.getWindow().setAttributes(lp);
		myDialog.getWindow().setContentView(R.layout.act_group_chat_payment_dialog);
		tv_payment_title = (TextView) myDialog.getWindow().findViewById(R.id.tv_payment_title);
		tv_payment_action = (TextView) myDialog.getWindow().findViewById(R.id.tv_payment_action);
		ll_payment_exit = (LinearLayout) myDialog.getWindow().findViewById(R.id.ll_payment_exit);
		tv_payment_exit = (TextView) myDialog.getWindow().findViewById(R.id.tv_payment_exit);
		// The title keeps the layout's text unless both gp and a non-empty oldName are given.
		if(gp != null && !StringUtils.isEmpty(oldName)) {
			tv_payment_title.setText(oldName);
		}
		tv_payment_action.setText(mContext.getString(R.string.lb_setting_choose_pay));
		tv_payment_exit.setText(mContext.getString(R.string.lb_donot_pay));
		// With back and outside taps disabled, the dialog closes only through whatever the two
		// listeners do.
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);
		tv_payment_action.setOnClickListener(okListener);
		ll_payment_exit.setOnClickListener(cancelListener);
	}

	
}
