/*
 * Receives broadcasts that carry a payload string and a method name, and applies them to the
 * ReportsFragment passed in at construction. Live price ticks (getLiveFeed) are first re-broadcast
 * inside the app. They then update the fragment's holdings and positions, whose totals are
 * recomputed and written into the summary text views. A getHolding response is decrypted and used
 * to rebuild four index-aligned holding lists, which the tick path later searches by token. Other
 * responses go to the fragment's own update methods. The receiver keeps no state of its own: every
 * list it reads or writes belongs to the fragment, so ticks change holding values only after
 * holdings have been loaded.
 */
package calvano.tradingo.view.HomeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.fragment_reports.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.grantland.widget.AutofitTextView

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.Montserrat_TextView

/**
 * Every branch reads or writes the fragment's fields. Most branches call requireView or
 * requireActivity, which throw IllegalStateException when the fragment has no view or is not
 * attached to an activity.
 */
class ReportsLiveFeedReceiver(private val fragment: ReportsFragment) : BroadcastReceiver() {
    /**
     * The payload is split on length: anything longer than 3 characters is parsed as JSON, either
     * a tick array or an AuthResponse. Shorter payloads are handled only for the menu_selection
     * case at the end.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // The !! operator makes the receiver throw NullPointerException when the broadcast lacks a
        // data or method extra, so every sender must supply both.
        var data: String = intent.getStringExtra("data")!!
        var methodName: String = intent.getStringExtra("method")!!

        Log.e("BroadRecieveReports", methodName)
        // These three locals are shared by the whole method rather than being scoped to a single
        // tick, and the holding branch below also reuses ltp.
        var ltp = 0.0
        var avgPrice =  0.0
        var netQty = 0.0

        if (data.length > 3) {
            // Live feed ticks: forward them and refresh holding and position values
            if (methodName.equals("getLiveFeed")) {
                // For this method the payload must be a JSON array of tick objects. Each object
                // carries a token under tk and may carry a price under ltp.
                val responseDataArray = JSONArray(data)
                // The ticks are forwarded only while the fragment has an activity, because the
                // package name and sendBroadcast come from it. setPackage limits delivery to
                // receivers in this app's own package.
                if (fragment.activity!= null) {
                    val pushNotifyIntent = Intent("return.liveFeedData")
                    pushNotifyIntent.putExtra("liveFeedData", "" + responseDataArray.toString())
                    pushNotifyIntent.putExtra("method", "liveFeedData")
                    pushNotifyIntent.setPackage(fragment.requireActivity().packageName)
                    fragment.requireActivity().sendBroadcast(pushNotifyIntent)
                }
                // Each tick is applied on its own. Holdings and positions are checked separately,
                // so one token can update both lists from the same tick.
                for (i in 0 until responseDataArray.length()) {
                    var dataObj = responseDataArray.getJSONObject(i)
                    if (dataObj.has("ltp")) {

                        // Ticks are matched against scripTokesList, which is filled in the same
                        // order as holdingValList, netListHolding and pnlListHolding. The index
                        // found here is therefore valid for all four lists. indexOf returns the
                        // first match, so if a token appears twice only the first holding follows
                        // the feed.
                        if (fragment.scripTokesList.contains(dataObj.getString("tk")) && dataObj.has("ltp")) {
                            Log.e("TokenFound" , "" + dataObj.getString("ltp"))
                            var position = fragment.scripTokesList.indexOf(dataObj.getString("tk"))
                            Log.e("POSITON>>>>>", position.toString())
                            // The free quantity is the held quantity plus the btst quantity minus
                            // the used quantity, with thousands separators removed first. Example:
                            // holdqty "1,200", btst "50" and usedqty "100" give 1200 + 50 - 100 =
                            // 1150.
                            var qty =
                                fragment.holdingValList[position].holdqty.toString().replace(",", "").toInt() + fragment.holdingValList[position].btst.toString().replace(",", "").toInt() - fragment.holdingValList[position].usedqty.toString().replace(",", "").toInt()
                            // The market value is the tick price times the free quantity. Example:
                            // ltp 210.5 with qty 1150 gives 242075.0, stored in the slot at the
                            // holding's index.
                            fragment.netListHolding[position] =
                                dataObj.getString("ltp").toDouble() * qty
                            // The P&L is the tick price minus the holding's average price, times
                            // the quantity. Example: (210.5 - 200.0) * 1150 = 12075.0.
                            fragment.pnlListHolding[position] =
                                (dataObj.getString("ltp").toDouble() - fragment.holdingValList[position].price.toDouble()) * qty
                            // The holding is replaced by a copy in which only the price argument
                            // comes from the tick, as a Double. Every other field is carried over
                            // as a string through the "" + concatenation, so a null field becomes
                            // the text "null".
                            fragment.holdingValList[position] = HoldingVal(
                                "" + fragment.holdingValList[position].index,
                                "" + fragment.holdingValList[position].WHqty,
                                "" + fragment.holdingValList[position].sellableQty,
                                "" + fragment.holdingValList[position].CUqty,
                                "" + fragment.holdingValList[position].hsflag,
                                "" + fragment.holdingValList[position].CSEHOldingValue,
                                "" + fragment.holdingValList[position].token5,
                                "" + fragment.holdingValList[position].btst,
                                "" + fragment.holdingValList[position].token3,
                                "" + fragment.holdingValList[position].token4,
                                "" + fragment.holdingValList[position].token1,
                                "" + fragment.holdingValList[position].token2,
                                "" + fragment.holdingValList[position].buyQty,
                                "" + fragment.holdingValList[position].WCqty,
                                "" + fragment.holdingValList[position].daysMTM,
                                "" + fragment.holdingValList[position].LTnse,
                                dataObj.getString("ltp").toDouble(),
                                "" + fragment.holdingValList[position].ttrind,
                                "" + fragment.holdingValList[position].mcxsxcmsym,
                                "" + fragment.holdingValList[position].bsetsym,
                                "" + fragment.holdingValList[position].price,
                                "" + fragment.holdingValList[position].haircut,
                                "" + fragment.holdingValList[position].series,
                                "" + fragment.holdingValList[position].usedqty,
                                "" + fragment.holdingValList[position].HUqty,
                                "" + fragment.holdingValList[position].tprod,
                                "" + fragment.holdingValList[position].scripcode,
                                "" + fragment.holdingValList[position].NSEHOldingValue,
                                "" + fragment.holdingValList[position].series1,
                                "" + fragment.holdingValList[position].nsetsym,
                                "" + fragment.holdingValList[position].csetsym,
                                "" + fragment.holdingValList[position].colqty,
                                "" + fragment.holdingValList[position].exch1,
                                "" + fragment.holdingValList[position].exch2,
                                "" + fragment.holdingValList[position].exch3,
                                "" + fragment.holdingValList[position].exch4,
                                "" + fragment.holdingValList[position].csflag,
                                "" + fragment.holdingValList[position].exch5,
                                "" + fragment.holdingValList[position].BSEHOldingValue,
                                "" + fragment.holdingValList[position].ysxtsym,
                                "" + fragment.holdingValList[position].LTmcxsxcm,
                                "" + fragment.holdingValList[position].coltype,
                                "" + fragment.holdingValList[position].LTPValuation,
                                "" + fragment.holdingValList[position].exchSeg4,
                                "" + fragment.holdingValList[position].exchSeg3,
                                "" + fragment.holdingValList[position].exchSeg2,
                                "" + fragment.holdingValList[position].YSXHOldingValue,
                                "" + fragment.holdingValList[position].exchSeg1,
                                "" + fragment.holdingValList[position].exchSeg5,
                                "" + fragment.holdingValList[position].LTbse,
                                "" + fragment.holdingValList[position].holdqty,
                                "" + fragment.holdingValList[position].LTysx,
                                "" + fragment.holdingValList[position].LTcse,
                                "" + fragment.holdingValList[position].MCXHOldingValue,
                                "" + fragment.holdingValList[position].pcode,
                                "" + fragment.holdingValList[position].isin,
                                "" + fragment.holdingValList[position].feedToken
                            )
                            Log.e("NetListHodlingSize", fragment.netListHolding.size.toString() )

                            // The total is re-summed over every holding on each tick rather than
                            // adjusted by a difference. This keeps it consistent with the
                            // per-index slots that have just been overwritten.
                            var netValueHodling = 0.0
                            for (index in 0 until fragment.netListHolding.size) {
                                Log.e("NetValueAt"+index ,  fragment.netListHolding[index].toString() )
                                netValueHodling += fragment.netListHolding[index]
                            }
                            var pnlHoldingValue = 0.0
                            for (index in 0 until fragment.pnlListHolding.size) {
                                Log.e("PnlValue"+index ,  fragment.pnlListHolding[index].toString() )
                                pnlHoldingValue += fragment.pnlListHolding[index]
                            }
                            // The percentage divides by the total market value. A total of 0.0
                            // yields NaN or an infinity here.
                            var result = ((netValueHodling - pnlHoldingValue) / netValueHodling) * 100
                            // Comparing the string forms shows the literal "0.0" only when the sum
                            // is exactly zero. Any nonzero total, however small, goes through
                            // AppUtils.myFormatter.
                            if (netValueHodling.toString() != "" && netValueHodling.toString().length != 0 && netValueHodling.toString() != "0.0" && netValueHodling.toString() != "0.00") {
                                // The null check covers only the id lookup inside an existing
                                // view. requireView itself throws when the fragment's view is
                                // gone.
                                if (fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue) != null) {
                                    fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue).setText(AppUtils.myFormatter.format(
                                        netValueHodling))
                                }
                            } else {
                                if (fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue) != null) {
                                    fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue).setText("0.0")
                                }
                            }
                        }

                        // Positions keep a separate token list, scripTokesListPositon, aligned by
                        // index with positionValList.
                        if (fragment.scripTokesListPositon.contains(dataObj.getString("tk"))) {
                            var position = fragment.scripTokesListPositon.indexOf(dataObj.getString("tk"))
                            if (dataObj.has("ltp")) {
                                // The sign of netqty picks the average: a long position (qty > 0)
                                // uses the buy average, while flat or short positions use the sell
                                // average. A netqty that cannot be parsed as a number throws here.
                                if (fragment.positionValList[position].netqty.toString().replace(",", "").toDouble() > 0) {
                                    ltp = dataObj.getString("ltp").toString().replace(",", "").toDouble()
                                    avgPrice = fragment.positionValList[position].buyavgprc.toString().replace(",", "").toDouble()
                                    netQty = fragment.positionValList[position].netqty.toString().replace(",", "").toDouble()
                                } else {
                                    ltp = dataObj.getString("ltp").toString().replace(",", "").toDouble()
                                    avgPrice = fragment.positionValList[position].sellavgprc.toString().replace(",", "").toDouble()
                                    netQty = fragment.positionValList[position].netqty.toString().replace(",", "").toDouble()
                                }

                                // The position is replaced by a copy in which only the LTP
                                // argument takes the tick price, kept as a string. mtoM is passed
                                // through unchanged without the "" + conversion that the other
                                // fields get.
                                fragment.positionValList[position] = PositionVal(
                                    "" + fragment.positionValList[position].exchange,
                                    "" + fragment.positionValList[position].tsym,
                                    "" + fragment.positionValList[position].netqty,
                                    "" + fragment.positionValList[position].netamt,
                                    "" + fragment.positionValList[position].pcode,
                                    fragment.positionValList[position].mtoM,
                                    "" + fragment.positionValList[position].BEP,
                                    "" + dataObj.getString("ltp"),
                                    "" + fragment.positionValList[position].instname,
                                    "" + fragment.positionValList[position].expdate,
                                    "" + fragment.positionValList[position].opttype,
                                    "" + fragment.positionValList[position].stikeprc,
                                    "" + fragment.positionValList[position].buyavgprc,
                                    "" + fragment.positionValList[position].sellavgprc,
                                    "" + fragment.positionValList[position].bqty,
                                    "" + fragment.positionValList[position].sqty,
                                    "" + fragment.positionValList[position].fillbuyamt,
                                    "" + fragment.positionValList[position].fillsellamt,
                                    "" + fragment.positionValList[position].BLQty,
                                    "" + fragment.positionValList[position].token,
                                    "" + fragment.positionValList[position].symbol,
                                    "" + fragment.positionValList[position].series,
                                    "" + fragment.positionValList[position].fillbuyqty,
                                    "" + fragment.positionValList[position].fillsellqty,
                                    "" + fragment.positionValList[position].s_NetQtyPosConv,
                                    "" + fragment.positionValList[position].posflag,
                                    "" + fragment.positionValList[position].sSqrflg,
                                    "" + fragment.positionValList[position].discQty,
                                    "" + fragment.positionValList[position].priceNumerator,
                                    "" + fragment.positionValList[position].generalNumerator,
                                    "" + fragment.positionValList[position].priceDenomenator,
                                    "" + fragment.positionValList[position].generalDenomenator,
                                    "" + fragment.positionValList[position].companyname,
                                    "" + fragment.positionValList[position].realisedprofitloss,
                                    "" + fragment.positionValList[position].unrealisedprofitloss,
                                    "" + fragment.positionValList[position].type,
                                    "" + fragment.positionValList[position].series,
                                    "" + fragment.positionValList[position].netSellamt,
                                    "" + fragment.positionValList[position].netbuyamt,
                                    "" + fragment.positionValList[position].netbuyqty,
                                    "" + fragment.positionValList[position].netsellqty,
                                    "" + fragment.positionValList[position].CFBuyavgprc,
                                    "" + fragment.positionValList[position].CFsellavgprc,
                                    "" + fragment.positionValList[position].CFbuyqty,
                                    "" + fragment.positionValList[position].CFsellqty,
                                    "" + fragment.positionValList[position].fillbuyamtCF,
                                    "" + fragment.positionValList[position].fillsellamtCF,
                                    "" + fragment.positionValList[position].actid,
                                    "" + fragment.positionValList[position].netBuyavgprc,
                                    "" + fragment.positionValList[position].netSellavgprc,
                                    "" + fragment.positionValList[position].stat,
                                    "" + fragment.positionValList[position].emsg
                                )

                                // Both totals are rebuilt from scratch over all positions on every
                                // matching tick. They use the LTP values just stored, including
                                // the one updated above.
                                var realisedPnl = 0.0
                                var unrealisedPnl = 0.0

                                for (index in 0 until fragment.positionValList.size) {
                                    var eachStockNetPriceMtoM = 0.0
                                    var eachStockNetPriceUnrealised = 0.0
                                    var mtoMSell = 0.0
                                    var unrealisedPnlSell = 0.0
                                    // The day figure and the net figure for a row come from one
                                    // branch only. The other branch's variables stay at 0.0, so
                                    // each row contributes exactly one day term and one net term.
                                    if (fragment.positionValList[index].netqty.toString().replace(",", "").toDouble() > 0) {
                                        try{
                                            // A price field holding the text "null" contributes 0
                                            // instead of failing the parse.
                                            if(!fragment.positionValList[index].LTP.equals("null")&& !fragment.positionValList[index].buyavgprc.equals("null")) {
                                                // Currency segments are quoted per 1000 units
                                                if(fragment.positionValList[index].exchange.equals("BCD") ||fragment.positionValList[index].exchange.equals("CDS")) {
                                                    // Currency rows scale the quantity by 1000. Example:
                                                    // ltp "83.25", buyavgprc "83.00" and netqty 2 give
                                                    // 0.25 * 2000 = 500.0.
                                                    eachStockNetPriceMtoM =
                                                        (fragment.positionValList[index].LTP.replace(
                                                            ",",
                                                            ""
                                                        ).toDouble() - fragment.positionValList[index].buyavgprc.replace(
                                                            ",",
                                                            ""
                                                        ).toDouble()) * (fragment.positionValList[index].netqty.toDouble()*1000)
                                                } else{
                                                    // Other segments use the quantity as is. Example:
                                                    // ltp 510, buy average 500 and netqty 10 give (510 -
                                                    // 500) * 10 = 100.0.
                                                    eachStockNetPriceMtoM =
                                                        (fragment.positionValList[index].LTP.replace(
                                                            ",",
                                                            ""
                                                        ).toDouble() - fragment.positionValList[index].buyavgprc.replace(
                                                            ",",
                                                            ""
                                                        ).toDouble()) * fragment.positionValList[index].netqty.toDouble()
                                                }
                                            }
                                            else
                                                eachStockNetPriceMtoM = 0.0
                                        } catch (Ex:Exception) {
                                            // Any exception in the calculation, for example a
                                            // string that does not parse as a number, makes this
                                            // row's day term 0 instead of aborting the whole tick.
                                            eachStockNetPriceMtoM = 0.0
                                        }

                                        try{
                                            // The net figure uses the same formula as the day
                                            // figure, but with netBuyavgprc as the reference
                                            // price.
                                            if(!fragment.positionValList[index].LTP.equals("null")&& !fragment.positionValList[index].netBuyavgprc.equals("null")) {

                                                if(fragment.positionValList[index].exchange.equals("BCD") ||fragment.positionValList[index].exchange.equals("CDS")){
                                                    eachStockNetPriceUnrealised = (fragment.positionValList[index].LTP.replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - fragment.positionValList[index].netBuyavgprc.replace(",", "").toDouble()) * (fragment.positionValList[index].netqty.toDouble() *1000)
                                                } else
                                                {
                                                    eachStockNetPriceUnrealised = (fragment.positionValList[index].LTP.replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - fragment.positionValList[index].netBuyavgprc.replace(",", "").toDouble()) * fragment.positionValList[index].netqty.toDouble()
                                                }
                                            }
                                            else
                                                eachStockNetPriceUnrealised = 0.0
                                        } catch (e: Exception) {
                                            // If the net calculation for a long row fails, that
                                            // row adds nothing to the net total.
                                            eachStockNetPriceUnrealised = 0.0
                                        }
                                    } else {
                                        try {
                                            // Short and flat rows measure against the sell
                                            // average. Because netqty is negative for a short, a
                                            // falling price gives a positive result. Example:
                                            // sellavgprc 100, ltp 95 and netqty -10 give (95 -
                                            // 100) * -10 = 50.0.
                                            if(!fragment.positionValList[index].LTP.equals("null")&& !fragment.positionValList[index].sellavgprc.equals("null")){
                                                if(fragment.positionValList[index].exchange.equals("BCD") ||fragment.positionValList[index].exchange.equals("CDS")) {
                                                    // For a currency short, the multiplier is applied to
                                                    // the negative quantity too. Example: sell average
                                                    // 83.50, ltp 83.25 and netqty -4 give -0.25 * -4000
                                                    // = 1000.0.
                                                    mtoMSell = (fragment.positionValList[index].LTP.replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - fragment.positionValList[index].sellavgprc.replace(
                                                        ",",
                                                        ""
                                                    ).toDouble()) * (fragment.positionValList[index].netqty.toDouble() *1000)
                                                } else
                                                {
                                                    // A flat row, where netqty is 0, also lands in this
                                                    // branch and always produces 0, whatever the prices
                                                    // are.
                                                    mtoMSell = (fragment.positionValList[index].LTP.replace(
                                                        ",",
                                                        ""
                                                    ).toDouble() - fragment.positionValList[index].sellavgprc.replace(
                                                        ",",
                                                        ""
                                                    ).toDouble()) * fragment.positionValList[index].netqty.toDouble()
                                                }
                                            } else
                                                mtoMSell = 0.0
                                        } catch (Ex: Exception) {
                                            // If parsing fails for a short row, its day term is 0.
                                            mtoMSell = 0.0
                                        }
                                        try {
                                            // The net figure for short and flat rows measures
                                            // against netSellavgprc.
                                            if(!fragment.positionValList[index].LTP.equals("null")&& !fragment.positionValList[index].netSellavgprc.equals("null")){
                                                if(fragment.positionValList[index].exchange.equals("BCD") ||fragment.positionValList[index].exchange.equals("CDS")) {
                                                    unrealisedPnlSell = (fragment.positionValList[index].LTP.replace(",", "").toDouble() -  fragment.positionValList[index].netSellavgprc.replace(",", "").toDouble()) * (fragment.positionValList[index].netqty.toDouble() *1000)
                                                }
                                                else
                                                {
                                                    unrealisedPnlSell = (fragment.positionValList[index].LTP.replace(",", "").toDouble() -  fragment.positionValList[index].netSellavgprc.replace(",", "").toDouble()) * fragment.positionValList[index].netqty.toDouble()
                                                }
                                            }
                                            else
                                                unrealisedPnlSell = 0.0
                                        } catch (Ex: Exception) {
                                            // If the net calculation fails for a short row, it
                                            // adds nothing to the net total.
                                            unrealisedPnlSell = 0.0
                                        }
                                    }
                                    // realisedPnl collects the day terms (buy or sell average),
                                    // and unrealisedPnl collects the net terms (net buy or net
                                    // sell average). They feed the Day and Net views respectively.
                                    realisedPnl = realisedPnl + eachStockNetPriceMtoM  + mtoMSell
                                    unrealisedPnl = unrealisedPnl +  eachStockNetPriceUnrealised +unrealisedPnlSell
                                }
                                if (fragment.requireView()
                                        .findViewById<Montserrat_TextView>(R.id.reportsPositionsValueDay) != null) {
                                    // An exactly zero total shows as "0.0". Every other value goes
                                    // through one of the two formats below.
                                    if (realisedPnl.toString() != "" && realisedPnl.toString().length != 0 && realisedPnl.toString() != "0.0" && realisedPnl.toString() != "0.00") {
                                        // Values below 1, which includes every loss, use
                                        // String.format with two decimals in the default locale.
                                        // Example: -1234.5 shows as "-1234.50", while 1234.5 goes
                                        // through AppUtils.myFormatter.
                                        if(realisedPnl < 1){
                                            fragment.requireView().findViewById<Montserrat_TextView>(R.id.reportsPositionsValueDay).setText(String.format("%.2f",realisedPnl))
                                        } else {
                                            fragment.requireView().findViewById<Montserrat_TextView>(R.id.reportsPositionsValueDay)
                                                .setText(AppUtils.myFormatter.format(realisedPnl))
                                        }
                                    } else {
                                        fragment.requireView()
                                            .findViewById<Montserrat_TextView>(R.id.reportsPositionsValueDay)
                                            .setText("0.0")
                                    }
                                }
                                if (fragment.requireView()
                                        .findViewById<Montserrat_TextView>(R.id.reportsPositionsValueNet) != null) {
                                    // The net total follows the same zero test and the same
                                    // two-way formatting as the day total above.
                                    if (unrealisedPnl.toString() != "" && unrealisedPnl.toString().length != 0 && unrealisedPnl.toString() != "0.0" && unrealisedPnl.toString() != "0.00") {
                                        if(unrealisedPnl < 1){
                                            fragment.requireView().findViewById<Montserrat_TextView>(R.id.reportsPositionsValueNet).setText(String.format("%.2f",unrealisedPnl))
                                        } else {
                                            fragment.requireView().findViewById<Montserrat_TextView>(R.id.reportsPositionsValueNet)
                                                .setText(AppUtils.myFormatter.format(unrealisedPnl))
                                        }
                                    } else {
                                        fragment.requireView()
                                            .findViewById<Montserrat_TextView>(R.id.reportsPositionsValueNet)
                                            .setText("0.0")
                                    }
                                }
                            }
                        }

                    }
                }
            } else {

                // Every method other than getLiveFeed expects the payload to be an AuthResponse
                // JSON. Gson parses it once here, and the result is shared by all the branches
                // below.
                var authResponse: AuthResponse = Gson().fromJson(data, AuthResponse::class.java)
                if (methodName == "getHolding") {
                    // When the status is "NOT OK", only the error message is logged. The holding
                    // lists and the displayed value keep their previous contents.
                    if (authResponse?.status.equals("NOT OK")) {
                        Log.e("AuthResponseHolding", authResponse?.errorMessage.toString())
                    } else {
                        // The data field holds the encrypted holdings. It is decrypted with
                        // AesKotlin under AppConfig.ENCRYPTION_KEY and must yield a JSON object.
                        data = AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY)

                        val jsonObject: JSONObject = JSONObject(data)

                        var overAllHoldingAmt = 0.0

                        // getJSONObject throws JSONException when Totalval is absent. That happens
                        // before the lists are cleared, so such a payload leaves the old holdings
                        // in place.
                        jsonObject.getJSONObject("Totalval")
                        val jsonArray: JSONArray = jsonObject.getJSONArray("HoldingVal")

                        // All four lists are cleared together and refilled in the same loop, one
                        // entry per holding. This keeps them index-aligned for the tick path.
                        fragment.holdingValList.clear()
                        fragment.scripTokesList.clear()
                        fragment.netListHolding.clear()
                        fragment.pnlListHolding.clear()
                        if (jsonArray.length() > 0) {
                            var scripDetails = ""
                            for (j in 0 until jsonArray.length()) {
                                val heldingValObj = jsonArray.getJSONObject(j)
                                val holdingVal  : HoldingVal = Gson().fromJson(heldingValObj.toString(),
                                    HoldingVal::class.java)
                                fragment.holdingValList.add(holdingVal)
                                // The quantity rule matches the tick path: Holdqty + Btst -
                                // Usedqty after removing commas. A value that is not an integer
                                // throws NumberFormatException and ends the rebuild partway
                                // through.
                                var qty =
                                    (heldingValObj.getString("Holdqty").replace(",", "")).toInt() + (heldingValObj.getString("Btst").replace(",", "")).toInt() - (heldingValObj.getString("Usedqty").replace(",", "")).toInt()
                                // Here ltp is reused to hold the holding's market value (price
                                // times quantity), not the price itself. Example: Ltp "1,050.00"
                                // with qty 20 gives 21000.0.
                                ltp = (heldingValObj.getString("Ltp").replace(",", "")).toDouble()  * qty.toDouble()
                                overAllHoldingAmt = overAllHoldingAmt + ltp
                                // Ltp and Price are parsed here with commas removed.
                                var ltpNew = (heldingValObj.getString("Ltp").replace(",", "")).toDouble()
                                var priceNew =  (heldingValObj.getString("Price").replace(",", "")).toDouble()
                                // The P&L per holding is (Ltp - Price) * qty. Example: (1050.0 -
                                // 1000.0) * 20 = 1000.0, appended to pnlListHolding at the same
                                // index as the value added to netListHolding.
                                var pnlNew = (ltpNew - priceNew) * qty.toDouble()
                                fragment.netListHolding.add(ltp)
                                var ltpFloat = (heldingValObj.getString("Ltp").replace(",", "")).toFloat()
                                var priceFloat = (heldingValObj.getString("Price").replace(",", "")).toFloat()
                                var qtyNew = qty.toFloat()
                                fragment.pnlListHolding.add(pnlNew)
                                var equ =  (heldingValObj.getString("Price").replace(",", "")).toFloat() * (qty.toFloat())
                                Log.e("Equ" + j, (heldingValObj.getString("Price")) + "*" + qtyNew)
                                Log.e("Equ" + j, equ.toString())
                                // The holding's token is taken from whichever exchange holds the
                                // larger value. If NSEHOldingValue is strictly greater than
                                // BSEHOldingValue, Token1 is used; otherwise, including on a tie,
                                // Token2 is used. These values are parsed without removing commas.
                                if (((heldingValObj.getString("NSEHOldingValue")).toDouble()) > ((heldingValObj.getString("BSEHOldingValue")).toDouble())) {
                                    if (scripDetails.length > 0) {
                                        scripDetails += "&" + heldingValObj.getString("Exch1") + "|" + heldingValObj.getString("Token1")
                                    } else {
                                        scripDetails += heldingValObj.getString("Exch1") + "|" + heldingValObj.getString("Token1")
                                    }
                                    // Only the chosen token is recorded, so later ticks update
                                    // this holding only when they carry that exchange's token.
                                    fragment.scripTokesList.add(heldingValObj.getString("Token1"))
                                } else {
                                    if (scripDetails.length > 0) {
                                        scripDetails += "&" + heldingValObj.getString("Exch2") + "|" + heldingValObj.getString("Token2")
                                    } else {
                                        scripDetails += heldingValObj.getString("Exch2") + "|" + heldingValObj.getString("Token2")
                                    }
                                    fragment.scripTokesList.add(heldingValObj.getString("Token2"))
                                }
                            }
                            // The holdings total is shown with the same zero test as the tick
                            // path. An exactly zero sum shows "0.0".
                            if (overAllHoldingAmt.toString() != "" && overAllHoldingAmt.toString().length != 0 && overAllHoldingAmt.toString() != "0.0" && overAllHoldingAmt.toString() != "0.00") {
                                if (fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue) != null) {
                                    fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue).setText(AppUtils.myFormatter.format(
                                        overAllHoldingAmt))
                                }
                            } else {
                                if (fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue) != null) {
                                    fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue).setText("0.0")
                                }
                            }

                        } else  {
                            // An empty HoldingVal array leaves all four lists empty and sets the
                            // displayed value to "0.0".
                            if (fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue) != null) {
                                fragment.requireView().findViewById<AutofitTextView>(R.id.reportsHoldingsValue).setText("0.0")
                            }
                        }
                    }
                } else if (methodName == "getPositionDay") {
                    // Day and net position responses are passed unchanged to the fragment, with
                    // "All" as the second argument. The fragment does the parsing.
                    fragment.updatePosition("DAY", "All", authResponse)
                } else if (methodName == "getPositionNet") {
                    fragment.updatePosition("NET", "All", authResponse)
                } else if (methodName == "getEquityLimit") {
                    // Equity and commodity limit responses, and the order book response, are each
                    // forwarded to their own fragment method without any checks here.
                    fragment.updateEquityLimit(authResponse)
                } else if (methodName == "getCommodityLimit") {
                    fragment.updateCommodityLimit(authResponse)
                } else if (methodName == "getOrderBook") {
                    fragment.updateOrderBook(authResponse)
                } else if (methodName == "UpdateDashboard") {
                    // updateUI is launched as a coroutine on Dispatchers.Main rather than called
                    // inline, so it runs on the main thread after it is dispatched.
                    GlobalScope.launch(Dispatchers.Main) {
                        fragment.updateUI()
                    }
                }
            }
        } else if ((methodName == "menu_selection") && data == "4")  {
            // The preference acts as a once-only flag: while ReportsShowCaseOpened is empty, the
            // click is scheduled, and the flag is then set to "true".
            if (fragment.activity != null && MyPref.getValueFromSharedPrefrence(fragment.requireActivity(),
                    "ReportsShowCaseOpened") == "") {
                // The flag is written before the delayed click is posted. Another matching
                // broadcast that arrives during the delay therefore does not schedule a second
                // click.
                MyPref.setValueToSharedPrefrence(fragment.requireActivity(),"ReportsShowCaseOpened", "true")
                // The click on gt_equity runs on the main looper after 500 ms. By then the
                // fragment's view must still exist, because the synthetic view access reads it at
                // that moment.
                Handler(Looper.getMainLooper()).postDelayed({
                    fragment.gt_equity.performClick()
                }, 500)

            }
        }
    }
}
