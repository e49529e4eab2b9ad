/*
 * Refreshes the city table one province at a time in the background. For each id from 1 to the
 * length of the province array, it fetches that province's city list. When the reply is non-empty,
 * it swaps the province's rows for the new ones inside one transaction. A province whose fetch
 * gives nothing, or whose reply fails to parse, keeps its old rows. After the loop, onPostExecute
 * sends SYNC_DONE to the handler on the main thread, if a handler was given.
 */
package com.dalviro.sandi.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dalviro.sandi.R;
import com.dalviro.sandi.util.DatabaseImporter;

public class DataSyncTask extends AsyncTask<Void, Integer, Void> {

    public static final int SYNC_DONE = 1;

    private Handler handler = null;
    private Context mContext = null;

    public DataSyncTask(Context context, Handler h) {
	mContext = context;
	handler = h;
    }

    @Override
    protected Void doInBackground(Void... params) {
	// The number of entries in the province string array sets how many province ids are fetched;
	// with 11 entries, ids 1 to 11 are fetched.
	int provinces = mContext.getResources().getStringArray(R.array.province).length;
	SQLiteDatabase db = mContext.openOrCreateDatabase(DatabaseImporter.DATABASE_NAME,
		Context.MODE_PRIVATE, null);
	try {
	    // Province ids start at 1, as in SearchShopActivity.
	    for (int areaid = 1; areaid <= provinces; areaid++) {
		String result = HttpClient.doGet(UriFactory.getCityListUri(areaid));
		if (result != null && !result.equals("")) {
		    replaceCities(db, areaid, result);
		}
	    }
	} finally {
	    // Closed in finally, so a request or database error thrown out of the loop still releases
	    // the connection.
	    db.close();
	}
	return null;
    }

    /**
     * The reply is read as SearchShopActivity.handleCityList reads it; a malformed one leaves the
     * province's rows as they were.
     */
    private void replaceCities(SQLiteDatabase db, int areaid, String result) {
	// The delete and all inserts share one transaction. A RuntimeException skips
	// setTransactionSuccessful, so endTransaction rolls the delete back as well.
	db.beginTransaction();
	try {
	    db.execSQL("DELETE FROM city WHERE areaid = ?", new Object[] { areaid });
	    for (String city : result.split(",")) {
		String[] items = city.split("::");
		// Each half of the entry loses its first five characters; a half of "abcd=101" would be
		// stored as "101".
		db.execSQL("INSERT INTO city (areaid, quid, quyu) VALUES (?, ?, ?)", new Object[] {
			areaid, items[0].substring(5), items[1].substring(5) });
	    }
	    db.setTransactionSuccessful();
	} catch (RuntimeException e) {
	    Log.e("DataSyncTask", "city list of " + areaid + ": " + e);
	} finally {
	    db.endTransaction();
	}
    }

    @Override
    protected void onPostExecute(Void result) {
	// Runs after doInBackground, so the handler hears SYNC_DONE only once the database has been
	// closed.
	if (handler != null) {
	    handler.sendEmptyMessage(SYNC_DONE);
	}
    }
}
