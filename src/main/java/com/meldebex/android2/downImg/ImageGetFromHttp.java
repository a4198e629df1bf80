/*
 * get downloads an image's bytes, which are then decoded either whole (downloadBitmap) or
 * subsampled to about screen size (downloadBigBitmap). Any exception, from the network or from
 * decoding, becomes a null return, so every failure shows only as null.
 */
package com.meldebex.android2.downImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Images fetched by HTTP GET; null on any failure **/
public class ImageGetFromHttp {

	static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows ten seconds each to connect and between reads; past that the call throws, and the
		// public methods return null.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies 8 KB at a time until read reports no more data.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs after a success or a throw, so the connection is released either way.
			conn.disconnect();
		}
	}

	public static Bitmap downloadBitmap(String url, Context context) {
		try {
			byte[] data = get(url);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** decoded at no less than screen size, halved while it stays so **/
	public static Bitmap downloadBigBitmap(String url, Context context) {
		try {
			byte[] data = get(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image's size into outWidth and outHeight, without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// For example, a 2000x1600 image on a 480x800 screen gives 2000/480 = 4 and 1600/800 =
			// 2, so the minimum is 2 and it decodes at about 1000x800. An image smaller than the
			// screen gives 0, which is raised to 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / dm.widthPixels,
					options.outHeight / dm.heightPixels));
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
