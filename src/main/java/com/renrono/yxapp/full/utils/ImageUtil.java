/*
 * Builds one image-loader option set for each kind of picture and caches it. Each getter creates
 * its set through build on the first call and returns the same object afterwards. The sets differ
 * only in their placeholder drawable.
 */
package com.renrono.yxapp.full.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renrono.yxapp.full.R;

/**
 * The image loader's display options per kind of picture: the placeholder while loading and on
 * failure, and memory and disk caching.
 */
public class ImageUtil {

	/**
	 * Each field stays null until its getter first runs, then holds that getter's options for as
	 * long as the class stays loaded.
	 */
	private static DisplayImageOptions adOptions, enterAdOptions, headFOptions, fOptions, imageOptions,
			discoverImageOptions, discoverBkImageOptions, videoFOptions;

	/**
	 * A placeholder of 0 sets none of the three images; any other id is shown while loading, for
	 * an empty URI and after a failed load alike.
	 */
	private static DisplayImageOptions build(int placeholder) {
		// Every set caches in memory and on disk, follows EXIF orientation, scales to the target
		// size and decodes as RGB_565, which uses two bytes per pixel with no alpha, half the
		// memory of ARGB_8888.
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (placeholder != 0) {
			b.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		}
		return b.build();
	}

	/** Ads fetched ahead of showing: cached only, no placeholder. */
	public static DisplayImageOptions getAdOptionsInstance() {
		// With 0, ad images get no placeholder, so nothing is drawn before the image arrives.
		if (adOptions == null) adOptions = build(0);
		return adOptions;
	}

	public static DisplayImageOptions getEnterAdOptionsInstance() {
		if (enterAdOptions == null) enterAdOptions = build(R.drawable.empty);
		return enterAdOptions;
	}

	/** Heads of users. */
	public static DisplayImageOptions getHeadFOptionsInstance() {
		if (headFOptions == null) headFOptions = build(R.drawable.head_no);
		return headFOptions;
	}

	public static DisplayImageOptions getFOptionsInstance() {
		if (fOptions == null) fOptions = build(R.drawable.empty);
		return fOptions;
	}

	public static DisplayImageOptions getImageOptionsInstance() {
		if (imageOptions == null) imageOptions = build(R.drawable.empty);
		return imageOptions;
	}

	public static DisplayImageOptions getDiscoverImageOptionsInstance() {
		if (discoverImageOptions == null) discoverImageOptions = build(R.drawable.empty);
		return discoverImageOptions;
	}

	/** The background picture of the "mine" tab. */
	public static DisplayImageOptions getDiscoverBkImageOptionsInstance() {
		if (discoverBkImageOptions == null) discoverBkImageOptions = build(R.drawable.ic_my_top_bg);
		return discoverBkImageOptions;
	}

	/** Video covers and menu icons. */
	public static DisplayImageOptions getVideoFOptionsInstance() {
		if (videoFOptions == null) videoFOptions = build(R.drawable.empty);
		return videoFOptions;
	}
}
