/*
 * Full-screen ad page that shows the ad image passed in the "ad" intent extra and closes itself
 * after five seconds. onCreate reads the extra before init() so the image and click handlers can
 * use it, then starts DismissCountDown. A skip view closes the page early. Tapping the ad opens
 * its URL in CommonWebAct for the "PRO" and "URL" click types; other types do nothing. onDestroy
 * cancels the timer so it cannot finish the activity after it is gone.
 */
package com.renrono.yxapp.full.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.ad.AdData;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.video.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class AdAct extends Activity {
	public Context mContext = this;
	private DismissCountDown dismissCountDown;
	private ImageView iv_ad_id;
	private AdData ad;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
		// 透明状态栏，写在setContentView前面
		StatusBarUtil.transparencyBar(this);
		setContentView(R.layout.act_welcome_ad);
		// Must run before init(), which loads ad.getImg() into the image view.
		ad = (AdData)getIntent().getSerializableExtra("ad");
		init();
		// 5000 ms in total with 1000 ms ticks; ticks are ignored, so only onFinish matters.
		dismissCountDown = new DismissCountDown(5000, 1000);
		dismissCountDown.start();
	}

	private void init() {
		this.setFinishOnTouchOutside(false);
		getWindow().setGravity(Gravity.TOP);
		iv_ad_id = (ImageView) findViewById(R.id.iv_ad_id);
		ImageLoader.getInstance().displayImage(ad.getImg(), iv_ad_id, ImageUtil.getEnterAdOptionsInstance());
		findViewById(R.id.tv_ad_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "start_ad_pass");
				finish();
			}
		});
		findViewById(R.id.rl_tv_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ad != null){
				     if("PRO".equals(ad.getClick())){
				    	//拼接Url
				    	String url = ad.getUrl();
				    	// Appends fromApp with a separator that fits the URL: "a?b=1&" already
				    	// ends in '&' and gets "fromApp=...", "a?b=1" gets "&fromApp=...", and "a"
				    	// gets "?fromApp=...".
				    	if(url.contains("?")){
							if((url.lastIndexOf("&")) == url.length() - 1){
								url = ad.getUrl() + "fromApp=" + MyApp.fromApp;
							}else{
								url = ad.getUrl() + "&fromApp=" + MyApp.fromApp;
							}
				    	}else{
				    		url = ad.getUrl() + "?fromApp=" + MyApp.fromApp;
				    	}
				    	//内置浏览器
			            Intent proIntent = new Intent(mContext, CommonWebAct.class);
			            proIntent.putExtra("url", url);
			            startActivity(proIntent);
			            
						MobclickAgent.onEvent(mContext, "ad_open");
					}else if ("URL".equals(ad.getClick())){
			             Intent proIntent = new Intent(mContext, CommonWebAct.class);
			             proIntent.putExtra("url", ad.getUrl());
			             startActivity(proIntent);
			             MobclickAgent.onEvent(mContext, "ad_open");
			          }
				}
			}
		});
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dismissCountDown != null)
			dismissCountDown.cancel();
		dismissCountDown = null;
	}

	private class DismissCountDown extends CountDownTimer {
		public DismissCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			finish();
			// Zero animations, so the ad disappears without a transition.
			overridePendingTransition(0, 0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
