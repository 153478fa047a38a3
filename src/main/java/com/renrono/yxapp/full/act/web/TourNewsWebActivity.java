/*
 * Shows a web page in a WebView with back, close and share controls. onCreate appends a fromApp
 * parameter to the url extra and reads the optional msg, gno and noShare extras. init wires the
 * buttons, configures the WebView through setWebView and loads the page. The back arrow and the
 * hardware back key walk the WebView history before closing the activity. MyWebViewClient opens
 * non-http links in other apps, skips member pages on two listed hosts and loads everything else
 * in place, updating the title and making progress calls. toOtherApp and checkPackage turn some
 * store URLs into app links, opened only when the matching app is installed.
 */
package com.renrono.yxapp.full.act.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

public class TourNewsWebActivity extends BaseAct {

    private ImageView iv_left, iv_finish;
    private LinearLayout ll_live, ll_share;
    private TextView tv_title;
    private View view_l;
    private String title;
    private String url;
    /**
     * The value "Y" hides the share button; any other value, or none, leaves it shown.
     */
    private String noShare;
    private WebView wv;
    /**
     * When present, the share button shares this message instead of the URL.
     */
    private GMsg mm;
    /**
     * The chat room that the live button passes to LoadChatDataUtils.enterRoom.
     */
    private String gno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_news);
        // 启用硬件加速
        Window w = getWindow();
        w.setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android
                .view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        title = getString(R.string.lb_news_publish_titile);
        // The url extra is required, because contains is called on it directly and a missing extra
        // throws NullPointerException. The separator follows the same rule as elsewhere: a URL
        // ending in & gets fromApp=X, one with a query gets &fromApp=X, and one without a query
        // gets ?fromApp=X.
        url = getIntent().getStringExtra("url");
        if (url.contains("?")) {
            if (url.lastIndexOf("&") == url.length() - 1) {
                url += "fromApp=" + mContext.getString(R.string.from_app);
            } else {
                url += "&fromApp=" + mContext.getString(R.string.from_app);
            }
        } else {
            url += "?fromApp=" + mContext.getString(R.string.from_app);
        }
        mm = (GMsg) getIntent().getSerializableExtra("msg");
        gno = getIntent().getStringExtra("gno");
        noShare = getIntent().getStringExtra("noShare");
        init();
    }

    public void init() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        wv = (WebView) findViewById(R.id.wv);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_live.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        view_l = findViewById(R.id.view_l);
        view_l.setVisibility(View.GONE);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow steps back through the WebView history and finishes the activity
                // only when there is no history left.
                if (wv.canGoBack())
                    wv.goBack();
                else
                    finish();
            }
        });
        iv_finish.setVisibility(View.VISIBLE);
        // The close button always finishes, whatever the history.
        iv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The live button is hidden above; if it is shown, a click enters the room named by gno.
        ll_live.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadChatDataUtils.enterRoom(mContext, gno);
            }
        });
        ll_share.setVisibility(View.VISIBLE);
        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a message, ShareForPullAct receives it as SHARE_TYPE_MSG. Otherwise it
                // receives the current toolbar title and the url field as set in onCreate, fromApp
                // included; navigation inside the WebView does not change that field.
                if (mm != null) {
                    Intent i = new Intent(mContext, ShareForPullAct.class);
                    i.putExtra("type", "SHARE_TYPE_MSG");
                    i.putExtra("msg", mm);
                    startActivity(i);
                } else {
                    Intent i = new Intent(mContext, ShareForPullAct.class);
                    i.putExtra("type", "SHARE_TYPE_URL");
                    i.putExtra("web_title", tv_title.getText());
                    i.putExtra("web_url", url);
                    startActivity(i);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the share button's space in the layout.
        if ("Y".equals(noShare)) {
            ll_share.setVisibility(View.INVISIBLE);
        }
        // setWebView runs before loadUrl so the first page already gets the client and settings.
        setWebView();
        if (!StringUtils.isEmpty(url)) {
            wv.loadUrl(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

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
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 有网络的时候，先不加载图片，可以有效则减少流量并提高效率
        webSettings.setBlockNetworkImage(true);
        // setMixedContentMode exists from Lollipop on. Compatibility mode lets a secure page load
        // some insecure content, the way a browser does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With the wide viewport on, overview mode zooms out so that a page wider than the screen
        // fits its width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setUseWideViewPort(true);
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Scales progress from 0–100 to the window's 0–10000 range, so 90 becomes 9000 and
                // also lifts the image blocking set above.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
                if (newProgress > 80) {
                    // 恢复，有图模式
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history goes back one page and consumes the key. Back with no history finishes
        // the activity and still passes the key on to super.
        if (keyCode == event.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Matches the URL against three store hosts in a fixed order. Each branch pulls an item value
     * out of the URL, builds that store app's own link around it and starts an ACTION_VIEW intent.
     * When a match step fails or the app is absent, the method does nothing.
     */
    private void toOtherApp() {
        if (url.indexOf("taobao.com") > -1) {
            if (url.indexOf("id=") > -1) {
                String[] str1 = url.split("id=");
                if (str1 != null && str1.length > 1) {
                    if (str1[1].indexOf("&") > -1) {
                        String[] str = url.split("id=");
                        if (str != null && str.length > 1) {
                            String s = str[0];
                            if (!StringUtils.isEmpty(s)) {
                                s = "taobao://item.taobao.com/item.html?id=" + s;
                                // The intent is started only if checkPackage finds the app;
                                // otherwise the method returns without opening anything.
                                if (checkPackage("com.taobao.taobao")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(s);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        } else if (url.indexOf("tmall.com") > -1) {
            if (url.indexOf("id=") > -1) {
                String[] str1 = url.split("id=");
                if (str1 != null && str1.length > 1) {
                    if (str1[1].indexOf("&") > -1) {
                        String[] str = url.split("&");
                        if (str != null && str.length > 0) {
                            String s = str[0];
                            if (!StringUtils.isEmpty(s)) {
                                s = "tmall://tmallclient/?{\"action\":\"item:id=" + s + "\"}";
                                if (checkPackage("com.tmall.wireless")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(s);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        } else if (url.indexOf("jd.com") > -1) {
            // The item value here is the text between the first com/ and the next .html, so a path
            // ending com/100.html yields 100, which is placed into the app link template.
            if (url.indexOf("com/") > -1) {
                String[] str1 = url.split("com/");
                if (str1 != null && str1.length > 1) {
                    String s = str1[1];
                    if (s.indexOf(".html") > -1) {
                        String[] str = s.split(".html");
                        if (str != null && str.length > 0) {
                            s = str[0];
                            if (!StringUtils.isEmpty(s)) {
                                s = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"
                                        + s
                                        + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
                                if (checkPackage("com.jingdong.app.mall")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(s);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty name returns false without asking PackageManager. getApplicationInfo throws
     * NameNotFoundException for an unknown package, which maps to false. GET_UNINSTALLED_PACKAGES
     * also counts packages that were uninstalled with their data kept.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released after the base class cleanup.
        wv.destroy();
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Older WebView versions call this String overload, and newer ones call the
         * WebResourceRequest overload below. Both apply the same three rules, so a change to one
         * must be copied to the other.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL not starting with http (https also matches this prefix) goes to another app
            // through ACTION_VIEW. If no app can take it, the exception is printed and the link is
            // dropped. The final return of true keeps the WebView from loading it as well.
            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url != null && (url.indexOf("brand-main.example") > -1 || url.indexOf("brand-alt.example") > -1)
                    && url.endsWith("/member")) {
                // member pages are not loaded
            } else {
                // URLs on the two listed hosts that end in /member fall into the empty branch
                // above and are neither loaded nor opened. All other http links load in this
                // WebView.
                wv.loadUrl(url);
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
            // Applies the same rules as the String overload to the request's URL.
            String url2 = req.getUrl().toString();
            if (!url2.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url2 != null
                    && (url2.indexOf("brand-main.example") > -1 || url2.indexOf("brand-alt.example") > -1)
                    && url2.endsWith("/member")) {
                // member pages are not loaded
            } else {
                wv.loadUrl(url2);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The title is read at page start and again at finish, when it reflects the loaded
            // page.
            tv_title.setText(view.getTitle());
            // isFinishing guards each progress call, so none is made for an activity that is
            // already closing.
            if (!isFinishing()) {
                DialogUtils.showProgress(mContext, "");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!isFinishing()) {
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            tv_title.setText(view.getTitle());
            if (!isFinishing()) {
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The query is cleared before logging, so a URL p?a=1&token=T is logged as p.
            Log.i("WEB", "shouldInterceptRequest=" + Uri.parse(url).buildUpon().clearQuery().build());
            return super.shouldInterceptRequest(view, url);
        }
    }
}
