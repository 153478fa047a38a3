/*
 * Shows short messages, one-button notices, a single delete confirmation, the privacy-policy
 * prompt and tagged waiting dialogs. The dialogs draw their own layouts into an AlertDialog window
 * once it is showing. Static state links the calls: one map holds the open waiting dialog of each
 * tag, and one field holds the open delete dialog, so the call that opened a dialog and the one
 * that closes it need not share any object. Each dialog method first checks that its context can
 * still show a window.
 */
package com.renrono.yxapp.full.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.PrivacyPDao;
import com.renrono.yxapp.full.model.PrivacyPModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Toasts, confirm dialogs and the waiting dialogs of all screens. Waiting dialogs are kept by a
 * tag so the request that opened one can close it; the untagged calls use the tag "".
 */
public class DialogUtils {

	/**
	 * Holds at most one dialog per tag. An entry stays until disProgress removes it, even if the
	 * dialog was closed some other way.
	 */
	private static final Map<String, MyProgressDialog> progress = new HashMap<String, MyProgressDialog>();
	/**
	 * At most one delete dialog is tracked; a new one replaces it.
	 */
	private static AlertDialog nomalDialog;

	public static void showMessage(Context context, String msg) {
		// A null context or message is silently ignored, not an error.
		if (context == null || msg == null) return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessageCenter(Context context, String msg) {
		if (context == null || msg == null) return;
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** A notice with one "OK" button. */
	public static void ShowConfirmDialog(Context context, String msg) {
		if (!canShow(context)) return;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes first because AlertDialog builds its own content when first shown. Setting
		// the layout afterwards keeps that from overwriting it.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
		// A transparent window background lets the layout's own shape be the visible edge.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((TextView) dialog.getWindow().findViewById(R.id.tv_content)).setText(msg);
		dialog.getWindow().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public static void showConfirmDialog(Context context, String msg) {
		ShowConfirmDialog(context, msg);
	}

	public static void showMyDialog(Context context, String msg) {
		ShowConfirmDialog(context, msg);
	}

	/** Asks before deleting: "confirm" runs onSure, which closes the dialog with disNomalDialog. */
	public static void showNomalDelDialog(Context context, String msg, View.OnClickListener onSure) {
		if (!canShow(context)) return;
		// Closes any earlier delete dialog before the field is reassigned; otherwise the old one
		// would stay open with no reference left to close it.
		disNomalDialog();
		nomalDialog = new AlertDialog.Builder(context).create();
		nomalDialog.show();
		nomalDialog.getWindow().setContentView(R.layout.dialog_del_friend);
		nomalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((TextView) nomalDialog.getWindow().findViewById(R.id.tv_content)).setText(msg);
		nomalDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disNomalDialog();
			}
		});
		// onSure replaces any closing behaviour, so the caller must dismiss the dialog itself.
		nomalDialog.getWindow().findViewById(R.id.tv_sure).setOnClickListener(onSure);
	}

	public static void disNomalDialog() {
		if (nomalDialog != null && nomalDialog.isShowing()) {
			nomalDialog.dismiss();
		}
		// Cleared even when the dialog was no longer showing, so the next call starts fresh.
		nomalDialog = null;
	}

	public static MyProgressDialog showProgress(Context context, String msg) {
		// Untagged calls share the tag "", so two of them overlap on one dialog.
		return showProgress("", context, msg, true);
	}

	/** Opens (or keeps open) the waiting dialog of tag and returns it. */
	public static MyProgressDialog showProgress(String tag, Context context, String msg, boolean cancelable) {
		if (!canShow(context)) return null;
		// A null tag is the same as "".
		String key = tag == null ? "" : tag;
		MyProgressDialog dialog = progress.get(key);
		// A dialog already showing for this tag is returned as it is; the new msg is not applied
		// to it.
		if (dialog != null && dialog.isShowing() && dialog.getContext() != null) {
			return dialog;
		}
		dialog = new MyProgressDialog(context, msg, cancelable);
		// When cancelable is true, a touch outside also closes it, not only the back key.
		dialog.setCanceledOnTouchOutside(cancelable);
		// Overwrites any stale entry whose dialog is no longer showing.
		progress.put(key, dialog);
		dialog.show();
		return dialog;
	}

	public static MyProgressDialog showProgressWithContent(String tag, Context context, String content, boolean cancelable) {
		return showProgress(tag, context, content, cancelable);
	}

	public static MyProgressDialog showMyProgressWithContent(String tag, Context context, String content, boolean cancelable) {
		return showProgress(tag, context, content, cancelable);
	}

	public static void disProgress() {
		disProgress("");
	}

	public static void disProgress(String tag) {
		// Removing before dismissing means that even a failing dismiss leaves the tag free for a
		// new dialog.
		MyProgressDialog dialog = progress.remove(tag == null ? "" : tag);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception ignored) {
				// its window is already gone with its screen
			}
		}
	}

	public static void disMyProgress(String tag) {
		disProgress(tag);
	}

	/** Closes every waiting dialog. */
	public static void cleanProgress() {
		// Copies the keys first because disProgress removes entries. Walking the live key set
		// while removing would throw ConcurrentModificationException.
		for (String tag : progress.keySet().toArray(new String[0])) {
			disProgress(tag);
		}
	}

	/**
	 * The privacy policy on first start: "agree" stores the acceptance and calls onSuccess,
	 * "disagree" calls onFailure and asks again on the next start.
	 */
	public static void showPrivacyPolicyDialog(final Context context, boolean fromRm, final ActionCallbackListener<String> listener) {
		if (!canShow(context)) return;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Not cancelable, so the back key cannot skip the choice; only the two buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_confirm);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((TextView) dialog.getWindow().findViewById(R.id.tv_content)).setText(R.string.lb_privacy_policy_content);
		TextView tv_cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) dialog.getWindow().findViewById(R.id.tv_sure);
		tv_cancel.setText(R.string.lb_privacy_disagree);
		tv_sure.setText(R.string.lb_privacy_agree);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Nothing is stored on refusal, so the prompt returns on the next start.
				listener.onFailure(null, null);
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The acceptance is saved before onSuccess runs, so the listener already sees it
				// stored.
				PrivacyPModel accepted = new PrivacyPModel();
				accepted.setSt("Y");
				PrivacyPDao.savePrivacyP(MyApp.getInstance().db, accepted);
				listener.onSuccess("Y");
			}
		});
	}

	private static boolean canShow(Context context) {
		// A finishing Activity gets no new dialog; any other non-null context passes.
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}
}
