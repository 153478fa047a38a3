/*
 * Reads the newest stored location, shows its address, and on send posts the address, the
 * coordinates and the typed text to the room through LoadChatDataUtils.postMsg. The send button is
 * enabled only when a location exists, which is why send can read location without a check. It is
 * disabled while a request runs and enabled again only on failure.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.location;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.DialogUtils;

/**
 * Shares the user's last known place (as LocatedFromAmapService stored it) with a few words into
 * the room "gp" as a location message (tp 30).
 */
public class CreateLocationAct extends BaseAct {
    private SyLR gp;
    private LocationData location;
    private String addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_location);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        initView(getString(R.string.lb_publish_location), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        location = LocationDataDao.getLatestLocation(mApp.db);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        if (location != null) {
            // Built once here and reused as the addr that is sent.
            addr = join(location.getProv(), location.getCity(), location.getDistrict(), location.getStreet());
            tv_address.setText(addr);
        } else {
            tv_address.setText(R.string.lb_location_none);
        }
        final TextView tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setEnabled(location != null);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_send.setEnabled(false);
                send(((EditText) findViewById(R.id.et_content)).getText().toString().trim(), tv_send);
            }
        });
    }

    private void send(String con, final View tv_send) {
        // The progress dialog is closed on both outcomes of the request.
        DialogUtils.showProgress(mContext, "");
        LoadChatDataUtils.postMsg(mContext, "/god/groupMsg/location", gp, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                DialogUtils.disProgress();
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogUtils.disProgress();
                tv_send.setEnabled(true);
            }
        }, "gno", gp.getGno(), "addr", addr, "lat", String.valueOf(location.getLat()), "lng", String.valueOf(location.getLng()), "con", con);
    }

    /**
     * Joins the non-null parts, skipping any part already found in the text so far; "X", "X", "Y",
     * null gives "XY". The check is a substring search, so a part contained in earlier text is
     * dropped as well.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null && sb.indexOf(p) < 0) {
                sb.append(p);
            }
        }
        return sb.toString();
    }
}
