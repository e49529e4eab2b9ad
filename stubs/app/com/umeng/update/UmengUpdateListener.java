package com.umeng.update;

/** Stand-in: told the answer of an update check. */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
