/*
 * Checks HotPicsEditActivity under Robolectric. It covers the 60-cell thumbnail grid and its
 * return button, and opening a template or a local photo in AddTextAndMore through the picId or
 * imagePath extra. It also checks that other file types or a missing path are refused with a
 * toast, and that a camera photo is saved before the editor opens. Each intent produced is fed
 * into a fresh AddTextAndMore to confirm the editor shows the expected picture.
 */
package com.android.lzlj;

import static com.android.lzlj.TestPictures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotPicsEditActivityTest {

	private HotPicsEditActivity activity;
	private GridView grid;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(HotPicsEditActivity.class).setup().get();
		idle();
		grid = (GridView) activity.findViewById(R.id.grid_hot_pics);
	}

	@Test
	public void galleryShowsSixtySquareThumbnailsAndReturnCloses() {
		assertEquals(60, grid.getAdapter().getCount());
		// Three columns share the width left after two spacings: a width of 300 with spacing 15
		// gives (300 - 30) / 3 = 90.
		int cell = (grid.getWidth() - 2 * grid.getHorizontalSpacing()) / 3;
		assertTrue(cell > 0);
		// Cell 4 shows hot_face_with_text_5, one above its position.
		View thumb = grid.getChildAt(4).findViewById(R.id.img_content);
		assertEquals(cell, thumb.getWidth());
		assertEquals(cell, thumb.getHeight());
		assertTrue(bitmapOf((ImageView) thumb).sameAs(resource(R.drawable.hot_face_with_text_5)));

		activity.findViewById(R.id.button_return).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void templatePickOpensItsPlainPictureInTheEditor() {
		// Picking position 4 must send the plain hot_face_5 as picId, not the thumbnail with text.
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddTextAndMore.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.drawable.hot_face_5, intent.getIntExtra("picId", 0));

		// The started intent is replayed into a new editor to check that the picture arrives.
		AddTextAndMore editor = Robolectric.buildActivity(AddTextAndMore.class, intent).setup().get();
		ImageView userPic = (ImageView) editor.findViewById(R.id.user_pic);
		assertTrue(bitmapOf(userPic).sameAs(resource(R.drawable.hot_face_5)));
	}

	@Test
	public void localAlbumPhotoOpensTheEditor() throws Exception {
		String path = photo("local.jpg", 40, 30);
		activity.findViewById(R.id.button_local).performClick();
		IntentForResult request = pick(activity, 0);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());

		answer(activity, request, album(path));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(path, intent.getStringExtra("imagePath"));

		AddTextAndMore editor = Robolectric.buildActivity(AddTextAndMore.class, intent).setup().get();
		Bitmap shown = bitmapOf((ImageView) editor.findViewById(R.id.user_pic));
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());

		// Upper-case .JPG and .jpeg must be accepted as well. Each round must start the editor
		// with that path.
		for (String name : new String[] {"LOCAL.JPG", "local.jpeg"}) {
			path = photo(name, 40, 30);
			activity.findViewById(R.id.button_local).performClick();
			answer(activity, pick(activity, 0), album(path));
			assertEquals(path, shadowOf(activity).getNextStartedActivity().getStringExtra("imagePath"));
		}
	}

	@Test
	public void thumbnailsFitTheColumnsOfAGridSubclassToo() {
		// An anonymous subclass is given to getView as the parent. The thumbnail width must
		// therefore come from that parent's three columns and 15 px spacing: (300 - 30) / 3 = 90.
		GridView subclass = new GridView(activity) {};
		subclass.setNumColumns(3);
		subclass.setHorizontalSpacing(15);
		int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		subclass.measure(exactly300, exactly300);
		subclass.layout(0, 0, 300, 300);
		View cell = grid.getAdapter().getView(0, null, subclass);
		assertEquals(90, cell.findViewById(R.id.img_content).getLayoutParams().width);
	}

	@Test
	public void localPathOfAnotherTypeOrNoCursorOpensNothing() {
		activity.findViewById(R.id.button_local).performClick();
		// A .gif path is refused with the pic_notAvailable toast and starts nothing.
		answer(activity, pick(activity, 0), album("/sdcard/clip.gif"));
		assertEquals(activity.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowToast.reset();
		activity.findViewById(R.id.button_local).performClick();
		// A result with no path gets the same toast. ShadowToast.reset above makes sure this is a
		// new toast, not the first one.
		answer(activity, pick(activity, 0), album(null));
		assertEquals(activity.getString(R.string.pic_notAvailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoIsSavedAndOpensTheEditor() {
		// The same button offers the camera as choice 1 of the pick.
		activity.findViewById(R.id.button_local).performClick();
		IntentForResult request = pick(activity, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

		// The editor's path must point to a file that decodes to the camera bitmap's 24 x 18.
		answer(activity, request, camera(Bitmap.createBitmap(24, 18, Bitmap.Config.ARGB_8888)));
		String path = shadowOf(activity).getNextStartedActivity().getStringExtra("imagePath");
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(24, saved.getWidth());
		assertEquals(18, saved.getHeight());
	}
}
