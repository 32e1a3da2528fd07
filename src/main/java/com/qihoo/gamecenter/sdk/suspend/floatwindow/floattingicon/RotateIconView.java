package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.qihoo.gamecenter.sdk.social.FloatIconManager;

import java.io.InputStream;

/**
 * The indicator shown while the icon is dragged: its frames in turn.
 */
public class RotateIconView extends View {
	public Bitmap[] frames;
	private int frame = 0;
	private final Rect bounds = new Rect();

	public RotateIconView(Context context) {
		super(context);
	}

	/** The image of a numeric id is the SDK's images/<id in hex>.png. */
	public void loadFrame(Bitmap[] frames, int index, int id) {
		InputStream in = FloatIconManager.class.getResourceAsStream("images/" + Integer.toHexString(id) + ".png");
		if (in != null) {
			frames[index] = BitmapFactory.decodeStream(in);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frames != null && frames[frame] != null) {
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(frames[frame], null, bounds, null);
		}
		if (frames != null) {
			frame = (frame + 1) % frames.length;
		}
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(100);
		}
	}
}
