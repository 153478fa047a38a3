/*
 * Has no layout of its own: it opens the system picker, copies each chosen picture into the app's
 * picture folder, and then either returns the paths or forwards them. It closes itself after every
 * result.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.DealImageUtils;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Picks up to "maxImg" pictures from the album. Started for a result (by CreateTwAct), it hands
 * back their paths as "paths"; started from a room's publish button, it opens CreateTwAct with them
 * (and with "gp" and "bcType").
 */
public class PublishPhotoAct extends BaseAct {
    public static final int PICK_ALBUM = 3056;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so that a recreated activity does not open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Several picks arrive as ClipData and a single pick as the data URI; both cases are
            // handled below.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, PICK_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == PICK_ALBUM && resultCode == RESULT_OK && data != null) {
            // Defaults to 9.
            int max = getIntent().getIntExtra("maxImg", 9);
            ClipData clip = data.getClipData();
            if (clip != null) {
                // Stops once max pictures are copied; failed copies do not count, so with max 6
                // and eight picked, the first six that copy are kept.
                for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                    addPicture(clip.getItemAt(i).getUri(), paths);
                }
            } else if (data.getData() != null) {
                addPicture(data.getData(), paths);
            }
        }
        // Non-null only when the screen was started for a result, as CreateTwAct does.
        if (getCallingActivity() != null) {
            // A cancelled picker or an empty pick returns RESULT_CANCELED with an empty list.
            setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        } else if (!paths.isEmpty()) {
            Intent tw = new Intent(mContext, CreateTwAct.class);
            // Copies this intent's extras, such as gp, bcType and maxImg, into CreateTwAct's
            // intent.
            tw.putExtras(getIntent());
            tw.putStringArrayListExtra("paths", paths);
            startActivity(tw);
        }
        finish();
    }

    /** Copies the picture into the app's picture folder, shrunk when large. */
    private void addPicture(Uri uri, ArrayList<String> paths) {
        File copy = new File(Const.IMG_SAVE_PATH, StringUtils.getPhotoFileName());
        InputStream in = null;
        FileOutputStream out = null;
        try {
            copy.getParentFile().mkdirs();
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(copy);
            IOUtil.copy(in, out);
            // Closed before processing so that the copy is fully written.
            out.close();
            // 3054 is the same value CreateTwAct passes for camera shots.
            String path = DealImageUtils.dealWithBmp(mContext, copy.getAbsolutePath(), 3054);
            // When processing wrote a new file, the raw copy is deleted and only the new path is
            // kept.
            if (!path.equals(copy.getAbsolutePath())) {
                copy.delete();
            }
            paths.add(path);
        } catch (Exception e) {
            Log.e("PublishPhotoAct", "picture=>" + e.getMessage(), e);
        } finally {
            // Releases the streams that stay open when an exception cuts the copy short.
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }
}
