/*
 * Shows remote images in ImageViews and keeps them in a memory cache for the life of the process.
 * Each call records which URL the view currently wants; a download that finishes after the view
 * was given another URL still fills the cache but leaves the view alone, so a reused list row does
 * not show an older picture. The posted callback runs on the main thread.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrazo.ba.ct.UserApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Downloads an image off the main thread into an ImageView; images are kept in memory by URL. */
public class CtWebImageLoader {
	private static final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	/**
	 * Weak keys let a discarded view drop out without being removed by hand.
	 */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static void loadImageUrlToView(Context context, final ImageView view, String url) {
		if (view == null || url == null)
			return;
		// Escaped the same way as data requests, so the cache key is the escaped URL.
		final String imageUrl = CtDataLoader.escape(url);
		wanted.put(view, imageUrl);
		Bitmap bm = images.get(imageUrl);
		if (bm != null) {
			view.setImageBitmap(bm);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Bitmap loaded = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				byte[] data = CtDataLoader.readAll(conn.getInputStream());
				conn.disconnect();
				// decodeByteArray returns null for data that is not an image; that case, like a
				// network error, is not cached, so the next call downloads again.
				loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Exception e) {
				UserApp.log("image " + imageUrl + ": " + e);
			}
			final Bitmap bitmap = loaded;
			main.post(() -> {
				if (bitmap == null)
					return;
				images.put(imageUrl, bitmap);
				if (imageUrl.equals(wanted.get(view)))
					view.setImageBitmap(bitmap);
			});
		}).start();
	}
}
