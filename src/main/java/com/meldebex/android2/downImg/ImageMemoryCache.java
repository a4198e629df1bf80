/*
 * First level of the image cache: an LRU map from URL to Bitmap, shared by all instances through a
 * static field. The least recently used entries are dropped once the total bytes pass the limit.
 */
package com.meldebex.android2.downImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory, one store for the process (a new instance is made for each image).
 * Also gives ImageFileCache the application context, for its cache folder.
 */
public class ImageMemoryCache {

	/**
	 * The limit and the sizes are both in bytes. For example, a 64 MB heap limit gives 8 MB, which
	 * holds about two 1000x1000 ARGB_8888 bitmaps at 4 MB each.
	 */
	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageMemoryCache(Context context) {
		// This must run before ImageFileCache is used, because its file paths come from this
		// context.
		ImageFileCache.context = context.getApplicationContext();
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
