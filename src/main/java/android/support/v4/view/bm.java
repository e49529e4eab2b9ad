package android.support.v4.view;

/**
 * The page-change listener that MainActivity hands to MyViewPager.
 */
public interface bm extends ViewPager.OnPageChangeListener {
}
