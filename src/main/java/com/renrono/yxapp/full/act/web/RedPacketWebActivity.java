/*
 * Shows a red-packet page in a WebView under a gold-styled title bar. onStart builds the page URL
 * from the "mid", "lts" and "sign" extras, adds the stored access token and the "fromApp" value,
 * and loads it only when a token exists. MyWebViewClient keeps every navigation inside the same
 * WebView and copies the page title into the bar. The chrome client lets images load once progress
 * passes 80. The back arrow and the back key step through history before finishing.
 */
package com.renrono.yxapp.full.act.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.db.LoginDao;

public class RedPacketWebActivity extends BaseAct {

    private LinearLayout ll_share;
    private WebView wv;
    private TextView tv_title;
    private String title;
    private ImageView iv_left;


    /**
     * Path added to the service URL to form the red-packet page address.
     */
    private static final String INIT_API = "/god/rPaperW/652799";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_web);
        title = getString(R.string.lb_sy_red_packet);
        init();
    }

    public void init() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.ll_bg).setBackground(getResources().getDrawable(R.drawable.icon_rps_title_bg));
        findViewById(R.id.v_line).setVisibility(View.GONE);
        super.initView(title, tv_title, iv_left, null, this);
        tv_title.setTextColor(getResources().getColor(R.color.color_ffe2b1));
        iv_left.setImageResource(R.drawable.title_bar_return_selector_gold);
        wv = (WebView) findViewById(R.id.wv);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        // The shared layout has a share row, which this screen hides.
        ll_share.setVisibility(View.GONE);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });

        setWebView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        String mid = getIntent().getStringExtra("mid");
        // lts defaults to 0 when absent; onStart runs each time the screen becomes visible, so the
        // page reloads after returning from another screen.
        Long lts = getIntent().getLongExtra("lts", 0);
        String sign = getIntent().getStringExtra("sign");

        String token = LoginDao.getToken(mApp.db);
        if (token != null) {
            // Values are appended as they are, without encoding. Example: mid "m1", lts 5, sign
            // "s", token "t" give base+INIT_API+"?mid=m1&lts=5&sign=s&access_token=t", then
            // "&fromApp=…"; a missing mid gives "mid=null".
            String url = getResources().getString(R.string.http_service_url) + INIT_API + "?mid=" + mid + "&lts=" + lts + "&sign=" + sign + "&access_token=" + token;
            url+="&fromApp="+mContext.getString(R.string.from_app);
            wv.loadUrl(url);
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every URL, including non-http schemes, is loaded in place; returning true keeps the
         * WebView from loading it a second time.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            wv.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // At page start the title may still be the previous page's; onPageFinished sets it
            // again.
            tv_title.setText(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            tv_title.setText(view.getTitle());
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view,
                                                                         String url) {
            // the query may carry the access token, so it is left out of the log
            String logUrl = url;
            if (logUrl != null && logUrl.indexOf('?') > -1) {
                logUrl = logUrl.substring(0, logUrl.indexOf('?'));
            }
            Log.i("WEB", "shouldInterceptRequest=" + logUrl);
            return super.shouldInterceptRequest(view, url);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setWebViewClient(new MyWebViewClient());
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLightTouchEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked until the chrome client sees progress above 80.
        settings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Window progress runs from 0 to 10000, so a WebView progress of 80 becomes 8000.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                if (newProgress > 80) {
                    // Once cleared, the block stays off for this WebView, so later pages load
                    // images from the start.
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no history left finishes the screen; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            // With no history left, back finishes the screen and then still passes through to the
            // default handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so that it does not outlive the
        // activity.
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }
}
