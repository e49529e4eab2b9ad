/*
 * Keeps MainActivity's tab buttons in step with its pager: whenever a page becomes selected, the
 * tab button at the same index is checked.
 */
package com.dalviro.sandi;

import android.support.v4.view.ViewPager;

/**
 * Checks the tab of the page that is selected.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

	private MainActivity activity;

	public PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// tabButtons needs an entry for every page index the pager can select, so the tab order
		// must match the page order.
		activity.tabButtons[position].setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
