/*
 * Lists the bill numbers kept by BillHistory with their times and lets the user look one up again
 * or delete it. A tap sends the row's billcode to SearchBillTask. Its reply comes back to the
 * handler here, which either opens SearchBillActivity with the result or shows a toast. A long
 * press records the row in selectedItem and shows the delete dialog. The dialog's OK button
 * removes the bill from BillHistory and then from resultItems, the list the adapter displays.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalviro.sandi.network.SearchBillTask;
import com.dalviro.sandi.util.BillHistory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 历史查询的活动
 * 
 * 
 */
public class HistoryActivity extends Activity {
	// 结果列表
	private ListView resultView;
	// 存储信息的列表
	private ArrayList<HashMap<String, String>> resultItems;
	// Adapter
	private SimpleAdapter listItemAdapter;
	// Dialog
	private AlertDialog.Builder dialog;
	// 选择的项
	private int selectedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		// 为历史记录绑定ListView
		resultView = (ListView) findViewById(R.id.history_list);
		// AlertDialog
		dialog = buildDialog();
		try {
			// If the stored list cannot be parsed, resultItems and the adapter stay null and the
			// screen shows an empty list.
			resultItems = BillHistory.getBillList(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (resultItems != null) {
			// 构造Adapter
			listItemAdapter = new SimpleAdapter(this, resultItems,// 数据源
					R.layout.history_list_item,// ListItem的XML实现
					// 动态数组与ListItem对应的子项
					new String[] { "billcode", "timestamp" },
					// ListItem里面对应的控件ID
					new int[] { R.id.history_list_item_bill,
							R.id.history_list_item_time });
		}
		// 绑定适配器
		resultView.setAdapter(listItemAdapter);
		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes resultItems directly; a row with no bill code is ignored.
				String billCode = resultItems.get(position).get("billcode");
				if (billCode != null && !billCode.equals("")) {
					// The task reports back through this activity's handler.
					SearchBillTask task = new SearchBillTask(HistoryActivity.this, handler);
					task.execute(billCode);
				}
			}

		});
		resultView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// selectedItem is how the dialog's OK button, built once in onCreate, learns which
				// row was pressed.
				selectedItem = position;
				dialog.show();
				// Returning true consumes the long press, so no click lookup starts as well.
				return true;
			}
		});
	}

	/**
	 * 网络返回
	 */
	private Handler handler = new Handler() {
		// SEARCH_BILL_OK carries the result String, which is passed on as SEARCH_RESULT;
		// SEARCH_BILL_FAIL means the bill does not exist; SEARCH_BILL_NET means no network.
		public void handleMessage(Message msg) {
			// Any exception while routing, such as a result that is not a String, is logged
			// instead of closing the screen.
			try {
				switch (msg.what) {
				case SearchBillTask.SEARCH_BILL_OK:
					Intent intent = new Intent(HistoryActivity.this, SearchBillActivity.class);
					Bundle b = new Bundle();
					// The key is SearchBillActivity's own constant, so both screens agree on it.
					b.putString(SearchBillActivity.SEARCH_RESULT, (String) msg.obj);
					intent.putExtras(b);
					HistoryActivity.this.startActivity(intent);
					break;
				case SearchBillTask.SEARCH_BILL_FAIL:
					Toast.makeText(HistoryActivity.this, R.string.bill_not_exeit,
							Toast.LENGTH_SHORT).show();
					break;

				case SearchBillTask.SEARCH_BILL_NET:
					Toast.makeText(HistoryActivity.this, R.string.network_unavable,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			} catch (Exception e) {
				// 出错时记录日志
				Log.e("HistoryActivity.handler", "Interrupt!!!!");
			}
		}

	};
	/**
	 * 删除Dialog
	 */
	private AlertDialog.Builder buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				R.string.history_delbill).setPositiveButton(R.string.button_ok,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Storage is updated first; if deleteBill throws, the row also stays
							// on screen, keeping the list and storage in step. Example: a long
							// press on row 2 deletes that bill, then removes index 2 and redraws
							// the list.
							BillHistory.deleteBill(HistoryActivity.this, resultItems.get(selectedItem).get(
									"billcode"));
							resultItems.remove(selectedItem);
							listItemAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.button_cancel, null);

		return builder;
	}

}
