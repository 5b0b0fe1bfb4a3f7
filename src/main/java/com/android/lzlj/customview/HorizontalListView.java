/*
 * Lays out one scrolling row of adapter views, driven by a GestureDetector. onScroll shifts
 * mScrollOffset and requests a layout. onLayout then adds any missing children, measures them,
 * clamps the offset and places them from the offset leftward. setAdapter resets the offset and
 * drops every child, so the next layout rebuilds them from the new adapter. A tap is matched to a
 * child by its hit rectangle, and that child's index is used as the adapter position.
 */
package com.android.lzlj.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.android.lzlj.R;

/**
 * A list in one row: the adapter's item views stand side by side, dividerWidth apart, and scroll
 * sideways with a finger. A tap calls the OnItemClickListener with the tapped view and position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;
	private int mDividerWidth = 0;
	// How far the row is scrolled to the left, in pixels.
	private int mScrollOffset = 0;
	private GestureDetector mGesture = null;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();

		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes the detector keep the gesture; otherwise the
				// scrolls and the tap that follow would not be reported.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x. A finger moving left gives a
				// positive value and pushes the row further left. The value is only clamped in the
				// next onLayout.
				mScrollOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect hit = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(hit);
					if (hit.contains((int) e.getX(), (int) e.getY())) {
						// Index i is a valid position because onLayout adds children in adapter
						// order and never reuses or reorders them.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mScrollOffset = 0;
		// onLayout only creates views for indices from getChildCount() upward, so the old children
		// must go or they would stand in for the new adapter's items.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// The strip holds few items, so each has its own view, made once; child i is item i.
		for (int i = getChildCount(); i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}

		int height = bottom - top;
		// Starting at minus one divider leaves n - 1 gaps for n children: widths 100 and 100 with
		// a divider of 10 give -10 + 110 + 110 = 210.
		int rowWidth = -mDividerWidth;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An UNSPECIFIED width lets each child take its natural width; the height is capped at
			// the row's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			rowWidth += child.getMeasuredWidth() + mDividerWidth;
		}
		// Keeps the offset between 0 and the overflow. A 210-wide row in a 150-wide view allows 0
		// to 60. A row narrower than the view gives a negative bound, which max turns into 0.
		mScrollOffset = Math.max(0, Math.min(mScrollOffset, rowWidth - (right - left)));

		int x = -mScrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
