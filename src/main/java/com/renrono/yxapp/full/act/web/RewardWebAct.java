/*
 * Shows the URL passed in the url extra inside a WebView, or a no-permission placeholder when that
 * extra is empty. onCreate tags the URL with a fromApp parameter. init then picks between the
 * WebView and the empty view and, for a URL on the app's own service host, appends the access
 * token before loading. setWebView installs MyWebViewClient, which keeps navigation in the
 * WebView, makes progress calls around each load unless the activity is finishing, and logs
 * requested URLs without their query. onDestroy destroys the WebView before the base class cleans
 * up.
 */
package com.renrono.yxapp.full.act.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

public class RewardWebAct extends BaseAct {

    /**
     * Holds the URL after fromApp has been added; init loads it.
     */
    String url;
    private TextView tv_title;
    private ImageView iv_left;
    private WebView wv;
    private TextView tvNoData;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_reward_web);
        // 启用硬件加速
        Window w = getWindow();
        w.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        url = getIntent().getStringExtra("url");
        // fromApp is joined with the separator that fits the current URL: "p?a=1&" gets
        // "fromApp=X", "p?a=1" gets "&fromApp=X", and "p" gets "?fromApp=X". A URL ending in a
        // bare "p?" has no & at its end, so it becomes "p?&fromApp=X".
        if (StringUtils.isEmpty(url)) {
            // nothing to add to: init() shows the "no permission" view
        } else if (url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1) {
                url += "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url += "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url += "?fromApp=" + mContext.getString(R.string.from_app);
        }
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        wv = (WebView) findViewById(R.id.webview);
        emptyView = findViewById(R.id.empty);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getResources().getString(R.string.lb_rewarded), tv_title, iv_left,
                null, this);
        tvNoData = (TextView) findViewById(R.id.tv_top);
        // An empty URL hides the WebView and shows the empty view with the no-permission text.
        // setWebView is not called in that case, so no client is installed.
        if (!StringUtils.isEmpty(url)) {
            // The access token is added only when the target host matches the configured service
            // host, so other sites get the URL without it. The token is joined with & because
            // onCreate has already given any non-empty URL a query.
            if (isServiceHost(url)) {
                wv.loadUrl(url + "&" + "access_token=" + LoginDao.getToken(mApp.db));
            } else {
                wv.loadUrl(url);
            }
            setWebView();
            wv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            wv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.lb_no_perimission));
        }
    }

    /**
     * Compares hosts without regard to case, so a target host API.Host matches a service host
     * api.host. A target with no host gives null, and equalsIgnoreCase(null) returns false. A
     * service URL with no host also returns false.
     */
    private boolean isServiceHost(String target) {
        String serviceHost = Uri.parse(getString(R.string.http_service_url)).getHost();
        String targetHost = Uri.parse(target).getHost();
        return serviceHost != null && serviceHost.equalsIgnoreCase(targetHost);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setWebViewClient(new MyWebViewClient());
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);// 是否可以缩放，默认true
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);// 适应屏幕
        // LOAD_NORMAL lets the WebView use its cache in the usual way.
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 有网络的时候，先不加载图片，可以有效则减少流量并提高效率
        webSettings.setBlockNetworkImage(true);
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Scales progress from 0–100 to the window's 0–10000 range, so 60 becomes 6000.
                // Image loading resumes once progress passes 80.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                        newProgress * 100);
                // 网络很差的时候 要时间 总之到达100总会被刷出来
                if (newProgress > 80) {
                    // 恢复，有图模式
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });

    }

    /**
     * 页面加载的
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation stays in this WebView; returning true stops the default handling.
            wv.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // isFinishing guards each progress call, so none is made for an activity that is
            // already closing.
            if (!isFinishing()) {
                DialogUtils.showProgress(mContext, "");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!isFinishing()) {
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isFinishing()) {
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            // The query is cleared before logging, so parameters such as access_token are not
            // written to the log: p?id=1&access_token=T is logged as p.
            Log.i("WEB", "shouldInterceptRequest=" + Uri.parse(url).buildUpon().clearQuery().build());
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }
}
