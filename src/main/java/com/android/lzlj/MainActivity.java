/*
 * Shows the start screen and wires its two buttons. Each click starts HotPicsEditActivity or
 * DiyPicsActivity through an explicit intent with no extras.
 */
package com.android.lzlj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.melnero.jysa.hrfh.xl.map;

/**
 * Start screen: opens the template gallery or the DIY screen.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		map.s(this);

		// Inside the anonymous listeners, this is the listener, so MainActivity.this is passed as
		// the intent's context.
		findViewById(R.id.hot_pics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HotPicsEditActivity.class));
			}
		});

		findViewById(R.id.diy_pics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, DiyPicsActivity.class));
			}
		});
	}
}
