/*
 * Loads images from URLs into ImageViews. A memory cache is checked first, and on a miss the
 * download runs on a thread pool shared by every instance. The bitmap is then decoded at a
 * power-of-two reduction for mImageSize and cached. Each view is tagged with the URL it last asked
 * for, so only the latest request may set its image.
 */
package com.app.okxueche.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.app.okxueche.util.AppUtil;
import com.app.okxueche.util.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载图片，按px缩放解码，主线程显示
 */
public class ImageFetcher {

	/**
	 * Static, so at most three downloads run at once across all instances.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mImageSize;
	/**
	 * The 4 MiB limit is measured in bitmap bytes because sizeOf returns getByteCount; each
	 * instance has its own cache.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageFetcher(Context context, int px) {
		mImageSize = px;
	}

	public void loadImage(final String url, final ImageView imageView) {
		// A blank URL leaves the view and its current image untouched.
		if (AppUtil.isEmpty(url)) {
			return;
		}
		// Tagged before the cache check so a newer request on a reused view replaces the URL that
		// older downloads compare against.
		imageView.setTag(url);
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download leaves the view as it is and caches nothing.
				if (bitmap == null) {
					return;
				}
				mCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Skips the result if the view has since been asked to show another URL.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpHelper.rewriteUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample while both halved sides stay at least mImageSize; for 2000x1500
			// and 480 it stops at 2, since 1500/4 = 375 < 480, giving 1000x750.
			while (options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.d("TAG", "image failed: " + url, e);
			return null;
		}
	}
}
