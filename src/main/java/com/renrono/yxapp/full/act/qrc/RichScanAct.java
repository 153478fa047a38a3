package com.renrono.yxapp.full.act.qrc;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;

/**
 * The QR scan screen: the camera frame with its hint. Reading codes is the camera's work, which
 * this host has none of.
 */
public class RichScanAct extends BaseAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rich_scan);
        initView(getString(R.string.lb_my_scan), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
    }
}
