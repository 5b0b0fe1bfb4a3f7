/*
 * Shows the DIY screen and adds one PlaceholderFragment to the container on a fresh start only.
 * The menu's action_settings item is handed to that fragment's clickScreenshot; any other item
 * goes to the default handling.
 */
package com.android.lzlj;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * DIY screen: hosts PlaceholderFragment; the Save item of its menu saves and shares the picture.
 */
public class DiyPicsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_diy_pics);

		// savedInstanceState is null only on a first start. After recreation the fragment manager
		// restores the fragment itself, so adding it again would stack a second one in the
		// container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.diy_pics, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cast relies on the container holding the PlaceholderFragment that onCreate put
		// there.
		if (item.getItemId() == R.id.action_settings) {
			((PlaceholderFragment) getFragmentManager().findFragmentById(R.id.container)).clickScreenshot();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
