package com.quavotia.epark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavotia.epark.adapter.HorizontalSlideAdapter;

/**
 * The flat-list twin of HorizontalSlideDeleteExpandListView, for HorizontalSlideAdapter rows:
 * while the adapter's lock flag is set, down and move events are swallowed and an open row is
 * scrolled back. The next up event clears the lock.
 */
public class HorizontalSlideDeleteListView extends ListView {
	private HorizontalSlideAdapter mAdapter;

	public HorizontalSlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAdapter != null && mAdapter.mLockOnTouch) {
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
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.mAdapter = (HorizontalSlideAdapter) adapter;
	}
}
