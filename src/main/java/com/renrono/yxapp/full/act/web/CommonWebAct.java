/*
 * Shows the page of the url extra in a WebView with JavaScript and DOM storage on. Back steps
 * through the page history before leaving, and the WebView is destroyed with the screen.
 */
package com.renrono.yxapp.full.act.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.utils.StringUtils;

/**
 * A web page in the app: extra "url", with the page's own title in the title bar unless the
 * extra "title" names one.
 */
public class CommonWebAct extends BaseAct {
    protected WebView wv;
    protected TextView tv_title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_web);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        // The title extra may be null here; the page title then fills the bar once the page has
        // loaded.
        initView(getIntent().getStringExtra("title"), tv_title, iv_left, null, this);
        wv = (WebView) findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The extra is read again here; a page title is used only when no title extra was
                // given and the page has a title.
                if (StringUtils.isEmpty(getIntent().getStringExtra("title")) && !StringUtils.isEmpty(view.getTitle())) {
                    tv_title.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (!StringUtils.isEmpty(url)) {
            wv.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (wv != null && wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (wv != null) {
            // wv is only null if onCreate never reached its assignment.
            wv.setVisibility(View.GONE);
            wv.destroy();
        }
        super.onDestroy();
    }
}
