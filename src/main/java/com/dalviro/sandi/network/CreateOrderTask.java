/*
 * Posts a new order on a worker thread and reports the outcome to a caller's Handler. onPreExecute
 * shows a waiting dialog on the UI thread. doInBackground builds a form body from ten string
 * parameters through EntityFactory and posts it through HttpClient. onPostExecute closes the
 * dialog and parses the JSON reply: success arrives as what 1 carrying the reply's "rst" value,
 * and each failure arrives as what 2 carrying a text message.
 */
package com.dalviro.sandi.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dalviro.sandi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderTask extends AsyncTask<String, Integer, String> {

    private Handler handler = null;
    private Context mContext = null;
    private ProgressDialog progressBar = null;

    public CreateOrderTask(Context context, Handler h) {
	mContext = context;
	handler = h;
    }

    @Override
    protected String doInBackground(String... params) {
	String uri = UriFactory.getCreateOrderUri();
	// params must hold at least ten strings, in the order getOrderEntity declares them; with
	// fewer, the worker thread throws ArrayIndexOutOfBoundsException.
	return HttpClient.doPost(uri, EntityFactory.getOrderEntity(params[0],
		params[1], params[2], params[3], params[4], params[5],
		params[6], params[7], params[8], params[9]));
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
	// The dialog is closed before any branch below, so it goes away on every outcome.
	progressBar.dismiss();

	if (result != null && !result.equals("")) {
	    try {
		JSONObject object = new JSONObject(result);
		String err = object.getString("err");

		// An empty "err" field means success. A reply without "err" or "rst" throws JSONException,
		// which is sent as what 2 with the exception text.
		if (err.equals("")) {
		    Message msg = new Message();
		    msg.what = 1;
		    msg.obj = object.get("rst");
		    handler.sendMessage(msg);
		} else {
		    sendErrorMessage(err);
		}
	    } catch (JSONException e) {
		sendErrorMessage(e.toString());
	    }
	} else {
	    sendErrorMessage("网络不给力，连接不上");
	}
    }

    private void sendErrorMessage(String message) {
	Message msg = new Message();
	msg.what = 2;
	msg.obj = message;
	handler.sendMessage(msg);
    }

    protected ProgressDialog buildProgressDialog() {
	ProgressDialog pdDialog = new ProgressDialog(mContext);
	pdDialog.setMessage(mContext.getResources().getString(R.string.waiting));
	pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	pdDialog.setIndeterminate(true);
	pdDialog.setCancelable(true);
	return pdDialog;
    }
}
