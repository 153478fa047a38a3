/*
 * Fetches an APK with xUtils into a version-named file in the cache folder, mirrors the byte
 * progress in a ProgressDialog, and on success starts the system installer. execute() returns the
 * request handle so the caller can cancel it; every ending except success only dismisses the
 * dialog, and a failure also shows a message.
 */
package com.renrono.yxapp.full.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.utils.DialogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Downloads the installer of version ver, shows the progress in KB in the given dialog, then
 * closes it and hands the file to the system installer.
 */
public class DownloadAppService {

	private static final String TAG = "DownloadAppService";
	private final String ver;
	private final Context context;
	private final ProgressDialog pd;

	public DownloadAppService(String ver, Context context, ProgressDialog pd) {
		this.ver = ver;
		this.context = context;
		this.pd = pd;
	}

	public File getApkFile() {
		// Prefers the external cache folder and falls back to the internal one when external
		// storage is not available.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		return new File(dir, "yxapp_" + ver + ".apk");
	}

	public Callback.Cancelable execute() {
		// The installers lie in the image bucket of the object store, under apk/<version>.apk.
		RequestParams params = new RequestParams(context.getString(R.string.oss_host_id) + "/"
				+ context.getString(R.string.oss_bucket_name) + "/apk/" + ver + ".apk");
		params.setSaveFilePath(getApkFile().getAbsolutePath());
		// Saves at exactly the path getApkFile names instead of a renamed one.
		params.setAutoRename(false);
		return x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Bytes become KB for the int-based dialog: 5,242,880 bytes gives a max of 5120.
				pd.setMax((int) (total / 1024));
				pd.setProgress((int) (current / 1024));
			}

			@Override
			public void onSuccess(File result) {
				pd.dismiss();
				install(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e(TAG, "download=>" + ex.getMessage(), ex);
				pd.dismiss();
				DialogUtils.showMessage(context, context.getString(R.string.msg_download_apk_fail));
			}

			@Override
			public void onCancelled(CancelledException cex) {
				pd.dismiss();
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets startActivity work from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From Android 7 a file URI cannot be handed to another app, so a FileProvider content URI
		// with a read grant is used; earlier versions take the file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.renrono.yxapp.full.fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
