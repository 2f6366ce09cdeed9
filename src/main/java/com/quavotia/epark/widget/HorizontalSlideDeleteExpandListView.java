/*
 * Expandable list that lets its RidersAdapter block touches while a row is slid open. While the
 * adapter's mLockOnTouch flag is set, presses and moves are swallowed and the open row is scrolled
 * back left.
 */
package com.quavotia.epark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.quavotia.epark.adapter.RidersAdapter;

public class HorizontalSlideDeleteExpandListView extends ExpandableListView {
	private RidersAdapter mAdapter;

	public HorizontalSlideDeleteExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAdapter.mLockOnTouch) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (mAdapter.mScrollView != null) {
					mAdapter.scrollView(mAdapter.mScrollView, View.FOCUS_LEFT);
					mAdapter.mScrollView = null;
				}
				return true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				mAdapter.mLockOnTouch = false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a RidersAdapter, or this cast throws ClassCastException;
		// dispatchTouchEvent reads it on every touch.
		this.mAdapter = ((RidersAdapter) adapter);
	}
}
