package com.renrono.yxapp.full.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.oss.OSSClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.utils.NetUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: xUtils, the one database (daoConfig, reached as mApp.db or
 * x.getDb(MyApp.daoConfig)), the image loader, WeChat and QQ share clients, push, a small
 * key/value cache with expiry, and the state the share screens hand on (shareMid, shareTp, tid).
 */
public class MyApp extends Application {

    private static final String DB_NAME = "yxapp.db";
    private static final String CACHE = "cache";
    private static final String EXPIRES = "#expires";
    private static final String CHAT_PACKAGE = "com.renrono.yxapp.full.act.chat.";

    private static MyApp instance;

    public static DbManager.DaoConfig daoConfig;

    /** Sent as "fromApp" with requests and added to ad links. */
    public static String fromApp;

    public DbManager db;

    public IWXAPI api;

    public Tencent mTencent;

    /** Mini-program id set at run time; null means the one in the string resources. */
    public String wxAppKey;

    /** Created by SecurityContextService; null until that service has run. */
    public OSSClient oss;

    public String shareMid;
    public String shareTp;
    public String tid;

    public boolean no_permission_nofication;

    public boolean showFootballResult;
    public boolean showActFootballResult;

    private final List<Activity> registered = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        fromApp = getString(R.string.from_app);
        x.Ext.init(this);
        // The folder is named, not left to xUtils: this application's own databases folder.
        daoConfig = new DbManager.DaoConfig().setDbDir(getDatabasePath(DB_NAME).getParentFile())
                .setDbName(DB_NAME).setDbVersion(1);
        db = x.getDb(daoConfig);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        api.registerApp(getString(R.string.wx_app_id));
        mTencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        JPushInterface.init(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public boolean isNetworkConnected() {
        return NetUtils.isNetworkConnected(this);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWBClientAvailable(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Kept until read; never expires. */
    public void saveCache(String key, String value) {
        saveCache(key, value, 0);
    }

    /** Kept for maxAgeSeconds (0: never expires). */
    public void saveCache(String key, String value, int maxAgeSeconds) {
        long expires = maxAgeSeconds > 0 ? System.currentTimeMillis() + maxAgeSeconds * 1000L : 0L;
        getSharedPreferences(CACHE, MODE_PRIVATE).edit().putString(key, value)
                .putLong(key + EXPIRES, expires).apply();
    }

    /** The cached value, or null when none was saved or it has expired. */
    public String getCacheString(String key) {
        SharedPreferences sp = getSharedPreferences(CACHE, MODE_PRIVATE);
        long expires = sp.getLong(key + EXPIRES, 0L);
        if (expires > 0 && expires < System.currentTimeMillis()) {
            return null;
        }
        return sp.getString(key, null);
    }

    public String getShareMid() {
        return shareMid;
    }

    public String getShareTp() {
        return shareTp;
    }

    public String getTid() {
        return tid;
    }

    /** Screens of a share or search that close once it leads to a chat (see intentToChat). */
    public void register(Activity activity) {
        Iterator<Activity> it = registered.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        registered.add(activity);
    }

    /**
     * Back to the chat: the registered screens outside the chat package (share and search) close,
     * so the chat screen under them shows.
     */
    public void intentToChat(MyApp app) {
        for (Activity activity : app.registered) {
            if (!activity.getClass().getName().startsWith(CHAT_PACKAGE)) {
                activity.finish();
            }
        }
    }
}
