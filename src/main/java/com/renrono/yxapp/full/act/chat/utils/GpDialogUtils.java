package com.renrono.yxapp.full.act.chat.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.gamelist.GameAdapter;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.ChildAnimationExample;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.GroupPayment;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.CameraUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * All methods are static and share only the static fields below; no instance state is read by
 * them.
 */
public class GpDialogUtils {



    /**
     * showGameDialog matches these against each entry's "func" value and hands the matched one
     * back through its listener. They are public and not final, so reassigning one changes which
     * entries match.
     */
    public static String GMAE_TYPE_FB = "fb";
    public static String GMAE_TYPE_RP = "red";
    public static String GMAE_TYPE_JL = "jl";

    /**
     * Keeps the most recent payment dialog so the next showFeeAlertDialog call can dismiss it
     * before building a new one. Callers also use it to close the dialog, since neither of its
     * buttons does.
     */
    public static AlertDialog myDialog;

    /**
     * The action button calls listener.onSuccess(null) and the exit button calls
     * listener.onFailure("didNotPay","didNotPay"). Neither click dismisses the dialog. listener is
     * used without a null check, so it must be non-null.
     */
    public static void showFeeAlertDialog(Context context, SyLR gp, LoginUser user, final ActionCallbackListener<GroupPayment> listener) {

        if(myDialog!=null){
            if(myDialog.isShowing()){myDialog.dismiss();}
            myDialog = null;
        }
        myDialog = new AlertDialog.Builder(context,R.style.activityDimDialog).create();
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        myDialog.show();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        // Sets the window to the full display width in pixels so the dialog spans the screen.
        lp.width =display.getWidth();
        myDialog.getWindow().setAttributes(lp);
        myDialog.getWindow().setContentView(R.layout.act_group_chat_payment_dialog);
        TextView tv_payment_title=(TextView)myDialog.getWindow().findViewById(R.id.tv_payment_title);
        final TextView tv_payment_action=(TextView)myDialog.getWindow().findViewById(R.id.tv_payment_action);
        TextView tv_payment_exit=(TextView)myDialog.getWindow().findViewById(R.id.tv_payment_exit);
        LinearLayout ll_payment_exit=(LinearLayout)myDialog.getWindow().findViewById(R.id.ll_payment_exit);

        // With no gp or empty tips, the title keeps whatever text the layout defines.
        if(gp!=null&&!StringUtils.isEmpty(gp.geteTips())){
            tv_payment_title.setText(gp.geteTips());
        }

        if(gp!=null&&gp.geteBtn()!=null){
            tv_payment_action.setText(gp.geteBtn());
        }else{
            tv_payment_action.setText(context.getString(R.string.lb_to_pay));
        }

        if(gp!=null&&gp.getOid()!=null&&user!=null&&user.getUoid()!=null&&user.getUoid().equals(gp.getOid())){
            ll_payment_exit.setVisibility(View.VISIBLE);
            tv_payment_exit.setText("返回");
        }else{
            ll_payment_exit.setVisibility(View.VISIBLE);
            tv_payment_exit.setText("不想加入这个群");
        }
        // The back key and outside taps cannot close the dialog, so the only way out is one of the
        // two buttons, and both report to the listener.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);

        tv_payment_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onSuccess(null);
            }
        });

        tv_payment_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onFailure("didNotPay","didNotPay");
            }
        });
    }



    /**
     * Shows a card for a live room with its first image, name and group number. Tapping the card
     * enters the room when gno is non-empty and always dismisses the dialog. room must be
     * non-null.
     */
    public static void showLiveDialog(final Context context, final LRoom room) {
        final AlertDialog liveDialog = new AlertDialog.Builder(context).create();
        liveDialog.show();
        liveDialog.getWindow().setContentView(R.layout.dialog_show_liveroom);
        liveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final ImageView iv_lr = (ImageView) liveDialog.findViewById(R.id.iv_lr);
        final TextView tv_desc = (TextView)liveDialog.findViewById(R.id.tv_desc);
        final TextView tv_bt_gno = (TextView)liveDialog.findViewById(R.id.tv_bt_gno);
        RelativeLayout rl_live_bg = (RelativeLayout)liveDialog.findViewById(R.id.rl_live_bg);

        // At most the first three image URLs are copied, because the break fires right after index
        // 2 is added. With five images, imgs holds indices 0, 1 and 2, and only index 0 is ever
        // displayed.
        List<String> imgs = new ArrayList<>();
        if(room.getIgs()!=null&&room.getIgs().size()>0){

            for(int i=0;i<room.getIgs().size();i++){
                imgs.add(room.getIgs().get(i));
                if(i==2){break;}
            }
        }

        if(imgs!=null&&imgs.size()>0){
            ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(imgs.get(0)), iv_lr, ImageUtil.getImageOptionsInstance());
        }else{
            iv_lr.setVisibility(View.INVISIBLE);
            iv_lr.setVisibility(View.INVISIBLE);
        }

        if(!StringUtils.isEmpty(room.getNm())){
            tv_desc.setText(room.getNm());
            tv_desc.setVisibility(View.VISIBLE);
        }else{
            tv_desc.setVisibility(View.GONE);
        }

        // A null gno leaves the layout's default text. The click handler tests emptiness
        // separately, so the label and whether a tap enters the room depend on different checks.
        if(room.getGno()!=null){
            tv_bt_gno.setText("社群号："+room.getGno());
        }
        rl_live_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!StringUtils.isEmpty(room.getGno()))
                {
                    LoadChatDataUtils.enterRoom(context,room.getGno());
                }
                liveDialog.dismiss();
            }
        });
    }


    /**
     * Lists funcExt through GameAdapter and reports the tapped entry's game type through
     * listener.onSuccess. The cancel icon and unrecognised types report null instead.
     */
    public static void showGameDialog(Context context, String token_type, SyLR gp, List<Map<String, String>> funcExt, boolean footballGame
            , final ActionCallbackListener<String> listener) {
        final AlertDialog gameDialog = new AlertDialog.Builder(context).create();
        gameDialog.show();
        gameDialog.getWindow().setContentView(R.layout.dialog_show_game);
        gameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ImageView iv_cancel=(ImageView)gameDialog.findViewById(R.id.iv_cancel);
        RecyclerView lv_list=(RecyclerView)gameDialog.findViewById(R.id.lv_list);
        LinearLayoutManager mLayoutManager= new LinearLayoutManager(context);
        lv_list.setLayoutManager(mLayoutManager);
        GameAdapter mAdapter=new GameAdapter(context,funcExt);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GameAdapter.OnItemOnClickListener() {

            @Override
            public void onItemOnClick(View view, int pos) {
                // Every entry needs a "func" key, since equals is called on the value directly.
                // For "jl" the dialog is dismissed before the callback, and for "fb" and "red"
                // after it. An unknown type reports null and shows a message asking the user to
                // update the app from the app store.
                if(funcExt.get(pos).get("func").equals(GMAE_TYPE_FB)){
                    listener.onSuccess(GMAE_TYPE_FB);
                    gameDialog.dismiss();
                }else if(funcExt.get(pos).get("func").equals(GMAE_TYPE_RP)){
                    listener.onSuccess(GMAE_TYPE_RP);
                    gameDialog.dismiss();
                }else if(funcExt.get(pos).get("func").equals(GMAE_TYPE_JL)){
                    gameDialog.dismiss();
                    listener.onSuccess(GMAE_TYPE_JL);
                }else{
                    gameDialog.dismiss();
                    listener.onSuccess(null);
                    DialogUtils.showMessage(context, "请到应用市场更新最新版本！");
                }
            }

            @Override
            public void onItemLongOnClick(View view, int pos) {
            }
        });

        // Cancel reports null through onSuccess, exactly as an unknown game type does, so callers
        // cannot tell these two cases apart.
        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onSuccess(null);
                gameDialog.dismiss();
            }
        });
    }

    public static void showPosterView(final Context context,final List<String> posters){
        final AlertDialog postDialog = new AlertDialog.Builder(context).create();
        postDialog.show();
        postDialog.getWindow().setContentView(R.layout.dialog_show_poster);
        postDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView iv_cancel=(ImageView)postDialog.findViewById(R.id.iv_cancel);
        SliderLayout slider_poster=(SliderLayout)postDialog.findViewById(R.id.slider_poster);
        TextView tv_download=(TextView)postDialog.findViewById(R.id.tv_download);

        slider_poster.removeAllSliders();
        // Reset because the slider starts on page 0 and onPageSelected fires only on a change, so
        // a value left from an earlier dialog would point at the wrong page.
        posterIndex=0;
        for(int i=0;i<posters.size();i++){

            TextSliderView textSliderView = new TextSliderView(context);
            // Each page's description and bundle "extra" hold its index as a string, e.g. "0",
            // "1", "2".
            textSliderView.description(""+i).image(posters.get(i)).setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(null);
            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", ""+i);
            slider_poster.addSlider(textSliderView);

        }
        slider_poster.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider_poster.setCustomAnimation(new ChildAnimationExample());
        // onPageSelected is the only link between the visible page and the download button,
        // through the static posterIndex.
        slider_poster.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("onPageScrolled-", "" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected========", "" + position);
                posterIndex=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The poster list travels to the click handler as the view's tag and is read back there.
        tv_download.setTag(posters);
        tv_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<String> ps=(List<String>)view.getTag();
                // posterIndex is static, so it is bounds-checked against this list.
                if(posterIndex<ps.size()){
                    String picPath=ps.get(posterIndex);
                    if(picPath.contains("file://")){
                        String[] parts=picPath.split("file://");
                        picPath=parts[1];
                    }

                    Bitmap pickupBitmap = BitmapFactory.decodeFile(picPath);

                    // When decoding fails, no file is written and no message is shown, but the
                    // analytics event below is still sent.
                    if(pickupBitmap!=null){
                        // getPhotoFileName supplies a random name, so repeated saves of the same
                        // poster create separate files rather than overwriting.
                        String bitPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + getPhotoFileName();
                        File mNewPhotoFile = new File(bitPath);
                        CameraUtil.saveBitmap(mNewPhotoFile.getAbsolutePath(), pickupBitmap);

                        // Scanning registers the new file with the media store so gallery apps can
                        // list it; the callback only logs the result.
                        MediaScannerConnection.scanFile(context, new String[] { bitPath }, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("MediaScanWork", "mNewPhotoFile " + path + " was scanned seccessfully: " + uri);
                                    }
                        });
                        DialogUtils.showMessageCenter(context,context.getString(R.string.msg_bmp_saved, bitPath));
                    }
                    MobclickAgent.onEvent(context, "gp_poster_download");
                }
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDialog.dismiss();
                // The analytics event is sent after dismissing; the download button sends
                // "gp_poster_download" in the same way.
                MobclickAgent.onEvent(context, "gp_poster_cancel");
            }
        });
    }

    /**
     * Index of the visible page in the most recently shown poster dialog. Every poster dialog
     * shares this single value.
     */
    public static int posterIndex=0;
    /**
     * Loads every URL in imgs and stamps a QR code for gno onto each loaded image. It then opens
     * showPosterView with local cached paths, or the original URL for loads that failed. Nothing
     * happens when imgs is null.
     */
    public static void downloadPosterPic(final Context context, final List<String> imgs, final String gno){

        try{
            final ArrayList<String> imageList = new ArrayList<String>();
            if(imgs!=null){
                // Maps each URL to the path to display, starting with the URL itself so a failed
                // load still has an entry. Insertion order is kept, and duplicate URLs share one
                // key.
                final Map<String,Object> map= new LinkedHashMap<String,Object>();
                for(int i=0;i<imgs.size();i++){
                    String url=imgs.get(i);
                    map.put(url,url);
                }

                for(int i=0;i<imgs.size();i++){
                    final String url=imgs.get(i);
                    // Loads run asynchronously and their callbacks can finish in any order.
                    // imageList only counts finished loads; map holds the result for each URL.
                    ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // The image counts as done and shows from its original URL, which
                            // the map still holds.
                            imageList.add(imageUri);
                            // The same completion check as in onLoadingComplete, because whichever
                            // callback finishes last has to open the dialog.
                            if(imageList.size()==imgs.size()){
                                List<String> list=new ArrayList<String>();
                                for(int i=0;i<imgs.size();i++){
                                    list.add((String)map.get(imgs.get(i)));
                                }
                                showPosterView(context, list);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            Bitmap secondBitmap=null;
                            // The QR text is built from the lb_qc_split format with the SSL prefix
                            // from getSSL, the lb_qc_gp string and gno. "?openId=" plus the stored
                            // open id is appended when one exists. Without a gno, no QR is drawn.
                            if(!StringUtils.isEmpty(gno)){

                                String qc = context.getString(R.string.lb_qc_split, LoadChatDataUtils.getSSL(context), context.getString(R.string.lb_qc_gp), gno);
                                if(LoginDao.getOpenId(ViewHolderUtils.getDb())!=null){
                                    qc+="?openId="+LoginDao.getOpenId(ViewHolderUtils.getDb());
                                }

                                if(!StringUtils.isEmpty(qc)){
                                    secondBitmap=BitmapUtil.createQRCodeByString(qc,130);
                                }
                            }

                            //加水印 也可以加文字
                            Bitmap alterBitmap = Bitmap.createBitmap(loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getConfig());
                            // The new bitmap has the loaded image's size and config, so the copy
                            // keeps the original dimensions.
                            Canvas canvas = new Canvas(alterBitmap);
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);

                            canvas.drawBitmap(loadedImage, 0, 0, paint);  //根据Bitmap对象创建一个Canvas对象，然后调用该Canvas 的drawBitmap方法， 将目标图片重新绘制进去，最后再将水印Bitmap使用Canvas的drawBitmap方法绘制进去，
                            float x=alterBitmap.getWidth();
                            float y=alterBitmap.getHeight();
                            // The QR's top-left corner is placed at (width-164, height-164). If
                            // the bitmap is 130 pixels square, as its size argument requests, this
                            // leaves 34 pixels on the right and bottom. For a 1080×1920 image, the
                            // corner lands at (916, 1756).
                            if(secondBitmap!=null){
                                canvas.drawBitmap(secondBitmap, x-34-130, y-164, paint);  //右下
                            }


                            // Saving under imageUri replaces the cached original, so the file
                            // looked up next holds the stamped version. If saving throws, the
                            // lookup below still uses whatever file the cache holds.
                            DiskCache cache= ImageLoader.getInstance().getDiskCache();
                            try {
                                cache.save(imageUri,alterBitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            File f=DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                            if(f!=null&&f.exists()){
                                imageList.add(imageUri);
                                map.put(imageUri,"file://"+f.getAbsolutePath());
                            }else{
                                // Fallback to the cached thumbnail. It is counted only if the file
                                // exists, but the map points at it whenever a File object comes
                                // back.
                                String thumbUrl= StringUtils.getThumbBmpUrl(imageUri);
                                File thumbFile =DiskCacheUtils.findInCache(thumbUrl, ImageLoader.getInstance().getDiskCache());
                                if(thumbFile!=null&&thumbFile.exists()){
                                    imageList.add(imageUri);
                                }
                                if(thumbFile!=null){
                                    map.put(imageUri,"file://"+thumbFile.getAbsolutePath());
                                }
                            }

                            // Callbacks can arrive in any order, so the list is rebuilt by walking
                            // imgs rather than imageList. The dialog only opens once every load
                            // has produced a cached file or failed: a failed or cancelled load
                            // counts too (onLoadingFailed) and shows from its original URL.
                            if(imageList.size()==imgs.size()){
                                List<String> list=new ArrayList<String>();
                                for(int i=0;i<imgs.size();i++){

                                    list.add((String)map.get(imgs.get(i)));

                                }
                                showPosterView(context, list);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            // A cancelled load goes through the failure path, so it still counts
                            // toward completion and falls back to its original URL.
                            onLoadingFailed(imageUri, view, null);
                        }
                    });

                }

            }

        }catch (Exception e) {
        }
    }


    /**
     * 用随机字符串给保存的图片命名
     * @return
     */
    private static String getPhotoFileName() {
        // Builds a name from a 32-character hex UUID with dashes removed, four random digits and
        // ".jpg", for 40 characters in all.
        StringBuilder rdm=new StringBuilder();
        for(int i=0;i<4;i++){
            rdm.append(new Random().nextInt(10));
        }
        return UUID.randomUUID().toString().replaceAll("-","")+rdm+".jpg";
    }



    /**
     * The inflated layout of the recorder-cancel popup. Its context is compared on each call to
     * decide whether to rebuild.
     */
    private static View vPop;
    /**
     * Public so callers can dismiss the popup; cancelRecorder itself only shows it.
     */
    public static PopupWindow pWin;

    /**
     * The popup and its view are kept in static fields and rebuilt when a call passes a different
     * context. The popup is shown centred on ll only if it is not
     * already visible.
     */
    public static void cancelRecorder(Context context, FrameLayout ll){

        if(pWin==null||vPop==null||vPop.getContext()!=context){
            // Any old popup is dismissed before it is replaced, so it does not stay on screen
            // after its reference is dropped.
            if(pWin!=null&&pWin.isShowing()){pWin.dismiss();}
            vPop = LayoutInflater.from(context).inflate(
                    R.layout.pop_group_msg_recorder_cancel_status, null);
            //pWin代表悬浮窗 vPop代表悬浮窗中的布局
            pWin = new PopupWindow(vPop, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,false);
            pWin.setOutsideTouchable(true);
        }

        if(!pWin.isShowing()){
            //以某个view为参照物，显示在某个位置（参数1：整个悬浮窗依附在该view上 参数2：相对于该view的位置和在y方向的偏移量）
            pWin.showAtLocation(ll, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * A non-static inner class, so creating one requires a GpDialogUtils instance. Its switch has
     * only a default case and does nothing for any view id.
     */
    class AlertDialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                default:
                    break;
            }
        }
    }
}
