/*
 * Finishes the activity given at construction whenever a view it is set on is clicked, which makes
 * that view act as a back button.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity.
 */
public class BackClickListener implements View.OnClickListener {

	private Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
