/*
 * Edits a card introduction text of up to 300 characters and up to two images, starting from the
 * intro and image values stored in the local login profile. Photos come from the camera or a
 * custom album screen. Each one is compressed or copied into the save directory, appended to
 * psImgUrls, and shown in a grid that keeps an empty add slot while fewer than MAX_IMG are held.
 * On save, the images that exist as local files are uploaded to OSS one after another on a worker
 * thread, and the success handler counts the results. Once all uploads succeed, or when there is
 * nothing local to upload, commitToServer posts the file names and text, and commitImageHandler
 * stores the returned profile and closes the screen.
 */
package com.renrono.yxapp.full.act.my.wxdesc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.act.view.MyGridView;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.pesonIntr.PersonIntr;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;

/**
 * Implements HttpUtil.HttpCallBack so HttpUtil can hand back the request's Cancelable and report
 * fail or success to this activity.
 */
public class MyWxDescAct extends BaseAct implements HttpUtil.HttpCallBack {
	public static final String TAG = "MyWxDescAct";

	/**
	 * Request codes are passed to startActivityForResult and matched again in onActivityResult;
	 * the two must stay distinct.
	 */
	public static final int CAMERA_WITH_DATA = 3054;
	public static final int AlBUM_WITH_DATA_CUSTOM = 3056;

	/**
	 * Caps the image count: the album is asked for MAX_IMG minus the images already held, and the
	 * grid shows a blank add slot only below this count.
	 */
	public static final int MAX_IMG = 2;

	/**
	 * Target directory for camera output and for the compressed or copied versions made in
	 * dealWithBmp.
	 */
	private static final File PHOTO_DIR = new File(
			Const.IMG_SAVE_PATH);
	/**
	 * Also overwritten by the dealWithBmp loop, and its path is saved and restored across process
	 * recreation so the camera result can still be found.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private TextView tv_photograph, tv_album, tv_return;
	private TextView tv_title;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_right;
	private EditText et_introduction;
	/**
	 * Adapter backing list: psImgUrls plus at most one "" placeholder, rebuilt in place by
	 * resetPicGridView.
	 */
	private List<String> imgUrl = new ArrayList<String>();
	private MyGridView gv_photo;
	private AlertDialog myDialog;
	private String http_url;
	MyWxAdapter adapter;
	RequestParams params;
	MyProgressDialog progressDialog;
	OSSAsyncTask ossTask;
	LoginUser login;
	org.xutils.common.Callback.Cancelable canceable;

	/**
	 * Ordered image paths or names; index 0 is sent as wxImg1 and index 1 as wxImg2. Entries
	 * loaded from the profile need not be local files.
	 */
	public List<String> psImgUrls = new ArrayList<String>();

	List<String> cFirstImgs = new ArrayList<String>();

	/**
	 * Counts successful OSS puts for the current save. It is reset on the worker thread and
	 * incremented on the main thread by the success handler.
	 */
	private int sImg = 0;
	/**
	 * While true, commitImageHandler drops every response it receives.
	 */
	private boolean isStop = false;

	public Handler ossSuccessHandler = new OssSucessHandler();
	public Handler ossErrorHandler = new OssErrorHandler();
	private String message;
	public android.graphics.Bitmap pickupBitmap;
	List<PersonIntr> backImgs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		login = UserProfileDao.getLoginUserInfo(mApp.db);
		setContentView(R.layout.act_self_introduction);
		http_url = getString(R.string.http_service_url);
		initView();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		// recoverData only restores the pending camera file path, which onSaveInstanceState wrote.
		if (savedInstanceState != null) { // 从Camera返回后内存不足，系统回收了A，此时打开了的A，是个全新的A，
			recoverData(savedInstanceState);
		}

		// Must run after initView, because it fills et_introduction and notifies the adapter
		// created there.
		showData();
	}

	/**
	 *
	 * 功能描述:如果是异常恢复，那么这里将要恢复信息
	 *
	 */
	private void recoverData(Bundle savedState) {
		String path = savedState.getString("mCurrentPhotoPath");
		if (!StringUtils.isEmpty(path)) {
			mCurrentPhotoFile = new File(path);
		}
	}

	/**
	 * Receives the save response. The progress dialog is closed before any check. what == 1 goes
	 * to handleSyMessage. what == 0 is parsed as a LoginUser: error "0" stores the profile and
	 * finishes, "-1" shows the 600 message, and any other code shows an input error.
	 */
	private Handler commitImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
			if (isStop || msg.obj == null)
				return;
			switch (msg.what) {
				case 1:
					handleSyMessage(msg.obj);
					break;
				case 0:
					LoginUser result = LoginUser.fromJson(msg.obj.toString());
					if ("0".equals(result.getError())) {
						login.setIntr(result.getIntr());
						UserProfileDao.saveLoginUserInfo(mApp.db, result);
						finish();
						DialogUtils.showMessage(mContext, getString(R.string.lb_save_seccess));
					} else if ("-1".equals(result.getError())) {
						DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
					} else {
						DialogUtils.showMessage(mContext, getString(R.string.lb_input_error));
					}
					break;
			}
		}
	};

	void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// BaseAct sets the title and back arrow; the right icon is hidden below because this
		// screen uses the text "save" button instead.
		super.initView(getString(R.string.lb_mine_wx), tv_title, iv_left, null, this);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.sy_top_arrow_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		et_introduction = (EditText) findViewById(R.id.et_introduction);
		et_introduction.setHint("填写微信名片简介...");
		// Together with the fixed 10 lines, this limits the intro to 300 characters in a
		// fixed-height box.
		et_introduction.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
		et_introduction.setMinLines(10);
		et_introduction.setMaxLines(10);
		et_introduction.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				message = s.toString();
			}
		});

		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		// The adapter keeps this list reference, so later updates must clear and refill it rather
		// than assign a new list.
		imgUrl = new ArrayList<>();
		adapter = new MyWxAdapter(this, imgUrl, ImageUtil.getImageOptionsInstance());
		gv_photo.setAdapter(adapter);

		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(R.string.lb_save));
		tv_right.setTextColor(getResources().getColor(R.color.color_3d4245));
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is refused only when there are neither images nor text; either one alone
				// is enough.
				if (psImgUrls.size() == 0 && et_introduction.getText().toString().length() == 0) {
					DialogUtils.showMessageCenter(mContext, "请输入微信名片简介或者上传图片");
					return;
				}
				// Only paths that exist as files are uploaded. For example, two names loaded from
				// the profile with no local files give an empty list, so the names are posted
				// directly without OSS.
				List<String> img = new ArrayList<>();
				for (String s : psImgUrls) {
					File f = new File(s);
					if (f.exists()) {
						img.add(s);
					}
				}

				if (img.size() > 0) {
					DialogUtils.showProgress(TAG, mContext, "", false);
					// uploadImg itself hands the actual upload to HttpUtil's executor.
					new Thread(new Runnable() {
						@Override
						public void run() {
							uploadImg();
						}
					}).start();
				} else {
					DialogUtils.showProgress(TAG, mContext, "", false);
					commitToServer();
				}
			}
		});
	}

	/**
	 * Reloads the stored intro and up to two image values from the database. Null images are
	 * skipped, and the cursor is placed at the end of the loaded text.
	 */
	private void showData() {
		if (psImgUrls.size() <=2){
			psImgUrls.clear();
			LoginUser temp = UserProfileDao.getLoginUserInfo(mApp.db);
			et_introduction.setText(temp.getWxIntro());
			if (temp.getWxIntro()!=null){
				et_introduction.setSelection(temp.getWxIntro().toString().length());
			}
			if (temp.getWxImg1()!=null){
				psImgUrls.add(temp.getWxImg1());
			}
			if (temp.getWxImg2()!=null){
				psImgUrls.add(temp.getWxImg2());
			}
			resetPicGridView();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 *
	 * 功能描述:显示选择图片来源（拍照或相册）的对话框
	 *
	 */
	public void showGetPhotoDiaolg() {
		// The dialog is shown before its window content is replaced, so the window exists when the
		// custom layout and transparent background are applied.
		myDialog = new android.app.AlertDialog.Builder(mContext).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_photograph);
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		tv_photograph = (TextView) myDialog.getWindow().findViewById(R.id.tv_photograph);
		tv_album = (TextView) myDialog.getWindow().findViewById(R.id.tv_album);
		tv_return = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);
		myDialog.setCanceledOnTouchOutside(true);
		tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
		tv_album.setOnClickListener(new AlertDialogOnClickListener());
		tv_return.setOnClickListener(new AlertDialogOnClickListener());
	}

	/**
	 * Shared by the three dialog buttons; it branches on the clicked view id, and every branch
	 * except the default closes the dialog.
	 */
	class AlertDialogOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_photograph:
					doPickPhotoFromCamera();
					myDialog.dismiss();
					break;
				case R.id.tv_album:
					doPickPhotoFromAlbum();
					myDialog.dismiss();
					break;
				case R.id.tv_return:
					myDialog.dismiss();
					break;
				default:
					break;
			}
		}
	}

	/**
	 *
	 * 拍照获取图片
	 */
	private void doPickPhotoFromCamera() {
		// Without permission, Android M and newer request CAMERA under code 321 and stop here. The
		// photo is not started when permission is granted, so the user taps again. Older versions
		// show a settings dialog instead.
		if (!PermissionUtils.hasCanRecordVideo(mContext)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				final String[] permissions = new String[]{
						Manifest.permission.CAMERA
				};
				requestPermissions(permissions, 321);
			} else {
				toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
			}
		} else {
			final String state = Environment.getExternalStorageState();
			// When external storage is not mounted, nothing happens and no message is shown.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				try {
					if ((PHOTO_DIR != null) && (!PHOTO_DIR.exists())) {
						PHOTO_DIR.mkdirs();
					}
					// The target file is created in advance and made writable by all, so the
					// camera app can write the picture into it.
					mCurrentPhotoFile = new File(PHOTO_DIR, StringUtils.getPhotoFileName());
					if (!mCurrentPhotoFile.exists()) {
						mCurrentPhotoFile.createNewFile();
					}
					mCurrentPhotoFile.setWritable(true, false);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mCurrentPhotoFile);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					} else {
						Uri uri = Uri.fromFile(mCurrentPhotoFile);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					}
				} catch (final Exception e) {
					Log.e("DATA", e.getMessage(), e);
					if (!MyAlbumAct.checkReadPermissions(this)) {
						toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
					} else {
						DialogUtils.showMessage(mContext, getString(R.string.msg_create_path_fail));
						myDialog.dismiss();
					}
					return;
				}
			}
		}
	}

	/**
	 *
	 * 从相册选取图片
	 */
	private void doPickPhotoFromAlbum() {
		// Requests storage permissions under code 2 when they are missing. Otherwise it opens
		// MyAlbumAct with the remaining slots; for example, with one image held, ALBUM_MAX_PIC is
		// 2 - 1 = 1.
		if (!MyAlbumAct.checkReadPermissions(this)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				final String[] permissions = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE
				};
				requestPermissions(permissions, 2);
			} else {
				toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
			}
		} else {
			try {
				if ((PHOTO_DIR != null) && (!PHOTO_DIR.exists())) {
					PHOTO_DIR.mkdirs();
				}
				Intent intent = new Intent(mContext, MyAlbumAct.class);
				intent.putExtra("ALBUM_MAX_PIC", MAX_IMG - psImgUrls.size());
				startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);
			} catch (final Exception e) {
				Log.e("DATA", e.getMessage(), e);
				DialogUtils.showMessage(mContext, getString(R.string.msg_photograph_unload_photo));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. The camera case reads the path from mCurrentPhotoFile,
		// and the album case reads the "IMG_LIST" extra.
		if (resultCode == Activity.RESULT_OK) {
			List<String> urls = new ArrayList<>();
			switch (requestCode) {
				case CAMERA_WITH_DATA:// 拍摄图片
					try {
						if (mCurrentPhotoFile == null) {
							DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
							return;
						}
						if (StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())) {
							DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
							return;
						}
						urls.add(mCurrentPhotoFile.getAbsolutePath());
						dealWithBmp(urls, CAMERA_WITH_DATA);
					} catch (Exception e) {
						Log.e("DATA", "camera=>" + e.getMessage(), e);
						DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
					}
					break;
				case AlBUM_WITH_DATA_CUSTOM:
					// 从相册选取,可多选
					if (data != null) {
						try {
							List<String> imgs = data.getStringArrayListExtra("IMG_LIST");
							if (imgs != null && imgs.size() > 0) {
								dealWithBmp(imgs, AlBUM_WITH_DATA_CUSTOM);
							} else {
								DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
							}
						} catch (Exception e) {
							Log.e("DATA", "album=>" + e.getMessage(), e);
							DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
						}
					}
					break;
			}
		}
	}

	/**
	 *
	 * 功能描述 处理选取的图片
	 */
	public void dealWithBmp(List<String> paths, int picType) throws Exception {
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			mCurrentPhotoFile = new File(path);
			if (mCurrentPhotoFile.exists()) {
				if (mCurrentPhotoFile.length() > 300 * 1024) {
					File newFile = new File(PHOTO_DIR, StringUtils.getPhotoFileName());
					Bitmap bitmap1 = BitmapFactory.decodeFile(path);
					BitmapUtil.qualityCompress(bitmap1, newFile, 30);
					// Releases the decoded pixels right after the compressed copy is written.
					bitmap1.recycle();
					if (CAMERA_WITH_DATA == picType) {
						urls.add(newFile.getAbsolutePath());
					} else if (AlBUM_WITH_DATA_CUSTOM == picType) {
						urls.add(newFile.getAbsolutePath());
					}
				} else {
					if (CAMERA_WITH_DATA == picType) {
						urls.add(mCurrentPhotoFile.getAbsolutePath());
					} else if (AlBUM_WITH_DATA_CUSTOM == picType) {
						File newFile = new File(PHOTO_DIR, StringUtils.getPhotoFileName());
						FileUtil.copy(mCurrentPhotoFile.getAbsolutePath(), newFile.getAbsolutePath());
						urls.add(newFile.getAbsolutePath());
					}
				}
			}
		}
		addPicToShow(urls);
	}

	/**
	 *
	 * 功能描述:显示选择的图片
	 */
	private void addPicToShow(List<String> urls) {
		if (urls != null && urls.size() > 0) {
			for (String url : urls) {
				if (!StringUtils.isEmpty(url)) {
					psImgUrls.add(url);
				}
			}
		}
		resetPicGridView();
	}

	/**
	 *
	 * 功能描述:重新设置图片显示控件
	 *
	 */
	private void resetPicGridView() {
		if (imgUrl == null) {
			imgUrl = new ArrayList<>();
		}
		imgUrl.clear();

		if (psImgUrls != null && psImgUrls.size() > 0 && psImgUrls.size() <= MAX_IMG) {
			imgUrl.addAll(psImgUrls.subList(0, psImgUrls.size()));
		}
		if (imgUrl.size() < MAX_IMG) {
			imgUrl.add("");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 *
	 * 功能描述:删除选择的图片
	 *
	 */
	public void delPic(int index) {
		// Out-of-range indexes are ignored, but the grid is still refreshed.
		if (index > -1 && index < psImgUrls.size()) {
			psImgUrls.remove(index);
		}
		resetPicGridView();
	}

	/**
	 * 功能描述 发送数据到OSS.
	 */
	private void uploadImg() {
		List<String> upImg = new ArrayList<>();
		for (String s : psImgUrls) {
			File f = new File(s);
			if (f.exists()) {
				upImg.add(s);
			}
		}

		HttpUtil.getInstance().getExecutorService().execute(new sendDataOSSRunnable(upImg));
	}


	/**
	 * Uploads the files one at a time, using the file name as the object key in the bucket named
	 * by the oss_bucket_headimg_name string. Each status-200 result posts a success message
	 * carrying the whole list. The first other result, or a client or service exception, posts an
	 * error message and ends the loop.
	 */
	class sendDataOSSRunnable implements Runnable {
		List<String> upImg;
		File file;

		public sendDataOSSRunnable(List<String> upImg) {
			this.upImg = upImg;
		}

		@Override
		public void run() {
			// Cleared here so each save counts from zero.
			sImg = 0;
			try {
				for (String path : upImg) {
					file = new File(path);
					PutObjectRequest put = new PutObjectRequest(mContext.getString(R.string.oss_bucket_headimg_name),
							file.getName(), file.getAbsolutePath());
					PutObjectResult rs = mApp.oss.putObject(put);
					if (rs != null && 200 == rs.getStatusCode()) {
						ossSuccessHandler.obtainMessage(0, upImg).sendToTarget();
					} else {
						ossErrorHandler.obtainMessage(1, upImg).sendToTarget();
						break;
					}
				}
			} catch (ClientException | ServiceException e) {
				ossErrorHandler.obtainMessage(1, upImg).sendToTarget();
			}
		}
	}

	/**
	 * Runs on the main thread and counts one success per message. For example, with two files the
	 * second message brings sImg to 2, which equals upImg.size(), so the data is committed.
	 */
	@SuppressLint("HandlerLeak")
	class OssSucessHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 0) {
				List<String> upImg = (List<String>) msg.obj;
				sImg += 1;
				// 判断图片是否全部上传成功
				if (upImg != null && sImg == upImg.size()) {
					commitToServer();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class OssErrorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
			progressDialog = null;
			if (canceable != null) {
				canceable.cancel();
				canceable = null;
			}
			if (ossTask != null) {
				ossTask.cancel();
				ossTask = null;
			}
			DialogUtils.ShowConfirmDialog(mContext, getString(R.string.lb_submit_fail));
		}
	}

	/**
	 *
	 * 功能描述:提交微信名片简介和图片到服务器
	 *
	 */
	public void commitToServer() {
		String wxImg1 = null;
		String wxImg2 = null;
		if (psImgUrls.size() > 0) {
			File file = new File(psImgUrls.get(0));
			wxImg1 = file.getName();
			if (psImgUrls.size() > 1) {
				File file1 = new File(psImgUrls.get(1));
				wxImg2 = file1.getName();
			}
		}
		params = new RequestParams(http_url + "/base/profile/v2/uWx");
		params.addBodyParameter("wxImg1", wxImg1);
		params.addBodyParameter("wxImg2", wxImg2);
		params.addBodyParameter("wxIntro", et_introduction.getText().toString());
		HttpUtil.getInstance().HttpPost(params, commitImageHandler, null, this);
	}

	/**
	 * Keeps the pending camera path so recoverData can restore it if the activity is recreated
	 * while the camera is open.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// 加入状态保存
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoPath",
					mCurrentPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myDialog != null) {
			myDialog.dismiss();
		}
		myDialog = null;
		if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
			pickupBitmap.recycle();
			pickupBitmap = null;
		}
		if (cFirstImgs != null) {
			cFirstImgs.clear();
			cFirstImgs = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TAG);
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		isStop = false;
	}

	@Override
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		HttpUtil.getInstance().HttpPost(params, handler, null);
	}

	@Override
	public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
		this.canceable = canceable;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0) {
			if (requestCode == 321) {
				if (grantResults[0] != 0) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
					return;
				}
			} else if (requestCode == 2) {
				if (grantResults[0] != 0) {
					toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
					return;
				}
			}
		}
	}
}
