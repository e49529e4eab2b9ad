package com.umeng.update;

/** Stand-in: told which button of the update dialog was pressed. */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
