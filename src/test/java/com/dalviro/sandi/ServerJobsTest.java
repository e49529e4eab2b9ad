/*
 * Robolectric tests for the screens that talk to the server, run against a stub CourierServer. The
 * stub is started once for the class on a free port and serves files from stubs/server/data.
 * Before each test, the sandi.server property points at that port, and serverDown points it at a
 * closed port to exercise the network-failure paths. Background tasks run on real threads here, so
 * tests wait through Await for started activities, toasts and dialogs before reading intents,
 * views, preferences and the city table.
 */
package com.dalviro.sandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.sandi.network.DataSyncTask;
import com.dalviro.sandi.network.EntityFactory;
import com.dalviro.sandi.network.HttpClient;
import com.dalviro.sandi.network.UriFactory;
import com.dalviro.sandi.util.BillHistory;
import com.dalviro.sandi.util.DatabaseImporter;
import com.dalviro.sandi.util.MyOrderListHelper;
import com.dalviro.sandi.util.MyPreferences;

import courier.CourierServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the courier's server, here the stub server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * A bill code the stub knows; the stub's trace for it has three rows.
	 */
	private static final String KNOWN_BILL = "668000000001";
	/**
	 * Shared by every test; started before the first and stopped after the last.
	 */
	private static CourierServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take any free port, read back through port().
		server = CourierServer.start(0, "stubs/server/data");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		// Reset before each test because serverDown changes a JVM-wide property that would
		// otherwise leak into the next test.
		System.setProperty("sandi.server", "http://127.0.0.1:" + server.port());
	}

	private static void serverDown() {
		// Nothing listens on port 1 here, so requests fail to connect and the code takes its
		// network-failure path.
		System.setProperty("sandi.server", "http://127.0.0.1:1");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a new dialog, then picks its item. */
	private static void pick(AlertDialog before, int item) {
		// Waits until the latest dialog differs from the one shown before the action, so the click
		// lands on the newly opened dialog; passing null accepts any dialog.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The rows of SearchBillActivity opened with the intent, as "time scantype". */
	private static List<String> trace(Intent intent) {
		// Renders each adapter row of a SearchBillActivity built from the intent, and joins the
		// row's time and scan type with a space.
		SearchBillActivity bill = Robolectric.buildActivity(SearchBillActivity.class, intent).setup().get();
		ListView list = bill.findViewById(R.id.searchbill_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView time = list.getAdapter().getView(i, null, list).findViewById(R.id.searchbill_list_item_time);
			TextView type = list.getAdapter().getView(i, null, list).findViewById(R.id.searchbill_list_item_scantype);
			rows.add(time.getText() + " " + type.getText());
		}
		return rows;
	}

	private static List<String> cities(Context context, int areaid) {
		SQLiteDatabase db = context.openOrCreateDatabase(DatabaseImporter.DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Ordered by quid, so the comparisons do not depend on insert order.
		Cursor cursor = db.rawQuery("SELECT quid FROM city WHERE areaid = ? ORDER BY quid", new String[] { "" + areaid });
		List<String> quids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			quids.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return quids;
	}

	@Test
	public void dataSyncReplacesAProvincesCities() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new DatabaseImporter(context).importDatabase();
		SQLiteDatabase db = context.openOrCreateDatabase(DatabaseImporter.DATABASE_NAME, Context.MODE_PRIVATE, null);
		// An extra row, 109, is added to province 1 so the test can see whether a sync keeps it or
		// replaces it.
		db.execSQL("INSERT INTO city (areaid, quid, quyu) VALUES (1, '109', '旧区')");
		db.close();

		serverDown();
		boolean[] done = new boolean[1];
		// The handler runs on the test thread's looper, which Await.until idles, so done flips
		// when SYNC_DONE arrives.
		new DataSyncTask(context, new Handler(msg -> done[0] = true)).execute();
		Await.until(() -> done[0]);
		// With the server down, every fetch fails and province 1 keeps all three rows, including
		// the extra one.
		assertEquals(List.of("101", "102", "109"), cities(context, 1));

		pointAtServer();
		done[0] = false;
		new DataSyncTask(context, new Handler(msg -> done[0] = true)).execute();
		Await.until(() -> done[0]);
		// With the server up, province 1 becomes exactly the stub's 101 and 102, dropping 109, and
		// province 11 gets 1101.
		assertEquals(List.of("101", "102"), cities(context, 1));
		assertEquals(List.of("1101"), cities(context, 11));
	}

	@Test
	public void mainBillPageSearchesTheTypedCode() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With the field empty, search must start nothing.
		main.findViewById(R.id.searchbilltype_btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) main.findViewById(R.id.searchbilltype_edit_bill)).setText(KNOWN_BILL);
		main.findViewById(R.id.searchbilltype_btn_search).performClick();
		// The known code opens SearchBillActivity, whose intent carries a three-row trace.
		Intent intent = Await.started(main);
		assertEquals(SearchBillActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, trace(intent).size());
	}

	@Test
	public void mainOutletPageOpensTheChosenOutlet() throws Exception {
		// The import fills the city table the outlet page reads when its view is created.
		new DatabaseImporter(RuntimeEnvironment.getApplication()).importDatabase();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page's fragment as "android:switcher:" plus the pager id
		// and position, so this finds page 1.
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_container + ":1");
		ListView cities = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
		// Row 5 of the imported cities is expected to be 杭州.
		assertEquals("杭州", cities.getAdapter().getItem(5));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping row 5 fetches that city's outlets. Item 1 of the resulting dialog is picked, and
		// the opened details must show the stub's name and address for it.
		shadowOf(cities).performItemClick(5);
		pick(before, 1);
		Intent intent = Await.started(main);
		SearchWangdianInfoActivity info = Robolectric.buildActivity(SearchWangdianInfoActivity.class, intent).setup().get();
		assertEquals("杭州滨江", text(info, R.id.wangdian_name));
		assertEquals("滨江区江南大道6号", text(info, R.id.wangdian_address));
	}

	@Test
	public void newsListsAndShowsAnItem() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.news_list);
		// Waits for the stub's three news items to arrive before clicking, since the list fills
		// from a background fetch.
		Await.until(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(1);
		Intent intent = Await.started(news);
		// The detail screen must show item 1's title, source and date, as the stub serves them.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		assertEquals("新网点开业", text(detail, R.id.title));
		assertEquals("网点管理部", text(detail, R.id.from));
		assertEquals("2026-11-20", text(detail, R.id.time));
	}

	@Test
	public void billSearchShowsTheTraceNewestFirst() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SearBillTypeActivity search = Robolectric.buildActivity(SearBillTypeActivity.class).setup().get();
		EditText code = search.findViewById(R.id.searchbilltype_edit_bill);
		// An empty search must start nothing and show no toast.
		search.findViewById(R.id.searchbilltype_btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());

		code.setText(KNOWN_BILL);
		search.findViewById(R.id.searchbilltype_btn_search).performClick();
		Intent intent = Await.started(search);
		// The trace rows come newest first. The searched code is saved as the last bill code and
		// as the first history entry.
		assertEquals(List.of("2026-12-11 15:05:00 派件", "2026-12-10 21:40:00 发件", "2026-12-10 09:12:00 收件"), trace(intent));
		assertEquals(KNOWN_BILL, MyPreferences.getBillCode(context));
		assertEquals(KNOWN_BILL, BillHistory.getBillList(context).get(0).get(BillHistory.BILL_CODE));

		code.setText("668999999999");
		search.findViewById(R.id.searchbilltype_btn_search).performClick();
		// A code the stub does not know leads to the not-found toast.
		Await.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.bill_not_exeit), ShadowToast.getTextOfLatestToast());

		// a space goes into the query encoded, and the server answers for that code
		code.setText("668 000000001");
		// The encoded code is unknown to the stub, so this search ends in the not-found toast as
		// well.
		search.findViewById(R.id.searchbilltype_btn_search).performClick();
		// shownToastCount counts every toast shown in the test, so reaching 2 means this search's
		// toast has appeared.
		Await.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(context.getString(R.string.bill_not_exeit), ShadowToast.getTextOfLatestToast());

		// With the server down, a known code ends in the network toast instead.
		serverDown();
		code.setText(KNOWN_BILL);
		search.findViewById(R.id.searchbilltype_btn_search).performClick();
		Await.until(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(context.getString(R.string.network_unavable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopSearchFillsTheChosenShop() throws Exception {
		SearchShopActivity shop = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
		// Province 0, then city 1, then shop 0 are picked from successive dialogs, each pick
		// waiting for the dialog that the previous one opened.
		shop.findViewById(R.id.searchshop_lay_province).performClick();
		pick(null, 0);
		pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
		pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
		Await.until(() -> text(shop, R.id.searchshop_txt_addr).length() > 0);
		assertEquals("海淀区中关村大街2号", text(shop, R.id.searchshop_txt_addr));
		assertEquals("010-62000002", text(shop, R.id.searchshop_txt_phone));
		assertEquals("李明", text(shop, R.id.searchshop_txt_manager));
		assertEquals("海淀中关村", text(shop, R.id.searchshop_txt_shop));

		// back closes the screen while a list is on its way: no dialog is shown on the closed screen
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A city and then a new province are picked; choosing province 1 starts a list request.
		shop.findViewById(R.id.searchshop_lay_city).performClick();
		pick(before, 0);
		before = ShadowAlertDialog.getLatestAlertDialog();
		shop.findViewById(R.id.searchshop_lay_province).performClick();
		pick(before, 1);
		// Back is pressed while that request runs. The latest dialog right after is kept as the
		// spinner.
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog spinner = ShadowAlertDialog.getLatestAlertDialog();
		// tasksDone waits until the request's task has finished and its posted result has run. The
		// latest dialog must still be the spinner, so the closed screen opened no list dialog.
		Await.tasksDone();
		assertSame(spinner, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void historyTapSearchesTheBillAgain() throws Exception {
		// A stored known bill. Tapping its history row searches for it again and opens its
		// three-row trace.
		BillHistory.addBill(RuntimeEnvironment.getApplication(), KNOWN_BILL);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		shadowOf((ListView) history.findViewById(R.id.history_list)).performItemClick(0);
		assertEquals(3, trace(Await.started(history)).size());
	}

	@Test
	public void createOrderChecksSendsAndRecordsTheOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
		// With the form empty, the first check's toast is about the missing phone number.
		create.findViewById(R.id.createorder_btn).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		int[] ids = { R.id.createorder_edit_phone, R.id.createorder_edit_name, R.id.createorder_edit_address,
				R.id.createorder_edit_receiver_name, R.id.createorder_edit_receiver_phone, R.id.createorder_edit_receiver_address };
		String[] form = { "13800000000", "王强", "东城区东直门大街1号", "李明", "13900000000", "海淀区中关村大街2号" };
		for (int i = 0; i < 2; i++) {
			((EditText) create.findViewById(ids[i])).setText(form[i]);
		}
		create.findViewById(R.id.createorder_btn).performClick();
		// With only phone and name filled, the address check stops the order with its toast, and
		// nothing is started.
		assertEquals("收件地址不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(create).getNextStartedActivity());

		for (int i = 2; i < ids.length; i++) {
			((EditText) create.findViewById(ids[i])).setText(form[i]);
		}
		// With all six fields filled, the order is sent. The started intent carries the new
		// ordercode; both addresses are saved to preferences, and the code heads the order list.
		create.findViewById(R.id.createorder_btn).performClick();
		Intent intent = Await.started(create);
		String code = intent.getStringExtra("ordercode");
		assertEquals(form[2], MyPreferences.getAddress(context));
		assertEquals(form[5], MyPreferences.getRecAddress(context));
		assertEquals(code, MyOrderListHelper.getBillList(context).get(0).get(MyOrderListHelper.ORDER_CODE));

		MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		// The detail screen loads the order from the stub and must show its code, name and
		// address.
		Await.until(() -> text(detail, R.id.myorderdetail_txt_num).equals(code));
		assertEquals(form[1], text(detail, R.id.myorderdetail_txt_name));
		assertEquals(form[2], text(detail, R.id.myorderdetail_txt_address));
	}

	@Test
	public void myOrdersListOpenAndDelete() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Creating an order straight through the stub yields a code the server knows. It is listed
		// after a made-up code the server never issued.
		JSONObject reply = new JSONObject(HttpClient.doPost(UriFactory.getCreateOrderUri(), EntityFactory.getOrderEntity(
				"13800000000", "王强", "东城区东直门大街1号", "", "", "", "", "", "", "")));
		String code = reply.getJSONObject("rst").getString("order_number");
		MyOrderListHelper.addBill(context, "10000000", "2026-12-01 09:00:00");
		MyOrderListHelper.addBill(context, code, reply.getJSONObject("rst").getString("timestamp"));

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		// Read without waiting, since the item click starts the detail screen directly.
		Intent intent = shadowOf(orders).getNextStartedActivity();
		MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		Await.until(() -> text(detail, R.id.myorderdetail_txt_state).length() > 0);
		// The real order's detail must show the state the stub reports.
		assertEquals("已受理", text(detail, R.id.myorderdetail_txt_state));

		// Deleting row 0 through the long press and positive button leaves only the real order,
		// both on screen and in storage.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(code, MyOrderListHelper.getBillList(context).get(0).get(MyOrderListHelper.ORDER_CODE));

		serverDown();
		// Reopening the detail with the server down, then waiting for its task, must end in the
		// network toast.
		Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup();
		Await.tasksDone();
		assertEquals("网络不给力，连接不上", ShadowToast.getTextOfLatestToast());
	}
}
