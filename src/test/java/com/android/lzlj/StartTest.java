/*
 * Drives MainActivity under Robolectric, clicking its two buttons and checking which activity each
 * click starts, then launches DiyPicsActivity from the captured intent and checks the fragment in
 * its container.
 */
package com.android.lzlj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startOpensGalleryAndDiyScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.hot_pics).performClick();
		// Each getNextStartedActivity call takes the oldest queued start, so reading here keeps
		// the later DIY check from seeing this gallery intent.
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(HotPicsEditActivity.class.getName(), gallery.getComponent().getClassName());

		main.findViewById(R.id.diy_pics).performClick();
		Intent diy = shadowOf(main).getNextStartedActivity();
		assertEquals(DiyPicsActivity.class.getName(), diy.getComponent().getClassName());

		DiyPicsActivity diyActivity = Robolectric.buildActivity(DiyPicsActivity.class, diy).setup().get();
		assertTrue(diyActivity.getFragmentManager().findFragmentById(R.id.container) instanceof PlaceholderFragment);
	}
}
