package com.dalviro.sandi;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.Date;

/**
 * Takes the update answer: with an update the update dialog is shown, otherwise MainActivity
 * opens once the splash has been up for MIN_SPLASH_TIME since the given timestamp.
 */
public class UpdateListener implements UmengUpdateListener {

	static final long MIN_SPLASH_TIME = 2000;

	private SplashScreen splash;
	private long timestamp;

	public UpdateListener(SplashScreen splash, long timestamp) {
		this.splash = splash;
		this.timestamp = timestamp;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		splash.updateDone = true;
		if (updateStatus == UpdateStatus.Yes) {
			UmengUpdateAgent.showUpdateDialog(splash, updateInfo);
		} else {
			long shown = new Date().getTime() - timestamp;
			splash.postLaunch(Math.max(0, MIN_SPLASH_TIME - shown));
		}
	}
}
