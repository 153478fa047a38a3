/*
 * Overlays a fee notice on a FrameLayout. showFeeDialog inflates the layout, adds it to the
 * container, starts a loading animation, loads a page in a locked-down WebView and reports taps on
 * the payment button to the listener. The overlay, WebView and spinner are kept in static fields.
 * This lets MyWebViewClient hide the spinner when the page finishes and lets hideFeeDialog remove
 * and destroy them later. A second show replaces these references, so hide then only reaches the
 * latest overlay.
 */
package com.renrono.yxapp.full.act.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.model.group.SyLR;

public class FeeDialogUtils {

    /**
     * Static so the nested client and hideFeeDialog can reach it; set by showFeeDialog and nulled
     * by hideFeeDialog.
     */
    public static WebView wb_fee;
    public static ImageView iv_refresh;
    /**
     * Root of the inflated overlay; non-null means an overlay is showing, and hideFeeDialog uses
     * it as its guard.
     */
    public static View vReply;

    public static void showFeeDialog(Context mContext, String url, SyLR gInfo, FrameLayout rl_main, final ActionCallbackListener<String> listener){
        // Inflated with no parent and attached to rl_main explicitly a few lines below.
        vReply = LayoutInflater.from(mContext).inflate(R.layout.layout_fee_tip, null);
        wb_fee = (WebView) vReply.findViewById(R.id.wb_fee);
        TextView tv_payment_action = (TextView) vReply.findViewById(R.id.tv_payment_action);
        iv_refresh = (ImageView) vReply.findViewById(R.id.iv_refresh);
        rl_main.addView(vReply);
        // The button text comes from the group's eBtn when present, otherwise from the default pay
        // label.
        if(gInfo != null && gInfo.geteBtn() != null){
            tv_payment_action.setText(gInfo.geteBtn());
        }else{
            tv_payment_action.setText(mContext.getString(R.string.lb_to_pay));
        }
        iv_refresh.setImageResource(R.drawable.anim_gp_fee_load);
        // The cast requires the drawable resource to be an animation list. It is started here and
        // only hidden, not stopped, once the page finishes.
        AnimationDrawable ad = (AnimationDrawable) iv_refresh.getDrawable();
        ad.start();
        WebSettings webSettings = wb_fee.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The client must be in place before loadUrl, or onPageFinished would not hide the
        // spinner.
        wb_fee.setWebViewClient(new MyWebViewClient());
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every show fetch the page fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page gets no file access, either directly or from file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // A null url falls back to a fixed default page.
        if(url != null){
            wb_fee.loadUrl(url);
        }else{
            wb_fee.loadUrl("http://fee.example/play_sq.html");
        }
        tv_payment_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only learns of the tap and receives null as data; the overlay stays
                // up until the caller calls hideFeeDialog.
                listener.onSuccess(null);
            }
        });
    }

    /**
     *  remove reply
     */
    public static void hideFeeDialog(FrameLayout rl_main) {
        // Removal errors are ignored and the fields are cleared, so calling this twice does no harm.
        if(vReply != null){
            try {
                rl_main.removeView(vReply);
            }catch (Exception e){
            }
            if(wb_fee != null){
                // Destroyed after it has been detached from the layout so the WebView releases its
                // resources.
                wb_fee.destroy();
            }
            wb_fee = null;
            iv_refresh = null;
            vReply = null;
        }
    }

    /**
     * Static nested class, so it reaches the spinner only through the static iv_refresh field.
     */
    public static class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the system does not handle the link itself; the clicked view
            // loads it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // iv_refresh is null if hideFeeDialog ran before the page finished loading.
            if(iv_refresh != null){
                iv_refresh.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
