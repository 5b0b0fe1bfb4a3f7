/*
 * Exercises DiyPicsActivity and its PlaceholderFragment under Robolectric with native graphics. It
 * covers choosing an album or camera photo, large-photo scaling, and the grey and sketch filters.
 * It also covers the frame and sticker grids with their highlights, the add-text area and title
 * dragging, and the Save menu item's dialog, saved file and share intent.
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
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceholderFragmentTest {

	private DiyPicsActivity activity;
	private ImageView userPic;
	private ImageView dragPic;
	private TextView title;
	private View editArea;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(DiyPicsActivity.class).setup().get();
		idle();
		userPic = (ImageView) activity.findViewById(R.id.user_pic);
		dragPic = (ImageView) activity.findViewById(R.id.drag_pic);
		title = (TextView) activity.findViewById(R.id.pic_title);
		editArea = activity.findViewById(R.id.edit_area);
	}

	/**
	 * Every click is followed by idle(), so the assertions run after the work the click queued.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Opens the select button's pick and answers choice 0, the album, with the given path.
	 */
	private String select(String path) {
		click(R.id.button_select);
		answer(activity, pick(activity, 0), album(path));
		return path;
	}

	/**
	 * Clicks the grid cell and returns its view, so its background can be checked afterwards.
	 */
	private static View cell(GridView grid, int position) {
		View cell = grid.getChildAt(position);
		grid.performItemClick(cell, position, 0);
		idle();
		return cell;
	}

	/**
	 * Asserts the shown pixel is grey, with red, green and blue equal, and returns that level.
	 */
	private int shownGrey(int x, int y) {
		int color = bitmapOf(userPic).getPixel(x, y);
		assertEquals(Color.red(color), Color.green(color));
		assertEquals(Color.red(color), Color.blue(color));
		return Color.red(color);
	}

	@Test
	public void albumPhotoIsShownThenTurnedGreyOrIntoASketchFromTheFile() throws Exception {
		select(photo("diy.jpg", 100, 80));
		Bitmap shown = bitmapOf(userPic);
		assertEquals(100, shown.getWidth());
		int dark = shown.getPixel(20, 40);
		// A tolerance of 3 per channel allows for JPEG's lossy coding of the test photo.
		assertEquals(Color.red(TestPictures.DARK), Color.red(dark), 3);
		assertEquals(Color.green(TestPictures.DARK), Color.green(dark), 3);
		assertEquals(Color.blue(TestPictures.DARK), Color.blue(dark), 3);

		// In the sketch, flat areas come out near white. With grey 17 the inverted value is 238, a
		// blur over flat 238 stays 238, and the dodge gives 17 * 255 / (255 - 238) = 255. Near the
		// edge around x 49 the blur mixes both halves, so the dodge stays dark.
		click(R.id.button_convert_sketch);
		assertTrue(shownGrey(20, 40) > 240);
		assertTrue(shownGrey(80, 40) > 240);
		assertTrue(shownGrey(49, 40) < 100);

		// Grey after sketch still gives the photo's luminance, 17 and 195, so the filter works
		// from the photo and not from the sketch.
		click(R.id.button_convert_grey);
		assertEquals(17, shownGrey(20, 40), 3);
		assertEquals(195, shownGrey(80, 40), 3);
	}

	@Test
	public void largePhotoIsScaledDownNearTheScreenSize() throws Exception {
		// Sampling by 2 gives 1000 x 850. Halving again would give 500 x 425, and 425 falls below
		// the 800 height limit, so the sample size stops at 2.
		select(photo("large.JPG", 2000, 1700));
		assertEquals(1000, bitmapOf(userPic).getWidth());
		assertEquals(850, bitmapOf(userPic).getHeight());
	}

	@Test
	public void cameraPhotoIsShownAndSaved() {
		click(R.id.button_select);
		Bitmap taken = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		answer(activity, pick(activity, 1), camera(taken));
		// The camera's bitmap object itself is shown, and exactly one file is written, 30 wide.
		assertSame(taken, bitmapOf(userPic));
		File[] files = pictures(activity).listFiles();
		assertEquals(1, files.length);
		assertEquals(30, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
	}

	@Test
	public void framesAndStickersAreChosenFromTheirGrids() {
		GridView frames = (GridView) activity.findViewById(R.id.photo_frames);
		GridView stickers = (GridView) activity.findViewById(R.id.photo_plus_ones);
		View plusOne = activity.findViewById(R.id.drag_plus_one);
		View userArea = activity.findViewById(R.id.user_area);
		// The sticker starts against the right edge of the user area.
		assertEquals(userArea.getWidth() - plusOne.getWidth(), params(plusOne).leftMargin);

		View first = cell(frames, 1);
		View second = cell(frames, 5);
		// Only the last picked frame cell keeps a bitmap background, border_red.
		assertTrue(bitmapOf(second.getBackground()).sameAs(resource(R.drawable.border_red)));
		assertFalse(first.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
		Bitmap frame = resource(R.drawable.photo_frames_7);
		assertTrue(bitmapOf(dragPic).sameAs(frame));

		click(R.id.button_add_text);
		((EditText) activity.findViewById(R.id.text_edit)).setText("Frame");
		idle();
		// With a frame chosen, the title's drag is clamped to the frame picture's size rather than
		// the user area.
		drag(title, 0, 0, 5000, 5000);
		assertEquals(frame.getWidth() - title.getWidth(), params(title).leftMargin);
		assertEquals(frame.getHeight() - title.getHeight(), params(title).topMargin);

		// The sticker state hides the frame grid and shows the sticker grid and the sticker. The
		// frame state reverses all three.
		click(R.id.button_state_plus_one);
		assertEquals(View.GONE, frames.getVisibility());
		assertEquals(View.VISIBLE, stickers.getVisibility());
		assertEquals(View.VISIBLE, plusOne.getVisibility());
		View sticker = cell(stickers, 2);
		assertTrue(bitmapOf(sticker.getBackground()).sameAs(resource(R.drawable.border_blue)));
		assertTrue(bitmapOf((ImageView) plusOne).sameAs(resource(R.drawable.photo_plus_ones_3)));

		click(R.id.button_state_frame);
		assertEquals(View.VISIBLE, frames.getVisibility());
		assertEquals(View.GONE, stickers.getVisibility());
		assertEquals(View.GONE, plusOne.getVisibility());
	}

	@Test
	public void addTextShowsTheTitleAndItsEditAreaUntilDone() {
		click(R.id.button_add_text);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, editArea.getVisibility());
		EditText edit = (EditText) activity.findViewById(R.id.text_edit);
		edit.setText("Sky");
		assertEquals("Sky", title.getText().toString());
		click(R.id.button_text_ok);
		assertEquals(View.GONE, editArea.getVisibility());

		click(R.id.button_add_text);
		// The IME's next action closes the edit area as the OK button does.
		edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals(View.GONE, editArea.getVisibility());
	}

	@Test
	public void saveItemShowsTheFramedPartAndOkSavesAndShares() {
		cell((GridView) activity.findViewById(R.id.photo_frames), 0);
		// A PopupMenu supplies an empty Menu for the activity to inflate its items into.
		Menu menu = new PopupMenu(activity, dragPic).getMenu();
		activity.onCreateOptionsMenu(menu);
		MenuItem save = menu.findItem(R.id.action_settings);
		assertEquals("Save", save.getTitle());
		// Selecting Save calls the fragment's clickScreenshot, which shows the dialog read below.
		activity.onOptionsItemSelected(save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Bitmap shown = bitmapOf((ImageView) dialog.findViewById(R.id.result));
		// The saved image has dragPic's size, so it is the framed part that gets saved.
		assertEquals(dragPic.getWidth(), shown.getWidth());
		assertEquals(dragPic.getHeight(), shown.getHeight());
		// Pixel (8, 80) must match frame 1 at that point, so the frame is drawn into the result.
		assertEquals(resource(R.drawable.photo_frames_1).getPixel(8, 80), shown.getPixel(8, 80));

		dialog.findViewById(R.id.d_ok).performClick();
		String prefix = activity.getString(R.string.download_img_path);
		String path = ShadowToast.getTextOfLatestToast().substring(prefix.length());
		assertEquals(shown.getWidth(), BitmapFactory.decodeFile(path).getWidth());
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
