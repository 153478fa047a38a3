/*
 * Builds a picture post from typed text and chosen pictures, which come from the camera, from
 * PublishPhotoAct or from the "paths" extra. Subclasses change the screen through layout, title,
 * makeAdapter and publish, all called from here. images is shared with the adapter and ends with
 * an empty string for the add tile whenever there is room; refresh restores that after every
 * change. publish saves a temporary message, broadcasts it to the room and starts Commit on a
 * background thread before closing; Commit later replaces that message or marks it failed.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.DealImageUtils;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Composes a photo post (text and up to "maxImg" pictures) for the room "gp" and publishes it: the
 * post shows at once as a message being sent while its pictures go to OSS and the post to the server.
 */
public class CreateTwAct extends BaseAct {
    /**
     * Request codes that tell the camera result from the album result in onActivityResult.
     */
    private static final int TAKE_PHOTO = 3054;
    private static final int ALBUM = 3056;

    protected SyLR gp;
    /**
     * Defaults to 9 when the intent has no maxImg.
     */
    private int maxImg;
    private EditText et_content;
    /** the pictures, then "" for the add tile while there is room */
    protected final List<String> images = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Target file of the camera shot in progress, read back in onActivityResult.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        maxImg = getIntent().getIntExtra("maxImg", 9);
        List<String> paths = getIntent().getStringArrayListExtra("paths");
        if (paths != null) {
            // Preselected pictures, for example from PublishPhotoAct, count toward maxImg.
            images.addAll(paths);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        initView(getString(title()), tv_title, (ImageView) findViewById(R.id.iv_left), null, this);
        tv_right.setText(R.string.lb_publish);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        et_content = (EditText) findViewById(R.id.et_content);
        // Created before refresh so that the first refresh can notify it.
        adapter = makeAdapter();
        ((GridView) findViewById(R.id.gv_imgs)).setAdapter(adapter);
        refresh();
    }

    protected int layout() {
        return R.layout.act_create_tw;
    }

    protected int title() {
        return R.string.lb_publish_tw;
    }

    protected BaseAdapter makeAdapter() {
        return new PublicImgGridAdapter(this, images, ImageUtil.getImageOptionsInstance());
    }

    /** Keeps one add tile at the end while fewer than maxImg pictures are chosen. */
    private void refresh() {
        // Removes the first empty string so the tile ends up at the end; with maxImg 9, eight
        // pictures get a tile and nine do not.
        images.remove("");
        if (images.size() < maxImg) {
            images.add("");
        }
        adapter.notifyDataSetChanged();
    }

    protected List<String> pictures() {
        List<String> list = new ArrayList<>(images);
        // Removes the add tile from a copy and leaves images untouched.
        list.remove("");
        return list;
    }

    public void delPic(int position) {
        // Positions out of range are ignored.
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            refresh();
        }
    }

    public void showGetPhotoDiaolg() {
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.lb_take_photo), getString(R.string.lb_choose_album)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            Intent album = new Intent(mContext, PublishPhotoAct.class);
                            // Asks only for the free places; with 9 allowed and 3 chosen, the
                            // album can return up to 6.
                            album.putExtra("maxImg", maxImg - pictures().size());
                            startActivityForResult(album, ALBUM);
                        }
                    }
                }).show();
    }

    private void takePhoto() {
        photo = new File(Const.IMG_SAVE_PATH, StringUtils.getPhotoFileName());
        // Creates the picture folder if it does not exist yet.
        photo.getParentFile().mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight into photo through a content URI whose authority must match a
        // FileProvider declared by the app; write permission is granted together with it.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO && photo != null && photo.exists()) {
            try {
                // The processed picture's path goes after the current tile; refresh below moves
                // the tile back to the end.
                images.add(DealImageUtils.dealWithBmp(mContext, photo.getAbsolutePath(), TAKE_PHOTO));
            } catch (Exception e) {
                // A picture that cannot be processed is not added, and the user sees an error.
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
            }
        } else if (requestCode == ALBUM && data != null && data.getStringArrayListExtra("paths") != null) {
            images.remove("");
            images.addAll(data.getStringArrayListExtra("paths"));
        }
        // Runs for both sources and puts the tile back at the end, or drops it when the list is
        // full.
        refresh();
    }

    protected void publish() {
        String con = et_content.getText().toString().trim();
        List<String> pics = pictures();
        // A post needs text or at least one picture.
        if (StringUtils.isEmpty(con) && pics.isEmpty()) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_publish_empty));
            return;
        }
        TripShare ts = new TripShare();
        ts.setCon(con);
        ts.setPaths(pics);
        List<String> names = new ArrayList<>();
        for (String p : pics) {
            // Only file names are sent; Commit uploads each picture under its file name, so these
            // names are the storage keys.
            names.add(new File(p).getName());
        }
        ts.setImgs(names);
        // Saved at once so the room can show the message as being sent.
        GMsg msg = GetMsgUtils.createTw(ts, new ArrayList<String>(), gp);
        MsgDao.saveTempGmsg(mApp.db, msg);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        // Both actions end with the room number, so only receivers registered for this room react.
        lbm.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno()));
        lbm.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno()));
        // Uses the application context, since the activity finishes right away while Commit keeps
        // running.
        new Thread(new Commit(getApplicationContext(), msg, ts)).start();
        finish();
    }

    /**
     * Uploads the post's pictures and posts it; the sending row then becomes the server's, or is
     * marked failed (ShareCommitService sends it again once the network is back).
     */
    public static class Commit implements Runnable {
        private final Context context;
        private final GMsg msg;
        private final TripShare ts;

        public Commit(Context context, GMsg msg, TripShare ts) {
            this.context = context;
            this.msg = msg;
            this.ts = ts;
        }

        @Override
        public void run() {
            // The storage upload and the HTTP post run synchronously, which is why Commit runs on
            // its own thread.
            DbManager db = MyApp.getInstance().db;
            try {
                // Pictures are uploaded one by one before the post; any failure skips the post and
                // ends in the failure path.
                for (String path : ts.getPaths()) {
                    File f = new File(path);
                    MyApp.getInstance().oss.putObject(new PutObjectRequest(context.getString(R.string.oss_bucket_name), f.getName(), path));
                }
                RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/groupMsg/tw");
                params.addBodyParameter("fromApp", MyApp.fromApp);
                params.addBodyParameter("access_token", LoginDao.getToken(db));
                params.addBodyParameter("gno", msg.getGno());
                params.addBodyParameter("con", ts.getCon());
                // Two pictures a.jpg and b.jpg are sent as "a.jpg##b.jpg".
                params.addBodyParameter("imgs", TextUtils.join("##", ts.getImgs()));
                // The temporary id lets the server's reply be matched to the row being sent.
                params.addBodyParameter("mark", msg.getTmpid());
                GMsg data = GMsg.fromJson(x.http().postSync(params, String.class));
                // Only an error code of "0" counts as success; a null reply or any other code
                // falls through to the failure path.
                if (data != null && "0".equals(data.getError())) {
                    MsgDao.delTempMsg(db, msg.getTmpid());
                    // The server's message takes the local message type before it replaces the
                    // temporary one.
                    data.setMsgType(msg.getMsgType());
                    LoadChatDataUtils.sent(context, data, msg.getTmpid());
                    return;
                }
            } catch (Throwable e) {
                Log.e("DATA", "CreateTwAct=>" + e.getMessage(), e);
            }
            // Marks the row as no longer sending and saves it, so it stays in the store for a
            // later retry.
            msg.setIsCommitting("N");
            MsgDao.saveTempGmsg(db, msg);
            Intent fail = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
            fail.putExtra("msg", msg);
            // Tells the room screens to show the message as failed.
            LocalBroadcastManager.getInstance(context).sendBroadcast(fail);
        }
    }
}
