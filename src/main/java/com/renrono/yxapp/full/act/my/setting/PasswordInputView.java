// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.my.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class PasswordInputView extends RelativeLayout {
    public PasswordInputView(Context context) {
        super(context);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearInput() {
    }

    public EditText getInputEdit() {
        return null;
    }

    public void setInputFinishListener(InputFinishListener listener) {
    }

    public interface InputFinishListener {
        void onInput(String value);
    }
}
