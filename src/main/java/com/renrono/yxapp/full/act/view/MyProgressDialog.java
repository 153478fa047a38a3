/*
 * A title-less dialog that shows dialog_my_progress and puts content in its text line, hiding that
 * line when content is null or empty. Whether back or an outside tap can dismiss it is fixed at
 * construction.
 */
package com.renrono.yxapp.full.act.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrono.yxapp.full.R;

/**
 * A small waiting dialog: a spinner with an optional line of text under it.
 */
public class MyProgressDialog extends Dialog {

	/**
	 * Read only in onCreate, so it can't be changed once the dialog has been created.
	 */
	private final String content;

	public MyProgressDialog(Context context, String content, boolean cancelable) {
		super(context);
		this.content = content;
		setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_progress);
		TextView tv = (TextView) findViewById(R.id.tv_progress_content);
		if (TextUtils.isEmpty(content)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(content);
		}
	}
}
