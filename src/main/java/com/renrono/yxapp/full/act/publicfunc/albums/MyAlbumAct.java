/*
 * Shows every image the media store lists in a grid and lets the user toggle pictures into a
 * selection, kept in the order they were tapped and capped at maxPic. The list chosen is the one
 * state shared by the grid's tap handler, the adapter's check marks and the done button, whose
 * label shows the count. Each toggle updates the label and redraws the grid. Paths are loaded once
 * in onCreate, before the adapter is attached.
 */
package com.renrono.yxapp.full.act.publicfunc.albums;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to ALBUM_MAX_PIC (default 9) pictures from the device's images; "done" returns their
 * file paths as the string list IMG_LIST with RESULT_OK.
 */
public class MyAlbumAct extends BaseAct {
    private final List<String> paths = new ArrayList<String>();
    private final ArrayList<String> chosen = new ArrayList<String>();
    private int maxPic;
    private TextView tv_right;
    private BaseAdapter adapter;

    /** Whether the app may read and write the storage the pictures are on. */
    public static boolean checkReadPermissions(Context context) {
        // Both permissions must be granted. This only checks and asks for nothing.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_album);
        // A missing extra gives 9. A value of 0 or less lets nothing be chosen, because the size
        // check on a tap then always fails.
        maxPic = getIntent().getIntExtra("ALBUM_MAX_PIC", 9);
        initView(getString(R.string.lb_album_title), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is refused with a message, so a RESULT_OK from this button
                // carries at least one path.
                if (chosen.isEmpty()) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_non_photo));
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("IMG_LIST", chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Paths are read before the adapter is attached and are never reloaded, so pictures added
        // while the screen is open do not appear.
        loadImages();
        GridView gv = (GridView) findViewById(R.id.gv_album);
        adapter = new AlbumAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Toggles by path. A picture that is already chosen is removed from wherever it
                // sits in the order; otherwise it is appended only while below the cap. With
                // maxPic 9, a tenth new picture shows lb_album_max and changes nothing.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (chosen.size() < maxPic) {
                    chosen.add(path);
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_album_max, maxPic));
                }
                // The label and every cell's check mark both read chosen, so each tap refreshes
                // both, the refused tap included.
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        showCount();
    }

    private void showCount() {
        tv_right.setText(getString(R.string.lb_album_done, chosen.size(), maxPic));
    }

    /** The device's pictures, newest first. */
    private void loadImages() {
        Cursor cursor = null;
        try {
            // Only the file-path column is asked for, and the ordering is done by the query rather
            // than in Java.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor leaves paths empty. An exception is only logged, so in either case the
            // grid stays blank without a message.
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e("DATA", "MyAlbumAct=>" + e.getMessage(), e);
        } finally {
            // Closed in finally, so the cursor is released whether the read succeeds or fails.
            if (cursor != null) cursor.close();
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_album, parent, false);
            }
            String path = paths.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.iv_img),
                    ImageUtil.getImageOptionsInstance());
            // The check mark is set on every bind from chosen, so a recycled view never keeps
            // another position's mark.
            convertView.findViewById(R.id.iv_check).setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
