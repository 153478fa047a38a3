/*
 * Builds a sharing poster and saves it, together with a list of images, to the device's camera
 * folder, then copies the share text to the clipboard and closes the screen. shareImagesToWeiXin
 * saves each image it can load through saveImage, counting handled URLs in a shared list. Once
 * every URL has been handled, it hands off to getUserHeader, which loads the logged-in user's
 * avatar and calls createGpQrc. createGpQrc draws a QR code, the user's name and avatar, and the
 * group name onto a background resource, scaling positions from a 750×1334 layout, and then saves
 * the result. getShortUrl, getLiveRoomHeader, getRoundedCornerBitmap and dp2px are not called from
 * this chain.
 */
package com.renrono.yxapp.full.act.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.shortUrl.ShortUrlModel;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.CameraUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.http.RequestParams;

/**
 * 生成分享图片并保存到相册
 */
public class shareTwToWxUtil {

    /**
     * Saves each image in imgs to the gallery, then builds the group QR poster. The poster step
     * starts once the count of handled URLs equals imgs.size(); with no images it starts at once.
     */
    public static void shareImagesToWeiXin(Context context, List<String> imgs, String con,
                                           String webUrl, String gno, SyLR gp, long lts) {
        // When no group object is passed, it is looked up in the database by gno. tempGp is the
        // final copy the listeners capture; it may still be null, and then the poster omits the
        // group name.
        SyLR temp = gp;
        if (temp == null) {
            temp = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
        }
        final SyLR tempGp = temp;
        try {
            // imageList is shared by every listener below and counts URLs whose loading finished,
            // by success or failure; its size reaching imgs.size() is what triggers the poster.
            final ArrayList<String> imageList = new ArrayList<>();
            // With no images the poster is built at once, using the logged-in user's avatar URL,
            // or null when no user is stored, which yields a poster without an avatar.
            if (imgs == null || imgs.isEmpty()) {
                LoginUser user = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
                getUserHeader(context, user != null ? user.getImg() : null, gno, tempGp, con, lts);
            } else {
                Map<String, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < imgs.size(); i++) {
                    String url = imgs.get(i);
                    map.put(url, url);
                }

                // Each loadImage call returns before its image arrives, so the catch block below
                // only covers errors raised while starting the loads, not errors inside the
                // callbacks.
                for (int i = 0; i < imgs.size(); i++) {
                    final String url = imgs.get(i);
                    ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            //失败的情况下，才去取下缩略图
                            String thumbUrl = StringUtils.getThumbBmpUrl(imageUri);
                            // The thumbnail fallback runs only when the thumbnail is already in
                            // the disk cache, so this synchronous load reads a file already on the
                            // device.
                            File f1 = DiskCacheUtils.findInCache(thumbUrl, ImageLoader.getInstance().getDiskCache());
                            if (f1 != null && f1.exists()) {
                                Bitmap imgBitmap = ImageLoader.getInstance().loadImageSync(thumbUrl);
                                if (imgBitmap != null) {
                                    saveImage(context, imgBitmap);
                                }
                            }
                            // The failed URL is still counted, so a failed image counts toward
                            // imgs.size(), and a failed last one still builds the poster.
                            imageList.add(imageUri);
                            if (imageList.size() == imgs.size()) {
                                LoginUser user = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
                                getUserHeader(context, user != null ? user.getImg() : null, gno, tempGp, con, lts);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // saveImage recycles loadedImage after writing it, so the bitmap must
                            // not be drawn or reused after this line.
                            saveImage(context, loadedImage);
                            imageList.add(imageUri);
                            // Example: with three URLs, whichever callback finishes third sees
                            // size 3 and starts the avatar load, whatever order the loads complete
                            // in.
                            if (imageList.size() == imgs.size()) {
                                LoginUser user = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
                                if (user != null) {
                                    getUserHeader(context, user.getImg(), gno, tempGp, con, lts);
                                } else {
                                    getUserHeader(context, null, gno, tempGp, con, lts);
                                }

                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                        }
                    });
                }
            }
        } catch (Exception e) {
            DialogUtils.showMessage(context, "分享失败");
        }
    }

    //获取短链
    public static void getShortUrl(final Context context, final String con, String webUrl) {
        // Posts the long URL and the app id string resource to a public short-URL service; the
        // reply arrives later in the handler below.
        RequestParams params = new RequestParams("http://api.t.sina.com.cn/short_url/shorten.json");
        params.addBodyParameter("url_long", webUrl);
        params.addBodyParameter("source", context.getString(R.string.sina_appid));
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONArray json = null;
                try {
                    // The reply body is expected to be a JSON array; if parsing fails, json stays
                    // null and nothing is copied.
                    json = new JSONArray(msg.obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null && json.length() > 0) {
                    try {
                        // Only the first array element is read. When it carries a short URL, the
                        // clipboard gets con and the short URL on two lines.
                        String str = json.getJSONObject(0).toString();
                        ShortUrlModel model = ShortUrlModel.fromJson(str);
                        if (model != null && model.getUrl_short() != null) {
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(con + "\n" + model.getUrl_short());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, null, null);
    }

    /**
     * Ends in createGpQrc with the avatar on success, and without it when url is null or loading
     * fails. The fourth argument passed here is always null.
     */
    public static void getUserHeader(final Context context, String url, final String gno, final SyLR gp, final String con, final long lts) {
        if (url != null) {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    createGpQrc(context, gno, null, null, gp, con, lts);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    createGpQrc(context, gno, loadedImage, null, gp, con, lts);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }
            });
        } else {
            createGpQrc(context, gno, null, null, gp, con, lts);
        }
    }

    /**
     * Same shape as getUserHeader, but headerBitmap is passed through unchanged in each path, and
     * the image loaded from url goes in as the fourth argument of createGpQrc.
     */
    public static void getLiveRoomHeader(final Context context, String url, final String gno, final SyLR gp,
                                         final Bitmap headerBitmap, final String con, final long lts) {
        if (url != null) {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    createGpQrc(context, gno, headerBitmap, null, gp, con, lts);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    createGpQrc(context, gno, headerBitmap, loadedImage, gp, con, lts);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }
            });
        } else {
            createGpQrc(context, gno, headerBitmap, null, gp, con, lts);
        }
    }

    public static void createGpQrc(Context context, String gno, Bitmap headerBitmap, Bitmap lrBitmap, SyLR gp, String con, long lts) {
        // The background resource sets the poster size. Every position below is scaled from a
        // 750×1334 layout, so w*x/750 and h*y/1334 map layout pixels to real ones.
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_tw_qr_bg);
        // A fresh bitmap of the same size and config receives the drawing, because a bitmap
        // decoded without options is immutable and cannot back a Canvas.
        Bitmap alterBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), bgBitmap.getConfig());
        Canvas canvas = new Canvas(alterBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        int w = alterBitmap.getWidth();
        int h = alterBitmap.getHeight();

        Bitmap mQrcBitmapTemp = null;
        // No QR code is drawn when gno is empty.
        if (!StringUtils.isEmpty(gno)) {
            String qc = context.getString(R.string.lb_qc_split, LoadChatDataUtils.getSSL(context),
                    context.getString(R.string.lb_qc_gp), gno);
            // Query string example: with an openId and lts 42 the text ends in
            // "?openId=ID&lts=42", and without an openId it ends in "?lts=42". An lts of zero or
            // less adds nothing.
            if (LoginDao.getOpenId(ViewHolderUtils.getDb())!=null){
                qc += "?openId="+LoginDao.getOpenId(ViewHolderUtils.getDb());
            }
            if (lts > 0) {
                qc = qc + (LoginDao.getOpenId(ViewHolderUtils.getDb()) != null ? "&" : "?") + "lts=" + lts;
            }
            if (!StringUtils.isEmpty(qc)) {
                // The QR size leaves a margin of w*200/750 on each side. At w = 750 the size
                // argument is 750 − 2×200 = 350, and at w = 1080 it is 1080 − 2×288 = 504.
                mQrcBitmapTemp = BitmapUtil.createQRCodeByString(qc, w - (w * 200 / 750) * 2);
            }
        }
        if (mQrcBitmapTemp != null) {
            //背景图片是缩放的宽度，所以高度也需要对应
            canvas.drawBitmap(mQrcBitmapTemp, (w - mQrcBitmapTemp.getWidth()) / 2, h * 535 / 1334, paint);
        }
        LoginUser user = UserProfileDao.getLoginUserInfo(ViewHolderUtils.getDb());
        if (user != null) {
            Paint paintName = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintName.setColor(Color.WHITE);
            paintName.setTextSize(16);
            Rect rectName = new Rect();
            paintName.getTextBounds(user.getNm(), 0, user.getNm().length(), rectName);
            // The name starts at x = w*131/750, just right of the avatar, which spans 24 to 124 in
            // layout pixels. Text size 16 is in raw pixels and does not scale with w.
            canvas.drawText(user.getNm(), w * 131 / 750, h * 1142 / 1334, paintName);
        }
        if (headerBitmap != null) {
            //设置头像显示大小
            int size = w * 100 / 750;
            Paint paintw = new Paint();
            // The avatar is center-cropped to a size×size square and then masked to a circle. size
            // is 100 at w = 750 and 144 at w = 1080.
            Bitmap recbit = BitmapUtil.centerSquareScaleBitmap(headerBitmap, size);
            recbit = createCircleImage(recbit, size, w, h);
            canvas.drawBitmap(recbit, w * 24 / 750, h * 1077 / 1334, paintw);
        }
        if (gp != null&&gp.getNm()!=null) {
            Paint paintGp = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintGp.setColor(Color.BLACK);
            paintGp.setTextSize(26);
            Rect rectGp = new Rect();
            paintGp.getTextBounds(gp.getNm(), 0, gp.getNm().length(), rectGp);
            // The group name is centered by its measured width: at w = 750, a name 200 px wide
            // starts at x = 275. Its baseline sits at 889/1334 of the height.
            canvas.drawText(gp.getNm(), (w - rectGp.width()) / 2, 889 * h / 1334, paintGp);
        }
        // saveImage recycles alterBitmap after writing it. Only then is the progress dialog
        // dismissed and con copied to the clipboard.
        saveImage(context, alterBitmap);
        DialogUtils.disProgress("");
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(con);
        // context must be a ShareForPullAct, since the cast that follows throws ClassCastException
        // otherwise. The screen closes once the poster has been saved.
        DialogUtils.showMessage(context, "文案已复制，分享时请粘贴");
        ((ShareForPullAct) context).finish();
    }

    /**
     * Returns a min×min bitmap holding source clipped to a circle: a white disc is drawn first,
     * then SRC_IN keeps source pixels only where the disc is opaque. source is drawn unscaled at
     * the origin, so it must already be min×min, as the center-square scale in createGpQrc
     * provides.
     */
    public static Bitmap createCircleImage(Bitmap source, int min, int w, int h) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Bitmap target = Bitmap.createBitmap(min, min, source.getConfig());
        Canvas canvas = new Canvas(target);
        // Center and radius use integer division, so for an odd min such as 101 they are 50.
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //画头像
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    //图片剪裁转换成圆角
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPX) {
        // Null input gives null output, and so does an OutOfMemoryError below, so callers must
        // check the result.
        if (bitmap == null) {
            return null;
        }
        Bitmap roundConcerImage = null;
        try {
            roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundConcerImage);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            // The rounded rectangle is the mask: SRC_IN then copies bitmap pixels only inside it,
            // and ARGB_8888 leaves the cut corners transparent.
            canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (OutOfMemoryError e) {
            System.gc();
            roundConcerImage = null;
        }
        return roundConcerImage;
    }

    /**
     * Dp 转Px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: at density 2.0, 10.3
        // dp gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void saveImage(Context context, Bitmap loadedImage) {
        File PHOTO_DIR = new File(Const.IMG_SAVE_PATH);
        // When external storage is not mounted, the user sees the not-enough-space message and
        // nothing is saved.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            DialogUtils.showMessage(context, context.getString(R.string.msg_not_enough_space));
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Free space in KB is blocks × block size / 1024, and below 2048 KB nothing is saved.
            // For example, 500 blocks of 4096 bytes give 2000 KB, which is refused.
            long sdCardCanUse = availCount * blockSize / 1024;
            if (sdCardCanUse < 2048) {
                DialogUtils.showMessage(context, context.getString(R.string.msg_not_enough_space));
            } else {
                // Const.IMG_SAVE_PATH is created here, but the image file itself goes to
                // DCIM/Camera under external storage.
                if (PHOTO_DIR != null && !PHOTO_DIR.exists()) {
                    PHOTO_DIR.mkdirs();
                }
                if (loadedImage != null) {
                    String bitPath = Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/DCIM/Camera/"
                            + StringUtils.getPhotoFileName();
                    File mNewPhotoFile = new File(bitPath);
                    CameraUtil.saveBitmap(mNewPhotoFile.getAbsolutePath(), loadedImage);
                    // The scan makes the new file visible to gallery apps; the callback only logs
                    // the result.
                    MediaScannerConnection.scanFile(context, new String[]{bitPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("MediaScanWork", "mNewPhotoFile " + path
                                            + " was scanned seccessfully: " + uri);
                                }
                            });
                }
                // The bitmap is recycled only when both storage checks pass, including bitmaps
                // handed in by callers, so no caller may draw or save it again afterwards. On
                // either storage failure it is left untouched.
                if (loadedImage != null && !loadedImage.isRecycled()) {
                    loadedImage.recycle();
                }
            }
        }
    }

}
