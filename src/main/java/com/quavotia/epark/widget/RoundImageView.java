/*
 * Clips an ImageView's drawing to a centred circle whose diameter is the view's smaller side.
 */
package com.quavotia.epark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: an ImageView whose picture is drawn inside the largest circle that fits the view.
 */
public class RoundImageView extends ImageView {

	private final Path mCircle = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// The one Path is reused on every draw, so it is reset first to keep circles from earlier
		// sizes from piling up.
		mCircle.reset();
		mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore keep the clip to the image's own drawing, so later drawing on this
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(mCircle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
