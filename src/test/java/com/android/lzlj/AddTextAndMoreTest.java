/*
 * Drives AddTextAndMore under Robolectric with native graphics, started with the hot_face_7
 * template id. It checks the activity through its views, shadows and the static TestPictures
 * helpers. The tests cover frame taps before and after scrolling the strip, the title's text and
 * colour, dragging with clamping at the edges, the save dialog with its file and share intent,
 * cancelling, replacing the photo from album or camera, and one-finger move and two-finger zoom of
 * the user picture.
 */
package com.android.lzlj;

import static com.android.lzlj.TestPictures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lzlj.customview.HorizontalListView;
import com.android.lzlj.customview.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextAndMoreTest {

	private AddTextAndMore activity;
	private HorizontalListView frames;
	private ImageView dragPic;
	private TextView title;
	private View userArea;

	@Before
	public void start() {
		Intent intent = new Intent().putExtra("picId", R.drawable.hot_face_7);
		activity = Robolectric.buildActivity(AddTextAndMore.class, intent).setup().get();
		idle();
		frames = (HorizontalListView) activity.findViewById(R.id.photo_frames);
		dragPic = (ImageView) activity.findViewById(R.id.drag_pic);
		title = (TextView) activity.findViewById(R.id.pic_title);
		userArea = activity.findViewById(R.id.user_area);
	}

	/**
	 * A down and an up at one point with no move between, which the strip's GestureDetector
	 * reports as a single tap rather than a scroll.
	 */
	private void tap(float x) {
		touch(frames, MotionEvent.ACTION_DOWN, x, 30);
		touch(frames, MotionEvent.ACTION_UP, x, 30);
	}

	@Test
	public void frameTapShowsThatFrameAndHighlightsOnlyItsItem() {
		// With equal-width items and no scroll, child 1 starts one item width plus one divider in.
		// So 2 * step + 5 lands 5 px inside child 2.
		int step = frames.getChildAt(1).getLeft();
		tap(2 * step + 5);
		assertEquals(View.VISIBLE, dragPic.getVisibility());
		// Position 2 shows photo_plus_ones_3, so the resource numbers are one above the position.
		assertTrue(bitmapOf(dragPic).sameAs(resource(R.drawable.photo_plus_ones_3)));
		// The tapped item gets the border_blue background.
		assertTrue(bitmapOf(frames.getChildAt(2).getBackground()).sameAs(resource(R.drawable.border_blue)));

		tap(5);
		assertTrue(bitmapOf(dragPic).sameAs(resource(R.drawable.photo_plus_ones_1)));
		// After tapping item 0, only item 0 keeps a bitmap background, so the highlight on item 2
		// has been removed.
		assertTrue(frames.getChildAt(0).getBackground() instanceof BitmapDrawable);
		assertFalse(frames.getChildAt(2).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void frameTapAfterScrollGivesTheTappedPosition() {
		int step = frames.getChildAt(1).getLeft();
		// A leftward drag of 39 * step scrolls child 39 to the left edge, so the following tap at
		// x 5 hits position 39. This relies on the row being long enough that the clamp keeps that
		// offset.
		drag(frames, 39 * step + 10, 30, 10, 30);
		tap(5);
		assertTrue(bitmapOf(dragPic).sameAs(resource(R.drawable.photo_plus_ones_40)));
		assertTrue(frames.getChildAt(39).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void typedTextBecomesTheColouredTitle() {
		EditText edit = (EditText) activity.findViewById(R.id.text_edit);
		edit.setText("Hello");
		assertEquals("Hello", title.getText().toString());
		// Clearing the edit keeps the last title, so empty text does not blank it.
		edit.setText("");
		assertEquals("Hello", title.getText().toString());

		activity.findViewById(R.id.color_red).performClick();
		assertEquals(Color.RED, title.getCurrentTextColor());
		activity.findViewById(R.id.color_white).performClick();
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		activity.findViewById(R.id.color_black).performClick();
		assertEquals(Color.BLACK, title.getCurrentTextColor());
	}

	@Test
	public void titleAndFrameLayerMoveWithTheFinger() {
		((EditText) activity.findViewById(R.id.text_edit)).setText("Hi");
		idle();
		int left = params(title).leftMargin;
		int top = params(title).topMargin;
		// Before any drag, the title's left margin centres it across the user area.
		assertEquals(userArea.getWidth() / 2 - title.getWidth() / 2, left);
		// A move of (-10, -20) from (100, 100) to (90, 80) must shift the margins by the same
		// amounts.
		drag(title, 100, 100, 90, 80);
		assertEquals(left - 10, params(title).leftMargin);
		assertEquals(top - 20, params(title).topMargin);

		// Picking the first frame comes before the frame layer is dragged.
		tap(5);
		View dragArea = activity.findViewById(R.id.drag_area);
		// A drag of (30, 15) ending at margins 30 and 15 shows the frame layer starting at margin
		// 0, 0.
		drag(dragArea, 10, 10, 40, 25);
		assertEquals(30, params(dragArea).leftMargin);
		assertEquals(15, params(dragArea).topMargin);
	}

	@Test
	public void dragStopsAtEachEdgeOfThePictureArea() {
		((EditText) activity.findViewById(R.id.text_edit)).setText("Edge");
		idle();
		// A drag far past the corner is clamped so the title stays inside the user area: its right
		// edge stops at the area's width. The reverse drag stops at 0, 0.
		drag(title, 0, 0, 5000, 5000);
		assertEquals(userArea.getWidth() - title.getWidth(), params(title).leftMargin);
		assertEquals(userArea.getHeight() - title.getHeight(), params(title).topMargin);
		drag(title, 0, 0, -5000, -5000);
		assertEquals(0, params(title).leftMargin);
		assertEquals(0, params(title).topMargin);
	}

	@Test
	public void saveShowsTheCroppedPictureAndOkSavesAndShares() {
		activity.findViewById(R.id.button_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View userPic = activity.findViewById(R.id.user_pic);
		// The dialog's picture has user_pic's size, so the saved image is the picture area cropped
		// out.
		Bitmap shown = bitmapOf((ImageView) dialog.findViewById(R.id.result));
		assertEquals(userPic.getWidth(), shown.getWidth());
		assertEquals(userPic.getHeight(), shown.getHeight());
		// The crop's pixel at half width and a quarter height must equal the template's top-left
		// pixel.
		int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4);
		assertEquals(resource(R.drawable.hot_face_7).getPixel(0, 0), centre);

		dialog.findViewById(R.id.d_ok).performClick();
		assertFalse(dialog.isShowing());
		String toast = ShadowToast.getTextOfLatestToast();
		// The toast is the download_img_path text followed by the saved file's path. The path is
		// cut out of it and decoded to compare sizes.
		String prefix = activity.getString(R.string.download_img_path);
		assertTrue(toast.startsWith(prefix));
		String path = toast.substring(prefix.length());
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(shown.getWidth(), saved.getWidth());
		assertEquals(shown.getHeight(), saved.getHeight());

		// Sharing starts a chooser whose wrapped intent carries type image/png and the saved
		// file's URI as EXTRA_STREAM.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cancelClosesTheDialogAndWritesNothing() {
		activity.findViewById(R.id.button_save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.d_cancel).performClick();
		assertFalse(dialog.isShowing());
		// listFiles gives null when the folder does not exist, so null and empty both mean nothing
		// was written.
		File[] files = pictures(activity).listFiles();
		assertTrue(files == null || files.length == 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void takePhotoReplacesThePictureFromAlbumOrCamera() throws Exception {
		// The upper-case .JPEG extension must be accepted, because the width check below needs
		// this photo to load.
		String path = photo("album.JPEG", 50, 20);
		activity.takePhoto();
		// Choice 0 of the pick is the album and choice 1 is the camera, as the capture action
		// asserted below shows.
		answer(activity, pick(activity, 0), album(path));
		ImageView userPic = (ImageView) activity.findViewById(R.id.user_pic);
		assertEquals(50, bitmapOf(userPic).getWidth());

		activity.takePhoto();
		IntentForResult request = pick(activity, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Bitmap taken = Bitmap.createBitmap(12, 16, Bitmap.Config.ARGB_8888);
		answer(activity, request, camera(taken));
		// assertSame requires the camera's bitmap object itself to be shown. One file must also be
		// written, with the photo's height of 16.
		assertSame(taken, bitmapOf(userPic));
		File[] files = pictures(activity).listFiles();
		assertEquals(1, files.length);
		assertEquals(16, BitmapFactory.decodeFile(files[0].getPath()).getHeight());
	}

	@Test
	public void userPictureMovesWithOneFingerAndZoomsWithTwo() {
		TouchImageView userPic = (TouchImageView) activity.findViewById(R.id.user_pic);
		float[] before = new float[9];
		userPic.getImageMatrix().getValues(before);
		// A one-finger move of (30, 40) must add exactly that to the matrix's translation.
		touch(userPic, MotionEvent.ACTION_DOWN, 50, 50);
		touch(userPic, MotionEvent.ACTION_MOVE, 80, 90);
		float[] moved = new float[9];
		userPic.getImageMatrix().getValues(moved);
		assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.01);

		// The second finger goes down at index 1, encoded in the action's pointer-index bits. The
		// fingers are 100 apart, above the pinch minimum, so zoom starts about the midpoint x 100.
		pinch(userPic, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150);
		// Moving the fingers to 0 and 200 makes the spacing 200. The scale is 200 / 100 = 2,
		// doubling MSCALE_X.
		pinch(userPic, MotionEvent.ACTION_MOVE, 0, 200);
		float[] zoomed = new float[9];
		userPic.getImageMatrix().getValues(zoomed);
		assertEquals(moved[Matrix.MSCALE_X] * 2, zoomed[Matrix.MSCALE_X], 0.01);
	}

	/** Two fingers on the line y = 100, at x1 and x2. */
	private static void pinch(View view, int action, float x1, float x2) {
		// Both pointers get ids 0 and 1 and share y = 100, so their spacing is just the x
		// difference.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[] xs = {x1, x2};
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
