/*
 * Builds WeChat share requests for images, text, web pages and mini-program cards, and hands each
 * one to the SDK API held on the MyApp instance through sendReq. Each sender fills a
 * WXMediaMessage with a media object, a title or description and usually a thumbnail. It wraps the
 * message in a SendMessageToWX.Req tagged with a time-based transaction id and picks the chat or
 * timeline scene. The web-page and mini-program senders first start PushLimitService. Thumbnail
 * bitmaps made here are recycled once the request has been handed off, on normal and exceptional
 * exit alike, and bytes2kb formats a byte count for display.
 */
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.service.PushLimitService;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.math.BigDecimal;

/**
 * 
 * 微信操作封装类
 */
public class WxShareUtil {
	//支持朋友圈的微信最低版本
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * 分享或收藏图片
	 * @param imagePath 标题
	 * @param shareLink 描述
	 * @param bmp
	 * @param isTimeline
	 */
	public static void sendImageToWx(MyApp mApp, Context mContext, String imagePath, String shareLink,
			Bitmap bmp, boolean isTimeline) {
		// Declared before the try so the catch and finally blocks can recycle the thumbnail
		// whichever step fails.
		Bitmap thumb = null;
		WXImageObject imageObj = null;
		WXMediaMessage msg = null;
		try {
			// A null or zero-size bitmap ends the call at once, with nothing sent and nothing to
			// recycle.
			if(bmp != null && bmp.getByteCount() > 0) {
				imageObj = new WXImageObject(bmp);
			} else {
				return;
			}
			msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			//压缩图片
			thumb = BitmapUtil.imageCrop(bmp, 60);
			msg.thumbData = DisplayUtil.bmpToByteArray(thumb, true);
			// An empty description falls back to the app name; one over 500 characters is cut to
			// its first 500 plus "...", 503 characters in all.
			if(StringUtils.isEmpty(shareLink)) {
				shareLink = mContext.getString(R.string.app_name);
			} else {
				if(shareLink.length() > 500) {
					shareLink = shareLink.substring(0, 500) + "...";
				}
			}
			// The title comes from the imagePath parameter, so callers pass the title text there.
			msg.title = imagePath;
			msg.description = shareLink;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds is the transaction id that ties a later SDK
			// response to this request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if(isTimeline) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			mApp.api.sendReq(req);
		} catch (Throwable t) {
			// 释放
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
			throw t;
		} finally {
			// 释放
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
		}
	}
	
	/**
	 * 分享或收藏文字信息
	 * @param shareContent
	 * @param isTimeline
	 */
	public static void sendTextToWx(MyApp mApp, Context mContext, String shareContent, boolean isTimeline) {
		WXTextObject textObj = new WXTextObject();
		// shareContent must be non-null, and text over 5000 characters is cut to 5000 plus "...".
		// The description is always a localized line naming the app.
		if(shareContent.length() > 5000) {
			shareContent = shareContent.substring(0, 5000)+ "...";
		}
		textObj.text = shareContent;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = mContext.getString(R.string.lb_comefrom_share, mContext.getString(R.string.app_name));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = String.valueOf(System.currentTimeMillis());
		if(isTimeline) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		mApp.api.sendReq(req);
	}
	
	/**
	 * 分享或收藏网页信息
	 * @param shareTitle
	 * @param shareContent
	 * @param url
	 * @param bmp
	 * @param isTimeline
	 */
	public static void sendWebPageToWx(MyApp mApp, Context mContext, String shareTitle, 
			String shareContent, String url, Bitmap bmp, boolean isTimeline) {
		// The service is started before any check, so it runs even when the method later returns
		// without sending.
		mContext.startService(new Intent(mContext, PushLimitService.class));
		Bitmap thumb = null;
		WXWebpageObject webpage = null;
		WXMediaMessage msg = null;
		try {
			webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg = new WXMediaMessage(webpage);
			// A null or empty title or content becomes an empty string rather than staying null.
			if(!StringUtils.isEmpty(shareTitle)) {
				msg.title = shareTitle;
			} else {
				msg.title = "";
			}
			if(!StringUtils.isEmpty(shareContent)) {
				msg.description = shareContent;
			} else {
				msg.description = "";
			}
			
			//压缩图片
			DialogUtils.showProgress(mContext, null);
			DialogUtils.disProgress();
			// Without a usable bitmap the method returns before building a request; the finally
			// block still runs but finds no thumbnail to recycle.
			if(bmp != null && bmp.getByteCount() > 0) {
				thumb = BitmapUtil.imageCrop(bmp, 80);
				msg.thumbData = DisplayUtil.bmpToByteArray(thumb, true);
			} else {
				return;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if(isTimeline) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			mApp.api.sendReq(req);
		} finally {
			// 释放
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
		}
	}


	/**
	 * 分享微信小程序
	 * @param shareTitle
	 * @param shareContent
	 * @param url
	 * @param bmp
	 * @param gno
	 * @param lts
	 */
	public static void sendMiniProgramToWx(MyApp mApp, Context mContext, String shareTitle,
										   String shareContent, String url, Bitmap bmp, String gno,long lts) {
		mContext.startService(new Intent(mContext, PushLimitService.class));
		// lts is appended only when positive, e.g. gno "g1" and lts 5 give "...&isTm=Y&lts=5";
		// openId is appended whenever one is stored.
		String path="pages/grp_new/chat?gno="+gno+"&isFirst=Y&isTm=Y";
		if(lts >0l)
			path="pages/grp_new/chat?gno="+gno+"&isFirst=Y&isTm=Y"+"&lts="+lts;
		if(LoginDao.getOpenId(mApp.db) != null){
			path=path+"&openId="+LoginDao.getOpenId(mApp.db);
		}
		WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();

		wxMiniProgramObject.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接

		// The mini-program id stored on the app wins; the string resource is used only when that
		// field is null.
		if(mApp.wxAppKey!=null){

			wxMiniProgramObject.userName = mApp.wxAppKey;// 小程序原始id

		}else{
			wxMiniProgramObject.userName = mContext.getString(R.string.wx_min_program_key);// 小程序原始id
		}

		wxMiniProgramObject.path = path;

		WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
		msg.title = shareTitle;

		msg.description = shareContent;


		// A null bitmap is replaced by a bundled drawable, so every card carries a thumbnail;
		// unlike the other senders, nothing is recycled here.
		if (bmp != null) {

			msg.setThumbImage(bmp);
		} else {
			Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_minirogram);
			msg.setThumbImage(temp);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Transaction ids here carry a "webpage" prefix before the millisecond time.
		req.transaction = buildTransaction("webpage");
		req.message = msg;

		// A mini-program card goes to a chat (the button says "WeChat friend").
		req.scene = SendMessageToWX.Req.WXSceneSession;

		mApp.api.sendReq(req);
	}


	/**
	 * Prefixes the current millisecond time with type, e.g. type "webpage" at time 123 gives
	 * "webpage123"; a null type gives just the time digits.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * Returns megabytes when the size, rounded upward to two decimals, is above 1 MB, else
	 * kilobytes: 2097152 gives "2.0MB"; exactly 1048576 is not above 1, so it gives "1024.0KB";
	 * 1500 is 1.4648 KB, rounded up to "1.47KB".
	 */
	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (returnValue > 1)
			return (returnValue + "MB");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return (returnValue + "KB");
	}
	
	
}
