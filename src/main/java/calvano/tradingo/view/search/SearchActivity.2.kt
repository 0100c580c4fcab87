package calvano.tradingo.view.search

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jaredrummler.materialspinner.MaterialSpinner
import org.json.JSONArray
import org.json.JSONException
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.SearchActivityViewModel

class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    var listner: get_listview? = null
    lateinit var searchViewModel: SearchActivityViewModel
    private var viewPagersListView: ListView? = null

    var activityAction: String = ""
    var quotesPercentChange: String = ""
    var quotesPreviousClose: String = ""
    var quotesLTP: String = ""

    val instrumentNameListHistoryResult = ArrayList<String>()
    val scripSymbolListHistoryResult = ArrayList<String>()
    val scripTokenListHistoryResult = ArrayList<String>()
    val scripNameListHistoryResult = ArrayList<String>()
    val exchNameListHistoryResult = ArrayList<String>()
    var scripOptionListHistoryResult = ArrayList<String>()

    var selectedStripeTokenForOptionList: String = ""
    var selectedExchangeForOptionList: String = ""
    var selectedSymbolForOptionList: String = ""
    var selectedCompanyForOptionsList: String = ""
    var selectedRowIdForOptionsList: String = ""
    var selectedScripOptionsForOptionsList: String = ""
    var watchListNames: ArrayList<String> = ArrayList()
    var firstFrag: FirstFragment = FirstFragment()
    var secondFrag: Second = Second()
    var thirdFra: ThirdFragment = ThirdFragment()

    // Token of the scrip whose live feed updates are shown in the bottom sheet
    private var scripTokenForFeedFileter: String = ""

    override fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        instrumentType: String,
        segmentName: String,
        expirySpinner: MaterialSpinner?,
        typeSpinner: MaterialSpinner?,
        stockPriceSpinne: MaterialSpinner?
    ) {
        // The observer is bound to this activity's lifecycle, so it gets no results once the
        // activity is destroyed.
        searchViewModel.getOptionsByScripSymbol(this@SearchActivity, scripToken, instrumentType, exchangeName)
            .observe(
                this@SearchActivity,
                ExpandOptionsObserver(this@SearchActivity, exchangeName, expirySpinner, typeSpinner, stockPriceSpinne)
            )
    }

    override fun getListView(listview: ListView) {
        Log.e("GetListViewCalledIn", "SearchActivity")
        // Keeps the last list view a pager fragment reported; a later call replaces it.
        viewPagersListView = listview
    }

    @Throws(JSONException::class)
    override fun getUpdatedFeed(data: String) {
        // Throws JSONException if the payload is not a JSON array, matching the @Throws
        // declaration.
        val jsonArray = JSONArray(data)
        // Only the first element is read; an empty array makes getJSONObject(0) throw
        // JSONException.
        val jsonObject = jsonArray.getJSONObject(0)
        if (jsonObject.has("ltp")) {
            // Updates for other scrips are ignored. getString throws if "tk" is absent, but only
            // after "ltp" is confirmed present.
            if (jsonObject.getString("tk") == scripTokenForFeedFileter) {
                Log.e("DataObject", jsonObject.toString())
                val bottomSheet = findViewById<View>(R.id.bottomSheetDialogSearch)
                val lastTradePrice =
                    bottomSheet.findViewById<FiraSans_TextView>(R.id.lastTradePrice)
                lastTradePrice.setText(
                    "" + jsonObject.getString("ltp"),
                    TextView.BufferType.NORMAL
                )


                // Receivers registered for "return.response" get the same price, tagged with
                // method "LTP" so they can tell it apart from other replies on that action.
                val intent = Intent("return.response")
                intent.putExtra("ltp", "" + jsonObject.getString("ltp"))
                intent.putExtra("method", "LTP")
                sendBroadcast(intent)
                Log.e("DataSentBroadCastSearch", data.toString())
            }
        }
    }
}
