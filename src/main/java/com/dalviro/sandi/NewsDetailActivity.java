/*
 * Shows one news article from the JSON string passed as the "content" extra. onCreate parses it as
 * an array, fills the title, from and time views from the first object, and loads its neirong HTML
 * into the WebView.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {

	private Context mContext;

	private TextView titleView;
	private TextView fromView;
	private TextView timeView;
	private WebView mWebView;

	private ProgressDialog progressBar = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.newsdetail);
		this.mContext = this;

		findViews();
		Bundle bundle = getIntent().getExtras();
		String result = bundle.getString("content");

		try {
			JSONArray items = new JSONArray(result);
			JSONObject json = items.getJSONObject(0);

			this.titleView.setText(json.getString("biaoti"));
			this.fromView.setText(json.getString("laiyuan"));
			this.timeView.setText(json.getString("shijian"));

			String content = json.getString("neirong");

			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// The HTML is loaded from a string with an about:blank base, so relative links in the
			// article have no real base to resolve against.
			mWebView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);

		} catch (Exception e) {
			// Any parse or missing-field error only prints the trace; views set before the failure
			// keep their text.
			e.printStackTrace();
		}
	}

	private void findViews() {
		this.titleView = (TextView) findViewById(R.id.title);
		this.fromView = (TextView) findViewById(R.id.from);
		this.timeView = (TextView) findViewById(R.id.time);
		this.mWebView = (WebView) findViewById(R.id.webView1);
	}

}
