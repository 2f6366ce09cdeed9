package com.quavotia.epark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavotia.epark.R;

/**
 * A TextView drawn on a filled circle, such as the round pay button of the Park tab.
 */
public class RoundTextView extends TextView {

	private final Paint moPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundTextView(Context context) {
		this(context, null);
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		moPaint.setColor(ContextCompat.getColor(context, R.color.title_bg));
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the smaller side, centred, under the text.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, moPaint);
		super.onDraw(canvas);
	}
}
