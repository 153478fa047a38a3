/*
 * Hosts the index screen as a fragment whose WebView shows the stored profile's web URL and
 * decides where each navigated link goes. The nested WebViewClient lets the WebView load a link,
 * reloads it directly, opens it in NhWebAct, hands non-http schemes to the system, or starts the
 * login or phone-binding screens. A successful binding comes back through onActivityResult, which
 * posts to the server; two Handlers then reload the WebView with a returned URL or the refreshed
 * profile URL. Fields such as refurl, toBindPhone, CookieStr and token_type carry state between
 * these callbacks, and a local broadcast receiver reloads the page on request.
 */
package com.renrono.yxapp.full.act.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.act.web.NhWebAct;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.fragment.BaseFmt;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.recomment.LoadUrlAfterBandPhoneModel;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;

import java.util.Locale;

public class IndexFmt extends BaseFmt {
    private View mView;
    private WebView wv;
    private FrameLayout fl_bg;
    private Context mContext;

    /**
     * Profile saved by getProfileHandler after a successful refresh; it keeps its previous value
     * when a response is rejected.
     */
    private LoginUser login;

    /**
     * Last URL seen by shouldOverrideUrlLoading, or the failing URL after a host lookup error.
     */
    private String loadUrl;

    private PopupWindow pw;
    private View filterContentView;

    private LocalReceive localReceive;
    private String title;
    /**
     * Text after the first "refurl=" in a member login link; while it is non-null, a successful
     * binding asks the server for a URL instead of refreshing the profile.
     */
    private String refurl;
    private boolean reload_web ;
    /**
     * Cookies of the last finished page; they are forwarded to NhWebAct only for portal hosts.
     */
    private String CookieStr;

    /**
     * Set when the binding screen is started, so that the next onPageStarted goes back instead of
     * showing progress.
     */
    private boolean toBindPhone;
    private boolean bandPhone;
    /**
     * Stays null when there is no stored login or its type is empty; the value "anony" sends
     * member links to LoginAct.
     */
    private String token_type = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这个window应该用 activity的window
        final Window window = getActivity().getWindow();
        // The flag is set on the activity's window, so hardware acceleration covers the whole
        // activity and the WebView with it.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
        if(loginResponse != null && !StringUtils.isEmpty(loginResponse.getToken_type())){
            token_type = loginResponse.getToken_type();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.act_index, null);
        filterContentView = LayoutInflater.from(getActivity()).inflate(R.layout.group_type_menu, null);

        // initView reads mContext and mView, so both must be assigned before this call.
        initView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The receiver is unregistered before the WebView is destroyed, so a late reload broadcast
        // cannot reach a destroyed WebView.
        if (localReceive != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceive);
        if (wv != null) wv.destroy();
    }

    public void initView() {
        wv = (WebView) mView.findViewById(R.id.wv);
        fl_bg = (FrameLayout) mView.findViewById(R.id.fl_bg);
        // Top padding equal to the status bar height keeps the content below the status bar.
        int statusBarHeight = StringUtils.getStatusBarHeight(mContext);
        fl_bg.setPadding(0,statusBarHeight,0,0);
        // Settings and the client are applied before the first loadUrl, so the first page already
        // uses them.
        setWebView();

        LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);

        // Nothing is loaded without a stored URL; a profile with no AmbId has its cookies cleared
        // before loading.
        if (login != null && !StringUtils.isEmpty(login.getNhWebUrl())) {
            if(login.getAmbId() == null){
                clearWebViewCache();
            }
            wv.loadUrl(login.getNhWebUrl());
        }

        // Registered here and unregistered in onDestroyView, so reload broadcasts are handled only
        // while the view exists.
        localReceive = new LocalReceive();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_REALOADINDEX");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceive, localFilter);
    }

    public void loadUserData() {
        // When offline, no request is made and nothing is retried.
        if (mApp.isNetworkConnected()) {

            // The response arrives in getProfileHandler.
            RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/profile/v2/gUp");
            HttpUtil.getInstance().HttpPost(params, getProfileHandler, null, null);
        }
    }

    public void loadUrlAfterBandPhoneData(){
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/NHWeb/getUrl");
            // The "url" body parameter is sent only when a refurl was captured; the result arrives
            // in loadUrlAfterBandPhoneDataHandler.
            if(refurl != null){
                params.addBodyParameter("url",refurl);
            }
            HttpUtil.getInstance().HttpPost(params,loadUrlAfterBandPhoneDataHandler,null,null);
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
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Access to local files is turned off for pages and file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLightTouchEnabled(true);

        settings.setDefaultTextEncodingName("UTF-8");

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);

        // Mixed content mode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setUseWideViewPort(true);
    }

    private static boolean isPortalHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal-one.example") || host.endsWith(".portal-one.example")
                || host.equals("portal-two.example") || host.endsWith(".portal-two.example");
    }

    public void clearWebViewCache() {
        // 确保SDk-webview组件处于活动状态
        if (!((Activity) mContext).isFinishing()) {
            // CookieSyncManager is created before CookieManager is used; removeAllCookie clears
            // cookies for every WebView in the app, not only this one.
            CookieSyncManager.createInstance(mContext);
            CookieManager.getInstance().removeAllCookie();
        }

    }

    /**
     * In both shouldOverrideUrlLoading overloads, returning true means the app handled the link
     * and the WebView does not load it; returning false lets the WebView load it.
     */
    private class MyWebViewClient extends WebViewClient {
        //为了版本兼容，全部写上

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Defaults to true; only the member branch with an unbound phone lets the WebView load
            // the link.
            boolean b_login = true;

            loadUrl = url;

            // The "http" prefix also matches "https".
            if (loadUrl != null && loadUrl.toString().startsWith("http")) {
                //android 4.0
                if (loadUrl.toString().startsWith("http") && (loadUrl.indexOf("/communityApp/Home/Index") > -1 || loadUrl.indexOf("/jrlx/login") > -1)) {
                    if (isPortalHost(loadUrl)) {
                        // Portal links without "/member" are reloaded here through loadUrl while
                        // the original navigation is cancelled.
                        if (loadUrl.indexOf("/member") > -1) {

                            // An anonymous token sends the user to LoginAct, and the WebView stays
                            // on its current page.
                            if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){

                                getActivity().startActivity(new Intent(getActivity(),LoginAct.class));

                            }else {

                                if (loadUrl.indexOf("/member/login") > -1 && loadUrl.indexOf("refurl=") > -1) {

                                    String[] array = loadUrl.split("refurl=");

                                    if (array != null && array.length > 1) {

                                        refurl = array[1];
                                    }

                                    LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);

                                    // No AmbId means the phone is unbound: the binding screen
                                    // opens, and toBindPhone makes the next page start go back.
                                    // Otherwise the profile is refreshed.
                                    if (loginUser != null && loginUser.getAmbId() == null ) {
                                        Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                                        startActivityForResult(intent, INDEX_BANG_PHONE);
                                        toBindPhone=true;
                                    }else {
                                        bandPhone = true;
                                        loadUserData();
                                    }

                                }

                                // The profile is read again; while AmbId is still null the WebView
                                // loads the member link itself, and onPageStarted then goes back
                                // if binding was started.
                                LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);

                                //需要判断绑定手机号，
                                if (loginUser != null && loginUser.getAmbId() == null ) {

                                    b_login = false;

                                }

                            }

                        } else {
                            wv.loadUrl(loadUrl);
                        }

                    } else {
                        // Non-portal home or login links open in NhWebAct; cookies are attached
                        // only for portal hosts.
                        Intent NhWebAct = new Intent(getActivity(), NhWebAct.class);
                        NhWebAct.putExtra("url", loadUrl);
                        if(CookieStr != null && isPortalHost(loadUrl)){
                            NhWebAct.putExtra("CookieStr",CookieStr);
                        }
                        startActivity(NhWebAct);
                    }

                } else {
                    Intent NhWebAct = new Intent(getActivity(), NhWebAct.class);
                    NhWebAct.putExtra("url", loadUrl);
                    if(CookieStr != null && isPortalHost(loadUrl)){
                        NhWebAct.putExtra("CookieStr",CookieStr);
                    }
                    startActivity(NhWebAct);
                }
            } else if (loadUrl != null) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(loadUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return b_login;

        }


        /**
         * Does the same routing as the String overload, checking non-http schemes first, so
         * routing changes must be made in both.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean b_login = true;
            //android 7.0
            loadUrl = request.getUrl().toString();

            if (loadUrl != null && !loadUrl.toString().startsWith("http")) {

                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(loadUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (loadUrl.toString().startsWith("http") && (loadUrl.indexOf("/communityApp/Home/Index") > -1 || loadUrl.indexOf("/jrlx/login") > -1)) {
                if (isPortalHost(loadUrl)) {
                    if (loadUrl.indexOf("/member") > -1) {

                        if(!StringUtils.isEmpty(token_type) && "anony".equals(token_type)){

                            getActivity().startActivity(new Intent(getActivity(),LoginAct.class));

                        }else {

                            if (loadUrl.indexOf("/member/login") > -1 && loadUrl.indexOf("refurl=") > -1) {

                                String[] array = loadUrl.split("refurl=");

                                if (array != null && array.length > 1) {

                                    refurl = array[1];
                                }

                                LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);

                                if (loginUser != null && loginUser.getAmbId() == null ) {
                                    Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                                    startActivityForResult(intent, INDEX_BANG_PHONE);
                                    toBindPhone=true;
                                }else {
                                    bandPhone = true;
                                    loadUserData();
                                }

                            }

                            LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);

                            //需要判断绑定手机号，
                            if (loginUser != null && loginUser.getAmbId() == null ) {

                                b_login = false;

                            }

                        }

                    } else {
                        wv.loadUrl(loadUrl);
                    }

                } else {
                    Intent NhWebAct = new Intent(getActivity(), NhWebAct.class);
                    NhWebAct.putExtra("url", loadUrl);
                    if(CookieStr != null && isPortalHost(loadUrl)){
                        NhWebAct.putExtra("CookieStr",CookieStr);
                    }
                    startActivity(NhWebAct);
                }

            } else {
                Intent NhWebAct = new Intent(getActivity(), NhWebAct.class);
                NhWebAct.putExtra("url", loadUrl);
                if(CookieStr != null && isPortalHost(loadUrl)){
                    NhWebAct.putExtra("CookieStr",CookieStr);
                }
                startActivity(NhWebAct);
            }


            return b_login;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Going back undoes the navigation to the member page that was allowed to load;
            // clearing the flag limits this to one page start.
            if(toBindPhone){
                toBindPhone=false;
                view.goBack();
            }else {
                // The progress dialog is shown only while the activity is not finishing;
                // onPageFinished or onReceivedError hides it.
                if (!((Activity) mContext).isFinishing())
                    DialogUtils.showProgress(mContext, "");
            }

        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {

            // Hides the progress dialog shown in onPageStarted, since a failed load may not reach
            // the normal finish path.
            DialogUtils.disProgress();
            super.onReceivedError(view, errorCode, description, failingUrl);

            // -2 is WebViewClient.ERROR_HOST_LOOKUP; only this error records the URL and sets
            // reload_web.
            if (errorCode == -2) {
                loadUrl = failingUrl;
                reload_web = true;
            }

        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            DialogUtils.disProgress();

            if (!reload_web) {

            }

            CookieManager cookieManager = CookieManager.getInstance();
            // Each finished page overwrites the stored cookies; getCookie returns null when the
            // URL has none.
            CookieStr = cookieManager.getCookie(url);
            // Only the presence of cookies is logged, not their value.
            Log.i("WEB", "cookieManager=" + (CookieStr != null));
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Each requested URL is logged, and the default response lets the WebView fetch it
            // normally.
            Log.i("WEB", "shouldInterceptRequest=" + url);
            return super.shouldInterceptRequest(view, url);
        }


    }



    /**
     * Repeats the startup load: reloads the stored profile URL and clears cookies first when AmbId
     * is null.
     */
    protected class LocalReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrono.yxapp.full.action.ACTION_REALOADINDEX".equals(intent.getAction())) {
                LoginUser login = UserProfileDao.getLoginUserInfo(mApp.db);

                if (login != null && !StringUtils.isEmpty(login.getNhWebUrl())) {
                    if(login.getAmbId() == null){
                        clearWebViewCache();
                    }
                    wv.loadUrl(login.getNhWebUrl());
                }
            }
        }

    }



    /**
     * For what 0, the body is parsed as a LoginUser and saved only when its error is "0"; then the
     * saved URL in login is reloaded with cookies cleared. For what 1, the message goes to
     * handleSyException, and an empty message is ignored.
     */
    private Handler getProfileHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.obj != null) {
                switch (msg.what) {
                    case 0:
                        LoginUser loginUser = LoginUser.fromJson(msg.obj.toString());

                        if (loginUser != null && "0".equals(loginUser.getError())) {
                            loginUser.setBkImg(loginUser.getBkImg());
                            login = UserProfileDao.saveLoginUserInfo(mApp.db,loginUser);
                        }

                        bandPhone = false;
                        if (login != null && !StringUtils.isEmpty(login.getNhWebUrl()) && !bandPhone) {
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

    /**
     * Request code that ties the binding screen started in shouldOverrideUrlLoading to
     * onActivityResult.
     */
    private static final int INDEX_BANG_PHONE = 30261;

    /**
     * Falls back in order: the URL returned by the server, then the stored profile URL (checked
     * only for null, not for empty), then a fresh profile request.
     */
    private Handler loadUrlAfterBandPhoneDataHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.obj != null){
                switch (msg.what){
                    case 0:

                        LoadUrlAfterBandPhoneModel loadUrlAfterBandPhoneModel = LoadUrlAfterBandPhoneModel.fromJson(msg.obj.toString());

                        if(loadUrlAfterBandPhoneModel != null && !StringUtils.isEmpty(loadUrlAfterBandPhoneModel.getUrl())){
                            clearWebViewCache();
                            wv.loadUrl(loadUrlAfterBandPhoneModel.getUrl());
                        }else {
                            LoginUser loginUser = UserProfileDao.getLoginUserInfo(mApp.db);
                            if(loginUser != null && loginUser.getNhWebUrl() != null){
                                clearWebViewCache();
                                wv.loadUrl(loginUser.getNhWebUrl());
                            }else {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled binding leaves the WebView on the page it
        // went back to.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INDEX_BANG_PHONE:
                    // A captured refurl asks the server for the page to open after binding;
                    // without one, only the profile is refreshed.
                    if(refurl != null){
                        loadUrlAfterBandPhoneData();
                    }else {
                        loadUserData();
                    }

                    break;
            }
        }
    }


}
