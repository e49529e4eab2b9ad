package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of MainActivity's pages, inflated from activity_home.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
