package com.dalviro.sandi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per tab title: page 0 the bill lookup, page 1 the outlet lookup.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private MainActivity activity;

	public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new SearchBillFragment();
		}
		return new SearchWangdianFragment();
	}

	@Override
	public int getCount() {
		return activity.tabTitles.length;
	}
}
