/*
 * Builds a server address from the message, group or user passed in and shows it in a WebView.
 * onCreate reads the optional msg, gp and uid extras. initView then wires the back arrow, calls
 * setWebView to configure the WebView and its clients, and loads the address from getUrl.
 * MyWebViewClient keeps every navigation inside the same WebView, calls DialogUtils.showProgress
 * at page start and disProgress on finish or error, and copies the page title into tv_title.
 * onDestroy cancels any pending request handle, makes the final progress call and destroys the
 * WebView.
 */
package com.renrono.yxapp.full.act.web;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

@SuppressWarnings("ALL")
public class ReportWebAct extends BaseAct {

    /**
     * Passed to DialogUtils.disProgress in onDestroy as this screen's tag.
     */
    public static final String TAG = ReportWebAct.class.getName();
    MyProgressDialog progressDialog;
    Cancelable canceable;
    RequestParams params;

    private WebView web;
    private String http_url;
    private TextView tv_title;
    private ImageView iv_left;
    private GMsg msg;
    private SyLR gp;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_help);
        // Base service address; getUrl appends the report path and the query string to it.
        http_url = getString(R.string.http_service_url);
        // Only one of these three extras is used for the target. getUrl checks msg first, then gp,
        // then uid.
        msg = (GMsg) getIntent().getSerializableExtra("msg");
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView("", tv_title, iv_left, null, this);
        iv_left.setVisibility(View.VISIBLE);
        web = (WebView) findViewById(R.id.web_help);
        iv_left.setImageResource(R.drawable.sy_top_arrow_left);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WebView is destroyed before finishing. If destroy throws, the exception is
                // logged and the activity still finishes.
                if (web != null) {
                    try {
                        web.destroy();
                    } catch (Exception e) {
                        System.out.println("后台no kills");
                    }
                }
                finish();

            }
        });

        // setWebView must run before loadUrl so the first page already has the client, JavaScript
        // and image blocking in place.
        setWebView();
        web.loadUrl(getUrl());
    }

    /**
     * Appends the path, the token, the target and fromApp in that order; the first non-null target
     * source wins. Example: msg null, gp with gno G1 gives
     * ...?access_token=T&gmid=G1&rtype=group&fromApp=A. With no msg, gp or uid, only access_token
     * and fromApp are sent.
     */
    private String getUrl() {
        StringBuilder sb = new StringBuilder(http_url);
        sb.append("/god/msgReport/677525");
        sb.append("?access_token=").append(LoginDao.getToken(mApp.db));
        if (msg != null) {
            sb.append("&gmid=").append(msg.getGmid());
            sb.append("&rtype=").append(msg.getTp());
        } else if (gp != null) {
            sb.append("&gmid=").append(gp.getGno());
            sb.append("&rtype=group");
        } else if (uid != null && !StringUtils.isEmpty(uid)) {
            sb.append("&gmid=").append(uid);
            sb.append("&rtype=user");
        }
        // fromApp is always the last parameter, after the token and any target.
        sb.append("&" + "fromApp=" + mContext.getString(R.string.from_app));
        return sb.toString();
    }

    /**
     * 设置webview
     **/
    private void setWebView() {


        WebSettings webSettings = web.getSettings();

        // Scripts may open windows, but setSupportMultipleWindows(false) below keeps such opens in
        // this same WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        web.setWebViewClient(new MyWebViewClient());
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);// 是否可以缩放，默认true
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);// 适应屏幕
        // LOAD_NO_CACHE fetches every resource from the network, so the page is never served from
        // the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // File access is off in all three forms, so loaded pages cannot read local files through
        // file: URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //有网络的时候，先不加载图片，可以有效则减少流量并提高效率
        webSettings.setBlockNetworkImage(true);
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, while the window progress scale runs from 0 to
                // 10000, hence the factor: 45 becomes 4500. Past 80, the image blocking set in
                // setWebView is lifted, and this repeats on each later callback up to 100.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                //网络很差的时候 要时间 总之到达100总会被刷出来
                if (newProgress > 80) {
                    //恢复，有图模式
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy, with a null check on each handle. canceable is
        // cleared after cancel so it is only cancelled once.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        if (web != null) {
            web.destroy();
        }
    }


    /**
     * 页面加载的
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Loads every URL, of any scheme, in this same WebView and returns true so the system does
         * not handle it elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            web.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start calls showProgress; onPageFinished and onReceivedError make the
            // matching disProgress call.
            DialogUtils.showProgress(mContext, "");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DialogUtils.disProgress();
            tv_title.setText(view.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DialogUtils.disProgress();
            // The toolbar title follows the title of the loaded page.
            tv_title.setText(view.getTitle());
        }


        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            tv_title.setText(view.getTitle());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
