package com.renrono.yxapp.full.act.chat.send;

import android.content.Context;

import com.renrono.yxapp.full.model.group.MsgBtnState;

import java.util.List;

/**
 * The business buttons of one page of SendMsgTypeEntCmtFmt (eight a page), named and opened from
 * their entry in the business button cache.
 */
public class MsgBtnBizGridAdapter extends MsgBtnGridAdapter {
    private final int start;

    public MsgBtnBizGridAdapter(Context context, List<MsgBtnState> btns, SendMsgPushFmt spFmt) {
        super(context, btns, spFmt);
        start = spFmt == null ? 0 : spFmt.nextBizPage() * 8;
    }

    @Override
    protected String name(int position, MsgBtnState btn) {
        return spFmt.bizJson(start + position).optString("nm");
    }

    @Override
    protected void click(int position, MsgBtnState btn) {
        spFmt.clickBtn(spFmt.bizJson(start + position));
    }
}
