/*
 * Lays a row of six boxes over a transparent number field filling the same frame, so taps land on
 * the row and typing goes to the field. A watcher on the field redraws the boxes after each change
 * and hands the text to the listener when it reaches six characters; clearInput resets both by
 * emptying the field.
 */
package com.renrono.yxapp.full.act.my.setting;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;

/**
 * Six boxes for a six-digit payment password. The digits are typed into one field under the
 * boxes; each box shows a dot for a typed digit, and the listener hears the digits once all six
 * are in.
 */
public class PasswordInputView extends FrameLayout {

	public static final int LENGTH = 6;

	public interface InputFinishListener {
		void onInput(String value);
	}

	private final EditText inputEdit;
	private final TextView[] boxes = new TextView[LENGTH];
	private InputFinishListener listener;

	public PasswordInputView(Context context) {
		this(context, null);
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputEdit = new EditText(context);
		inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The filter caps the text at six, so the watcher never sees more than LENGTH characters.
		inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		inputEdit.setCursorVisible(false);
		// Color 0 is fully transparent, hiding the typed digits and the field's background behind
		// the boxes.
		inputEdit.setTextColor(0);
		inputEdit.setBackgroundColor(0);
		addView(inputEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(22);
			box.setTextColor(getResources().getColor(R.color.color_333333));
			box.setBackgroundResource(R.drawable.shape_input_bg);
			boxes[i] = box;
			row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The row is added last and lies on top, so its click moves focus to the hidden field,
		// then runs this view's own click listener.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEdit.requestFocus();
				performClick();
			}
		});
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < LENGTH; i++) {
					// Box i shows a dot while i is below the text length: with three digits typed,
					// boxes 0 to 2 show dots and 3 to 5 are blank.
					boxes[i].setText(i < s.length() ? "●" : "");
				}
				// Fires each time the text becomes six long, so deleting a digit and retyping it
				// reports again; clearing gives length 0 and reports nothing.
				if (s.length() == LENGTH && listener != null) {
					listener.onInput(s.toString());
				}
			}
		});
	}

	public void setInputFinishListener(InputFinishListener listener) {
		this.listener = listener;
	}

	public EditText getInputEdit() {
		return inputEdit;
	}

	/** Empties the boxes for the next entry. */
	public void clearInput() {
		inputEdit.setText("");
	}
}
