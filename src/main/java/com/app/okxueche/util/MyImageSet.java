/*
 * Gives static code one ImageFetcher, created lazily and sized to the screen width, so images
 * shrink only while both sides stay at least that width.
 */
package com.app.okxueche.util;

import android.widget.ImageView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.imageutil.ImageFetcher;

public class MyImageSet {

	private static ImageFetcher mImageFetcher;

	public static void loadImage(String url, ImageView imageView) {
		if (mImageFetcher == null) {
			mImageFetcher = new ImageFetcher(MyApplication.mContext, AppUtil.getScreenWidth(MyApplication.mContext));
		}
		mImageFetcher.loadImage(url, imageView);
	}
}
