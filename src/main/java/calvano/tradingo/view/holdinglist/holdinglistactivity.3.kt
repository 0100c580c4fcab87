package calvano.tradingo.view.holdinglist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import java.text.DecimalFormat
import java.util.ArrayList
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.watchlist.WatchList

/**
 * Activity listing holdings and positions. Row taps arrive through ItemListener and fill the
 * matching bottom sheet.
 */
class holdinglistactivity : BaseActivity2(), ItemListener
{

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null
    // 0 selects holdings; any other value selects positions.
    var menuSelectedPosition: Int = 0
    // Must be index-aligned with positionValList for CDS and BCD rows.
    var lotsList = ArrayList<String>()
    // "DAY" selects day averages and quantities; any other value selects net figures and shows
    // carried quantities.
    var typeForPositionBook = "DAY"
    // Set on every row tap to the token of the chosen exchange set.
    var scripTokenForFeedFileter: String = ""
    val holdingValList: ArrayList<HoldingVal> = ArrayList()
    var positionValList: ArrayList<PositionVal> = ArrayList()



    // Fills the holding or position bottom sheet for the tapped row.
    override fun itemClicked(position: Int) {
        // While positionDialog is visible, a row tap only hides it; no sheet is filled until the
        // next tap.
        if (findViewById<LinearLayout>(R.id.positionDialog).visibility == View.GONE) {

            Log.e("MenuSelectedPosition", menuSelectedPosition.toString())
            // A menuSelectedPosition of 0 means holdings; any other value is handled as positions.
            when (menuSelectedPosition.toString().trim()) {
                "0" -> {
                    Log.e("holdingValList", holdingValList!!.get(position).exchSeg1 + ":::" +
                            ":" + holdingValList.get(position).token1 + "::::" + holdingValList.get(position).bSEHOldingValue)

                    Log.e("holdingValList", holdingValList.get(position).exchSeg2 + ":::" +
                            ":" + holdingValList.get(position).token2 + "::::" + holdingValList.get(position).nSEHOldingValue)

                    // The row carries two exchange sets. Set 1 (exchSeg1, token1, exch1, nsetsym)
                    // is used only when nSEHOldingValue is strictly greater than bSEHOldingValue;
                    // ties and smaller values use set 2. Every handler below repeats the same
                    // comparison, so all of them must stay in step. Either value throws if it is
                    // not numeric.
                    if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        scripTokenForFeedFileter = holdingValList[position].token1
                    } else {
                        scripTokenForFeedFileter = holdingValList[position].token2
                    }
                    // Both sheets are collapsed before their contents are replaced.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED

                    var sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
                    if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        // The adapter's page count is read from the tab layout's current tab
                        // count. The tabs must therefore already exist before the adapter is
                        // built.
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<ViewPager>(
                                R.id.vpPagerHolding).adapter = WatchList.WatchListBottomSheetAdapterForValue(supportFragmentManager,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)!!.tabCount!!,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding),
                                sAccountId, holdingValList.get(position).exchSeg1, holdingValList.get(position).token1)
                    } else {
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<ViewPager>(
                                R.id.vpPagerHolding).adapter = WatchList.WatchListBottomSheetAdapterForValue(supportFragmentManager,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)!!.tabCount!!,
                                findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding),
                                sAccountId, holdingValList.get(position).exchSeg2, holdingValList.get(position).token2)
                    }

                    var tabLayoutBottomSheet = findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)
                    // This listener moves the pager to the tapped tab. A new listener is added to
                    // the same TabLayout on every row tap.
                    tabLayoutBottomSheet.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            findViewById<View>(R.id.bottomSheetHolding).findViewById<ViewPager>(R.id.vpPagerHolding).currentItem = tab!!.position
                            Log.e("SelectedItem", tab.position.toString())
                        }
                    })

                    // setupWithViewPager rebuilds the tabs from the adapter, so it has to run
                    // after the adapter is assigned.
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<TabLayout>(R.id.tab_layoutBottomSheet_holding)!!.setupWithViewPager(
                            findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.vpPagerHolding))
                    Log.e("ScripData", holdingValList.get(position).exchSeg2 + "|" +
                            holdingValList.get(position).scripcode)

                    findViewById<Button>(R.id.buyHolding).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var extChange: String
                            var scripToken: String
                            var exchange: String
                            var tradSymbol: String

                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                extChange = holdingValList.get(position).exchSeg1
                                scripToken = holdingValList.get(position).token1
                                exchange = holdingValList.get(position).exch1
                                tradSymbol = holdingValList.get(position).nsetsym
                            } else {
                                extChange = holdingValList.get(position).exchSeg2
                                scripToken = holdingValList.get(position).token2
                                exchange = holdingValList.get(position).exch2
                                tradSymbol = holdingValList.get(position).bsetsym
                            }

                            // The payload fields come from the same exchange set chosen by the
                            // comparison above.
                            var rootObject = JSONObject();
                            rootObject.put("Exchange", extChange);
                            rootObject.put("Symbol", scripToken);
                            rootObject.put("ExchangeSeg", exchange);
                            rootObject.put("Token", tradSymbol);
                            rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "sAccountId"))

                            // Buy only resets quantity to "1" and clears the price. The other
                            // order flags on AppUtils keep the values they last had.
                            AppUtils.preFilledQty = "1"
                            AppUtils.preFilledPrice = ""
                            Log.e("PrefilledQty>>>", AppUtils.preFilledQty.toString())
                            // The mode is "B" here, "S" from the sell button, and "NOT" when the
                            // sheet first opens.
                            getQuotesDetail(this@holdinglistactivity, rootObject, "B", findViewById<View>(
                                    R.id.bottomSheetHolding).findViewById(R.id.changes),
                                    findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.holdingBottomSheetChangeLine))
                        }
                    })

                    // The chart reuses the symbol as the company name extra.
                    findViewById<FontAwesoneLEft_TextView>(R.id.showChartFromHoldig).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var intent: Intent? = null

                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                intent = Intent(this@holdinglistactivity, Chart::class.java)
                                intent!!.putExtra("exchange", holdingValList.get(position).exch1)
                                intent!!.putExtra("scripToken", holdingValList.get(position).token1)
                                intent!!.putExtra("scripSymbol", holdingValList.get(position).nsetsym)
                                intent!!.putExtra("companyname", holdingValList.get(position).nsetsym)
                                startActivity(intent)
                            } else {
                                intent = Intent(this@holdinglistactivity, Chart::class.java)
                                intent!!.putExtra("exchange", holdingValList.get(position).exch2)
                                intent!!.putExtra("scripToken", holdingValList.get(position).token2)
                                intent!!.putExtra("scripSymbol", holdingValList.get(position).bsetsym)
                                intent!!.putExtra("companyname", holdingValList.get(position).bsetsym)
                                startActivity(intent)
                            }

                        }
                    })

                    // The symbol passed is bsetsym for both sets; only the segment and token
                    // follow the comparison.
                    findViewById<ImageView>(R.id.addToWatchlistFromHolding).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                AppConfig.getWatchListFromQuotes(this@holdinglistactivity, holdingValList.get(position).bsetsym, holdingValList.get(position).exchSeg1, holdingValList.get(position).token1)
                            } else {
                                AppConfig.getWatchListFromQuotes(this@holdinglistactivity, holdingValList.get(position).bsetsym, holdingValList.get(position).exchSeg2, holdingValList.get(position).token2)
                            }
                        }
                    })

                    findViewById<Button>(R.id.sellHolding).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var extChange: String
                            var scripToken: String
                            var exchange: String
                            var tradSymbol: String

                            if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                            holdingValList.get(position).bSEHOldingValue.toDouble()) {
                                extChange = holdingValList.get(position).exchSeg1
                                scripToken = holdingValList.get(position).token1
                                exchange = holdingValList.get(position).exch1
                                tradSymbol = holdingValList.get(position).nsetsym
                            } else {
                                extChange = holdingValList.get(position).exchSeg2
                                scripToken = holdingValList.get(position).token2
                                exchange = holdingValList.get(position).exch2
                                tradSymbol = holdingValList.get(position).bsetsym
                            }

                            // Sell fixes the price to "0", marks the order read-only for a
                            // holding, and prefills the sellable quantity.
                            AppUtils.isPrefilledPriceMarketDepth = false
                            AppUtils.preFilledPrice = "0"
                            AppUtils.extraCallType = "HOLDING"
                            AppUtils.isPlaceOrderReadOnly = true
                            AppUtils.preFilledQty = holdingValList[position].sellableQty

                            var rootObject = JSONObject();
                            rootObject.put("Exchange", extChange);
                            rootObject.put("Symbol", scripToken);
                            rootObject.put("ExchangeSeg", exchange);
                            rootObject.put("Token", tradSymbol);
                            rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "sAccountId"))

                            getQuotesDetail(this@holdinglistactivity, rootObject, "S", findViewById<View>(
                                    R.id.bottomSheetHolding).findViewById(R.id.changes),
                                    findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.holdingBottomSheetChangeLine))
                        }
                    })

                    // Quantity on hand is holdqty + btst - usedqty, for example 10 + 2 - 3 = 9.
                    // All three must be integer strings; a decimal string throws
                    // NumberFormatException.
                    val net = holdingValList!![position].holdqty.toString().toInt() + holdingValList.get(position).btst.toString().toInt() - holdingValList.get(position).usedqty.toInt()
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(R.id.Qty).setText(net.toString())

                    // These views are looked up through calvano.tradingo.justrade.R. The null
                    // checks skip the update when the inflated layout lacks them.
                    val TotalActivityEarningLotReqactivityEarningLotCurrency = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(calvano.tradingo.justrade.R.id.net)
                    if (TotalActivityEarningLotReqactivityEarningLotCurrency != null) {
                        // Current value is LTP times that quantity, for example 150.5 * 9 =
                        // 1354.50.
                        TotalActivityEarningLotReqactivityEarningLotCurrency!!.setText(String.format("%.2f",
                                holdingValList!![position].ltp * net!!))
                    }

                    val holdingpnlv = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(calvano.tradingo.justrade.R.id.pnl)
                    Log.e("HoldingPnlValueFeed>>>", holdingValList!![position].ltp.toString() + " " + holdingValList!![position].price.toString() + " " + net.toString());
                    if (holdingpnlv != null) {
                        // P&L per holding is (LTP - price) * quantity, for example (150.5 - 140) *
                        // 9 = 94.50. A null price throws here.
                        val holdingPnlValue =
                                (holdingValList!![position].ltp - holdingValList!![position].price!!.toDouble()) * (net)
                        holdingpnlv!!.setText(String.format("%.2f", holdingPnlValue!!))
                    }

                    val buyprice = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(R.id.buypriceHolding)
                    if (buyprice != null) {
                        buyprice!!.setText(holdingValList!![position].price.toString())
                    }
                    val ltpprice = findViewById<View>(R.id.bottomSheetHolding).findViewById<TextView>(calvano.tradingo.justrade.R.id.ltp)

                    try {
                        ltpprice.setText(holdingValList!![position].ltp.toString() + "")
                    } catch (e: Exception) {
                        ltpprice.setText("00.00")
                        Log.e("SetValueToException", e.message)
                    }

                    if (holdingValList.get(position).nSEHOldingValue.toDouble()
                            > holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        Log.e("Clicked At", position.toString() + " " + holdingValList!!.get(position).scripcode + " " + holdingValList!!.get(position).exchSeg1)
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchangeHolding).setText(holdingValList!!.get(position).exchSeg1)
                    } else {
                        Log.e("Clicked At", position.toString() + " " + holdingValList!!.get(position).scripcode + " " + holdingValList!!.get(position).exchSeg2)
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchangeHolding).setText(holdingValList!!.get(position).exchSeg2)
                    }

                    Log.e("ClickedPositon", position.toString())
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingHolding).setText(holdingValList!!.get(position).bsetsym)
                    findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameSubHeadingHolding).setText(holdingValList!!.get(position).nsetsym)

                    var extChange: String
                    var scripToken: String
                    var exchange: String
                    var tradSymbol: String
                    if (holdingValList.get(position).nSEHOldingValue.toDouble() >
                                    holdingValList.get(position).bSEHOldingValue.toDouble()) {
                        extChange = holdingValList!!.get(position).exchSeg1
                        scripToken = holdingValList!!.get(position).token1
                        exchange = holdingValList!!.get(position).exch1
                        tradSymbol = holdingValList!!.get(position).nsetsym
                    } else {
                        extChange = holdingValList!!.get(position).exchSeg2
                        scripToken = holdingValList!!.get(position).token2
                        exchange = holdingValList!!.get(position).exch2
                        tradSymbol = holdingValList!!.get(position).bsetsym
                    }

                    var rootObject = JSONObject();
                    rootObject.put("Exchange", extChange);
                    rootObject.put("Symbol", scripToken);
                    rootObject.put("ExchangeSeg", exchange);
                    rootObject.put("Token", tradSymbol);
                    rootObject.put("tradSymbol", tradSymbol);
                    rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))

                    // The request object is stored on AppUtils, replacing whatever the previously
                    // tapped row left there.
                    AppUtils.rootObjectForMarketDepth = rootObject
                    // These read back the headings set a few lines above, so they must stay after
                    // those setText calls. The cast throws if the view's text is not a String.
                    AppUtils.companyNameHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameHeadingHolding).text as String).toString()
                    AppUtils.companySubHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetHolding).findViewById<FiraSans_TextView>(R.id.companyNameSubHeadingHolding).text as String).toString()


                    findViewById<LinearLayout>(R.id.blurlayoutHoldingList).visibility = View.VISIBLE

                    // The line takes the first colour when the price is above the LTP, and the
                    // second when it is equal or below.
                    if (holdingValList!!.get(position).price!!.toFloat() > holdingValList!!.get(position).ltp!!.toFloat()) {
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<View>(R.id.holdingBottomSheetChangeLine).setBackgroundColor(Color.parseColor("#EF534E"))
                    } else {
                        findViewById<View>(R.id.bottomSheetHolding).findViewById<View>(R.id.holdingBottomSheetChangeLine).setBackgroundColor(Color.parseColor("#21CE99"))
                    }
                    getQuotesDetail(this@holdinglistactivity, rootObject, "NOT", findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.changes),
                            findViewById<View>(R.id.bottomSheetHolding).findViewById(R.id.holdingBottomSheetChangeLine))
                }
                else -> {
                    // With no positions loaded, the sheet is only collapsed and the overlay shown;
                    // position is not read.
                    if (positionValList!!.size > 0) {
                        scripTokenForFeedFileter = positionValList!!.get(position).getToken()

                        bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_COLLAPSED

                        var sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")

                        findViewById<View>(R.id.bottomSheetPosition).findViewById<ViewPager>(
                                R.id.POSITION_vpPagerPosition).adapter =
                                WatchList.WatchListBottomSheetAdapterForValue(supportFragmentManager,
                                        findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding)!!.tabCount!!,
                                        findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding),
                                        sAccountId, positionValList!!.get(position).getExchange(), positionValList!!.get(position).getToken())

                        var tabLayoutBottomSheet = findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding)
                        tabLayoutBottomSheet.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                            override fun onTabReselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                findViewById<View>(R.id.bottomSheetPosition).findViewById<ViewPager>(R.id.POSITION_vpPagerPosition).currentItem = tab!!.position
                                Log.e("SelectedItem", tab.position.toString())
                            }

                        })

                        findViewById<View>(R.id.bottomSheetPosition).findViewById<TabLayout>(R.id.POSITION_tab_layoutBottomSheet_holding)!!.setupWithViewPager(
                                findViewById<View>(R.id.bottomSheetPosition).findViewById(R.id.POSITION_vpPagerPosition))
                        Log.e("ScripData", positionValList!!.get(position).getExchange() + "|" +
                                positionValList!!.get(position).getToken())

                        // This is the sign used to choose the flat, long or short layout below.
                        val net = positionValList!!.get(position).getNetqty().toFloat()
                        val net1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_net)
                        val net2 = findViewById<View>(R.id.bottomSheetPosition).findViewById<LinearLayout>(R.id.POS_bfQty)

                        val net3 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(calvano.tradingo.justrade.R.id.convertPosition)
                        val net4 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.orderCategoryText)

                        Log.e("ClickedPCode", positionValList!!.get(position).getPcode().toString())
                        // Product codes map to display labels. An unlisted code leaves the label's
                        // previous text.
                        if (positionValList!!.get(position).getPcode().toString().equals("MIS") ||
                                positionValList!!.get(position).getPcode().toString().equals("INTRADAY")) {
                            net4.text = "Intraday"//Margin Intraday Square-off
                            Log.e("ClickedPCode", "INTRADAY")
                        } else if (positionValList!!.get(position).getPcode().toString().equals("CNC") ||
                                positionValList!!.get(position).getPcode().toString().equals("DELIVERY")) {
                            net4.text = "Delivery"//Cash & Carry
                            Log.e("ClickedPCode", "Delivery")
                        } else if (positionValList!!.get(position).getPcode().toString().equals("NRML") ||
                                positionValList!!.get(position).getPcode().toString().equals("CARRYFORWARD")) {
                            net4.text = "Carry Forward"//Normal
                            Log.e("ClickedPCode", "Carry Forward")
                        } else if (positionValList!!.get(position).getPcode().toString().equals("BO")) {
                            net4.text = "Bracket Order"
                            Log.e("ClickedPCode", "Bracket Order")
                        } else if (positionValList!!.get(position).getPcode().toString().equals("CO")) {
                            net4.text = "Cover Order"
                            Log.e("ClickedPCode", "Cover Order")
                        }

                        // The carried-quantity row only appears outside the DAY book.
                        if (typeForPositionBook!!.toUpperCase().equals("DAY")) {
                            net2.visibility = View.GONE
                        } else {
                            net2.visibility = View.VISIBLE
                        }

                        net3.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                Log.e("ConvertPosition", positionValList.get(position).getPcode().toString())
                            }
                        })

                        val buy = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_buyHolding)
                        val buy1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_buyHoldingSquareOff)
                        val sell = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_sellHolding)
                        val sell1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_sellHoldingSquareOff)
                        val justtradebutton1 = findViewById<View>(R.id.bottomSheetPosition).findViewById<LinearLayout>(calvano.tradingo.justrade.R.id.buyButtonForPositon)
                        val justtradebutton2 = findViewById<View>(R.id.bottomSheetPosition).findViewById<LinearLayout>(calvano.tradingo.justrade.R.id.sellButtonForPositon)
                        val positionTypeText = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.positionTitle)
                        // A flat position shows plain BUY and SELL with no square-off buttons, and
                        // no position title.
                        if (net == 0.0f) {
                            buy!!.text = "BUY"
                            buy1!!.visibility = View.GONE
                            sell!!.text = "SELL"
                            sell1!!.visibility = View.GONE
                            val computeProfitLoss: Float
                            val computeTotProfitLoss: Float
                            // A DAY book measures P&L against the day's buy average; any other
                            // book uses the net buy average. Every exchange subtracts that average
                            // from the LTP, and commas are stripped from each value before toFloat
                            // so that "1,250.50" parses.
                            if (typeForPositionBook!!.toString().equals("DAY")) {
                                // The multiplier depends on the exchange. BCD and CDS scale the
                                // net quantity by a fixed 1000. For example, LTP 83.10, average
                                // 83.00 and net 2 give about 0.10 * 2000 = 200.00.
                                if (positionValList!!.get(position).getExchange().equals("BCD") || positionValList!!.get(position).getExchange().equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).getExchange().equals("MCX") || positionValList!!.get(position).getExchange().equals("NCDEX")) {

                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * positionValList!!.get(position).getBLQty().replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat()
                                }

                            } else {
                                if (positionValList!!.get(position).getExchange().equals("BCD") || positionValList!!.get(position).getExchange().equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).getExchange().equals("MCX") || positionValList!!.get(position).getExchange().equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * positionValList!!.get(position).getBLQty().replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat()
                                }

                            }
                            val TotalProfitLoss = computeProfitLoss * computeTotProfitLoss
                            // A flat row always multiplies by a zero quantity, so the product is
                            // 0.0 or, when LTP is below the average, -0.0. For example, (99 - 100)
                            // * 0 gives -0.0, whose string form is "-0.0". String.format would
                            // print that as "-0.00", so this case is caught and the label is set
                            // to 0.00 instead.
                            if (TotalProfitLoss.toString().equals("-0.00") || TotalProfitLoss.toString().equals("-0.0") ||
                                    TotalProfitLoss.toString().equals("-00.00") || TotalProfitLoss.toString().equals("-0")) {
                                Math.abs(TotalProfitLoss)
                                if (net1 != null) {
                                    net1!!.text = "0.00"
                                }
                            } else if (net1 != null) {
                                net1!!.text = String.format("%.2f", TotalProfitLoss)
                            }

                            positionTypeText.setText("")

                        } else if (net > 0) {
                            buy!!.text = "BUY MORE"
                            buy1!!.visibility = View.GONE
                            sell!!.text = "SELL"
                            sell1!!.visibility = View.VISIBLE
                            val computeProfitLoss: Float
                            val computeTotProfitLoss: Float
                            if (typeForPositionBook!!.toString().equals("DAY")) {
                                if (positionValList!!.get(position).getExchange().equals("BCD") || positionValList!!.get(position).getExchange().equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).getExchange().equals("MCX") || positionValList!!.get(position).getExchange().equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * positionValList!!.get(position).getBLQty().replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat()
                                }

                            } else {
                                if (positionValList!!.get(position).getExchange().equals("BCD") || positionValList!!.get(position).getExchange().equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).getExchange().equals("MCX") || positionValList!!.get(position).getExchange().equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * positionValList!!.get(position).getBLQty().replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetBuyavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat()
                                }
                            }
                            val TotalProfitLoss = computeProfitLoss * computeTotProfitLoss
                            // In the long case a -0.0 product can only come from a zero price
                            // difference, because the quantity is positive. It is shown as 0.00
                            // rather than "-0.00".
                            if (TotalProfitLoss.toString().equals("-0.00") || TotalProfitLoss.toString().equals("-0.0") ||
                                    TotalProfitLoss.toString().equals("-00.00") || TotalProfitLoss.toString().equals("-0")) {
                                Math.abs(TotalProfitLoss)
                                if (net1 != null) {
                                    net1!!.text = "0.00"
                                }
                            } else if (net1 != null) {
                                net1!!.text = String.format("%.2f", TotalProfitLoss)
                            }
                            positionTypeText.setText("Long Position")
                        } else {
                            buy!!.text = "BUY"
                            buy1!!.visibility = View.VISIBLE
                            sell!!.text = "SELL MORE"
                            sell1!!.visibility = View.GONE
                            val computeProfitLoss: Float
                            val computeTotProfitLoss: Float
                            // In a short position the LTP is measured against the sell average.
                            // That is the day's sell average in a DAY book and the net sell
                            // average otherwise. The net quantity is negative here, so a price
                            // drop gives a profit. For example, LTP 95, sell average 100 and net
                            // -10 give (-5) * (-10) = 50.00.
                            if (typeForPositionBook!!.toString().equals("DAY")) {
                                if (positionValList!!.get(position).getExchange().equals("BCD") || positionValList!!.get(position).getExchange().equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getSellavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).getExchange().equals("MCX") || positionValList!!.get(position).getExchange().equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getSellavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * positionValList!!.get(position).getBLQty().replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getSellavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat()
                                }

                            } else {
                                if (positionValList!!.get(position).getExchange().equals("BCD") || positionValList!!.get(position).getExchange().equals("CDS")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetSellavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * 1000
                                } else if (positionValList!!.get(position).getExchange().equals("MCX") || positionValList!!.get(position).getExchange().equals("NCDEX")) {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetSellavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat() * positionValList!!.get(position).getBLQty().replace(",", "").toFloat()
                                } else {
                                    computeProfitLoss = positionValList!!.get(position).getLTP().replace(",", "").toFloat() - positionValList!!.get(position).getNetSellavgprc().replace(",", "").toFloat()
                                    computeTotProfitLoss = positionValList!!.get(position).getNetqty().replace(",", "").toFloat()
                                }
                            }
                            val TotalProfitLoss = computeProfitLoss * computeTotProfitLoss
                            if (TotalProfitLoss.toString().equals("-0.00")) {
                                Math.abs(TotalProfitLoss)
                                if (net1 != null) {
                                    net1!!.text = Math.abs(TotalProfitLoss).toString() + ""
                                }
                            } else if (net1 != null) {
                                net1!!.text = String.format("%.2f", TotalProfitLoss)
                            }
                            positionTypeText.setText("Short Position")
                        }

                        val ltpprice = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_ltp)
                        try {
                            ltpprice!!.setText(positionValList!!.get(position).getLTP() + "")
                        } catch (e: Exception) {
                            ltpprice!!.setText("00.00")
                            Log.e("SetValueToException", e.message)
                        }

                        val buyprice = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_buypriceHolding)
                        val changesColor = findViewById<View>(R.id.bottomSheetPosition).findViewById<View>(R.id.positionChangeLine)
                        val dateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(calvano.tradingo.justrade.R.id.POSITION_bottomSheetDateHolding)
                        val timeTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(calvano.tradingo.justrade.R.id.POSITION_bottomSheetTimeHolding)

                        // A negative realised P&L uses sell_color; zero or positive uses
                        // lightColor. The value must parse as a Double.
                        if (positionValList!!.get(position).getRealisedprofitloss().toDouble() < 0) {
                            buyprice!!.setTextColor(resources.getColor(R.color.sell_color))
                            changesColor.setBackgroundColor(resources.getColor(R.color.sell_color))
                        } else {
                            buyprice!!.setTextColor(resources.getColor(R.color.lightColor))
                            changesColor.setBackgroundColor(resources.getColor(R.color.lightColor))
                        }
                        buyprice.setText(positionValList!!.get(position).getRealisedprofitloss())

                        val buyQtyTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.buyQtyTxt)
                        val sellQtyTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.sellQtyTxt)
                        val netQtyTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.netQtyTxt)

                        val buyRateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.buyRateTxt)
                        val sellRateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.sellRateTxt)
                        val netRateTxt = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.netRateTxt)

                        val posBfQty = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.bfQtyTxt)
                        val PrvClose = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.PrvCloseTxt)
                        val positionNetQty = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.POSITION_Qty)
                        val positionNetPositionValue = findViewById<View>(R.id.bottomSheetPosition).findViewById<TextView>(R.id.netPositionValueTxt)

                        // This format has at most one decimal and no grouping. For example, 1.5 *
                        // 1000 prints as "1500".
                        val df = DecimalFormat("0.#");

                        positionNetQty.setText(positionValList!!.get(position).getNetqty())
                        netQtyTxt.setText(positionValList!!.get(position).getNetqty())
                        // A DAY book shows the day's averages and quantities; other books show the
                        // net ones.
                        if (typeForPositionBook!!.toUpperCase().equals("DAY")) {
                            buyRateTxt.setText(positionValList!!.get(position).getBuyavgprc())
                            sellRateTxt.setText(positionValList!!.get(position).getSellavgprc())

                            buyQtyTxt.setText(positionValList!!.get(position).getBqty())
                            sellQtyTxt.setText(positionValList!!.get(position).getSqty())
                        } else {
                            buyRateTxt.setText(positionValList!!.get(position).getNetBuyavgprc())
                            sellRateTxt.setText(positionValList!!.get(position).getNetSellavgprc())

                            buyQtyTxt.setText(positionValList!!.get(position).getNetbuyqty())
                            sellQtyTxt.setText(positionValList!!.get(position).getNetsellqty())
                        }

                        netRateTxt.setText(positionValList!!.get(position).getBEP())
                        // The position value is LTP times net quantity, with commas stripped. For
                        // example, "1,250.50" * 4 = 5002.0.
                        val netPos = (positionValList!!.get(position).getLTP().replace(",", "").toFloat() *
                                positionValList!!.get(position).getNetqty().replace(",", "").toFloat())


                        // Float.toString gives "0.0" for a zero value, which is shown as a plain
                        // 0.00 instead of going through myFormatter.
                        if (netPos.toString().equals("0") || netPos.toString().equals("0.0") || netPos.toString().length == 0) {
                            positionNetPositionValue.setText("0.00")
                        } else {
                            positionNetPositionValue.setText(AppUtils.myFormatter.format(netPos))
                        }
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameHeadingHolding).setText(positionValList!!.get(position).getSymbol())
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameSubHeadingHolding).setText(positionValList!!.get(position).getTsym())
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameHeadingExchangeHolding).setText(positionValList!!.get(position).getExchange())

                        if (typeForPositionBook!!.toUpperCase().equals("DAY")) {
                            posBfQty.visibility = View.GONE
                        } else {
                            // Outside a DAY book, a net above zero shows CFbuyqty as the carried
                            // quantity. A net of zero or below shows CFsellqty negated. Null or
                            // empty values show "0". toInt throws on decimal text such as "5.0".
                            if (positionValList!!.get(position).getNetqty().toDouble() > 0) {
                                if (positionValList!!.get(position).getCFbuyqty() != null) {
                                    if (positionValList!!.get(position).getCFbuyqty().length > 0) {
                                        posBfQty.setText("" + (positionValList!!.get(position).getCFbuyqty().toInt()))
                                    } else {
                                        posBfQty.setText("0")
                                    }
                                } else {
                                    posBfQty.setText("0")
                                }
                            } else {
                                if (positionValList!!.get(position).getCFsellqty() != null) {
                                    if (positionValList!!.get(position).getCFsellqty().length > 0) {
                                        val sellqty = positionValList!!.get(position).getCFsellqty().toInt() * -1
                                        posBfQty.setText("" + sellqty)
                                    } else {

                                        posBfQty.setText("0")
                                    }
                                } else {
                                    posBfQty.setText("0")
                                }
                            }
                        }

                        // For CDS and BCD, this block overwrites the quantities set earlier with
                        // scaled figures. The net quantity is multiplied by 1000, so net -2 shows
                        // as "-2000". The carried and buy/sell quantities are multiplied by
                        // lotsList[position].
                        if (positionValList!!.get(position).getExchange().equals("CDS") || positionValList!!.get(position).getExchange().equals("BCD")) {
                            positionNetQty.setText(df.format(positionValList!!.get(position).getNetqty().toDouble() * 1000).toString())
                            netQtyTxt.setText(df.format((positionValList!!.get(position).getNetqty().toDouble() * 1000)).toString())

                            // lotsList must hold an entry at the same index as positionValList,
                            // and that entry must parse as a number. Otherwise get or toInt throws
                            // here. A null or unparsable carried quantity counts as 0. For
                            // example, CFbuyqty 3 with a lot of 1000 shows "3000".
                            if (positionValList!!.get(position).getNetqty().toDouble() > 0) {
                                val realQty: Int = try {
                                    if (positionValList!!.get(position).getCFbuyqty() != null) positionValList!!.get(position).getCFbuyqty().toInt() else 0
                                } catch (ex: Exception) {
                                    0
                                }
                                posBfQty.setText(df.format((realQty * lotsList.get(position).toInt())).toString())
                            } else {
                                val realQty: Int = try {
                                    if (positionValList!!.get(position).getCFsellqty() != null) positionValList!!.get(position).getCFsellqty().toInt() else 0
                                } catch (ex: Exception) {
                                    0
                                }
                                // A short carried quantity is shown negated. For example,
                                // CFsellqty 2 with a lot of 1000 shows "-2000".
                                posBfQty.setText("${df.format((realQty * lotsList.get(position).toInt() * -1))}")
                            }

                            if (typeForPositionBook!!.toUpperCase().equals("DAY")) {

                                // In a DAY book the buy/sell counts come from Bqty and Sqty;
                                // otherwise they come from Netbuyqty and Netsellqty. Null or
                                // unparsable counts fall back to 0.0 before the lot multiplier is
                                // applied.
                                val buyqty: Double = try {
                                    if (positionValList!!.get(position).getBqty() != null) positionValList!!.get(position).getBqty().toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                buyQtyTxt.setText(df.format((buyqty * lotsList.get(position).toDouble())).toString())

                                val sellqty: Double = try {
                                    if (positionValList!!.get(position).getSqty() != null) positionValList!!.get(position).getSqty().toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                sellQtyTxt.setText(df.format((sellqty * lotsList.get(position).toDouble())).toString())
                            } else {

                                val netbuyqty: Double = try {
                                    if (positionValList!!.get(position).getNetbuyqty() != null) positionValList!!.get(position).getNetbuyqty().toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                buyQtyTxt.setText(df.format((netbuyqty * lotsList.get(position).toDouble())).toString())

                                val netsellqty: Double = try {
                                    if (positionValList!!.get(position).getNetsellqty() != null) positionValList!!.get(position).getNetsellqty().toDouble() else 0.0
                                } catch (ex: Exception) {
                                    0.0
                                }
                                sellQtyTxt.setText(df.format((netsellqty * lotsList.get(position).toDouble())).toString())
                            }
                        }

                        // Note the key pairing: "Symbol" holds the token, "Token" holds the
                        // symbol, and "tradSymbol" holds tsym.
                        var extChange = positionValList!!.get(position).getExchange()
                        var scripToken = positionValList!!.get(position).getToken()
                        var exchange = positionValList!!.get(position).getExchangeseg()
                        var tradSymbol = positionValList!!.get(position).getSymbol()

                        var rootObject = JSONObject();
                        rootObject.put("Exchange", extChange);
                        rootObject.put("Symbol", scripToken);
                        rootObject.put("ExchangeSeg", exchange);
                        rootObject.put("Token", tradSymbol);
                        rootObject.put("tradSymbol", positionValList!!.get(position).getTsym());
                        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@holdinglistactivity, "sAccountId"))

                        AppUtils.rootObjectForMarketDepth = rootObject
                        AppUtils.companyNameHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameHeadingHolding).text as String).toString()
                        AppUtils.companySubHeadingMarketDepth = (findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_companyNameSubHeadingHolding).text as String).toString()

                        // The change label stays hidden until the quote request fills it.
                        findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE

                        getQuotesDetailFromPositon(this@holdinglistactivity, rootObject, "NOT", PrvClose, findViewById<View>(
                                R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))

                        findViewById<FontAwesoneLEft_TextView>(R.id.POSITION_showChart).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                var intent: Intent? = null
                                intent = Intent(this@holdinglistactivity, Chart::class.java)
                                intent!!.putExtra("exchange", positionValList.get(position).exchange)
                                intent!!.putExtra("scripToken", positionValList.get(position).token)
                                intent!!.putExtra("scripSymbol", positionValList.get(position).symbol)
                                intent!!.putExtra("companyname", positionValList.get(position).symbol)
                                startActivity(intent)
                            }
                        })


                        findViewById<ImageView>(R.id.addToWatchListFromPosition).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                AppConfig.getWatchListFromQuotes(this@holdinglistactivity, positionValList.get(position).symbol,
                                        positionValList.get(position).exchange,
                                        positionValList.get(position).token)
                            }
                        })

                        // The listener captures net, the exchange fields and sAccountId from the
                        // tap that bound it. Each row tap replaces it.
                        justtradebutton1.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The prefilled quantity is the absolute net as a Double string,
                                // so net -25 gives "25.0". The buy path leaves preFilledPrice and
                                // isPrefilledPriceMarketDepth unchanged; the sell path below
                                // resets both.
                                AppUtils.preFilledQty = kotlin.math.abs(net.toDouble()).toString()

                                AppUtils.isPlaceOrderReadOnly = true
                                AppUtils.extraCallType = "POSITION"

                                val orderObject = JSONObject()
                                orderObject.put("Exchange", extChange)
                                orderObject.put("Symbol", scripToken)
                                orderObject.put("ExchangeSeg", exchange)
                                orderObject.put("Token", tradSymbol)
                                orderObject.put("uid", sAccountId)

                                getQuotesDetailFromPositon(this@holdinglistactivity, orderObject, "B", PrvClose, findViewById<View>(
                                        R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
                            }
                        })

                        // Sell resets the prefilled price as well as the quantity before opening
                        // the order.
                        justtradebutton2.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                AppUtils.preFilledQty = kotlin.math.abs(net.toDouble()).toString()

                                AppUtils.isPrefilledPriceMarketDepth = false
                                AppUtils.preFilledPrice = "0"
                                AppUtils.extraCallType = "POSITION"
                                AppUtils.isPlaceOrderReadOnly = true

                                val orderObject = JSONObject()
                                orderObject.put("Exchange", extChange)
                                orderObject.put("Symbol", scripToken)
                                orderObject.put("ExchangeSeg", exchange)
                                orderObject.put("Token", tradSymbol)
                                orderObject.put("uid", sAccountId)

                                getQuotesDetailFromPositon(this@holdinglistactivity, orderObject, "S", PrvClose, findViewById<View>(
                                        R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
                            }
                        })
                        findViewById<LinearLayout>(R.id.blurlayoutHoldingList).visibility = View.VISIBLE
                    } else {
                        bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_COLLAPSED
                        findViewById<LinearLayout>(R.id.blurlayoutHoldingList).visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // Closing the dialog is the only effect of this tap.
            findViewById<LinearLayout>(R.id.positionDialog).visibility = View.GONE
        }
    }

}
