/*
 * Lets the user look up a bill by a code that is either typed or scanned as a QR code with
 * CaptureActivity. Both paths hand the code to a SearchBillTask together with the shared handler,
 * and the handler reacts to the message the task sends back. On success the handler stores the
 * code field's text in MyPreferences and opens SearchBillActivity with the result text. Otherwise
 * it shows a toast.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalviro.sandi.network.SearchBillTask;
import com.dalviro.sandi.util.MyPreferences;
import com.google.zxing.client.android.CaptureActivity;

public class SearBillTypeActivity extends Activity implements View.OnClickListener {
	private Button scanButton;
	private Button searchButton;
	private EditText billET;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchbilltype);
		billET = (EditText) findViewById(R.id.searchbilltype_edit_bill);
		// Prefills the last code that led to a successful search (saved on SEARCH_BILL_OK).
		billET.setText(MyPreferences.getBillCode(this));
		scanButton = (Button) findViewById(R.id.searchbilltype_btn_scan);
		searchButton = (Button) findViewById(R.id.searchbilltype_btn_search);
		searchButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchbilltype_btn_search:
			String billCode = billET.getText().toString();
			// A blank field starts no task and shows no message.
			if (billCode!=null&&!billCode.equals("")) {
				SearchBillTask task = new SearchBillTask(this,handler);
				task.execute(billCode);
			}
			break;
		case R.id.searchbilltype_btn_scan:
			// Request code 0 is the value onActivityResult checks to know the reply comes from
			// this scan.
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	/**
	 * Runs on the main thread. SEARCH_BILL_OK means found, with the result text in msg.obj.
	 * SEARCH_BILL_FAIL and SEARCH_BILL_NET show a toast, and any other value is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any exception while handling a message, such as a ClassCastException if msg.obj is
			// not a String, is logged here and the message is dropped.
			try {
				switch (msg.what) {
				case SearchBillTask.SEARCH_BILL_OK:
					// The code saved is whatever the field holds when the reply arrives, not the
					// string the task was given.
					MyPreferences.setBillCode(SearBillTypeActivity.this,billET.getText().toString());
					Intent intent = new Intent(SearBillTypeActivity.this,SearchBillActivity.class);
					Bundle b = new Bundle();
					b.putString(SearchBillActivity.SEARCH_RESULT, (String)msg.obj);
					intent.putExtras(b);
					startActivity(intent);
					break;
				case SearchBillTask.SEARCH_BILL_FAIL:
					Toast.makeText(SearBillTypeActivity.this,R.string.bill_not_exeit, Toast.LENGTH_LONG).show();
					break;
				case SearchBillTask.SEARCH_BILL_NET:
					Toast.makeText(SearBillTypeActivity.this,
							R.string.network_unavable, Toast.LENGTH_LONG)
							.show();
					break;
				}
			} catch (Exception e) {
				Log.e("SearchBillType.handler", "Interrupt!!!!");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// Any result other than RESULT_CANCELED is read, so the scanner's extra "SCAN_RESULT"
			// is expected in data.
			if (resultCode != RESULT_CANCELED) {
				String billCode = data.getStringExtra("SCAN_RESULT");
				if (billCode!=null&&!billCode.equals("")) {
					SearchBillTask task = new SearchBillTask(this,handler);
					task.execute(billCode);
				}
				// This runs before the handler gets the task's reply, so SEARCH_BILL_OK saves the
				// scanned code.
				billET.setText(data.getStringExtra("SCAN_RESULT"));
			}
		}
	}
}
