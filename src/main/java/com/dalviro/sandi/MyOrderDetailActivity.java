/*
 * Shows one order's number, time, state and sender details, looked up on the network by the
 * ordercode extra in the starting intent. onCreate binds the six text views and starts
 * GetOrderStateTask. The task shows a progress dialog and fetches the order state in the
 * background. It then fills the views from the JSON reply, or shows a toast when the request or
 * the parse fails.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.sandi.network.HttpClient;
import com.dalviro.sandi.network.UriFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单详情页面
 * 
 * 
 */
public class MyOrderDetailActivity extends Activity {
	private Context mContext = null;// 上下文
	private ProgressDialog progressBar = null;// 进度Dialog

	private TextView numView;
	private TextView timeView;
	private TextView stateView;
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderdetail);
		// mContext must be set before the task starts, since buildProgressDialog uses it.
		mContext = this;

		numView = (TextView) findViewById(R.id.myorderdetail_txt_num);
		timeView = (TextView) findViewById(R.id.myorderdetail_txt_time);
		stateView = (TextView) findViewById(R.id.myorderdetail_txt_state);
		nameView = (TextView) findViewById(R.id.myorderdetail_txt_name);
		phoneView = (TextView) findViewById(R.id.myorderdetail_txt_phone);
		addressView = (TextView) findViewById(R.id.myorderdetail_txt_address);
		// Requires extras with ordercode; CreateOrderActivity and MyOrderActivity both supply it.
		String code = getIntent().getExtras().getString("ordercode");

		GetOrderStateTask task = new GetOrderStateTask();
		task.execute(code);
	}

	/**
	 * 设置进度的Dialog
	 */
	protected ProgressDialog buildProgressDialog() {
		ProgressDialog pdDialog = new ProgressDialog(mContext);
		pdDialog.setMessage(mContext.getResources().getString(R.string.waiting));
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setIndeterminate(true);
		// Back can cancel the dialog, but the task keeps running and onPostExecute still fills the
		// views.
		pdDialog.setCancelable(true);
		return pdDialog;
	}

	/**
	 * 查询订单状态的任务
	 * 
	 */
	private class GetOrderStateTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = HttpClient.doGet(UriFactory.getOrderStateUri(params[0]));
			return result;
		}

		@Override
		protected void onPreExecute() {
			// 显示进度框
			progressBar = buildProgressDialog();
			progressBar.show();
		}

		@Override
		protected void onProgressUpdate(Integer... integer) {
		}

		@Override
		protected void onPostExecute(String string) {
			progressBar.dismiss();
			// A failed request gives null, reported as the other screens report it.
			if (string == null) {
				Toast.makeText(mContext, "网络不给力，连接不上", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject object = new JSONObject(string);
				// A reply such as {"err":"","rst":{...}} is a success; a non-empty err is shown as
				// a toast, and a missing err or rst throws into the catch below.
				String err = object.getString("err");
				if (err.equals("")) {
					JSONObject json = object.getJSONObject("rst");
					// A missing field throws after the earlier views were already set, so the
					// screen may be only partly filled.
					numView.setText(json.getString("order_number"));
					timeView.setText(json.getString("timestamp"));
					stateView.setText(json.getString("state"));
					nameView.setText(json.getString("name"));
					phoneView.setText(json.getString("phone"));
					addressView.setText(json.getString("address"));
				} else {
					Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(mContext, "网络原因，获取数据失败", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
