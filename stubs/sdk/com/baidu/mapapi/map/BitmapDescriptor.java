// Stand-in for the Baidu map SDK: a marker icon, from a bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
	private Bitmap mBitmap;
	private int mResId;

	public BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	Bitmap getBitmap(Context context) {
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(context.getResources(), mResId);
		}
		return mBitmap;
	}
}
