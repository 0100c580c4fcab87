/*
 * Handles the asynchronous reply to the scrip detail request sent by ItemClickListener. The data
 * of a 200 response is decrypted with AppConfig.ENCRYPTION_KEY and parsed as a JSON array. The
 * first entry whose Symbol equals scripTokenList at the stored position drives everything else.
 * For that entry it sets the activity's feed filter, clears the shared search quote list, opens a
 * websocket feed, rebuilds the bottom sheet's pager and tabs, and wires the chart button. The host
 * activity is reached as parent.parent.parent, the same one the item click used.
 */
package calvano.tradingo.view.search_for_sidebar

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

/**
 * position is the row tapped at click time. It is used only to index the activity's lists when
 * matching the reply.
 */
internal class ScripDetailCallback(private val parent: ItemClickListener, private val position: Int) :
    Callback<AuthResponse> {
    /**
     * Failures are only logged, so the sheet keeps the header and placeholder price set at click
     * time.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("GetScripeDetail", "Error")
    }

    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Any status other than 200 falls through to the NULL log at the end.
        if (response.code() == 200) {
            // A decrypted payload equal to the text null means there are no details, and nothing
            // in the sheet is updated.
            if (!AesKotlin.decrypt(
                    response.body()!!
                        .data!!.toString(), AppConfig.ENCRYPTION_KEY
                )
                    .equals("null")
            ) {
                Log.e("SearchResponse>>>>",AesKotlin.decrypt(
                            response.body()!!
                                .data!!.toString(), AppConfig.ENCRYPTION_KEY
                        ))
                val scriptDetail = JSONArray(
                    AesKotlin.decrypt(
                        response.body()!!
                            .data!!.toString(), AppConfig.ENCRYPTION_KEY
                    )
                )
                // Entries are scanned in order, and the loop stops at the first match via break.
                // Entries that do not match are only logged.
                for (i in 0 until scriptDetail.length()) {
                    val scripObject = scriptDetail.getJSONObject(i)
                    if (scripObject.getString("Symbol")
                            .equals(parent.parent.parent.scripTokenList[position])
                    ) {
                        // The feed key joins Exchange and Symbol with a pipe, so NSE and 2885 give
                        // NSE|2885.
                        val exchrange =
                            scripObject.getString("Exchange") + "|" + scripObject.getString("Symbol")

                        parent.parent.parent.setScripTokenForFeedFileter(scripObject.getString("Symbol"))
                        Log.e("ScripData", exchrange)
                        // The shared list is cleared before connecting, so it starts empty when
                        // the new feed for this scrip is opened.
                        SearchActivityForSidebar.Object.quotesValueArrayListSearch.clear()
                        // The session id and user id for the feed come from shared preferences,
                        // passed alongside the exchange|symbol key.
                        WebsocketClient.connect_to_server(
                            parent.parent.parent,
                            exchrange,
                            MyPref.getValueFromSharedPrefrence(
                                parent.parent.parent,
                                "userSessionId"
                            ),
                            MyPref.getValueFromSharedPrefrence(parent.parent.parent, "userid")
                        )
                        parent.parent.parent.setScripTokenForFeedFileter(scripObject.getString("Symbol"))
                        if(parent.parent.parent.bottomSheetBehavior!=null) {
                            parent.parent.parent.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                        // A fresh adapter is built on every matching reply, keyed by the entry's
                        // Exch and Symbol, and it takes its tab count from the TabLayout as it is
                        // now.
                        parent.parent.parent.findViewById<ViewPager>(R.id.vpPager).adapter =
                            SearchActivityForSidebar.WatchListBottomSheetAdapterForValue(
                                parent.parent.parent.supportFragmentManager,
                                parent.parent.parent.findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabCount,
                                parent.parent.parent.findViewById<TabLayout>(R.id.tab_layoutBottomSheet),
                                MyPref.getValueFromSharedPrefrence(
                                    parent.parent.parent,
                                    "userid"
                                ), scripObject.getString("Exch"),
                                scripObject.getString("Symbol")
                            )
                        // The previous PagerTabListener is kept as a tag on the TabLayout so it
                        // can be removed before the new one is added. Without this, each pick
                        // would stack one more listener.
                        val tabLayoutBottomSheet =
                            parent.parent.parent.findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
                        (tabLayoutBottomSheet.getTag(R.id.tab_layoutBottomSheet) as? TabLayout.OnTabSelectedListener)?.let {
                            tabLayoutBottomSheet.removeOnTabSelectedListener(it)
                        }
                        val pagerTabListener = PagerTabListener(parent.parent.parent)
                        tabLayoutBottomSheet.setTag(R.id.tab_layoutBottomSheet, pagerTabListener)
                        tabLayoutBottomSheet.addOnTabSelectedListener(pagerTabListener)
                        // setupWithViewPager builds the tabs from the adapter just installed on
                        // vpPager, so it has to come after the adapter assignment.
                        parent.parent.parent.findViewById<TabLayout>(R.id.tab_layoutBottomSheet)
                            .setupWithViewPager(parent.parent.parent.findViewById(R.id.vpPager))

                        val scripHeaderData =
                            scripObject.getString("Exchange") + "|" + scripObject.getString("Symbol")
                        parent.parent.parent.setScripTokenForFeedFileter(scripObject.getString("Symbol"))
                        Log.e("ScripData", scripHeaderData)
                        // The chart listener captures this scripObject. It hides the sheet and
                        // opens Chart with the entry's Exchange, passing Symbol as both
                        // scripSymbol and scripToken.
                        parent.parent.parent.findViewById<FontAwesoneLEft_TextView>(R.id.showChart)
                            .setOnClickListener(
                                object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        try {
                                            if(parent.parent.parent.bottomSheetBehavior!=null) {
                                                parent.parent.parent.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                                            }
                                            val intent = Intent(parent.parent.parent, Chart::class.java)
                                            intent.putExtra("exchange", scripObject.getString("Exchange"))
                                            intent.putExtra("scripSymbol", scripObject.getString("Symbol"))
                                            intent.putExtra("scripToken", scripObject.getString("Symbol"))
                                            parent.parent.parent.startActivity(intent)
                                        } catch (e: Exception) {
                                            throw e
                                        }
                                    }

                                })
                        val addToWatchlist =
                            parent.parent.parent.findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist)
                        // Clicks on the watchlist icon are ignored here
                        addToWatchlist.setOnClickListener(View.OnClickListener {
                        })


                        // When the layout has a separate bottomSheetDialog, its heading is set
                        // from the activity's selectedSymbol rather than from this entry.
                        if (parent.parent.parent.findViewById<View>(R.id.bottomSheetDialog) != null) {
                            val scripDetailsnew: View =
                                parent.parent.parent.findViewById<View>(R.id.bottomSheetDialog)
                            val tvheader =
                                scripDetailsnew.findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                            tvheader.setText(parent.parent.parent.selectedSymbol)
                        }
                        break
                    } else {
                        Log.e(
                            "Not Equal" + scripObject.getString("Symbol"),
                            parent.parent.parent.scripSymbolList[position].toString()
                        )
                    }
                }
            }
        } else {
            // Non-200 responses only log, leaving the click-time header and placeholder price in
            // place.
            Log.e("ScripDetail", "NULL")
        }
    }
}
