package com.dalviro.sandi;

import android.view.View;

/**
 * Shows the page whose index is the clicked tab's index in tabIds.
 */
public class TabClickListener implements View.OnClickListener {

	private MainActivity activity;

	public TabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < activity.tabIds.length; i++) {
			if (activity.tabIds[i] == v.getId()) {
				activity.viewPager.setCurrentItem(i);
			}
		}
	}
}
