package calvano.tradingo.view.dashboard

import androidx.viewpager.widget.ViewPager

/**
 * Page changes of the dashboard screen's holdings/positions box. Each page loads and shows its
 * own values (holding_positon_boxFragment), so a page change needs nothing more here.
 */
class HoldingPageChangeListener : ViewPager.SimpleOnPageChangeListener()
