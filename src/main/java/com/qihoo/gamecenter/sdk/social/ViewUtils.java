package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The SDK's images, packed with its classes under images/ and named by their numeric id in hex.
 */
final class ViewUtils {

	private static Resources resources;

	private ViewUtils() {
	}

	/** Images are scaled to the display of this context from then on. */
	static void initScale(Context context) {
		resources = context.getResources();
	}

	static Drawable getDrawable(int id) {
		InputStream in = ViewUtils.class.getResourceAsStream("images/" + Integer.toHexString(id) + ".png");
		if (in == null) {
			ErrorLogger.log("ViewUtils", "no image " + Integer.toHexString(id));
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		return resources == null ? new BitmapDrawable(bitmap) : new BitmapDrawable(resources, bitmap);
	}

	static void setImageResource(ImageView view, int id) {
		view.setImageDrawable(getDrawable(id));
	}
}
