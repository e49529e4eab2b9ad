package com.selritra.widget;

/**
 * Told the letter of SideBar under the touch.
 */
public interface OnTouchingLetterChangedListener {
	void onTouchingLetterChanged(String letter);
}
