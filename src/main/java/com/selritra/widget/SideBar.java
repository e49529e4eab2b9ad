/*
 * Draws a vertical index strip of 27 labels, a star then A to Z, over a translucent background. A
 * touch's y position maps to a label index, and the listener hears each change of index while the
 * finger goes down or moves. The current index is highlighted in onDraw, and lifting the finger
 * clears it.
 */
package com.selritra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SideBar extends View {
	/**
	 * Public and static, so one array is shared by every SideBar; onDraw divides the height into
	 * 29 rows for these 27 labels.
	 */
	public static String[] letters = { 
		"\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", 
		"J", "K", "L", "M", "N", "O", 
		"P", "Q", "R", "S", "T", "U",
		"V", "W", "X", "Y", "Z"
	};
	OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no label is highlighted.
	 */
	int selectedIndex = -1; 
	Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = this.listener;
		
		// The index is a proportion of the view height, for example y 300 in a 540 px view gives
		// 300 / 540 * 27 = 15, which is "O".
		final int selectedIndex = (int) (y / getHeight() * letters.length);

		// Down and move behave alike: the listener is called only when the index changed and is in
		// range. Without a listener the index is not stored, so nothing is highlighted. Other
		// actions change nothing, and every event is consumed.
		switch (action) {
		case MotionEvent.ACTION_UP:
			this.selectedIndex = -1;
			invalidate();
			break;

		case MotionEvent.ACTION_DOWN:
			if (oldSelectedIndex != selectedIndex) { 
				if (listener != null && selectedIndex >= 0 && selectedIndex < letters.length) {
					listener.onTouchingLetterChanged(letters[selectedIndex]);
					this.selectedIndex = selectedIndex;
					invalidate();
				}
			}
			break; 
			
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != selectedIndex) {
				if (listener != null && selectedIndex >= 0 && selectedIndex < letters.length) {
					listener.onTouchingLetterChanged(letters[selectedIndex]);
					this.selectedIndex = selectedIndex;
					invalidate();
				}
			}
			break;
		}
		return true;
	}

	private int letterHeight = 0;

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.parseColor("#88ffffff"));
		final int height = getHeight(); 

		// Computed from the height at each draw, e.g. 580 / 29 = 20, so a resized view keeps its
		// letters in line with the touch mapping.
		letterHeight = height / 29;

		final int width = getWidth();

		float singleHeight = letterHeight;
		// Each baseline is letterHeight * (i * 1.06 + 1.2); with letterHeight 20, the star sits at
		// 24 and Z at 575.2.
		double cellHeight = 1.06;
		double paddingTop = 1.2;
		



		for (int i = 0; i < letters.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(letterHeight);

			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(Color.parseColor("#666666"));
			}
			// Centred by subtracting half the measured text width from the integer half of the
			// view width.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * (float) (i * cellHeight + paddingTop);
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resets the bold flag and colour after each label, which is why antialias and text
			// size are set again at the top of the loop.
			paint.reset(); 
		}

	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

}
