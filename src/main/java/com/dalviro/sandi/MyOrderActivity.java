/*
 * Lists the orders MyOrderListHelper has stored, showing each order code and time, and lets the
 * user open or delete one. It reuses the history layout, replacing the title text, and binds rows
 * under the ordercode and timestamp keys. A tap opens MyOrderDetailActivity directly with the
 * row's ordercode, with no network step here. A long press stores the row in selectedItem and
 * shows a dialog whose OK button deletes the order from MyOrderListHelper and then from
 * resultItems, the list the adapter shows.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.sandi.util.MyOrderListHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 查询上次订单的记录
 * 
 * 
 */
public class MyOrderActivity extends Activity {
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
        // Sharing R.layout.history is why the list and row views keep history_ ids and why the
        // title is set in code.
        setContentView(R.layout.history);
        TextView titleView = (TextView) findViewById(R.id.history_title);
        titleView.setText(getString(R.string.myorder_title));
        // 为历史记录绑定ListView
        resultView = (ListView) findViewById(R.id.history_list);
        // AlertDialog
        dialog = buildDialog();
        try {
            // CreateOrderActivity adds each successful order through MyOrderListHelper.addBill; on
            // a parse failure resultItems stays null and the list is empty.
            resultItems = MyOrderListHelper.getBillList(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resultItems != null) {
            // 构造Adapter
            listItemAdapter = new SimpleAdapter(this, resultItems,// 数据源
                    R.layout.history_list_item,// ListItem的XML实现
                    // 动态数组与ListItem对应的子项
                    new String[] { "ordercode", "timestamp" },
                    // ListItem里面对应的控件ID
                    new int[] { R.id.history_list_item_bill, R.id.history_list_item_time });
        }
        // 绑定适配器
        resultView.setAdapter(listItemAdapter);
        resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes resultItems directly; a row with an empty or missing code
                // is ignored.
                String orderCode = resultItems.get(position).get("ordercode");
                if (orderCode != null && !orderCode.equals("")) {
                	// 跳转到订单详情页面
	                Intent intent = new Intent(MyOrderActivity.this, MyOrderDetailActivity.class);
	                Bundle b = new Bundle();
	                // MyOrderDetailActivity reads this ordercode extra in onCreate.
	                b.putString("ordercode", orderCode);
	                intent.putExtras(b);
	                MyOrderActivity.this.startActivity(intent);
                }
            }

        });
        resultView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog built once in onCreate reads selectedItem to know which row to
                // delete.
                selectedItem = position;
                dialog.show();
                // Returning true consumes the long press, so the tap handler does not also open
                // the detail screen.
                return true;
            }
        });
    }

    /**
     * 网络返回
     */
    private Handler handler = new Handler() {
        // Code 1 opens a detail screen with a search_result extra, code 2 shows the bill_not_exeit
        // toast and code 3 the network_unavable toast; any exception is logged.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        Intent intent = new Intent(MyOrderActivity.this,
                                MyOrderDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("search_result", (String) msg.obj);
                        intent.putExtras(b);
                        MyOrderActivity.this.startActivity(intent);
                        break;
                    case 2:
                        Toast.makeText(MyOrderActivity.this, R.string.bill_not_exeit,
                                Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        Toast.makeText(MyOrderActivity.this, R.string.network_unavable,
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
                            // The order is removed from storage before the list, so a
                            // JSONException leaves both unchanged; the list removal is by index,
                            // matching selectedItem.
                            MyOrderListHelper.deleteBill(MyOrderActivity.this, resultItems.get(
                                    selectedItem).get("ordercode"));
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
