package com.dalviro.sandi;

/**
 * Opens MainActivity when the update answer has not come in time.
 */
public class SplashTimeoutRunnable implements Runnable {

	private SplashScreen splash;

	public SplashTimeoutRunnable(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.timeoutPassed = true;
		splash.launchMain();
	}
}
