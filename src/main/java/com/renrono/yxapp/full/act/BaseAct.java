/*
 * Base activity that the app's screens extend for shared setup, error reporting and dialogs.
 * onCreate stores the application in a static field used by all subclasses, warns when offline and
 * styles the status bar. On each onResume, for a logged-in user whose token type is not anonymous,
 * it scans the clipboard for a shared friend or group code, loads that code's data and clears the
 * clipboard. Server and HTTP errors are turned into message codes and posted to exceptionHandler,
 * which hands them to AppException on the main thread. Three confirm dialogs are created lazily,
 * reused, and share one layout.
 */
package com.renrono.yxapp.full.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.qrc.RichScanAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.app.exception.AppException;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.service.PushLimitService;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.video.StatusBarUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.xutils.ex.HttpException;

public class BaseAct extends AppCompatActivity {
    private static final String TAG = "BaseAct";
    public Context mContext = this;
    /**
     * Static, so the first activity created sets it and every later one shares it.
     */
    public static MyApp mApp;
    ClipboardManager clipboard;
    protected static boolean beActive = false;
    public GroupForbidden lForbidden;
    /**
     * token_type keeps the last non-null value read in onResume, so it stays set even if a later
     * read finds no login info.
     */
    String gno, token_type;
    private String new_user;
    private LRoom liveRoom;
    private AlertDialog permissionDialog,toSettingDialog,nomaiDialog;
    /**
     * Each message's what field is the error code; obj is always null from the senders in this
     * class, so httpError gets no exception.
     */
    protected Handler exceptionHandler = new Handler() {
        public void handleMessage(Message msg) {
            AppException.httpError(msg.what, msg.obj == null ? null : (Exception) msg.obj).handle(mContext);
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mApp == null)
            mApp = (MyApp) getApplication();
        // A missing connection only triggers the AppException notice; the activity still finishes
        // creating.
        if (!mApp.isNetworkConnected()) {
            AppException.noNetwork().handle(mContext);
        }
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        StatusBarUtil.StatusBarLightMode(this);
        
    }

    /**
     * The title is set only when non-empty, so passing null keeps the layout's text; the left icon
     * becomes a back arrow that finishes this activity.
     */
    public void initView(String title, TextView tv_title, ImageView iv_left,
                         ImageView iv_right, final Activity act) {
        if (tv_title != null) {
            if (!StringUtils.isEmpty(title))
                tv_title.setText(title);
        }
        if (iv_left != null) {
            iv_left.setImageResource(R.drawable.title_bar_return_selector);
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new_user = SyConfigDao.getData(mApp.db, "NEW_USER");
        LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
        if (loginReponse != null && loginReponse.getToken_type() != null) {
            token_type = loginReponse.getToken_type();
        }
        // A missing or anonymous login skips clipboard handling entirely.
        if (token_type == null || token_type.equals("anony")) {
            return;
        }
        //获取剪切板的文本内容
        clipboard = (ClipboardManager) getSystemService(mContext.CLIPBOARD_SERVICE);
        // Only plain-text clips are read, and WelcomeAct and AdAct never consume them.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && !(mContext instanceof WelcomeAct) && !(mContext instanceof AdAct)) {
            ClipData cdText = clipboard.getPrimaryClip();
            if (cdText.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = cdText.getItemAt(0);
            if (item.getText() == null) {
                return;
            }
            String code = item.getText().toString();
            // A friend code is marked by the copy-message label plus "^$" and "$^". The number is
            // everything between the first and last '$' in the whole text, so "^$12345$^" yields
            // "12345".
            if (code.contains(mContext.getResources().getString(R.string.lb_copy_this_message)) && code.contains("^$") && code.contains("$^")) {
                int start = code.indexOf("$");
                int end = code.lastIndexOf("$");
                String no = code.substring(start + 1, end);
                //调取接口，加载数据
                LoadChatDataUtils.loadFriendData(mContext, no);
                new_user = null;
                // Clearing the clipboard keeps the same code from being handled again on the next
                // resume.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
            } else if (code.contains(mContext.getResources().getString(R.string.lb_copy_this_message)) && code.contains("#$") && code.contains("$#")) {
                int start = code.indexOf("$");
                int end = code.lastIndexOf("$");
                gno = code.substring(start + 1, end);
                // Group data loads only when the user is not flagged "Y" as new and all three
                // stored counters exist and are at least 2. A non-numeric counter makes
                // Integer.valueOf throw NumberFormatException.
                if (new_user == null || !new_user.equals("Y")) {
                    String firCount = SyConfigDao.getData(mApp.db, "FIR_COUNT");
                    String secCount = SyConfigDao.getData(mApp.db, "SEC_COUNT");
                    String thiCount = SyConfigDao.getData(mApp.db, "THI_COUNT");
                    if (firCount != null && Integer.valueOf(firCount) >= 2 && secCount != null && Integer.valueOf(secCount) >= 2 && thiCount != null && Integer.valueOf(thiCount) >= 2) {
                        LoadChatDataUtils.loadLiveData(mContext, gno);
                    }
                }
                // Both the clipboard and new_user are reset whether or not the group data was
                // loaded.
                new_user = null;
                clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
            }

        }
    }

    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    @Override
    protected void onUserLeaveHint() {

        // Starts PushLimitService whenever the user leaves the activity by their own action, such
        // as pressing Home.
        startService(new Intent(mContext, PushLimitService.class));
    }

    protected void handleSyException(Object exception) {

        // HTTP failures post their status code. Anything else is parsed as JSON from its
        // toString(), and its code is posted only when parsing yields an EntityData.
        if (exception != null && exception instanceof HttpException) {
            HttpException he = (HttpException) exception;
            if (exceptionHandler != null)
                exceptionHandler.obtainMessage(he.getCode(), null).sendToTarget();
        } else {
            EntityData res = EntityData.fromJson(exception.toString());
            if (res != null) {
                if (exceptionHandler != null)
                    exceptionHandler.obtainMessage(Integer.valueOf(res.getCode()), null).sendToTarget();
            }

        }
    }

    /**
     * The argument is ignored; this always posts code -1.
     */
    protected void handleSyMessage(Object exception) {
        if (exceptionHandler != null)
            exceptionHandler.obtainMessage(-1, null).sendToTarget();
    }
    /**
     * Reuses one dialog per activity instance and refreshes only the text on each call; confirming
     * opens RichScanAct through the given context.
     */
    public void showPermissionDialog(Context mContext,String tip) {
        if (mContext != null) {
            if(permissionDialog == null){
                permissionDialog = new AlertDialog.Builder(mContext).create();
            }
            permissionDialog.show();
            // Set after show() so the custom layout replaces the dialog's default content; it is
            // repeated on every call.
            permissionDialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            TextView tv_content = (TextView) permissionDialog.findViewById(R.id.tv_content);
            tv_content.setText(tip);
            TextView tv_sure = (TextView) permissionDialog.getWindow().findViewById(R.id.tv_sure);
            tv_sure.setText(mContext.getString(R.string.lb_ts_pull_adialog_ok));
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    Intent intent = new Intent(mContext,RichScanAct.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * Confirming sends the user to this app's page in the system settings.
     */
    public void toPermissionSettingDialog(final Context mContext,String tip) {
        if (mContext != null) {
            if(toSettingDialog == null){
                toSettingDialog = new AlertDialog.Builder(mContext).create();
            }
            toSettingDialog.show();
            toSettingDialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
            toSettingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            TextView tv_content = (TextView) toSettingDialog.findViewById(R.id.tv_content);
            tv_content.setText(tip);
            TextView tv_sure = (TextView) toSettingDialog.getWindow().findViewById(R.id.tv_sure);
            tv_sure.setText(mContext.getString(R.string.lb_ts_pull_adialog_ok));
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSettingDialog.dismiss();
                    //跳转到权限设置页
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API 9 and above use the app details settings action with a package: URI. API
                    // 8 and below open the settings app's InstalledAppDetails screen with the
                    // package name as an extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        // Launched from this activity, not from the mContext argument.
                        startActivity(intent);
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Plain notice: the confirm button only dismisses it.
     */
    public void showNomaiDialog(Context mContext,String tip) {
        if (mContext != null) {
            if(nomaiDialog == null){
                nomaiDialog = new AlertDialog.Builder(mContext).create();
            }
            nomaiDialog.show();
            nomaiDialog.getWindow().setContentView(R.layout.dialog_pull_ts_data_confirm);
            nomaiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            TextView tv_content = (TextView) nomaiDialog.findViewById(R.id.tv_content);
            tv_content.setText(tip);
            TextView tv_sure = (TextView) nomaiDialog.getWindow().findViewById(R.id.tv_sure);
            tv_sure.setText(mContext.getString(R.string.lb_ts_pull_adialog_ok));
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nomaiDialog.dismiss();
                }
            });
        }
    }
}
