/*
 * Hosts an in-app web page with a title bar, back, close and share buttons, and sends member-area
 * links through a login and phone-binding flow. onCreate reads the intent extras and the stored
 * token type, then init wires the views and WebView settings, and toOtherApp may hand the starting
 * URL to an installed shopping app; onStart loads the page itself. MyWebViewClient intercepts
 * navigations: non-http links go to other apps, and member links may open the login or
 * phone-binding screens. After binding, onActivityResult calls one of two server requests, and
 * their Handlers load a URL from the response, from the stored profile, or fetch the profile
 * again. The toBindPhone, refurl and login fields carry state between the client callbacks, the
 * result callback and the handlers.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.recomment.LoadUrlAfterBandPhoneModel;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;

public class NhNewWebAct extends BaseAct {

    private TextView tv_title;
    private ImageView iv_finish;
    private ImageView iv_left;
    private LinearLayout ll_live;
    private LinearLayout ll_share;

    private View view_l;

    private WebView wv;
    private String url;
    /**
     * Only the value "Y" hides the share button; any other value, or none, leaves it visible.
     */
    private String hideShare;
    private String title;
    /**
     * Message passed in the intent; when present, sharing sends this message instead of the page
     * URL.
     */
    private GMsg mm;
    private String gno;
    /**
     * Last URL seen by shouldOverrideUrlLoading; written on every intercepted navigation.
     */
    private String loadUrl;
    private LoginUser login;
    /**
     * Text after the first "refurl=" in a member login link, sent to the server after phone
     * binding to get the page to open next.
     */
    private String refurl;
    private boolean bandPhone;
    /**
     * Set when the binding screen is launched from a member login link; onPageStarted clears it
     * and steps back, so the login page the WebView starts loading is undone.
     */
    private boolean toBindPhone;
    /**
     * Stays null unless stored login info has a non-empty token type; "anony" sends member links
     * to the login screen.
     */
    private String token_type = null;
    /**
     * Request code that pairs the binding screen launch with its result in onActivityResult.
     */
    private static final int INDEX_BANG_PHONE = 30261;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_news);
        Window  window  =   getWindow();
        // Turns on hardware acceleration for the whole window, not just the WebView.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        title=getString(R.string.lb_news_publish_titile);
        url = getIntent().getStringExtra("url");
        mm = (GMsg) getIntent().getSerializableExtra("msg");
        gno = getIntent().getStringExtra("gno");
        hideShare=getIntent().getStringExtra("hideShare");
        LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
        if(loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type())){
            token_type = loginResponse.getToken_type();
        }
        // init must run before toOtherApp and onStart, since both use the WebView and fields it
        // sets up.
        init();
        toOtherApp();
    }

    public void init() {
        iv_left = (ImageView)findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        wv = (WebView) findViewById(R.id.wv);
        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_live.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        iv_finish = (ImageView)findViewById(R.id.iv_finish);
        view_l = (View)findViewById(R.id.view_l);
        view_l.setVisibility(View.GONE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first and closes the screen only when no
                // history is left.
                if(wv.canGoBack()){
                    wv.goBack();
                }else{
                    finish();
                }
            }
        });
        iv_finish.setVisibility(View.VISIBLE);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadChatDataUtils.enterRoom(mContext,gno);
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message from the intent wins over the page; otherwise the initial URL and the
                // current title text are shared.
                if(mm!=null){
                    Intent intent = new Intent(mContext,ShareForPullAct.class);
                    intent.putExtra("msg",mm);
                    intent.putExtra("type", "SHARE_TYPE_MSG");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext,ShareForPullAct.class);
                    intent.putExtra("web_url",url);
                    intent.putExtra("type", "SHARE_TYPE_URL");
                    if(tv_title.getText()!=null){
                        intent.putExtra("web_title",tv_title.getText());
                    }
                    startActivity(intent);
                }
            }
        });
        if(hideShare!=null&&hideShare.equals("Y")){
            ll_share.setVisibility(View.INVISIBLE);
        }
        // setWebView comes last so the client and settings are in place before onStart loads the
        // first URL.
        setWebView();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true means this client handled the link and the WebView should not load it itself;
            // false lets the WebView load it.
            boolean result=true;
            loadUrl = url;
            // Any scheme other than http or https, such as an app link, goes to an external
            // activity as a browsable VIEW intent; if no app can take it, the exception is only
            // printed and nothing loads.
            if (loadUrl != null && !loadUrl.toString().startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(loadUrl.indexOf("/member")>-1) {
                if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
                    mContext.startActivity(new Intent(mContext, LoginAct.class));
                }else{
                    if(loadUrl.indexOf("/member/login")>-1 && loadUrl.indexOf("refurl=")>-1){
                        // split on "refurl=" keeps what follows the first occurrence up to any
                        // later one, so "login?refurl=abc" gives "abc".
                        String[] strings = loadUrl.split("refurl=");
                        if(strings!=null&&strings.length>1){
                            refurl=strings[1];
                        }
                        //当前账号是否存在绑定手机
                        LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);
                        // A stored profile with no ambId is treated as having no bound phone, so
                        // the binding screen opens with a result expected.
                        if (login != null && login.getAmbId() == null) {
                            Intent intentBindPhone = new Intent(mContext, BindPhoneActivity.class);
                            startActivityForResult(intentBindPhone, INDEX_BANG_PHONE);
                            toBindPhone=true;
                        }else{
                            bandPhone=true;
                            // bandPhone is set only here; the profile handler clears it again when
                            // the response arrives.
                            loadUserData();
                        }
                    }
                    //当前账号是否存在绑定手机
                    LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);
                    // With no ambId the link is left for the WebView to load; onPageStarted then
                    // goes back if binding was launched.
                    if (login != null && login.getAmbId() == null) {
                        result=false;
                    }
                }
            } else {
                // Other http(s) links are loaded into the same WebView by hand and reported as
                // handled.
                wv.loadUrl(loadUrl);
            }
            return result;
        }

        /**
         * Same routing as the String overload, reading the URL from the request on API 21 and
         * later; changes need making in both.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean result=true;
            loadUrl = request.getUrl().toString();
            if (loadUrl != null && !loadUrl.toString().startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(loadUrl.indexOf("/member")>-1) {
                if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){
                    mContext.startActivity(new Intent(mContext, LoginAct.class));
                }else{
                    if(loadUrl.indexOf("/member/login")>-1 && loadUrl.indexOf("refurl=")>-1){
                        String[] strings = loadUrl.split("refurl=");
                        if(strings!=null&&strings.length>1){
                            refurl=strings[1];
                        }
                        //当前账号是否存在绑定手机
                        LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);
                        if (login != null && login.getAmbId() == null) {
                            Intent intentBindPhone = new Intent(mContext, BindPhoneActivity.class);
                            startActivityForResult(intentBindPhone, INDEX_BANG_PHONE);
                            toBindPhone=true;
                        }else{
                            bandPhone=true;
                            loadUserData();
                        }
                    }
                    //当前账号是否存在绑定手机
                    LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);
                    if (login != null && login.getAmbId() == null) {
                        result=false;
                    }
                }
            } else {
                wv.loadUrl(loadUrl);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            tv_title.setText(view.getTitle());
            // Consumes the flag set when binding was launched, so only one navigation is undone
            // and no progress dialog is shown for it.
            if (toBindPhone) {
                toBindPhone = false;
                view.goBack();
            } else {
                // Skips the dialog while the activity is finishing, so no dialog is shown on a
                // closing window.
                if(!isFinishing()){
                    DialogUtils.showProgress(mContext, "");
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Dismisses the progress dialog shown in onPageStarted, since onPageFinished may not
            // clear it after an error.
            if(!isFinishing()){
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            tv_title.setText(view.getTitle());
            if(!isFinishing()){
                DialogUtils.disProgress();
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Logs every resource request and leaves loading to the default behaviour.
            Log.i("WEB","shouldInterceptRequest="+url);
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Removes every cookie held by the WebView cookie store before a server-supplied URL is
     * loaded, so that page starts without old session cookies.
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
    }

    public void loadUserData(){
        // Does nothing while offline; the reply arrives on getProfileHandler, with what 0 for a
        // response body and 1 for an error.
        if (mApp.isNetworkConnected()) {
            org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(getString(R.string.http_ssl_service_url)+"/base/profile/v2/gUp");
            HttpUtil.getInstance().HttpPost(params, getProfileHandler, null, null);
        }
    }

    public void loadUrlAfterBandPhoneData(){
        if (mApp.isNetworkConnected()) {
            org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(getString(R.string.http_ssl_service_url) + "/god/NHWeb/getUrl");
            // Without a refurl the request goes out with no url parameter.
            if(refurl!=null){
                params.addBodyParameter("url", refurl);
            }
            HttpUtil.getInstance().HttpPost(params, loadUrlAfterBandPhoneDataHandler, null, null);
        }
    }

    private Handler getProfileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the screen is closing; they are dropped then so the WebView
            // is not touched.
            if (isFinishing()) {
                return;
            }
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        LoginUser loginUser = LoginUser.fromJson(msg.obj.toString());
                        // The profile is saved only when the server error code is "0"; otherwise
                        // the login field keeps its previous value and may still load below.
                        if(loginUser!=null && "0".equals(loginUser.getError())){
                            loginUser.setBkImg(loginUser.getBkImg());
                            login = UserProfileDao.saveLoginUserInfo(mApp.db, loginUser);
                        }
                        // bandPhone is cleared here, so the load below depends only on login and
                        // its web URL.
                        bandPhone=false;
                        if(login!=null && !StringUtils.isEmpty(login.getNhWebUrl()) && !bandPhone){
                            clearWebViewCache();
                            wv.loadUrl(login.getNhWebUrl());
                        }
                        break;
                    case 1:
                        handleSyException(msg.obj);
                        break;
                }
            }
        }
    };

    private Handler loadUrlAfterBandPhoneDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        LoadUrlAfterBandPhoneModel loadUrlAfterBandPhoneModel = LoadUrlAfterBandPhoneModel.fromJson(msg.obj.toString());
                        // Prefers the URL the server returns for refurl, then the stored profile
                        // URL, and only if both are missing fetches the profile again.
                        if(loadUrlAfterBandPhoneModel!=null&&
                                !StringUtils.isEmpty(loadUrlAfterBandPhoneModel.getUrl())){
                            clearWebViewCache();
                            wv.loadUrl(loadUrlAfterBandPhoneModel.getUrl());
                        }else{
                            LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);
                            if (login != null &&login.getNhWebUrl()!=null) {
                                clearWebViewCache();
                                wv.loadUrl(login.getNhWebUrl());
                            }else{
                                //重新加载
                                loadUserData();
                            }
                        }
                        break;
                    case 1:
                        handleSyException(msg.obj);
                        break;
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Loads the initial URL only while the WebView has no page, so returning from share, login
        // or binding keeps the current page.
        if(!StringUtils.isEmpty(url) && wv.getUrl()==null){
            wv.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setWebViewClient(new MyWebViewClient());
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // File access is off, so file: URLs cannot be read by pages.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images start blocked; onProgressChanged unblocks them once loading passes 80.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content on API 21 and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setUseWideViewPort(true);
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress){
                // The window progress range is 0 to 10000, so WebView progress 0 to 100 is scaled
                // by 100, e.g. 45 becomes 4500.
                getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);
                //当进度小于80的时候不加载图片，大于80的时候加载图片
                //这样做，可以提高活动页面的加载速度
                if (newProgress > 80) {
                    view.getSettings().setBlockNetworkImage(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; when it is empty the screen finishes and the event
        // still goes on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack() ){
            wv.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks for three shopping hosts in the initial URL, pulls a product id from it and opens the
     * matching installed app; the web page still loads in onStart either way.
     */
    private void toOtherApp(){
        if(url.indexOf("taobao.com")>-1){
            String[] strings=null;
            // This branch needs an "&" after the id, e.g. "?id=123&x=1" gives "123"; a URL ending
            // in "id=123" opens nothing.
            if(url.indexOf("id=")>-1){
                strings = url.split("id=");
                if(strings!=null&&strings.length>1){
                    if(strings[1].indexOf("&")>-1){
                        strings=url.split("id=");
                        if(strings!=null&&strings.length>1){
                            String string = strings[1].split("&")[0];
                            if(!StringUtils.isEmpty(string)){
                                String path="taobao://item.taobao.com/item.html?id="+string;
                                if(checkPackage("com.taobao.taobao")){
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(path);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }else if(url.indexOf("tmall.com")>-1){
            String[] strings=null;
            if(url.indexOf("id=")>-1){
                // Takes the text between the first "id=" and the next "&", as the first branch
                // does, with the same need for an "&".
                strings = url.split("id=");
                if(strings!=null&&strings.length>1){
                    if(strings[1].indexOf("&")>-1){
                        strings=strings[1].split("&");
                        if(strings!=null&&strings.length>0){
                            String string = strings[0];
                            if(!StringUtils.isEmpty(string)){
                                String path="tmall://tmallclient/?{\"action\":\"item:id=" + string + "\"}";
                                if(checkPackage("com.tmall.wireless")){
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(path);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }else if(url.indexOf("jd.com")>-1){
            String[] strings=null;
            // Takes the text between the first "com/" and ".html", e.g. a path "com/100.html"
            // gives "100", and builds the app link with it as the skuId.
            if(url.indexOf("com/")>-1){
                strings = url.split("com/");
                if(strings!=null&&strings.length>1){
                    String string1 = strings[1];
                    if(string1.indexOf(".html")>-1){
                        strings=string1.split(".html");
                        if(strings!=null&&strings.length>0){
                            String string2 = strings[0];
                            if(!StringUtils.isEmpty(string2)){
                                String path="openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"+string2+"%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
                                if(checkPackage("com.jingdong.app.mall")){
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(path);
                                    intent.setData(uri);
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
     * Returns true when the package manager knows the package; a null or empty name, or
     * NameNotFoundException, gives false.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled binding does nothing; on success a captured refurl selects the URL request,
        // otherwise the profile is fetched again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INDEX_BANG_PHONE:
                    if(refurl!=null){
                        loadUrlAfterBandPhoneData();
                    }else{
                        loadUserData();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView so its page and native resources do not outlive the activity.
        if (wv != null) {
            wv.destroy();
        }
    }
}
