package com.android.lzlj.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The user's picture: one finger moves it and two fingers zoom it (pinch), through the image
 * matrix.
 */
public class TouchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	// Fingers closer than this, in pixels, are too close to measure a pinch from.
	private static final float MIN_PINCH_SPACING = 10f;

	/**
	 * NONE, DRAG or ZOOM; only a move in DRAG or ZOOM changes the matrix.
	 */
	private int mode = NONE;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The picture is first drawn fitted to the view; from the first touch on it is drawn
			// through this view's matrix, starting from where it stands.
			if (getScaleType() != ScaleType.MATRIX) {
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
			}
			// Every move is rebuilt from savedMatrix and the first touch point, so a move does not
			// add to the previous move.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Below 10 px the mode stays as it was, which also keeps a near-zero oldDist out of
			// the zoom division.
			if (oldDist > MIN_PINCH_SPACING) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				// Fingers spread from 100 px to 200 px apart give scale 2, applied around the
				// midpoint taken when the second finger went down.
				float scale = spacing(event) / oldDist;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture. The finger still down does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}

	private static float spacing(MotionEvent event) {
		// Only pointers 0 and 1 are measured; a third finger is ignored.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
