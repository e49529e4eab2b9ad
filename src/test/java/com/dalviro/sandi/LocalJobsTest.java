/*
 * Robolectric tests for the screens that work without a server. Each test builds an activity
 * through its lifecycle, drives it with clicks, touch events, menu items or the main looper, and
 * checks what it started, showed or stored. Before each test, the sandi.server property points at
 * a port where nothing listens.
 */
package com.dalviro.sandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.MyViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalviro.sandi.util.BillHistory;
import com.dalviro.sandi.util.DatabaseImporter;
import com.google.zxing.client.android.CaptureActivity;
import com.selritra.widget.SideBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * The jobs that need no server: splash, main tabs, outlet details, home menu, search history,
 * company clip, version and SideBar.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {

	@Before
	public void noServer() {
		// nothing listens on port 1 of this machine, so the splash's sync finds no server
		System.setProperty("sandi.server", "http://127.0.0.1:1");
	}

	/**
	 * Counts the city rows through a connection of its own, opened and closed here, so it sees
	 * only what the splash committed.
	 */
	private int cityRows(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DatabaseImporter.DATABASE_NAME, Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM city", null);
		cursor.moveToFirst();
		int rows = cursor.getInt(0);
		cursor.close();
		db.close();
		return rows;
	}

	/**
	 * Covers both orders of the splash's launch triggers; in each, MainActivity must be started
	 * exactly once.
	 */
	@Test
	public void splashImportsTheDatabaseAndOpensMainOnce() {
		// the update answer first
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// No server answers, so the sync replaces nothing and the 6 rows are the ones written by
		// the import that setup ran.
		assertEquals(6, cityRows(splash));
		// A positive DATABASE_DATE shows the import was recorded in preferences.
		assertTrue(splash.getSharedPreferences("DATABASE_DATE", Context.MODE_PRIVATE).getLong("DATABASE_DATE", 0) > 0);
		// Advancing the main looper six seconds runs everything the splash posted within that
		// time, including the update answer's delayed launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(splash.updateDone);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second started activity here would mean two launch paths each opened main.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());

		// the timeout first, the launch that the update answer posted after it
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Running the timeout by hand sets timeoutPassed and launches main before the update
		// answer's posted launch runs. The later launch must then start nothing.
		new SplashTimeoutRunnable(splash).run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(splash.timeoutPassed);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mainTabsShowTheirPagesAndTakeAScan() {
		// Idling after setup lets the pager create its fragments before their views are looked up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MyViewPager pager = main.findViewById(R.id.pager_container);
		assertEquals(2, pager.getAdapter().getCount());
		RadioButton order = main.findViewById(R.id.tab_order);
		RadioButton web = main.findViewById(R.id.tab_web);
		// Clicking a tab moves the pager, and moving the pager checks the tab; both directions are
		// checked.
		web.performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(order.isChecked());

		// the page area is what is left below the tabs
		main.onWindowFocusChanged(true);
		// Calling onWindowFocusChanged makes MainActivity size the page container; its height must
		// be the home layout's height minus the bottom edge of the tabs.
		LinearLayout home = main.findViewById(R.id.activity_home);
		RadioGroup tabs = main.findViewById(R.id.main_tab_container);
		int height = main.findViewById(R.id.home_container_layout).getLayoutParams().height;
		assertTrue(height > 0);
		assertEquals(home.getHeight() - tabs.getBottom(), height);

		// The scan button sits on page 0. Its capture must be started by the activity with request
		// code 0, and the result's SCAN_RESULT extra must land in the bill field.
		main.findViewById(R.id.searchbilltype_btn_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(0, scan.requestCode);
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "668000000001"));
		assertEquals("668000000001", ((EditText) main.findViewById(R.id.searchbilltype_edit_bill)).getText().toString());

		// Menu item 0 finishes main.
		shadowOf(main).clickMenuItem(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void outletDetailsShowTheFieldsWithoutTags() {
		// Each field is a key wrapped in HTML tags, then "=" and a value, with fields separated by
		// "::". The six views must show the values alone, in the order of ids.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchWangdianInfoActivity.class)
				.putExtra("wangdianInfoStr", "<b>name</b>=西湖::<b>manager</b>=陈静::<b>telnumbe</b>=0571-1::"
						+ "<b>address</b>=文三路5号::<b>surearea</b>=西湖::<b>noarea</b>=转塘::memo");
		SearchWangdianInfoActivity info = Robolectric.buildActivity(SearchWangdianInfoActivity.class, intent).setup().get();
		int[] ids = { R.id.wangdian_name, R.id.wangdian_manager, R.id.wangdian_tel, R.id.wangdian_address,
				R.id.wangdian_look_area, R.id.wangdian_unlook_area };
		String[] shown = { "西湖", "陈静", "0571-1", "文三路5号", "西湖", "转塘" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) info.findViewById(ids[i])).getText().toString());
		}
		// The back button finishes the screen.
		info.findViewById(R.id.bt_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void homeRowsOpenTheirScreens() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView list = home.findViewById(R.id.home_list);
		// Row i of the home list must open screens[i]. Each started intent is popped right after
		// its click, so rows and intents pair up in order.
		Class<?>[] screens = { NewsActivity.class, SearBillTypeActivity.class, SearchShopActivity.class,
				MySTOActivity.class, CompanyInfoActivity.class, VersionActivity.class };
		assertEquals(screens.length, list.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			shadowOf(list).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void historyListsStoredBillsAndDeletesOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Two stored bills go in. A long press on row 0, then the dialog's positive button, must
		// delete the first bill from both the list and the stored history.
		BillHistory.addBill(context, "668000000001");
		BillHistory.addBill(context, "668000000002");
		MySTOActivity mine = Robolectric.buildActivity(MySTOActivity.class).setup().get();
		mine.findViewById(R.id.mysto_lay_history).performClick();
		assertEquals(HistoryActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = history.findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the delete posted to the main looper before the list is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		List<String> left = new ArrayList<String>();
		for (HashMap<String, String> bill : BillHistory.getBillList(context)) {
			left.add(bill.get(BillHistory.BILL_CODE));
		}
		assertEquals(List.of("668000000002"), left);
	}

	@Test
	public void companyInfoSetsTheBundledClip() throws Exception {
		CompanyInfoActivity company = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
		VideoView video = company.findViewById(R.id.videoView);
		// The clip URI ends with the raw resource's numeric id. Reading a byte of the resource
		// shows the clip is packaged.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.yunshu));
		assertTrue(company.getResources().openRawResource(R.raw.yunshu).read() >= 0);
	}

	@Test
	public void versionShowsItsLayout() {
		VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
		ViewGroup content = version.findViewById(android.R.id.content);
		// The content view holds exactly one root: the layout VersionActivity sets.
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void sideBarReportsTheTouchedLetter() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		// The bar is 540 pixels tall. A touch at y=100 reports E, and the move to 110 adds
		// nothing, so the listener hears only changes of letter. The move to 530 reports Z.
		bar.layout(0, 0, 30, 540);
		List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(letters::add);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 110, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 530, 0));
		assertEquals(List.of("E", "Z"), letters);

		// the letters follow the height that the bar has when it draws
		List<Float> sizes = new ArrayList<Float>();
		// The Canvas records the paint's text size at each drawText instead of drawing.
		Canvas canvas = new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				sizes.add(paint.getTextSize());
			}
		};
		// Drawn 580 pixels tall and then 290, the first recorded size is 20 and the last is 10:
		// half the height gives half the text size.
		bar.layout(0, 0, 30, 580);
		bar.draw(canvas);
		bar.layout(0, 0, 30, 290);
		bar.draw(canvas);
		assertEquals(20f, sizes.get(0), 0);
		assertEquals(10f, sizes.get(sizes.size() - 1), 0);
	}
}
