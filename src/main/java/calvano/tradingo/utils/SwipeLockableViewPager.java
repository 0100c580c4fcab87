package calvano.tradingo.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's pager. The bottom menu changes its pages (setCurrentItem); nothing in the app locks
 * its swiping, so it swipes as a ViewPager does.
 */
public class SwipeLockableViewPager extends ViewPager {

    public SwipeLockableViewPager(Context context) {
        super(context);
    }

    public SwipeLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
