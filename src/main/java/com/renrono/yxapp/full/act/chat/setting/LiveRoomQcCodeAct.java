/*
 * Reads the room from the intent, shows its name, number and icon, and draws a QR code of a room
 * link built from three pieces: the getSSL value, a fixed text piece and the room number. When an
 * open id is stored, it is appended as a query parameter, so the code differs for each logged-in
 * user.
 */
package com.renrono.yxapp.full.act.chat.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

/**
 * The QR code of the room "gp": the same room link the posters carry (with the user's open id, so
 * the joins count for him), its name and number.
 */
public class LiveRoomQcCodeAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_room_qc_code);
        // The room must be in the intent, because its fields are read without a null check.
        SyLR gp = (SyLR) getIntent().getSerializableExtra("gp");
        initView(getString(R.string.lb_qc_code_title), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        ((TextView) findViewById(R.id.tv_gp_nm)).setText(gp.getNm());
        ((TextView) findViewById(R.id.tv_gno)).setText(getString(R.string.lb_qc_gno, gp.getGno()));
        // Without an icon, the image from the layout stays.
        if (!StringUtils.isEmpty(gp.getIco())) {
            ImageLoader.getInstance().displayImage(gp.getIco(), (ImageView) findViewById(R.id.iv_head), ImageUtil.getHeadFOptionsInstance());
        }
        // The lb_qc_split format string joins the getSSL value, the lb_qc_gp text and the room
        // number.
        String qc = getString(R.string.lb_qc_split, LoadChatDataUtils.getSSL(mContext), getString(R.string.lb_qc_gp), gp.getGno());
        String openId = LoginDao.getOpenId(mApp.db);
        // With no stored open id, the link carries no query.
        if (openId != null) {
            qc += "?openId=" + openId;
        }
        ((ImageView) findViewById(R.id.iv_qc)).setImageBitmap(BitmapUtil.createQRCodeByString(qc, 440));
    }
}
