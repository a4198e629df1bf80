/*
 * Disk layer of the image cache: getImage reads a whole file back into a Bitmap, and saveBitmap
 * writes one as PNG. Both build the path with file(url). Both need ImageFileCache.context to be
 * set first, which the ImageMemoryCache constructor does.
 */
package com.meldebex.android2.downImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Bitmaps kept as files in the app's cache folder, named by the hash of their key. The folder
 * comes from the context ImageMemoryCache was last made with.
 */
public class ImageFileCache {

	static Context context;

	/**
	 * Maps a key to a file name. For example, key "abc" has hash 96354 (0x17862) and length 3,
	 * giving img_17862_3 in the cache folder.
	 */
	File file(String url) {
		return new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/** null on a miss or a failure **/
	public Bitmap getImage(String url) {
		try {
			// read, then decoded from memory: decodeFile needs a file descriptor, which the host lacks
			File f = file(url);
			// The whole file is read into one array sized by its length; a missing file fails on
			// opening, so the method returns null.
			byte[] data = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			in.readFully(data);
			in.close();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		try {
			FileOutputStream out = new FileOutputStream(file(url));
			// PNG is lossless, so a reloaded bitmap has the saved pixels. Failures are only
			// printed, and the caller is not told.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
