/*
 * Prepares an image file for sending. Files over 100 KB are scaled and rotated by BitmapUtil to at
 * most 600 pixels and, for the two type codes handled, saved as a new file in PHOTO_DIR. Smaller
 * files are copied there only for code 3056. The method returns the path of whichever file is
 * current at the end and recycles any decoded bitmap first.
 */
package com.renrono.yxapp.full.act.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.CameraUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;

import org.xutils.common.util.FileUtil;

public class DealImageUtils {

    /**
     * Shared target folder for every new file this method writes, each named by
     * StringUtils.getPhotoFileName.
     */
    public static final File PHOTO_DIR = new File(Const.IMG_SAVE_PATH);

    /**
     * 压缩图片 旋转图片
     */
    public static String dealWithBmp(Context context,String path, int picType) throws Exception {
        Bitmap b=null;
        File f = new File(path);
        if(f.exists()){
            // 100*1024 = 102400 bytes, so a 150000-byte file is resized and a 90000-byte file is
            // not.
            if(f.length() > 100*1024){   //大于100K 就压缩 压缩成像素最大600 像素*像素 保存文件
                b= BitmapUtil.resizeAndRotateImage(path, 600);
                // For any other picType the resized bitmap is not saved and the input path is
                // returned.
                if (3054 == picType) {
                    f= new File(PHOTO_DIR, StringUtils.getPhotoFileName());
                    CameraUtil.saveBitmap(f.getAbsolutePath(), b);
                }else if(3056 ==  picType) {
                    f = new File(PHOTO_DIR, StringUtils.getPhotoFileName());
                    CameraUtil.saveBitmap(f.getAbsolutePath(), b);
                }
            }else{
                // For 3054 a small file stays where it is, so the input path is returned.
                if(3054 == picType){

                }else if(3056 ==  picType){   // copy file
                    File file= new File(PHOTO_DIR, StringUtils.getPhotoFileName());
                    FileUtil.copy(f.getAbsolutePath(), file.getAbsolutePath());
                    f=file;
                }
            }
        }else{
            Log.e("DealImageUtils", "not found="+path);
        }
        // b is only set in the resize branch and is recycled after it has been saved.
        if(b!=null){
            if(!b.isRecycled()){
                b.recycle();
            }
        }
        // If the file was missing, f still points at the input path, so the caller gets its own
        // path back rather than an exception.
        return f.getAbsolutePath();
    }
}
