/*
 * Handles the dashboard's recommendations response. It parses the JSON body. When the error flag
 * is set, it hides the recommendation and updates sections. Otherwise it keeps only entries whose
 * messageType is Recommendation, passes them to the fragment, opens the websocket subscription and
 * fills the recommendation pager and its indicators. Both paths end in the same first-run tour
 * logic: a shared-preference flag decides whether the custom showcase is shown once on the slider
 * and marked as seen, or whether the fragment's showcase counter is set to 6. All UI work goes
 * through the Dashboard_Fragment passed in, so onChanged needs that fragment attached and its view
 * created.
 */
package calvano.tradingo.view.HomeScreen

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.elconfidencial.bubbleshowcase.BubbleShowCase
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.google.android.material.tabs.TabLayout
import com.pm10.library.LineIndicator
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.Montserrat_TextView

/**
 * Observer of a raw ResponseBody; requireView throws IllegalStateException and activity!! throws
 * NullPointerException if a response arrives after the fragment's view or activity is gone.
 */
internal class GetRecommendationsObserver(private val fragment: Dashboard_Fragment) : Observer<ResponseBody> {
    override fun onChanged(responseBody: ResponseBody?) {
        // A null emission is ignored and leaves the screen unchanged.
        if (responseBody == null) return

            // string() reads and consumes the body, so this observer must be its only reader.
            val responseJson = JSONObject(responseBody.string())
            // Error responses hide all four recommendation and updates views; each lookup is
            // null-checked so a layout without one of them is skipped rather than crashing.
            if (responseJson.getBoolean("isError")) {

                if (fragment.requireView().findViewById<Montserrat_TextView>(R.id.recommendationTitle) != null) {
                    fragment.requireView().findViewById<Montserrat_TextView>(R.id.recommendationTitle).visibility =
                        View.GONE
                }
                if (fragment.requireView()
                        .findViewById<ViewPager>(R.id.recommendationViewPager) != null
                ) {
                    fragment.requireView()
                        .findViewById<ViewPager>(R.id.recommendationViewPager).visibility =
                        View.GONE
                }
                // optString gives an empty string when "message" is absent, so the log call cannot
                // throw here.
                Log.e("Recommendations", responseJson.optString("message"))


                if (fragment.requireView().findViewById<LinearLayout>(R.id.calvanoUpdates) != null
                ) {
                    fragment.requireView().findViewById<LinearLayout>(R.id.calvanoUpdates).visibility =
                        View.GONE
                }
                if (fragment.requireView()
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdatesSeeAll) != null
                ) {
                    fragment.requireView()
                        .findViewById<Montserrat_TextView>(R.id.calvanoUpdatesSeeAll).visibility =
                        View.GONE
                }

                // The counter is set to 1 before the tour check; if the tour has already been
                // seen, the else branch overwrites it with 6.
                fragment.setShowCaseClickCounter(1)
                // The tour runs only while the stored DashboardShowCaseOpened value equals the
                // empty string; storing TRUE just below sends every later response to the else
                // branch.
                if (MyPref.getValueFromSharedPrefrence(
                        fragment.activity!!,
                        "DashboardShowCaseOpened"
                    ).equals("")
                ) {
                    // Removing FLAG_NOT_TOUCHABLE lets the window take touches again, so the user
                    // can press the showcase's Next button.
                    fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    MyPref.setValueToSharedPrefrence(
                        fragment.activity!!,
                        "DashboardShowCaseOpened",
                        "TRUE"
                    )
                    // Single-step showcase anchored on the slider1Dashboard pager, with a
                    // rounded-rectangle highlight and a Next button but no cancel button.
                    ShowcaseManagerCustom.Builder()
                        .context(fragment.activity!!)
                        .key("KEY")
                        .developerMode(true)
                        .view((fragment.requireView().findViewById<ViewPager>(R.id.slider1Dashboard)))
                        .descriptionTitle("Buy, Sell and Add Funds")
                        .descriptionText("Search for stocks to buy/sell\nAdd funds to your trading account using UPI or net banking")
                        .buttonText("Next")
                        .buttonVisibility(true)
                        .cancelButtonVisibility(false)
                        .roundedRectangle()
                        .add()
                        .build()
                        .show()
                } else {
                    // Unlike the success branches, this path leaves FLAG_NOT_TOUCHABLE as it was.
                    fragment.setShowCaseClickCounter(6)
                }

            } else {
                // The payload is nested as result.datas; every entry in datas must be an object
                // with a string messageType, or getJSONObject/getString throw.
                val responseJson2 = responseJson.getJSONObject("result")
                if (responseJson2 != null) {
                    val messages = responseJson2.getJSONArray("datas")
                    // Starts an empty array that collects only the matching entries, so the logs
                    // below show sizes before and after filtering.
                    val finalObject = JSONArray("[]")

                    Log.e("TotalSize",messages.length().toString())

                    // Keep only the entries of type "Recommendation"
                    for (i in 0 until messages.length()) {
                        val iObject = messages.getJSONObject(i)
                        // Matching is exact and case-sensitive: with 5 entries of which 2 have
                        // messageType "Recommendation", finalObject ends with length 2 and keeps
                        // their order.
                        if (iObject.getString("messageType").equals("Recommendation")) {
                            finalObject.put(iObject)
                        }
                    }

                    Log.e("TotalSize",finalObject.length().toString())

                    // The title and pager are made visible only for a non-empty list; with zero
                    // matches their visibility stays as it was.
                    if (finalObject.length() > 0) {
                        if (fragment.requireView().findViewById<Montserrat_TextView>(R.id.recommendationTitle) != null) {
                            fragment.requireView().findViewById<Montserrat_TextView>(R.id.recommendationTitle).visibility =
                                View.VISIBLE
                        }
                        if (fragment.requireView()
                                .findViewById<ViewPager>(R.id.recommendationViewPager) != null
                        ) {
                            fragment.requireView()
                                .findViewById<ViewPager>(R.id.recommendationViewPager).visibility =
                                View.VISIBLE
                        }
                    }
                    Log.e("Recommendations>>>", finalObject.toString())

                    // launch returns at once, so the preference write and websocket connect below
                    // run without waiting for addRecommendedScrips; GlobalScope also keeps the job
                    // running after the fragment is gone.
                    GlobalScope.launch (Dispatchers.IO){
                       fragment.addRecommendedScrips(finalObject)
                    }

                    // Persists the fragment's current subscription list so it can be read back
                    // from preferences later.
                    MyPref.setValueToSharedPrefrence(
                        fragment.activity!!,
                        "scripForSubscribe",
                        fragment.scripForSubscribe
                    )
                    // Connects with the same list plus the session id and user id read from
                    // preferences.
                    WebsocketClient.connect_to_server(fragment.activity!!,fragment.scripForSubscribe,
                        MyPref.getValueFromSharedPrefrence(fragment.activity!!,"userSessionId"),
                        MyPref.getValueFromSharedPrefrence(fragment.activity!!,"userid"))

                    // The pager is rebuilt on every successful response, even when the filtered
                    // list is empty.
                    if (fragment.requireView()
                            .findViewById<ViewPager>(R.id.recommendationViewPager) != null
                    ) {
                        // Clearing the adapter first drops the previous one before the new adapter
                        // for the fresh list is installed.
                        fragment.requireView()
                            .findViewById<ViewPager>(R.id.recommendationViewPager).adapter = null
                        // The adapter gets the filtered array and its length as the page count,
                        // e.g. 2 recommendations give 2 pages.
                        fragment.requireView()
                            .findViewById<ViewPager>(R.id.recommendationViewPager).adapter =
                            Dashboard_Fragment.recommendationViewPagerAdapter(
                                fragment.childFragmentManager,
                                finalObject,
                                finalObject.length()
                            )
                        // Disabling save-from-parent keeps the parent's saved state from restoring
                        // an old page position onto the new adapter.
                        fragment.requireView()
                            .findViewById<ViewPager>(R.id.recommendationViewPager)
                            .setSaveFromParentEnabled(false)
                        (fragment.requireView()
                            .findViewById<TabLayout>(R.id.tab_layoutRecommendation)).setupWithViewPager(
                            fragment.requireView().findViewById<ViewPager>(R.id.recommendationViewPager),
                            true
                        )
                        (fragment.requireView()
                            .findViewById<LineIndicator>(R.id.line_indicator)).setupWithViewPager(
                            fragment.requireView().findViewById(R.id.recommendationViewPager)
                        )
                        // Three indicators are bound to the same pager (tabs with auto-refresh, a
                        // line indicator and a scrolling dot indicator), so all follow page
                        // changes.
                        fragment.requireView()
                            .findViewById<ScrollingPagerIndicator>(R.id.scrollable_indicator)
                            .attachToPager(fragment.requireView().findViewById<ViewPager>(R.id.recommendationViewPager))

// A non-empty list configures four bubble builders with the same colours and text sizes, aimed at
// the slider, the favourite index box, the recommendation pager and the holding box, before the
// shared tour check.
if (finalObject.length()>0){

    BubbleShowCaseBuilder(fragment.activity!!) //Activity instance
        .title("Buy,  Sell and Add Fund")
        .description("You can direct buy, sell and add fund by simple tapping on these options.")
        .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
        .backgroundColor(fragment.resources.getColor(R.color.dialogButtonColor))
        .textColor(Color.WHITE)
        .titleTextSize(17)
        .descriptionTextSize(15)
        .targetView(fragment.requireView().findViewById(R.id.slider1Dashboard))
    BubbleShowCaseBuilder(fragment.activity!!) //Activity instance
        .title("Select favourite scrip/index")
        .description("You can add two scrips/index on home screen to get latest update on front screen.")
        .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
        .backgroundColor(fragment.resources.getColor(R.color.dialogButtonColor))
        .textColor(Color.WHITE)
        .titleTextSize(17)
        .descriptionTextSize(15)
        .targetView(fragment.requireView().findViewById<LinearLayout>(R.id.editIndexTop1_dash))
    BubbleShowCaseBuilder(fragment.activity!!) //Activity instance
        .title("Get Latest Recommendations Here")
        .description("From our research team get the latest recommendations here.")
        .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
        .backgroundColor(fragment.resources.getColor(R.color.dialogButtonColor))
        .textColor(Color.WHITE)
        .titleTextSize(17)
        .descriptionTextSize(15)
        .targetView(fragment.requireView().findViewById<ViewPager>(R.id.recommendationViewPager))
    BubbleShowCaseBuilder(fragment.activity!!) //Activity instance
        .title("Search Scrips/Index From Here")
        .description("You can search scrip/index from here.")
        .arrowPosition(BubbleShowCase.ArrowPosition.BOTTOM)
        .backgroundColor(fragment.resources.getColor(R.color.dialogButtonColor))
        .textColor(Color.WHITE)
        .titleTextSize(17)
        .descriptionTextSize(15)
        .targetView(fragment.requireView().findViewById<View>(R.id.holdingBox))
        .highlightMode(BubbleShowCase.HighlightMode.VIEW_SURFACE)


    // Same first-run check as the error branch; the preference is written before the showcase is
    // shown, so the tour appears at most once even if show() is interrupted.
    if (MyPref.getValueFromSharedPrefrence(
            fragment.activity!!,
            "DashboardShowCaseOpened"
        ).equals("")
    ) {
        fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        MyPref.setValueToSharedPrefrence(
            fragment.activity!!,
            "DashboardShowCaseOpened",
            "TRUE"
        )
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view((fragment.requireView().findViewById<ViewPager>(R.id.slider1Dashboard)))
            .descriptionTitle("Buy, Sell and Add Funds")
            .descriptionText("Search for stocks to buy/sell\nAdd funds to your trading account using UPI or net banking")
            .buttonText("Next")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .add()
            .build()
            .show()
    } else {
        // When the tour was already seen, touches are re-enabled here too, which the error branch
        // does not do.
        fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        fragment.setShowCaseClickCounter(6)
    }


}else{

    // An empty filtered list skips the bubble builders; the counter is set to 1, then overwritten
    // with 6 if the tour was already seen.
    fragment.setShowCaseClickCounter(1)

    if (MyPref.getValueFromSharedPrefrence(
            fragment.activity!!,
            "DashboardShowCaseOpened"
        ).equals("")
    ) {
        fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        MyPref.setValueToSharedPrefrence(
            fragment.activity!!,
            "DashboardShowCaseOpened",
            "TRUE"
        )
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view((fragment.requireView().findViewById<ViewPager>(R.id.slider1Dashboard)))
            .descriptionTitle("Buy, Sell and Add Funds")
            .descriptionText("Search for stocks to buy/sell\nAdd funds to your trading account using UPI or net banking")
            .buttonText("Next")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .add()
            .build()
            .show()
    } else {
        fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        fragment.setShowCaseClickCounter(6)
    }
}

                    }
                } else {
                    // Reached only when the result object is null: touches are re-enabled and the
                    // user gets a long toast, with no pager or websocket setup.
                    fragment.activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    Toast.makeText(fragment.activity!!, "Recommendation data is null", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
