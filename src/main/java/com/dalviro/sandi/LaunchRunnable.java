package com.dalviro.sandi;

/**
 * Opens MainActivity once the splash has been shown long enough.
 */
public class LaunchRunnable implements Runnable {

	private SplashScreen splash;

	public LaunchRunnable(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.launchMain();
	}
}
