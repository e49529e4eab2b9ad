/*
 * Looks up a waybill's tracking record on a worker thread and reports to a caller's Handler with
 * the SEARCH_BILL_* codes. doInBackground signs the bill code with an MD5 of the current date,
 * SIGN_KEY and the code, then fetches the signed URI. onPostExecute closes the waiting dialog.
 * When the reply contains "<detail>", it records the code in BillHistory and passes the raw text
 * on. The billcode field carries the code from doInBackground to onPostExecute, and AsyncTask runs
 * doInBackground first.
 */
package com.dalviro.sandi.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.dalviro.sandi.R;
import com.dalviro.sandi.util.BillHistory;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class SearchBillTask extends AsyncTask<String, Integer, String> {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * These are the Handler what codes. OK carries the response text, FAIL means a reply without
     * tracking detail, and NET means no usable HTTP reply; FAIL and NET carry no object.
     */
    public static final int SEARCH_BILL_OK = 1;
    public static final int SEARCH_BILL_FAIL = 2;
    public static final int SEARCH_BILL_NET = 3;

    private Handler handler = null;
    private Context mContext = null;
    private ProgressDialog progressBar = null;
    private String billcode = null;

    public SearchBillTask(Context context, Handler h) {
	mContext = context;
	this.handler = h;
    }

    @Override
    protected String doInBackground(String... params) {
	billcode = params[0];
	String uri = null;
	try {
	    uri = UriFactory.getSearchBillUri(params[0], getSignString(billcode));
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}
	String result = HttpClient.doGet(uri);
	return result;
    }

    @Override
    protected void onPreExecute() {
	progressBar = buildProgressDialog();
	progressBar.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String result) {
	progressBar.dismiss();

	try {
	    // A null result means doGet got a non-200 status or the request failed.
	    if (result == null) {
		handler.sendEmptyMessage(SEARCH_BILL_NET);
	    } else if (result.contains("<detail>")) {
		try {
		    // The bill is saved to history before the handler is told. A JSONException from saving
		    // is only printed, and the success message is still sent.
		    BillHistory.addBill(mContext, billcode);
		} catch (JSONException e) {
		    e.printStackTrace();
		}

		Message msg = new Message();
		msg.what = SEARCH_BILL_OK;
		msg.obj = result;
		handler.sendMessage(msg);
	    } else {
		handler.sendEmptyMessage(SEARCH_BILL_FAIL);
	    }
	} catch (Exception e) {
	    Log.e("SearchBillTask", "Interrupt!!!!");
	}
    }

    protected ProgressDialog buildProgressDialog() {
	ProgressDialog pdDialog = new ProgressDialog(mContext);
	pdDialog.setMessage(mContext.getResources().getString(R.string.waiting));
	pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	pdDialog.setIndeterminate(true);
	pdDialog.setCancelable(true);
	return pdDialog;
    }

    private String getSignString(String billCodes)
	    throws NoSuchAlgorithmException, UnsupportedEncodingException {

	Date now = new Date();
	// The date is formatted as yyyyMMdd in the device's default time zone, so the signature for
	// the same bill code changes at local midnight.
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

	return getMD5(format.format(now) + SIGN_KEY + billCodes);
    }

    private String getMD5(String text) throws NoSuchAlgorithmException,
	    UnsupportedEncodingException {
	MessageDigest mDigest = MessageDigest.getInstance("MD5");
	mDigest.update(text.getBytes());
	byte[] bVal = mDigest.digest();

	StringBuilder mBuilder = new StringBuilder();
	String tempVal;
	for (byte b : bVal) {
	    // Masking with 0xFF maps a negative byte into 0–255. For example, byte -1 gives "ff" and
	    // byte 10 gives "a", which is padded to "0a", so the digest becomes 32 lowercase hex
	    // characters.
	    tempVal = Integer.toHexString(0xFF & b);
	    if (tempVal.length() == 1) {
		mBuilder.append("0");
	    }
	    mBuilder.append(tempVal);
	}

	return mBuilder.toString();
    }
}
