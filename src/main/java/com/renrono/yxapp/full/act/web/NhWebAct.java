/*
 * Shows an in-app web page in a WebView, starting from the "url" intent extra, and sends each link
 * click through MyWebViewClient. Links under "/member" are left for the WebView to load, with two
 * checks first: an anonymous token type opens LoginAct, and a "/member/login" link with "refurl="
 * either starts phone binding or fetches the profile. A successful binding comes back through
 * onActivityResult to loadUrlAfterBandPhoneData. Its handler loads the URL the server returns, or
 * else falls back to the profile's web URL. Cookies are cleared before each load driven by a
 * handler. The client callbacks and the handlers share refurl, loadUrl and login.
 */
package com.renrono.yxapp.full.act.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.recomment.LoadUrlAfterBandPhoneModel;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class NhWebAct extends BaseAct {
	private WebView web;
	private ImageView iv_left, iv_right;
	private TextView tv_title, tv_right;
	private RequestParams params;
	private MyProgressDialog progressDialog;
	public final static String TAG = "com.renrono.yxapp.full.act.web.NhWebAct";
	private String http_url;
	private Callback.Cancelable canceable;
	private String url;
	private String loadUrl;
	private String fromMine;
	private String currentUrl;
	private boolean reload_web;
	/**
	 * Request code for BindPhoneActivity; onActivityResult only acts on this code.
	 */
	private static final int INDEX_BANG_PHONE = 30261;
	private LoginUser login;
	private boolean toBindPhone;
	/**
	 * Text after "refurl=" in the last login link handled; it is sent as the "url" body parameter
	 * once binding succeeds.
	 */
	private String refurl;
	private boolean bandPhone;
	private String CookieStr;
	/**
	 * Stays null unless the stored login has a non-empty token type; the value "anony" sends
	 * "/member" links to LoginAct.
	 */
	private String token_type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web_index_nh);
		Window w = getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		http_url = getString(R.string.http_service_url);
		// Both extras must be Strings or absent, because the cast fails on any other type; a null
		// url leaves the WebView empty (see initView).
		url = (String) getIntent().getSerializableExtra("url");
		fromMine = (String) getIntent().getSerializableExtra("fromMine");
		currentUrl = url;
		LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
		if (loginResponse != null
				&& !StringUtils.isEmpty(loginResponse.getToken_type())) {
			this.token_type = loginResponse.getToken_type();
		}
		initView();
	}

	void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_right = (TextView) findViewById(R.id.tv_right);
		super.initView("", tv_title, iv_left, null, this);
		iv_left.setVisibility(View.VISIBLE);
		web = (WebView) findViewById(R.id.web_help);
		iv_left.setImageResource(R.drawable.sy_top_arrow_left);
		iv_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Steps back through the WebView history first; the screen is destroyed and
				// finished only when there is no page to go back to.
				if (web != null) {
					if (web.canGoBack()) {
						web.goBack();
					} else {
						try {
							web.destroy();
						} catch (Exception e) {
							System.out.println("后台no kills");
						}
						finish();
					}
				} else {
					finish();
				}

			}
		});
		// "Y" hides sharing; in the gesture-aware overload, a null fromMine also makes every
		// "/member" link count as user-driven.
		if ("Y".equals(fromMine)) {
			iv_right.setVisibility(View.GONE);
		} else {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.icon_public_b_share);
			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShareForPullAct.class);
					// currentUrl starts as the intent URL and is replaced in onPageFinished, so
					// sharing sends the last fully loaded page.
					intent.putExtra("web_url", currentUrl);
					intent.putExtra("type", "SHARE_TYPE_NH_URL");
					if (tv_title.getText() != null
							&& tv_title.getText().length() > 0) {
						intent.putExtra("web_title", tv_title.getText());
					}
					startActivity(intent);
				}
			});
		}
		// Unlike the back arrow, this button ignores history and always closes the screen.
		tv_right.setText("关闭");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Settings and the client must be in place before the first loadUrl, or the first page
		// would load without them.
		setWebView();

		if (url != null) {
			web.loadUrl(url);
		}
	}

	private void setWebView() {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		web.setWebViewClient(new MyWebViewClient());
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
		settings.setBlockNetworkImage(false);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		web.getSettings().setUseWideViewPort(true);
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Links that do not start with "http" go to the system as a VIEW intent, as in the other overload.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself. Non-member http links
			// are loaded by hand through web.loadUrl and then return true. "/member" links return
			// false, so the WebView loads them.
			boolean flage = true;
			loadUrl = url;
			if (loadUrl != null && loadUrl.toString().startsWith("http")) {
				// This overload carries no gesture information, so any "/member" link is handled.
				if (loadUrl.indexOf("/member") > -1) {
					if (!StringUtils.isEmpty(token_type)
							&& "anony".equals(token_type)) {

						Intent intent = new Intent(mContext,
								LoginAct.class);
						mContext.startActivity(intent);

					} else {
						if (loadUrl.indexOf("/member/login") > -1
								&& loadUrl.indexOf("refurl=") > -1) {
							String[] ss = loadUrl.split("refurl=");
							if (ss != null && ss.length > 1)
								refurl = ss[1];
							LoginUser login = UserProfileDao
									.getLoginUserInfo(mApp.db);
							// A profile with no AmbId needs a phone bound first; otherwise the
							// profile is fetched and getProfileHandler loads its web URL.
							if (login != null && login.getAmbId() == null) {
								Intent intent = new Intent(mContext,
										BindPhoneActivity.class);// 绑定电话号码页面
								startActivityForResult(intent,
										INDEX_BANG_PHONE);
								toBindPhone = true;
							} else {
								bandPhone = true;
								loadUserData();
							}
						}

						// Both branches give false, so every non-anonymous "/member" link is
						// loaded by the WebView itself.
						LoginUser loginUser = UserProfileDao
								.getLoginUserInfo(mApp.db);
						if (loginUser != null
								&& loginUser.getAmbId() == null) {
							flage = false;
						} else {
							flage = false;
						}

					}
				} else if ((loadUrl.indexOf("/Home/Index") > -1 || loadUrl
						.indexOf("/home/index") > -1)
						&& loadUrl.indexOf("nanhuyt.com") > -1) {
					// Reaching the site's home index page ends this screen instead of showing it.
					if (web != null) {
						try {
							web.destroy();
						} catch (Exception e) {
							System.out.println("后台no kills");
						}
					}
					finish();
				} else {
					web.loadUrl(loadUrl);

				}
			} else if (loadUrl != null) {
				try {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(loadUrl));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// NEW_TASK is needed because the intent may start outside this task; if no app
					// handles the scheme, the exception is caught and only logged.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return flage;
		}

		@RequiresApi(api = 21)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			boolean falge = true;
			// This overload is used from API 21 on and can see whether a real gesture caused the
			// navigation.
			loadUrl = request.getUrl().toString();
			if (loadUrl != null) {
				if (!loadUrl.toString().startsWith("http")) {
					try {
						Intent intent = new Intent(
								"android.intent.action.VIEW", Uri.parse(loadUrl));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A "/member" link with no gesture while fromMine is set, such as a redirect,
					// skips the login and binding checks and goes to the branch below.
					if ((request.hasGesture() || fromMine == null)
							&& loadUrl.indexOf("/member") > -1) {
						if (!StringUtils.isEmpty(token_type)
								&& "anony".equals(token_type)) {

							mContext.startActivity(new Intent(mContext,
									LoginAct.class));

						} else {

							if (loadUrl.indexOf("/member/login") > -1
									&& loadUrl.indexOf("refurl=") > -1) {
								String[] ss = loadUrl.split("refurl=");
								if (ss != null && ss.length > 1)
									refurl = ss[1];
								LoginUser login = UserProfileDao
										.getLoginUserInfo(mApp.db);
								if (login != null && login.getAmbId() == null) {
									Intent intent = new Intent(mContext,
											BindPhoneActivity.class);// 绑定电话号码页面
									startActivityForResult(intent,
											INDEX_BANG_PHONE);
									toBindPhone = true;
								} else {
									bandPhone = true;
									loadUserData();
								}
							}

							LoginUser loginUser = UserProfileDao
									.getLoginUserInfo(mApp.db);
							if (loginUser != null
									&& loginUser.getAmbId() == null) {
								// All three branches give false, so the WebView loads the member
								// URL itself.
								falge = false;
							} else if (loadUrl.indexOf("/member/addcompanion") > -1) {
								falge = false;
							} else {
								falge = false;
							}
						}
					} else {
						if ((loadUrl.indexOf("/Home/Index") > -1 || loadUrl
								.indexOf("/home/index") > -1)
								&& loadUrl.indexOf("nanhuyt.com") > -1) {
							if (web != null) {
								try {
									web.destroy();
								} catch (Exception e) {
									System.out.println("后台no kills");
								}
							}
							finish();
						}else{
							view.loadUrl(loadUrl);
						}
					}
				}
			}

			return falge;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!isFinishing()) {
				// The progress dialog opened here is closed in onPageFinished or onReceivedError.
				DialogUtils.showProgress(mContext, "");
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!isFinishing()) {
				DialogUtils.disProgress();
			}
			tv_title.setText(view.getTitle());
			// -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing URL and a reload flag are
			// recorded.
			if (errorCode == -2) {
				loadUrl = failingUrl;
				reload_web = true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!isFinishing()) {
				DialogUtils.disProgress();
			}
			tv_title.setText(view.getTitle());
			currentUrl = view.getUrl();
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
			tv_title.setText(view.getTitle());
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
														  String url) {
			return super.shouldInterceptRequest(view, url);
		}

	}

	private Handler getProfileHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the screen has begun finishing are dropped.
			if (isFinishing()) {
				return;
			}
			if (msg.obj != null) {
				switch (msg.what) {
					// what 0 carries a JSON profile body; what 1 carries an error object, which
					// goes to handleSyException.
					case 0:
						String data = msg.obj.toString();
						LoginUser user = LoginUser.fromJson(data);
						// Only a profile whose error field is "0" is stored and becomes the new
						// login.
						if (user != null && "0".equals(user.getError())) {
							user.setBkImg(user.getBkImg());
							login = UserProfileDao.saveLoginUserInfo(
									mApp.db, user);
						}

						bandPhone = false;
						// login is replaced by every profile the server answers without an error.
						if (login != null
								&& !StringUtils.isEmpty(login.getNhWebUrl()) && !bandPhone) {
							// Cookies are removed so the profile URL starts without an earlier web
							// session.
							clearWebViewCache();
							web.loadUrl(login.getNhWebUrl());
						}
						break;
					case 1:
						handleSyException(msg.obj);
						break;
					default:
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

						String data = msg.obj.toString();
						LoadUrlAfterBandPhoneModel model = LoadUrlAfterBandPhoneModel.fromJson(data);
						// The returned URL is loaded; without one, the stored profile URL, else the profile is fetched.
						if (model != null
								&& !StringUtils.isEmpty(model.getUrl())) {
							clearWebViewCache();
							web.loadUrl(model.getUrl());
						} else {
							LoginUser loginUser = UserProfileDao
									.getLoginUserInfo(mApp.db);
							if (loginUser == null
									|| loginUser.getNhWebUrl() == null) {
								loadUserData();
							} else {
								clearWebViewCache();
								web.loadUrl(loginUser.getNhWebUrl());
							}
						}
						break;
					case 1:
						handleSyException(msg.obj);
						break;
					default:
						break;
				}
			}
		}
	};

	public void loadUserData() {
		if (mApp.isNetworkConnected()) {
			// When offline, no request is sent, so no profile URL is ever loaded.
			RequestParams params = new RequestParams(
					getString(R.string.http_ssl_service_url) + "/base/profile/v2/gUp");
			HttpUtil.getInstance().HttpPost(params, getProfileHandler, null, null);

		}
	}

	public void loadUrlAfterBandPhoneData() {
		if (mApp.isNetworkConnected()) {
			RequestParams params = new RequestParams(
					getString(R.string.http_ssl_service_url) + "/god/NHWeb/getUrl");
			// With refurl null, the request is sent without a "url" parameter.
			if (refurl != null) {
				params.addBodyParameter("url", refurl);
			}
			HttpUtil.getInstance().HttpPost(params,
					loadUrlAfterBandPhoneDataHandler, null, null);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes dialogs, cancels any pending request and destroys the WebView, so no callback
		// touches a dead view.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TAG);
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
		if (web != null) {
			try {
				web.destroy();
			} catch (Exception e) {
				System.out.println("后台no kills");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled binding leaves toBindPhone true and loads nothing new.
		if (requestCode == INDEX_BANG_PHONE && resultCode == RESULT_OK) {
			toBindPhone = false;
			loadUrlAfterBandPhoneData();
		}
	}

	public void clearWebViewCache() {
		// Removes every cookie held by the app's WebViews; createInstance is called first for
		// older platforms that need the sync manager.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
}
