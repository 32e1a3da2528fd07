/*
 * Builds the icon window's views in code: a full-size clickable touch area holding the icon, the
 * drag indicator at the same size and centre, and a small red point at the top right. Each child
 * takes its id from FloatResIds so that other code can find it with findViewById. The indicator
 * starts hidden and the red point invisible.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.social.DisplayUtils;
import com.qihoo.gamecenter.sdk.social.FloatResIds;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.RotateIconView;

/**
 * The icon's window: the touch area holding the icon, its red point and the drag indicator.
 */
public class GameunionFloatingIconLayout extends FrameLayout {

	public GameunionFloatingIconLayout(Context context) {
		super(context);
		// The icon's edge in pixels; the red point's size and its margins are derived from it.
		int size = DisplayUtils.getIconSize(context);
		FrameLayout touchArea = new FrameLayout(context);
		touchArea.setId(FloatResIds.touchArea);
		// Clickable, it takes each gesture's DOWN, so that Android sends it the MOVE and UP as well.
		touchArea.setClickable(true);
		addView(touchArea, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.TOP | Gravity.LEFT));
		ImageView icon = new ImageView(context);
		icon.setId(FloatResIds.indicator);
		icon.setBackgroundColor(0xFF2E7D32);
		touchArea.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		RotateIconView rotate = new RotateIconView(context);
		rotate.setId(FloatResIds.rotateIcon);
		// Starts GONE; RotateIconView keeps redrawing only while visible, so its frames do not
		// cycle until it is shown.
		rotate.setVisibility(View.GONE);
		touchArea.addView(rotate, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		ImageView redPoint = new ImageView(context);
		redPoint.setId(FloatResIds.extraIndicator);
		redPoint.setBackgroundColor(Color.RED);
		// INVISIBLE, unlike GONE, is still measured and placed, just not drawn.
		redPoint.setVisibility(View.INVISIBLE);
		// A quarter of the icon's edge, e.g. a 120 px icon gives a 30 px point.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT);
		// Half the gap between layout size and icon size, so the point sits at the centred icon's
		// corner when the touch area is that wide; e.g. layout 160 and icon 120 give a 20 px
		// margin.
		params.topMargin = params.rightMargin = (DisplayUtils.getLayoutSize(context) - size) / 2;
		touchArea.addView(redPoint, params);
	}
}
