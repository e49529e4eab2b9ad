package com.dalviro.sandi;

import com.umeng.update.UmengDialogButtonListener;

/**
 * Any button of the update dialog goes on to MainActivity.
 */
public class UpdateDialogListener implements UmengDialogButtonListener {

	private SplashScreen splash;

	public UpdateDialogListener(SplashScreen splash) {
		this.splash = splash;
	}

	@Override
	public void onClick(int status) {
		splash.launchMain();
	}
}
