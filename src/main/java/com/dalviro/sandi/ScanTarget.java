package com.dalviro.sandi;

import android.widget.EditText;

/**
 * The field that a scan started from MainActivity's pages fills (see
 * MainActivity.onActivityResult).
 */
public class ScanTarget {
	public static EditText scanInput;
}
