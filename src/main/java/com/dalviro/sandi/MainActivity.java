/*
 * Runs a two-tab screen: two radio buttons sit above a custom pager whose pages come from
 * MainPagerAdapter, and tab clicks and page swipes are handled by listener objects built with this
 * activity. A scan result returned under request code 0 is copied into ScanTarget.scanInput. When
 * window focus changes, the pager container is sized to the space below the tab group and the home
 * layout width is stored in a static field. Umeng analytics is paused and resumed along with the
 * activity.
 */
package com.dalviro.sandi;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MyViewPager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	protected ArrayList list = null;

	/**
	 * Static, so getLayoutWidth works without an activity reference; it reads 0 until the first
	 * onWindowFocusChanged has run.
	 */
	private static int layoutWidth;

	public static int getLayoutWidth() {
		return layoutWidth;
	}

	public void setLayoutWidth(int layoutWidth) {
		MainActivity.layoutWidth = layoutWidth;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, and text is copied only for a non-empty result while a
		// target field is registered.
		if (requestCode == 0) {
			if (resultCode != RESULT_CANCELED) {
				String ret = data.getStringExtra("SCAN_RESULT");
				if(ret != null && !ret.equals("") && ScanTarget.scanInput != null) {
					ScanTarget.scanInput.setText(ret);
				}
			}
		}
	}

	String[] tabTitles = new String[] { "快件查询", "网点查询", };
	/**
	 * Sized from tabTitles, so tabTitles, tabButtons and tabIds must keep the same length and
	 * order.
	 */
	RadioButton[] tabButtons = new RadioButton[tabTitles.length];

	int[] tabIds = new int[] { R.id.tab_order, R.id.tab_web, };

	MyViewPager viewPager;
	
	private MainPagerAdapter pagerAdapter;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home);

		this.viewPager = (MyViewPager) findViewById(R.id.pager_container);
		
		// Index 0 is the order tab and index 1 the web tab, in the same order as tabIds.
		this.tabButtons[0] = (RadioButton) findViewById(R.id.tab_order);
		this.tabButtons[0].setOnClickListener(this.tabClickListener);
		this.tabButtons[1] = (RadioButton) findViewById(R.id.tab_web);
		this.tabButtons[1].setOnClickListener(this.tabClickListener);
		
		this.pagerAdapter = new MainPagerAdapter(this, this.getSupportFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(pageChangeListener);
		
		// Done after the adapter and page listener are attached, so the first tab starts checked.
		this.tabButtons[0].setChecked(true);
	}

	/**
	 * Field initializers run before onCreate, so both listeners already exist when onCreate
	 * attaches them.
	 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);


	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only item, and onOptionsItemSelected finishes the activity for any item
		// selected.
		menu.add(0, 0, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.main_tab_container);
		
		LinearLayout homeLayout = (LinearLayout) findViewById(R.id.activity_home);
		
		LinearLayout containerLayout = (LinearLayout) findViewById(R.id.home_container_layout);
		
		// Runs on focus loss as well as gain; for example, a 800 px home layout with the tab group
		// ending at 120 gives a 680 px container.
		int containerHeight = homeLayout.getHeight() -
				tabGroup.getBottom(); 
		LayoutParams params = containerLayout.getLayoutParams();
		params.height = containerHeight;
		
		this.setLayoutWidth(homeLayout.getWidth());
	}

}
