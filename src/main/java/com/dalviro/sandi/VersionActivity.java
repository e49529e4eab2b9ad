/*
 * Shows the version screen from the version layout, with no logic of its own.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 版本
 */
public class VersionActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
	}
}
