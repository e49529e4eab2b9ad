/*
 * Guides the user through a three-level choice of province, then city, then shop, and shows the
 * chosen shop's address, phone, manager and area texts. Provinces come from a string array
 * resource. Cities, shops and shop details come from HTTP GETs made by three AsyncTasks, whose
 * replies are plain delimited text parsed into cityList, shopList or the TextViews. Choosing at
 * one level clears the lists and labels below it and starts the fetch for the next level. Each
 * finished fetch opens the next choice dialog if it produced entries. All three tasks share the
 * single progressBar field for their spinner.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviro.sandi.network.HttpClient;
import com.dalviro.sandi.network.UriFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchShopActivity extends Activity implements View.OnClickListener {

	private LinearLayout provinceLayout;
	private LinearLayout cityLayout;
	private LinearLayout shopLayout;
	private TextView addrText;
	private TextView phoneText;
	private TextView managerText;
	private TextView sureareaText;
	private TextView noareaText;

	private TextView provinceText;
	private TextView cityText;
	private TextView shopText;

	/**
	 * Keys of the maps in cityList (CITY_*) and shopList (SHOP_*).
	 */
	private final String CITY_QUID = "quid";
	private final String CITY_QUYU = "quyu";
	private final String SHOP_ID = "id";
	private final String SHOP_NAME = "name";

	/**
	 * Substrings searched for in each key of the shop info reply; contains() is used, so a key
	 * such as "telnumber" also matches RESULT_PHONE.
	 */
	private final String RESULT_ADDRESS = "address";
	private final String RESULT_PHONE = "telnumbe";
	private final String RESULT_MANAGER = "manager";
	private final String RESULT_SUREAREA = "surearea";
	private final String RESULT_NOAREA = "noarea";

	private List<HashMap<String, String>> cityList;
	private List<HashMap<String, String>> shopList;

	/**
	 * Indexes of the current choice in each dialog. CityItem and shopItem start at 0, so those
	 * dialogs preselect their first entry before any choice. ProvinceItem starts at NUMBER_NULL.
	 */
	private int CityItem;
	private int ProvinceItem;
	private int shopItem;

	/**
	 * Marks that no province is chosen. Passed as the checked item to setSingleChoiceItems, -1
	 * leaves every entry unchecked.
	 */
	private final int NUMBER_NULL = -1;
	private String[] ProvinceLists = null;
	private String default_cityId;
	private String default_cityName;
	private String default_shopId;
	private String default_shopName;

	/**
	 * Each task's onPreExecute replaces this reference, and each onPostExecute dismisses whatever
	 * it refers to at that time.
	 */
	private ProgressDialog progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchshop);
		initConfig();
		initViews();
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		provinceText.setText(R.string.search_shop_sel);
	}

	private void initConfig() {
		ProvinceLists = getResources().getStringArray(R.array.province);
		cityList = new ArrayList<HashMap<String, String>>();
		shopList = new ArrayList<HashMap<String, String>>();
		ProvinceItem = NUMBER_NULL;
	}

	private void initViews() {
		provinceLayout = (LinearLayout) findViewById(R.id.searchshop_lay_province);
		cityLayout = (LinearLayout) findViewById(R.id.searchshop_lay_city);
		shopLayout = (LinearLayout) findViewById(R.id.searchshop_lay_shop);

		addrText = (TextView) findViewById(R.id.searchshop_txt_addr);
		phoneText = (TextView) findViewById(R.id.searchshop_txt_phone);
		managerText = (TextView) findViewById(R.id.searchshop_txt_manager);
		sureareaText = (TextView) findViewById(R.id.searchshop_txt_surearea);
		noareaText = (TextView) findViewById(R.id.searchshop_txt_noarea);
		provinceText = (TextView) findViewById(R.id.searchshop_txt_province);
		cityText = (TextView) findViewById(R.id.searchshop_txt_city);
		shopText = (TextView) findViewById(R.id.searchshop_txt_shop);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchshop_lay_province:
			createProvinceChoose().show();
			break;
		case R.id.searchshop_lay_city:
			// With no cities cached, a tap refetches them only once a province has been chosen;
			// nothing happens before that.
			if (cityList.isEmpty()) {
				if (ProvinceItem != NUMBER_NULL) {
					GetCityListTask task = new GetCityListTask();
					task.execute(ProvinceItem);
				}
			} else {
				createCityChoose().show();
			}
			break;
		case R.id.searchshop_lay_shop:
			if (shopList.isEmpty()) {
				// default_cityId is null before any city choice and "" after a province change,
				// and both block the shop fetch.
				if (default_cityId != null && !default_cityId.equals("")) {
					GetWDListTask task = new GetWDListTask();
					task.execute(default_cityId);
				}
			} else {
				createShopChoose().show();
			}
			break;
		}
	}

	private AlertDialog.Builder createProvinceChoose() {
		return new AlertDialog.Builder(SearchShopActivity.this)
				.setSingleChoiceItems(ProvinceLists, ProvinceItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								provinceText
										.setText(ProvinceLists[which]);
								ProvinceItem = which;
								// A new province drops the cached cities and shops and resets the
								// city id, so a later tap on the shop row cannot use the old city.
								cityList.clear();
								shopList.clear();
								cityText.setText(R.string.search_shop_sel);
								shopText.setText(R.string.search_shop_sel);
								default_cityId = "";
								dialog.dismiss();
								GetCityListTask cityListTask = new GetCityListTask();
								cityListTask.execute(which);
							}
						});
	}

	private AlertDialog.Builder createCityChoose() {
		int cityLenth = cityList.size();
		String[] cityStrings = new String[cityLenth];
		// The labels follow cityList order, so the dialog's which index maps straight back to the
		// same map.
		for (int i = 0; i < cityLenth; i++) {
			cityStrings[i] = cityList.get(i).get(CITY_QUYU);
		}
		return new AlertDialog.Builder(SearchShopActivity.this)
				.setSingleChoiceItems(cityStrings, CityItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								CityItem = which;
								default_cityId = cityList.get(which).get(CITY_QUID);
								default_cityName = cityList.get(which).get(CITY_QUYU);
								cityText.setText(default_cityName);
								shopList.clear();
								shopText.setText(R.string.search_shop_sel);
								dialog.dismiss();
								// Shops are fetched right after a city is picked; the shop dialog
								// opens from the task when the reply has entries.
								GetWDListTask wdListTask = new GetWDListTask();
								wdListTask.execute(default_cityId);
							}
						});
	}

	private AlertDialog.Builder createShopChoose() {
		int shopLenth = shopList.size();
		String[] shopStrings = new String[shopLenth];
		for (int i = 0; i < shopLenth; i++) {
			shopStrings[i] = shopList.get(i).get(SHOP_NAME);
		}
		return new AlertDialog.Builder(SearchShopActivity.this)
				.setSingleChoiceItems(shopStrings, shopItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								shopItem = which;
								default_shopId = shopList.get(which).get(SHOP_ID);
								default_shopName = shopList.get(which).get(SHOP_NAME);
								shopText.setText(default_shopName);
								// The task is started before the dialog is dismissed; its result
								// only fills the five info TextViews.
								GetShopInfoTask task = new GetShopInfoTask();
								task.execute(default_shopId);
								dialog.dismiss();
							}
						});
	}

	/**
	 * Input is comma-separated entries of two "::" fields, each with a 5-character prefix cut off.
	 * Example: "xxxxx12::yyyyyNorth" gives id "12" and name "North". An entry whose id is empty or
	 * already listed is dropped.
	 */
	private void handleCityList(String result) {
		String[] cityStrings = result.split(",");
		int length = cityStrings.length;
		HashMap<String, String> map;
		for (int i = 0; i < length; i++) {
			String[] itemStrings = cityStrings[i].split("::");
			map = new HashMap<String, String>();
			// An entry without "::" or with a part shorter than 5 characters throws here. The
			// caller's catch then keeps the cities added before it and skips the rest.
			map.put(CITY_QUID, itemStrings[0].substring(5));
			map.put(CITY_QUYU, itemStrings[1].substring(5));

			// An entry is kept only if its id is non-empty and differs from every id already in
			// cityList, checked by a linear scan.
			boolean newItem = !map.get(CITY_QUID).equals("");
			int len = cityList.size();
			for (int j = 0; j < len; j++) {
				if (cityList.get(j).get(CITY_QUID).equals(map.get(CITY_QUID))) {
					newItem = false;
					break;
				}
			}
			if (newItem) {
				cityList.add(map);
			}

		}
	}

	/**
	 * Parses comma-separated "id::name" entries, cutting 3 characters off the id and 5 off the
	 * name. For example, "abc7::yyyyyMain" gives id "7" and name "Main". Unlike handleCityList it
	 * adds every entry to shopList, with no empty or duplicate check. A short or malformed entry
	 * throws, leaving earlier entries added.
	 */
	private void handleWDList(String result) {
		String[] shopStrings = result.split(",");
		int length = shopStrings.length;
		HashMap<String, String> map;
		for (int i = 0; i < length; i++) {
			String[] itemStrings = shopStrings[i].split("::");
			map = new HashMap<String, String>();
			map.put(SHOP_ID, itemStrings[0].substring(3));
			map.put(SHOP_NAME, itemStrings[1].substring(5));
			shopList.add(map);
		}
	}

	private void handleShopInfo(String result) {
		// The reply is "key=value" pairs joined by "::". For example, "address=12 High
		// St::telnumber=555" sets the address and phone texts.
		String[] infoStrings = result.split("::");
		int length = infoStrings.length;
		String[] items;
		for (int i = 0; i < length; i++) {
			items = infoStrings[i].split("=");
			// A pair with no "=" or an empty value is skipped, and any text after a second "=" in
			// a value is lost. Fields the reply does not mention keep their earlier text.
			if (items.length <= 1) {
				continue;
			}
			// The checks run in this order and the first key match wins.
			if (items[0].contains(RESULT_ADDRESS)) {
				addrText.setText(items[1]);
			} else if (items[0].contains(RESULT_PHONE)) {
				phoneText.setText(items[1]);
			} else if (items[0].contains(RESULT_MANAGER)) {
				managerText.setText(items[1]);
			} else if (items[0].contains(RESULT_SUREAREA)) {
				sureareaText.setText(items[1]);
			} else if (items[0].contains(RESULT_NOAREA)) {
				noareaText.setText(items[1]);
			}
		}
	}

	private class GetCityListTask extends AsyncTask<Integer, Integer, String> {

		private int province;

		@Override
		protected String doInBackground(Integer... params) {
			// Keeps the dialog index so onPostExecute can tell whether this reply is still for the
			// chosen province.
			province = params[0];
			// The server's province ids are one-based: the first array entry, index 0, is
			// requested as id 1.
			int provinceId = params[0] + 1;
			String provinceUri = UriFactory.getCityListUri(provinceId);
			String cityList = HttpClient.doGet(provinceUri);
			return cityList;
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
			// The cities of a province that is no longer chosen are dropped; their spinner was
			// cancelled when the other province was picked.
			if (province != ProvinceItem) {
				return;
			}
			progressBar.dismiss();
			// A null or empty reply and a parse error both leave cityList empty, so no dialog
			// appears.
			if (result != null && !result.equals("")) {
				try {
					handleCityList(result);
				} catch (Exception e) {
					Log.e("GetCityListTask", "Interrupt!!!!");
				}
			}
			// A screen closed before the reply came shows no dialog.
			if (!cityList.isEmpty() && !isFinishing()) {
				AlertDialog.Builder builder = createCityChoose();
				builder.show();
			}
		}
	}

	/**
	 * Unlike GetCityListTask it does not compare the reply with the current city, so any reply
	 * that arrives is parsed into shopList.
	 */
	private class GetWDListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String cityId = params[0];
			String uri = UriFactory.getWDListUri(cityId);
			String wdList = HttpClient.doGet(uri);
			return wdList;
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

			if (result != null && !result.equals("")) {
				try {
					handleWDList(result);
				} catch (Exception e) {
					Log.e("GetWDListTask", "Interrupt!!!!");
				}
			}
			// The shop dialog opens after every reply that leaves shopList non-empty, unless the
			// screen is finishing.
			if (!shopList.isEmpty() && !isFinishing()) {
				AlertDialog.Builder builder = createShopChoose();
				builder.show();
			}
		}
	}

	/**
	 * Fetches one shop's details and fills the info TextViews through handleShopInfo. A null or
	 * empty reply leaves them unchanged.
	 */
	private class GetShopInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String shopId = params[0];
			String shopUri = UriFactory.getShopInfoUri(shopId);
			String shopInfo = HttpClient.doGet(shopUri);
			return shopInfo;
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

			if (result != null && !result.equals("")) {
				try {
					handleShopInfo(result);
				} catch (Exception e) {
					Log.e("GetShopInfoTask", "Interrupt!!!!");
				}
			}
		}
	}

	/**
	 * A cancelable spinner can be dismissed with back, but this does not stop the running task.
	 */
	protected ProgressDialog buildProgressDialog() {
		ProgressDialog pdDialog = new ProgressDialog(this);
		pdDialog.setMessage(getResources().getString(R.string.waiting));
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setIndeterminate(true);
		pdDialog.setCancelable(true);
		return pdDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always finishes this screen directly and consumes the key.
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
