/*
 * Collects video lists from two places: the device's shared media store and a fixed folder owned
 * by the app. getAlbumVideo queries the media store only when a cached settings JSON marks local
 * video as enabled, and pairs each .mp4 with its thumbnail path. getVideoThumList collects
 * thumbnail paths for every video without filtering by name. getAppVideo scans the app's save
 * folder for .mp4 files named after the logged-in user's id or after a camera naming pattern. Each
 * method returns an empty list rather than null when nothing qualifies.
 */
package com.renrono.yxapp.full.utils.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renrono.yxapp.full.act.chat.mssagefunc.video.EntityVideo;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.MsgBtnStateResp;
import com.renrono.yxapp.full.model.group.video.VideoLocalSetting;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

public class GetVideoUtils {
    /**
     * 获取相册视频信息
     */
    public static List<EntityVideo> getAlbumVideo(Context context, MyApp mApp) {
        // The button-state response cached under this key controls the whole lookup. If there is
        // no cache, the JSON does not parse, or the flag is not exactly "Y", the method returns an
        // empty list without querying the media store.
        String cache = mApp.getCacheString("MsgBtnState_TAG");
        List<EntityVideo> fileList = new ArrayList<>();
        if (!StringUtils.isEmpty(cache)) {
            MsgBtnStateResp resp = MsgBtnStateResp.fromJson(cache);
            if (resp != null) {
                // Falls back to a fresh setting object when the response carries none, so the flag
                // check below always reads from some object.
                VideoLocalSetting video = new VideoLocalSetting();
                if (resp.getVideoLocalSetting() != null) {
                    video = resp.getVideoLocalSetting();
                }

                if (video != null && !StringUtils.isEmpty(video.getEnableLocal()) && "Y".equals(video.getEnableLocal())) {
                    // This column order fixes the indexes used below: index 1 is the display name
                    // and index 2 is the file path.
                    String[] projection = {
                            MediaStore.Video.VideoColumns._ID,
                            MediaStore.Video.VideoColumns.DISPLAY_NAME,
                            MediaStore.Video.VideoColumns.DATA,
                            MediaStore.Video.VideoColumns.DURATION};

                    // Sorts newest first by capture date, and the returned list keeps that order.
                    String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
                    ContentResolver cr = context.getContentResolver();
                    Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, sortOrder);

                    // A null cursor skips the loop, so the result stays empty.
                    while (cursor != null && cursor.moveToNext()) {
                        // An exception in one row is printed and only that row is lost; for
                        // example, a null display name throws on endsWith and lands in the catch.
                        try {
                            String name = cursor.getString(1);
                            // endsWith is case-sensitive, so a name ending in ".MP4" is skipped.
                            if (!name.endsWith(".mp4")) continue;

                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                            String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                                    MediaStore.Video.Thumbnails.VIDEO_ID};

                            // Runs one extra query per video, matching thumbnails on VIDEO_ID.
                            // When no row comes back, the entry is still added, just without a
                            // thumbnail path.
                            Cursor thumbCursor = context.getContentResolver().query(
                                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

                            EntityVideo entityVideo = new EntityVideo();
                            if (thumbCursor != null && thumbCursor.moveToFirst()) {
                                String thumPath = thumbCursor.getString(thumbCursor
                                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                entityVideo.setThumbPath(thumPath);
                            }
                            // Closes the thumbnail cursor on each pass so that one is not left
                            // open per video.
                            if (thumbCursor != null) thumbCursor.close();
                            String videoPath = cursor.getString(2);
                            entityVideo.setVideoPath(videoPath);
                            fileList.add(entityVideo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (cursor != null) cursor.close();
                }
            }
        }
        return fileList;
    }
    
    /**
     * 获取相册视频缩略图信息
     */
    public static List<String> getVideoThumList(Context context) {
    	List<String> sysVideoList = new ArrayList<String>();

        String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID };
        String[] mediaColumns = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };

        // Uses the same newest-first query as getAlbumVideo but without the .mp4 filter, so
        // thumbnails for every video type are gathered.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null,
                MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
        
        // Returns an empty list when the query gives null or no rows. moveToFirst also positions
        // the cursor for the do-while loop.
        if (null == cursor || !cursor.moveToFirst()) {
            return sysVideoList;
        }

        do {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            // Only videos that have a thumbnail row add a path, so the list can be shorter than
            // the number of videos.
            Cursor thumbCursor = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
            if (thumbCursor.moveToFirst()) {
                sysVideoList.add(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
            }
            thumbCursor.close();
        } while (cursor.moveToNext());
        cursor.close();
        return sysVideoList;
    }

    /**
     * 获取应用视频信息
     */
    public static List<File> getAppVideo() {
        List<File> fileList = new ArrayList<File>();
        // Only the top level of this folder is listed; subfolders are not searched.
        File vdrRoot = new File(Const.VCR_SAVE_PATH);
        if (vdrRoot.exists()) {
            File[] files = vdrRoot.listFiles();
            // listFiles returns null when the path is not a readable directory, and an empty array
            // takes its place so the loop simply does nothing.
            List<File> new_files = Arrays.asList(files != null ? files : new File[0]);
            if (new_files != null && new_files.size() > 0) {
                for (File subFile : new_files) {
                    if (subFile.exists() && subFile.getName().endsWith(".mp4")) {
                        if (subFile.getName().contains("Compress_")) continue; // 压缩文件不显示

                        // Because && binds tighter than ||, a file is kept when the openId is
                        // non-empty and the name starts with it, or when the path contains
                        // "Camera" and the name starts with "VID". With openId "abc", both
                        // "abc_1.mp4" and ".../Camera/VID_2.mp4" are kept, but "x.mp4" is not.
                        if (!StringUtils.isEmpty(LoginDao.getOpenId(x.getDb(MyApp.daoConfig)))
                                && subFile.getName().startsWith(LoginDao.getOpenId(x.getDb(MyApp.daoConfig))) ||
                                subFile.getAbsolutePath().contains("Camera") && subFile.getName().startsWith("VID")) {
                            fileList.add(subFile);
                        }
                    }
                }
            }

        } else {
            // A missing folder is created here, and this call returns an empty list.
            if (!vdrRoot.exists()) {
                vdrRoot.mkdirs();
            }
        }

        return fileList;

    }
}
