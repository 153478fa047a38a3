package com.renrono.yxapp.full.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.act.view.LinkMovementClickMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the topics (#topic#), web links and phone numbers in a post's text clickable, in the given
 * colour. A click hands the listener the token behind a marker that says what it is: "subject111"
 * a topic, "link111" an http(s) link, "link112" a www. link (given with http://), "fixphone111" a
 * landline, "fixphone112" a mobile number.
 */
public class TextUrlUtil {

    private static final Pattern TOKENS = Pattern.compile("#([^#\\s]+)#|(https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+)"
            + "|(www\\.[\\w\\-.~:/?#@!$&'()*+,;=%]+)|(0\\d{2,3}-?\\d{7,8})|(1[3-9]\\d{9})");

    public interface OnClickString {
        void OnClick(String s);
    }

    public static void dealContent(SpannableString s, TextView textView, int colorId, String tag,
                                   final OnClickString onClickString) {
        final int color = textView.getResources().getColor(colorId);
        Matcher m = TOKENS.matcher(s);
        while (m.find()) {
            final String token;
            if (m.group(1) != null) {
                token = "subject111" + m.group(1);
            } else if (m.group(2) != null) {
                token = "link111" + m.group(2);
            } else if (m.group(3) != null) {
                token = "link112" + "http://" + m.group(3);
            } else if (m.group(4) != null) {
                token = "fixphone111" + m.group(4);
            } else {
                token = "fixphone112" + m.group(5);
            }
            s.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onClickString != null) {
                        onClickString.OnClick(token);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }
}
