package com.android.lzlj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the tests hand the app: photo files, album and camera results, touches. */
class TestPictures {

	static final int DARK = Color.rgb(0, 0, 160);
	static final int LIGHT = Color.rgb(220, 220, 0);

	/** Answers MediaStore's DATA column with the path that the content Uri carries. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getQueryParameter("path");
			// No path gives a null cursor, which is how album(null) makes a Uri that resolves to
			// no file.
			if (path == null) {
				return null;
			}
			// The row holds one value, so the projection must name exactly one column, such as
			// DATA; MatrixCursor rejects a row of any other length.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A JPEG photo: its left half DARK, its right half LIGHT. */
	static String photo(String name, int width, int height) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Columns left of width / 2 are DARK: for width 5, columns 0 and 1 are DARK and 2
				// to 4 are LIGHT.
				bmp.setPixel(x, y, x < width / 2 ? DARK : LIGHT);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is lossy even at quality 100, so colours read back are near DARK and LIGHT, not
			// always equal to them.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** An album's answer: a content Uri whose DATA is path, or a Uri that finds no row for null. */
	static Intent album(String path) {
		// The authority must match the one in the Uri below, or the query finds no provider.
		Robolectric.setupContentProvider(MediaProvider.class, "lzlj.test");
		Uri.Builder uri = new Uri.Builder().scheme("content").authority("lzlj.test").path("images/1");
		if (path != null) {
			uri.appendQueryParameter("path", path);
		}
		return new Intent().setData(uri.build());
	}

	static Intent camera(Bitmap bitmap) {
		return new Intent().putExtra("data", bitmap);
	}

	/** Chooses item which (0 album, 1 camera) of the latest picker dialog and returns its request. */
	static IntentForResult pick(Activity activity, int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Drops the plain started intent so a later getNextStartedActivity does not return this
		// request; the request comes from the for-result list.
		shadowOf(activity).getNextStartedActivity();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	static void answer(Activity activity, IntentForResult request, Intent result) {
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
		// Runs the work the result posted to the main looper, so its effects are visible to the
		// caller.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap bitmapOf(Drawable drawable) {
		// Throws ClassCastException for any drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	static Bitmap bitmapOf(ImageView view) {
		return bitmapOf(view.getDrawable());
	}

	static Bitmap resource(int id) {
		return bitmapOf(RuntimeEnvironment.getApplication().getDrawable(id));
	}

	/** The folder where FileUtils saves the app's pictures. */
	static File pictures(Activity activity) {
		return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	static RelativeLayout.LayoutParams params(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	/** Dispatches a touch of one pointer at raw (x, y) to view. */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once dispatched and must not be kept by the view.
		event.recycle();
		// Each touch drains the main looper, so work posted by one step runs before the next
		// touch.
		idle();
	}

	/** A finger pressed at (x1, y1), moved to (x2, y2) and lifted. */
	static void drag(View view, float x1, float y1, float x2, float y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		// One MOVE jumps straight to the end point, with no positions in between.
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}
}
