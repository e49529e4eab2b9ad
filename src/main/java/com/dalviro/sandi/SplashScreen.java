/*
 * Shows a splash screen while startup work runs. On first run it imports the bundled database and
 * records that in preferences, then it starts a background data sync and an Umeng update check
 * with its own listeners, and it schedules a timeout runnable after 5 seconds. Several callbacks
 * can lead to launchMain, which starts MainActivity at most once.
 */
package com.dalviro.sandi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.dalviro.sandi.network.DataSyncTask;
import com.dalviro.sandi.util.DatabaseImporter;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.Date;

public class SplashScreen extends Activity {

	private boolean finished = false;

	protected boolean databaseReady = false;
	protected boolean updateDone = false;
	protected boolean timeoutPassed = false;

	/**
	 * The finished flag means the first caller opens the main screen and closes the splash, and
	 * any later call does nothing.
	 */
	final void launchMain() {
		if (!finished) {
			finished = true;
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	void postLaunch(long delay) {
		// The Handler binds to the calling thread's looper, and LaunchRunnable runs there after
		// delay milliseconds.
		Handler handler = new Handler();
		LaunchRunnable launcher = new LaunchRunnable(this);

		handler.postDelayed(launcher, delay);
	}

	private void checkDatabase(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("DATABASE_DATE", Context.MODE_PRIVATE);
		// Default 0 means no import has been recorded yet.
		long dateInserted = prefs.getLong("DATABASE_DATE", 0);
		// first run: import the bundled database once
		if (dateInserted == 0) {
			DatabaseImporter importer = new DatabaseImporter(this);
			try {
				importer.importDatabase();
				// Stored only once the import has run, so a failed import is tried again on the
				// next start.
				prefs.edit().putLong("DATABASE_DATE", 1404693180000L).commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Runs on every start, whether or not the import succeeded. The thread pool executor lets
		// it run alongside other AsyncTasks instead of waiting in the serial default queue.
		DataSyncTask syncTask = new DataSyncTask(this, null);
		syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		checkDatabase(this);

		// Taken before the update check starts and passed to the update listener.
		long currentTimestamp = new Date().getTime();

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		UmengUpdateAgent.setUpdateListener(new UpdateListener(this, currentTimestamp));

		UmengUpdateAgent.setDialogListener(new UpdateDialogListener(this));

		Handler h = new Handler();
		SplashTimeoutRunnable r = new SplashTimeoutRunnable(this);
		// Posted on the main thread's looper, 5000 ms after onCreate.
		h.postDelayed(r, 5000);
	}
}
