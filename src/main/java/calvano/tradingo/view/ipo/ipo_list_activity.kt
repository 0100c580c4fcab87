/*
 * Fetches IPO records through IpoViewModel, keeps those whose bidding starts within a fixed window
 * from now or has already started, and lists them in a RecyclerView. onCreate sets up the list and
 * view model, empties nine parallel lists, then calls getRecommendations. That method observes the
 * JSON reply and appends one value per kept record to every list at the same index. After the last
 * record it hands the lists to IPOAdapterListScreen with this activity as click listener, and
 * itemClickOnSearchList reads the same index back to open the detail screen.
 */
package calvano.tradingo.view.ipo

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaredrummler.materialspinner.MaterialSpinner
import com.calvano.trading.Utils.MyPref

import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.adapter.IPOAdapterListScreen
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.IpoViewModel

class ipo_list_activity : AppCompatActivity(), SearchItemClickListner {

    lateinit var ipoViewModel: IpoViewModel
    /**
     * These nine lists are parallel: position i in each describes the same IPO, so they must
     * always be appended to and cleared together or the adapter and the click handler will mix up
     * records.
     */
    var ipoTitleHeading = ArrayList<String>()
    var ipoSubHeading = ArrayList<String>()
    var ipoStartDate = ArrayList<String>()
    var ipoEndDate = ArrayList<String>()
    var ipoStartMonth = ArrayList<String>()
    var ipoEndMonth = ArrayList<String>()
    var ipoTotalAmount = ArrayList<String>()
    var ipoRange = ArrayList<String>()
    var ipoLots = ArrayList<String>()
    var userid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipolist)


        // The layout manager is set up front because the adapter is only attached later, when the
        // asynchronous reply arrives.
        findViewById<RecyclerView>(R.id.ipoListRV).layoutManager = LinearLayoutManager(this)

        this.ipoViewModel = ViewModelProviders.of(this).get(IpoViewModel::class.java)

        supportActionBar?.hide()

        userid = MyPref.getValueFromSharedPrefrence(this@ipo_list_activity, "userid")

        // Clearing before the fetch means the lists start empty and hold only the records parsed
        // from this reply.
        ipoTitleHeading.clear()
        ipoSubHeading.clear()
        ipoStartDate.clear()
        ipoEndDate.clear()
        ipoStartMonth.clear()
        ipoEndMonth.clear()
        ipoTotalAmount.clear()
        ipoRange.clear()
        ipoLots.clear()
        getRecommendations()

        // The top-left button closes this screen and returns to the previous one in the back
        // stack.
        findViewById<ImageView>(R.id.menuButtonMarketsCalvanoUpdate).setOnClickListener {
            this.finish()
        }

        menuSetting()
    }

    fun getRecommendations() {
        // The view model reports failure by emitting the plain string NOT OK; anything else is
        // treated as a JSON document with a data array.
        ipoViewModel.IPO_GetIpoMaster(this@ipo_list_activity).observe(this, Observer {
            if (it == "NOT OK") {
                Log.e("IPOMaster", "Error")
            } else {
                Log.e("IPOMaster", it.toString())

                try {
                    var jsonObject = JSONObject(it.toString())
                    // A reply without a data key, or with a data value that is not an array, adds
                    // nothing and leaves the list empty.
                    if (jsonObject.has("data") && jsonObject.get("data") is JSONArray) {
                        var jsonArray = jsonObject.getJSONArray("data")
                        for (i in 0..(jsonArray.length() - 1)) {
                            var obj = jsonArray.getJSONObject(i)
                            // Start dates must follow the day-month-year pattern with dashes,
                            // because the same string is later split on dashes by position.
                            val sdf = SimpleDateFormat("dd-MM-yyyy")
                            val date = sdf.parse(obj.getString("biddingStartDate"))
                            // Start minus now in milliseconds is compared with 604800000. For
                            // example, a start one day ahead gives about 86400000 and is kept, and
                            // a start already in the past gives a negative value and is also kept.
                            // Only starts further ahead than the threshold are dropped.
                            if ((date.time.toDouble() - System.currentTimeMillis() < 604800000)) {
                                Log.e("Date1True", System.currentTimeMillis().toString())
                                Log.e("Date2True", date.time.toString())

                                ipoTitleHeading.add(obj.getString("symbol"))
                                ipoSubHeading.add(obj.getString("name"))
                                var startDate = obj.getString("biddingStartDate")
                                var endDate = obj.getString("biddingEndDate")
                                // Splitting a value like 15-03-yyyy gives index 0 as the day, 15,
                                // and index 1 as the month number, 03, which getMonthNameByNumber
                                // turns into MAR.
                                ipoStartDate.add(startDate.split("-")[0])
                                ipoStartMonth.add(getMonthNameByNumber(startDate.split("-")[1]))
                                // The range is shown as min and max joined by a dash, for example
                                // 100 and 120 give 100-120.
                                ipoRange.add(obj.getString("minPrice") + "-" + obj.getString("maxPrice"))
                                ipoLots.add(obj.getString("lotSize"))
                                ipoEndDate.add(endDate.split("-")[0])
                                ipoEndMonth.add(getMonthNameByNumber(endDate.split("-")[1]))
                                var minPrice = obj.getString("minPrice").toFloat()
                                var lotPrice = obj.getString("lotSize").toFloat()

                                // The total is the minimum price times the lot size, computed as
                                // floats. For example, 100 and 15 give the text 1500.0.
                                ipoTotalAmount.add((minPrice * lotPrice).toString())

                            } else {
                                Log.e("Date1False", System.currentTimeMillis().toString())
                                Log.e("Date2False", date.time.toString())
                            }

                            // The adapter is built only once, after the final record has been
                            // processed, whether or not that last record passed the date filter.
                            if (i + 1== jsonArray.length()) {
                                // If no record passed the filter, the details block is hidden
                                // instead of showing an empty list.
                                if (ipoStartDate.size > 0) {
                                    // Passing this activity lets the adapter report taps back to
                                    // itemClickOnSearchList with the row index.
                                    findViewById<RecyclerView>(R.id.ipoListRV).adapter = IPOAdapterListScreen(ipoTitleHeading,
                                            ipoSubHeading,
                                            ipoStartDate,
                                            ipoStartMonth,
                                            ipoEndDate,
                                            ipoEndMonth,
                                            ipoTotalAmount,
                                            ipoRange,
                                            ipoLots, this)
                                } else {
                                    findViewById<LinearLayout>(R.id.ipo_details).visibility = View.GONE
                                }
                            }

                        }
                    }
                } catch (ex: JSONException) {
                    Log.e("IPOEx", ex.message)
                }
            }
        })
    }

    fun menuSetting() {
        setUpMenu()
    }

    /**
     * Accepts month numbers with or without a leading zero for 1 to 9, but 10 to 12 only without
     * one. Any other input returns an empty string. For example, 01 and 1 both give JAN.
     */
    fun getMonthNameByNumber(number: String): String {
        return if (number == "1" || number == "01") "JAN"

        else if (number == "2" || number == "02") "FEB"

        else if (number == "3" || number == "03") "MAR"

        else if (number == "4" || number == "04") "APR"

        else if (number == "5" || number == "05") "May"

        else if (number == "6" || number == "06") "Jun"

        else if (number == "7" || number == "07") "Jul"

        else if (number == "8" || number == "08") "Aug"

        else if (number == "9" || number == "09") "Sep"

        else if (number == "10") "Oct"

        else if (number == "11") "Nov"

        else if (number == "12") "Dec"

        else ""
    }

    /**
     * Sets every bottom-bar icon and label to its normal look except Markets, which gets the
     * selected icon and color to mark it as the current section.
     */
    fun setUpMenu() { // Menu Settings

        //Setting Home Icon
        findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        //Watchlist
        findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        //Setting Ask Icon
        findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        //Setting Markets Icon
        findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market_selected)
        findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))

        //My Reports
        findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener {
            // Tapping Markets starts another instance of this same activity on top of the current
            // one.
            val intent = Intent(this, ipo_list_activity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener {

        }

    }


    /** A tapped IPO opens its detail screen with the seven extras it reads. */
    override fun itemClickOnSearchList(name: Int, type: String) {
        // The row index from the adapter is used directly as the index into the parallel lists, so
        // it stays valid only while those lists are unchanged since the adapter was built. The
        // type argument is not read here.
        startActivity(Intent(this, ipo_detail_activity::class.java)
            .putExtra("IPOHeading", ipoTitleHeading[name]).putExtra("IPOSubHeading", ipoSubHeading[name])
            .putExtra("IPOStartDate", ipoStartDate[name]).putExtra("IPOStartMonth", ipoStartMonth[name])
            .putExtra("IPOEndDate", ipoEndDate[name]).putExtra("IPOEndMonth", ipoEndMonth[name])
            .putExtra("IPOTotalAmount", ipoTotalAmount[name]))
    }
    /**
     * This screen has no options to expand, so the callback does nothing.
     */
    override fun expandOptionsData(exchangeName: String, scripToken: String, InstrumentType: String, SegmentName: String, expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner) {}

    override fun itemClickOnSearchListForIcon(name: Int, type: String, imageView: ImageView) {
        TODO("Not yet implemented")
    }

}
