/*
 * Builds the bill lookup page from the searchbilltype layout and sends both of its buttons to this
 * fragment's onClick. Search hands the typed code to SearchBillTask together with this fragment's
 * handler, and the message code the task sends decides between opening SearchBillActivity with the
 * reply and showing a not-found or network toast. Scan records the bill field in ScanTarget and
 * starts the QR capture through the host activity, so the scanned code is written in by the
 * activity, not by this fragment.
 */
package com.dalviro.sandi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalviro.sandi.network.SearchBillTask;
import com.google.zxing.client.android.CaptureActivity;

/**
 * Page 0 of MainActivity: the bill lookup, as in SearBillTypeActivity.
 */
public class SearchBillFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView; it is read when search is clicked and handed to ScanTarget before a
	 * scan.
	 */
	private EditText billET;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.searchbilltype, container, false);
		billET = (EditText) view.findViewById(R.id.searchbilltype_edit_bill);
		view.findViewById(R.id.searchbilltype_btn_search).setOnClickListener(this);
		view.findViewById(R.id.searchbilltype_btn_scan).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchbilltype_btn_search:
			String billCode = billET.getText().toString();
			// An empty field starts no request and shows no message.
			if (!billCode.equals("")) {
				SearchBillTask task = new SearchBillTask(getActivity(), handler);
				task.execute(billCode);
			}
			break;
		case R.id.searchbilltype_btn_scan:
			// MainActivity.onActivityResult puts the scanned code into this field.
			ScanTarget.scanInput = billET;
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// Started on the activity with request code 0, so the activity's onActivityResult
			// receives the result and fills the field that ScanTarget now holds.
			getActivity().startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * Built as a field when the fragment is constructed, so it is bound to the looper of the
	 * constructing thread. For SEARCH_BILL_OK, msg.obj is cast to the reply string and passed on
	 * as SEARCH_RESULT.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SearchBillTask.SEARCH_BILL_OK:
				Intent intent = new Intent(getActivity(), SearchBillActivity.class);
				intent.putExtra(SearchBillActivity.SEARCH_RESULT, (String) msg.obj);
				getActivity().startActivity(intent);
				break;
			case SearchBillTask.SEARCH_BILL_FAIL:
				Toast.makeText(getActivity(), R.string.bill_not_exeit, Toast.LENGTH_LONG).show();
				break;
			case SearchBillTask.SEARCH_BILL_NET:
				Toast.makeText(getActivity(), R.string.network_unavable, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
