/*
 * Shows a web page full screen, taking its address and an optional serialized GMsg from the
 * launching Intent. onCreate binds the views and reads both extras, initView sets up the title bar
 * and WebView, and onStart loads the address each time the activity becomes visible. Whether a
 * GMsg was passed decides the toolbar: with one, a share icon opens ShareForPullAct; without one,
 * leaving the screen also sends a local broadcast. The inner client keeps every navigation inside
 * the same WebView and ties the progress dialog to page start, finish and error.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.game.jl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

public class CreateJiAct extends BaseAct implements View.OnClickListener {
    @BindView(R.id.web_c_jl)
    WebView web_c_jl;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right1)
    ImageView iv_right1;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    /**
     * Read once in onCreate; when null, onStart never loads anything.
     */
    private String url;
    /**
     * Non-null enables sharing; null makes the back button also send the local broadcast.
     */
    private GMsg msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window flags and features are set before setContentView; requestWindowFeature throws if
        // called after content is set.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_jl_create);
        ButterKnife.bind(this, this);
        url = getIntent().getStringExtra("url");
        msg = (GMsg) getIntent().getSerializableExtra("msg");
        initView();
    }

    void initView() {
        // The title starts empty and is filled from the page title once the page reports one.
        super.initView("", tv_title, iv_left, null, this);
        if (msg != null) {
            iv_right.setVisibility(View.GONE);
            iv_right1.setVisibility(View.VISIBLE);
            iv_right1.setImageResource(R.drawable.icon_public_b_share);
        } else {
            // In this branch iv_right1 keeps its layout visibility, so its click handler checks
            // msg again.
            iv_right.setVisibility(View.GONE);
        }
        iv_left.setOnClickListener(this);
        iv_right1.setOnClickListener(this);
        setWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                if (msg == null) {
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process get it.
                    Intent playIntent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_CREATE_JL");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(playIntent);
                }
                break;
            case R.id.iv_right1:
                if (msg != null) {
                    Intent intent = new Intent(mContext, ShareForPullAct.class);
                    intent.putExtra("msg", msg);//分享
                    intent.putExtra("type", "SHARE_TYPE_MSG");//分享消息
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the page reloads when returning from another screen such as
        // the share screen.
        if (url != null)
            web_c_jl.loadUrl(url);
    }

    private void setWebView() {
        WebSettings webSettings = web_c_jl.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        web_c_jl.setWebViewClient(new MyWebViewClient());   //添加类对网页进行管理
        webSettings.setBuiltInZoomControls(false);

        webSettings.setSupportZoom(true);   //support zoom 支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false); // 多窗口
        webSettings.setUseWideViewPort(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false); //禁止访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置编码格式
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //不加载图片
        webSettings.setBlockNetworkImage(true);

        web_c_jl.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 0 to 100 is scaled to the window's 0 to 10000 range, for example 50
                // becomes 5000.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                //页面基本加载完成后再加载图片
                if (newProgress > 80) {
                    // Never set back to true, so later pages in this WebView load images from the
                    // start.
                    view.getSettings().setBlockNetworkImage(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!StringUtils.isEmpty(title)) {
                    // Uses the WebView's current title; an empty title leaves the previous text in
                    // place.
                    tv_title.setText(view.getTitle());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the view detached from its parent before destroy, and all of this
        // runs before super.onDestroy.
        web_c_jl.stopLoading();
        if (web_c_jl.getParent() instanceof ViewGroup) {
            ((ViewGroup) web_c_jl.getParent()).removeView(web_c_jl);
        }
        web_c_jl.destroy();
        super.onDestroy();
        //关闭提示
        DialogUtils.disProgress();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps every navigation in this WebView;
            // each one fires onPageStarted again.
            web_c_jl.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown on every page start and hidden by onPageFinished or onReceivedError.
            DialogUtils.showProgress(mContext, "");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DialogUtils.disProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            tv_title.setText(view.getTitle());
            DialogUtils.disProgress();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // Only defers to the default handling.
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returns the default result, so every request goes to the network as usual.
            return super.shouldInterceptRequest(view, url);
        }
    }
}
