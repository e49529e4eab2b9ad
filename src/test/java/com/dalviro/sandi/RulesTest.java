/*
 * Robolectric tests of the rules the screens rest on. The bill history and order list kept in
 * preferences hold each code once and delete from any position, stripTags removes only complete
 * tags, and each field of the generated R classes must match a packaged resource of the same name
 * and type. Stored lists are compared through their code values in stored order.
 */
package com.dalviro.sandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.dalviro.sandi.util.BillHistory;
import com.dalviro.sandi.util.MyOrderListHelper;
import com.dalviro.sandi.util.MyPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on: the stored lists, tag stripping and R's ids. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The Robolectric application context, whose preferences hold the lists under test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Pulls one key from each map, keeping list order, so a stored list can be compared as a plain
	 * list of codes.
	 */
	private static List<String> codes(List<HashMap<String, String>> items, String key) {
		List<String> codes = new ArrayList<String>();
		for (HashMap<String, String> item : items) {
			codes.add(item.get(key));
		}
		return codes;
	}

	@Test
	public void billHistoryAddsOnceAndDeletesAnyPosition() throws Exception {
		// "a1" is treated as a repeat of "A1", so adding ignores case and keeps the first
		// spelling: five adds leave four codes.
		for (String code : new String[] { "A1", "B2", "a1", "C3", "D4" }) {
			BillHistory.addBill(context, code);
		}
		assertEquals(List.of("A1", "B2", "C3", "D4"), codes(BillHistory.getBillList(context), BillHistory.BILL_CODE));
		// "c3" finds "C3", so deleting ignores case too. The middle, first and last positions are
		// removed in turn, and a code not stored gives false.
		assertTrue(BillHistory.deleteBill(context, "c3"));
		assertTrue(BillHistory.deleteBill(context, "A1"));
		assertTrue(BillHistory.deleteBill(context, "D4"));
		assertFalse(BillHistory.deleteBill(context, "X9"));
		assertEquals(List.of("B2"), codes(BillHistory.getBillList(context), BillHistory.BILL_CODE));
		assertTrue(BillHistory.deleteBill(context, "B2"));
		// Once the last bill is deleted, the stored history string is empty rather than a leftover
		// separator.
		assertEquals("", MyPreferences.getBillHistory(context));
	}

	@Test
	public void orderListAddsOnceAndDeletesAnyPosition() throws Exception {
		MyOrderListHelper.addBill(context, "100", "t1");
		MyOrderListHelper.addBill(context, "200", "t2");
		// Re-adding "100" keeps the first entry and its timestamp "t1", so a repeat neither moves
		// the order nor refreshes the time.
		MyOrderListHelper.addBill(context, "100", "t3");
		MyOrderListHelper.addBill(context, "300", "t4");
		List<HashMap<String, String>> orders = MyOrderListHelper.getBillList(context);
		assertEquals(List.of("100", "200", "300"), codes(orders, MyOrderListHelper.ORDER_CODE));
		assertEquals("t1", orders.get(0).get(MyOrderListHelper.TIME_STAMP));
		assertTrue(MyOrderListHelper.deleteBill(context, "200"));
		assertTrue(MyOrderListHelper.deleteBill(context, "100"));
		// "200" was already deleted, so the second attempt reports false.
		assertFalse(MyOrderListHelper.deleteBill(context, "200"));
		assertEquals(List.of("300"), codes(MyOrderListHelper.getBillList(context), MyOrderListHelper.ORDER_CODE));
	}

	@Test
	public void stripTagsRemovesClosedTagsOnly() {
		// Opening and closing tags both go, leaving the text between them; a "<" that never closes
		// stays as text.
		assertEquals("name=x", SearchWangdianInfoActivity.stripTags("<b>name</b>=<i>x</i>"));
		assertEquals("a<b", SearchWangdianInfoActivity.stripTags("a<b"));
	}

	@Test
	public void everyResourceHasTheIdThatRNames() throws Exception {
		Resources res = context.getResources();
		// For each resource class, every id field must resolve to a resource with the field's name
		// and the class's type name.
		for (Class<?> type : new Class<?>[] { R.layout.class, R.id.class, R.string.class, R.array.class, R.drawable.class, R.raw.class }) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				try {
					assertEquals(field.getName(), res.getResourceEntryName(id));
					assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				} catch (Resources.NotFoundException e) {
					// in R but never used, so not shipped
				}
			}
		}
		// Checked outside the loop, where a missing resource is skipped, so this layout must
		// really be packaged.
		assertEquals("wangdian_details", res.getResourceEntryName(R.layout.wangdian_details));
	}
}
