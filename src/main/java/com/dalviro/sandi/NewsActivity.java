/*
 * Loads a news list over HTTP and opens a chosen item's detail. onCreate binds resultItems to a
 * SimpleAdapter and starts GetNewsListTask, whose onPostExecute parses the JSON array into maps,
 * appends them to resultItems and refreshes the list. Tapping a row gives that row's id and
 * handler to GetNewsDetailTask; a message with what 1 then starts NewsDetailActivity with its
 * string as the "content" extra. progressBar is shared: onPreExecute creates and shows it,
 * onPostExecute dismisses it.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dalviro.sandi.network.GetNewsDetailTask;
import com.dalviro.sandi.network.HttpClient;
import com.dalviro.sandi.network.UriFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity {
	private Context mContext;

	private ListView resultView;
	private SimpleAdapter listItemAdapter;
	private ArrayList<Map<String, String>> resultItems;

	private ProgressDialog progressBar = null;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 1 is handled, and its obj must be a String or the cast throws
			// ClassCastException.
			case 1: {
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("content", (String) msg.obj);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news);
		this.mContext = this;

		this.resultView = (ListView) findViewById(R.id.news_list);
		resultItems = new ArrayList<Map<String, String>>();
		// The keys title, from and time map in order to the three text view ids; id stays in each
		// map only so a click can look it up.
		this.listItemAdapter = new SimpleAdapter(mContext, resultItems, R.layout.news_list_item, new String[] { "title", "from", "time" },
				new int[] { R.id.news_item_title, R.id.news_item_from, R.id.news_item_time });
		this.resultView.setAdapter(listItemAdapter);

		// 点击显示详情
		this.resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GetNewsDetailTask task = new GetNewsDetailTask(mContext, handler);
				// position indexes resultItems directly, which lines up because the adapter reads
				// that same list.
				task.execute(resultItems.get(position).get("id"));
			}
		});

		GetNewsListTask task = new GetNewsListTask();
		task.execute();
	}

	/**
	 * 获取新闻列表的异步任务
	 * 
	 */
	private class GetNewsListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = UriFactory.getNewsList(20);
			String responseBody = HttpClient.doGet(url);
			return responseBody;
		}

		@Override
		protected void onPreExecute() {
			progressBar = buildProgressDialog();
			progressBar.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.dismiss();

			// A null or empty response is treated as a connection failure, so the fixed message is
			// shown and the list is left as it was.
			if (result != null && !result.equals("")) {
				try {
					JSONArray items = new JSONArray(result);
					for (int i = 0; i < items.length(); i++) {
						JSONObject json = items.getJSONObject(i);

						Map<String, String> map = new HashMap<String, String>();
						// The server fields biaoti, laiyuan and shijian are stored under the
						// adapter keys; a missing field throws JSONException.
						map.put("id", json.getString("id"));
						map.put("title", json.getString("biaoti"));
						map.put("from", json.getString("laiyuan"));
						map.put("time", json.getString("shijian"));

						resultItems.add(map);
					}

				} catch (JSONException e) {
					// Items parsed before the failing element stay in resultItems, and the refresh
					// below still runs.
					sendErrorMessage(e.toString());
				}

				listItemAdapter.notifyDataSetChanged();

			} else {
				sendErrorMessage("网络不给力，连接不上");
			}
		}

		private void sendErrorMessage(String msg) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}

		protected ProgressDialog buildProgressDialog() {
			ProgressDialog pdDialog = new ProgressDialog(mContext);
			pdDialog.setMessage(mContext.getResources().getString(R.string.waiting));
			pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdDialog.setIndeterminate(true);
			// Back can dismiss the dialog, but nothing here cancels the task, so onPostExecute
			// still runs and fills the list.
			pdDialog.setCancelable(true);
			return pdDialog;
		}
	}
}
