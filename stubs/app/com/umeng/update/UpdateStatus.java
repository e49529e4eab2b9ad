package com.umeng.update;

/** Stand-in: the answers of an update check. */
public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
}
