/*
 * Reads the bundled raw SQL resource as UTF-8 text and runs it into the app database, whose file
 * name other classes open through DATABASE_NAME.
 */
package com.dalviro.sandi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalviro.sandi.R;
import com.dalviro.sandi.network.HttpClient;

import java.io.IOException;

/**
 * 功能：把內置的 res/raw/sto 導入應用的數據庫
 */
public class DatabaseImporter {

	public static final String DATABASE_NAME = "sto.db";

	private Context context;

	public DatabaseImporter(Context context) {
		this.context = context;
	}

	/**
	 * Runs the bundled SQL, one statement per ';', into the app database.
	 */
	public void importDatabase() throws IOException {
		// Reads the whole resource into memory before executing anything.
		String sql = new String(HttpClient.readStream(context.getResources().openRawResource(R.raw.sto)), "UTF-8");
		SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		try {
			// Pieces that are only whitespace, such as the text after the final ';', are skipped,
			// so execSQL is never given an empty statement.
			for (String statement : sql.split(";")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} finally {
			db.close();
		}
	}
}
