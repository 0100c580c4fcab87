/*
 * Runs a five-page intro pager with dots, a next button and a skip link. The page-change listener
 * drives the controls. It relabels the button, asks the third and fourth page classes to update
 * their images, and on the last page hides the button, the skip link and the dots. Next moves
 * forward one page at a time, and skip jumps straight to the last page. While registered, a
 * receiver for return.exitme finishes the activity when the broadcast's extras ask for it.
 */
package calvano.tradingo.view.forgot_client_code

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import calvano.tradingo.R
import calvano.tradingo.view.app_intro.fragment.fifth_intro
import calvano.tradingo.view.app_intro.fragment.first_intro
import calvano.tradingo.view.app_intro.fragment.fourth_intro
import calvano.tradingo.view.app_intro.fragment.second_intro
import calvano.tradingo.view.app_intro.fragment.third_intro
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.HomeActivity

class app_intro : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_intro)

        supportActionBar?.hide()
        // This must match the five cases in the adapter's getItem. A larger count would show the
        // first intro again for every extra position.
        val numberOfTabs = 5

        findViewById<ViewPager>(R.id.app_intro_view_pager).adapter =
            WatchListBottomSheetAdapterForValue(
                supportFragmentManager,
                numberOfTabs
            )

        // Keeps one page on each side of the current one alive.
        findViewById<ViewPager>(R.id.app_intro_view_pager).offscreenPageLimit = 1

        val indicator = findViewById<DotsIndicator>(R.id.dots_indicator);
        indicator.setViewPager(findViewById(R.id.app_intro_view_pager));

        findViewById<ViewPager>(R.id.app_intro_view_pager)?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // The selected index is also written to a shared field on HomeActivity.
                    HomeActivity.selecedViewPagerPosition = position
                    if (position == 0) {
                        findViewById<Button>(R.id.nextButtonIntro).text = "NEXT"
                    } else if (position == 1) {
                        findViewById<Button>(R.id.nextButtonIntro).text = "NEXT"
                    } else if (position == 2) {
                        findViewById<Button>(R.id.nextButtonIntro).text = "NEXT"
                        // updateImage is called on the class, not on a page instance, and receives
                        // this activity.
                        third_intro.updateImage(this@app_intro)
                    } else if (position == 3) {
                        // Index 3 is the last page that shows the button, so its label changes
                        // here.
                        findViewById<Button>(R.id.nextButtonIntro).text = "LET'S GO"
                        fourth_intro.updateImage(this@app_intro)
                    } else if (position == 4) {
                        // The last page hides all three controls, the same ones the skip link
                        // hides.
                        findViewById<Button>(R.id.nextButtonIntro).visibility = View.GONE
                        findViewById<FiraSans_TextView>(R.id.skipButtonIntroScreen).visibility = View.GONE
                        findViewById<DotsIndicator>(R.id.dots_indicator).visibility = View.GONE
                    }

                }

            }
        )

        findViewById<Button>(R.id.nextButtonIntro).setOnClickListener {


            // Each index maps to the next one. At index 4, or with a null pager, no branch matches
            // and the click does nothing.
            when (findViewById<ViewPager>(R.id.app_intro_view_pager)?.currentItem) {

                0 -> {
                    findViewById<ViewPager>(R.id.app_intro_view_pager)?.setCurrentItem(1)
                }

                1 -> {
                    findViewById<ViewPager>(R.id.app_intro_view_pager)?.setCurrentItem(2)
                }

                2 -> {
                    findViewById<ViewPager>(R.id.app_intro_view_pager)?.setCurrentItem(3)
                }

                3 -> {
                    findViewById<ViewPager>(R.id.app_intro_view_pager)?.setCurrentItem(4)
                }


            }

        }

        findViewById<FiraSans_TextView>(R.id.skipButtonIntroScreen).setOnClickListener {
            // The controls are hidden here directly, because setCurrentItem(4) fires
            // onPageSelected only if the page actually changes.
            findViewById<Button>(R.id.nextButtonIntro).visibility = View.GONE
            findViewById<FiraSans_TextView>(R.id.skipButtonIntroScreen).visibility = View.GONE
            findViewById<DotsIndicator>(R.id.dots_indicator).visibility = View.GONE
            findViewById<ViewPager>(R.id.app_intro_view_pager)?.setCurrentItem(4)
        }
    }

    /**
     * Returns a new intro fragment for each position. The state adapter may destroy pages away
     * from the current one, keeping only their saved state.
     */
    class WatchListBottomSheetAdapterForValue(
        fm: FragmentManager,
        internal var mNumOfTabs: Int
    ) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return first_intro()

                1 -> return second_intro()

                2 -> return third_intro()

                3 -> return fourth_intro()

                4 -> return fifth_intro()

                else -> return first_intro()
            }
        }


        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * Only positions 0 to 2 get titles; every other position returns null.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "QUOTES"
                1 -> return "MARKET DEPTH"
                2 -> return "ANALYSIS"
            }
            return null
        }
    }


    /**
     * Finishes only when method equals FinishActivity and data equals the string "true". A missing
     * extra fails the check, because Kotlin's nullable equals returns false for null. A missing
     * extra is logged as "null".
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", data.toString())
            Log.e("ExitApp", method.toString())
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    override fun onDestroy() {
        try
        {
            Log.e( "ExitApp", "OnDestroyCalled")
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Only that message is swallowed; any other IllegalArgumentException is rethrown.
            unregisterReceiver(exitMeBroadCast)
        }
        catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }
        // super.onDestroy runs after the try block, including when the missing-receiver case was
        // caught.
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val exitMeFilter = IntentFilter()
        exitMeFilter.addAction("return.exitme")
        // The receiver is added on every resume and removed only in onDestroy, so it keeps
        // listening while the activity is paused.
        registerReceiver(exitMeBroadCast, exitMeFilter)
    }
}
