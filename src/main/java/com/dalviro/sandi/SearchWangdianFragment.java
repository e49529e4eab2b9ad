/*
 * Lists the city names from the local database's city table. Tapping a city fetches that city's
 * outlets from the server and offers them in a dialog; choosing an outlet fetches its details and
 * opens SearchWangdianInfoActivity with the raw reply. The four lists form two parallel pairs:
 * cityIds with cityNames, sharing indexes with the list rows, and shopIds with shopNames, sharing
 * indexes with the dialog items. A tapped position therefore maps straight to an id. Both network
 * steps run in AsyncTasks, and each turns a null or empty reply into a network toast.
 */
package com.dalviro.sandi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalviro.sandi.network.HttpClient;
import com.dalviro.sandi.network.UriFactory;
import com.dalviro.sandi.util.DatabaseImporter;

import java.util.ArrayList;

/**
 * Page 1 of MainActivity: the cities of the local database; a city's outlets are offered in a
 * dialog, and the chosen one's details open in SearchWangdianInfoActivity.
 */
public class SearchWangdianFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * cityIds at index i is the quid of the row whose quyu is cityNames at index i. The adapter is
	 * given cityNames itself, so the two lists must always change together.
	 */
	private ArrayList<String> cityIds = new ArrayList<String>();
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<String> shopIds = new ArrayList<String>();
	private ArrayList<String> shopNames = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared because the fields outlive the view: without this, a rebuilt view would list
		// every city twice.
		cityIds.clear();
		cityNames.clear();
		SQLiteDatabase db = getActivity().openOrCreateDatabase(DatabaseImporter.DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		try {
			// Ordered by province id, so the cities of one province stay together. quid becomes
			// the id and quyu the shown name.
			Cursor cursor = db.rawQuery("SELECT quid, quyu FROM city ORDER BY areaid", null);
			while (cursor.moveToNext()) {
				cityIds.add(cursor.getString(0));
				cityNames.add(cursor.getString(1));
			}
			cursor.close();
		} catch (SQLiteException e) {
			// No city table before the splash has imported it.
			Log.e("SearchWangdianFragment", e.toString());
		} finally {
			// Closed in finally, so a missing table still releases the database; the list is then
			// shown with no rows.
			db.close();
		}
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, cityNames));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cityIds directly, because the adapter shows cityNames in the same
		// order.
		new GetWDListTask().execute(cityIds.get(position));
	}

	/**
	 * The reply is read as SearchShopActivity.handleWDList reads it: "id=1::name=North,...".
	 */
	private class GetWDListTask extends AsyncTask<String, Integer, String> {
		/**
		 * Runs off the main thread; params[0] is the quid of the tapped city.
		 */
		@Override
		protected String doInBackground(String... params) {
			return HttpClient.doGet(UriFactory.getWDListUri(params[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first, so an earlier city's outlets never carry over into this dialog, even
			// when this reply turns out empty.
			shopIds.clear();
			shopNames.clear();
			if (result == null || result.equals("")) {
				Toast.makeText(getActivity(), R.string.network_unavable, Toast.LENGTH_SHORT).show();
				return;
			}
			// For an entry of "id=1::name=North", splitting on "::" gives "id=1" and "name=North";
			// substring(3) leaves "1" and substring(5) leaves "North".
			for (String shop : result.split(",")) {
				String[] items = shop.split("::");
				shopIds.add(items[0].substring(3));
				shopNames.add(items[1].substring(5));
			}
			new AlertDialog.Builder(getActivity()).setItems(shopNames.toArray(new String[0]),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the tapped dialog item. It matches shopIds
							// because the items were built from shopNames in the same order.
							new GetShopInfoTask().execute(shopIds.get(which));
						}
					}).show();
		}
	}

	private class GetShopInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpClient.doGet(UriFactory.getShopInfoUri(params[0]));
		}

		/**
		 * A null or empty reply shows the toast and opens nothing.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result == null || result.equals("")) {
				Toast.makeText(getActivity(), R.string.network_unavable, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(), SearchWangdianInfoActivity.class);
			// The reply is passed on unparsed in the "wangdianInfoStr" extra, which the details
			// screen reads.
			intent.putExtra("wangdianInfoStr", result);
			getActivity().startActivity(intent);
		}
	}
}
