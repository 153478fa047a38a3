package com.renrono.yxapp.full.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture work: scaling and cropping, JPEG compression, QR codes.
 */
public class BitmapUtil {

	/**
	 * The picture at path scaled so its longer side is at most maxSize, turned upright as its EXIF
	 * orientation says.
	 */
	public static Bitmap resizeAndRotateImage(String path, int maxSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, o);
		if (bmp == null) {
			return null;
		}
		float scale = Math.min(1f, (float) maxSize / Math.max(bmp.getWidth(), bmp.getHeight()));
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postRotate(rotation(path));
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	private static int rotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** A size x size thumbnail of the middle square of bitmap (share thumbnails). */
	public static Bitmap imageCrop(Bitmap bitmap, int size) {
		return centerSquareScaleBitmap(bitmap, size);
	}

	/** The middle square of bitmap, scaled to edgeLength x edgeLength. */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (bitmap == null || edgeLength <= 0) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	/** A black-on-white QR code of content, size x size pixels. */
	public static Bitmap createQRCodeByString(String content, int size) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			Log.e("DATA", "BitmapUtil=>" + e.getMessage(), e);
			return null;
		}
	}

	/** The file name of a picture address ("a/b/x_ll.jpg?k=v" gives "x_ll.jpg"), null if none. */
	public static String getImageUrlWithX200(String url) {
		if (url == null) {
			return null;
		}
		String name = Uri.parse(url).getLastPathSegment();
		return name == null || name.isEmpty() ? null : name;
	}

	/** Writes bitmap to file as a JPEG of the given quality (0-100). */
	public static void qualityCompress(Bitmap bitmap, File file, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			Log.e("DATA", "BitmapUtil=>" + e.getMessage(), e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** bitmap as a JPEG of at most maxKb kilobytes, lowering the quality as far as needed. */
	public static Bitmap qualityCompress(int maxKb, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
