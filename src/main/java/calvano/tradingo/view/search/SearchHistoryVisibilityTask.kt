package calvano.tradingo.view.search

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterCashHistory
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Runnable that swaps the search results for the search history in the current segment's fragment.
 * It then binds the history adapter and its click handling 200 ms later. Only the exact,
 * case-sensitive segment names "OPTIONS", "FUTURES" and "CASH" are handled. A null or any other
 * name leaves every list untouched in both steps.
 */
internal class SearchHistoryVisibilityTask(private val callback: SearchHistoryCallback) : Runnable {
    override fun run() {
        // Show the history list in place of the search result list
        if (callback.getActivity().getSegmentName() != null) {
            if (callback.getActivity().getSegmentName() == "OPTIONS") {
                // Any exception here is swallowed, including the NullPointerException from view!!
                // when the fragment has no view yet. In that case the visibility switch is skipped
                // without notice, but the delayed binding below still runs.
                try {
                    if (callback.getActivity().getOptionFrag() != null) {
                        if (callback.getActivity().getOptionFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listviewOptionEmpty) != null
                        ) {
                            val listView: ListView =
                                callback.getActivity().getOptionFrag()!!.view!!
                                    .findViewById<ListView>(R.id.listviewOptionEmpty)
                            // The list whose ID ends in Empty holds the history and is shown. The
                            // result list below is hidden. The same pair is used for each segment.
                            listView.visibility = View.VISIBLE
                        }
                        if (callback.getActivity().getOptionFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listviewOption) != null
                        ) {
                            val listView: ListView =
                                callback.getActivity().getOptionFrag()!!.view!!
                                    .findViewById<ListView>(R.id.listviewOption)
                            listView.visibility = View.GONE
                        }
                    }
                } catch (expue: Exception) {
                }
            } else if (callback.getActivity().getSegmentName() == "FUTURES") {
                try {
                    if (callback.getActivity().getFutureFrag() != null) {
                        // Same switch as the OPTIONS branch, using the futures fragment's list
                        // IDs.
                        if (callback.getActivity().getFutureFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listviewFutureEmpty) != null
                        ) {
                            val listView: ListView =
                                callback.getActivity().getFutureFrag()!!.view!!
                                    .findViewById<ListView>(R.id.listviewFutureEmpty)
                            listView.visibility = View.VISIBLE
                        }
                        if (callback.getActivity().getFutureFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listviewFuture) != null
                        ) {
                            val listView: ListView =
                                callback.getActivity().getFutureFrag()!!.view!!
                                    .findViewById<ListView>(R.id.listviewFuture)
                            listView.visibility = View.GONE
                        }
                    }
                } catch (expue: Exception) {
                }
            } else if (callback.getActivity().getSegmentName() == "CASH") {
                try {
                    if (callback.getActivity().getCashFrag() != null) {
                        // Same switch as the OPTIONS branch, using the cash fragment's list IDs.
                        if (callback.getActivity().getCashFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listViewCashScripEmpty) != null
                        ) {
                            val listView: ListView =
                                callback.getActivity().getCashFrag()!!.view!!
                                    .findViewById<ListView>(R.id.listViewCashScripEmpty)
                            listView.visibility = View.VISIBLE
                        }
                        if (callback.getActivity().getCashFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listViewCashScrip) != null
                        ) {
                            val listView: ListView =
                                callback.getActivity().getCashFrag()!!.view!!
                                    .findViewById<ListView>(R.id.listViewCashScrip)
                            listView.visibility = View.GONE
                        }
                    }
                } catch (expue: Exception) {
                }
            }
        }
        // Fill the history list after a short delay
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The segment name is read again when the delayed runnable fires. If the segment
                // changed during the 200 ms, the adapter goes to the new segment's fragment, not
                // the one whose visibility was just switched.
                if (callback.getActivity().getSegmentName() != null) {
                    if (callback.getActivity().getSegmentName() == "CASH") {
                        // This step has no try block, so the fragment must still have a view when
                        // the delay ends. Otherwise view!! throws on the thread that posted the
                        // task.
                        if (callback.getActivity().getCashFrag() != null && callback.getActivity()
                                .getCashFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listViewCashScripEmpty) != null
                        ) {
                            // The check-state array is replaced with one false entry per symbol in
                            // the history, for example five entries for five symbols. Earlier
                            // selections are dropped each time the adapter is rebuilt. The other
                            // history lists are expected to have the same length.
                            SearchActivity.Object.setCheckStatusBoolean(BooleanArray(callback.getActivity().getScripSymbolListHistoryResult().size))
                            val listView: ListView = callback.getActivity().getCashFrag()!!
                                .view!!.findViewById(R.id.listViewCashScripEmpty)
                            listView.adapter = SearchAdapterCashHistory(
                                callback.getActivity(),
                                callback.getActivity().getInstrumentNameListHistoryResult(),
                                callback.getActivity().getScripSymbolListHistoryResult(),
                                callback.getActivity().getScripNameListHistoryResult(),
                                callback.getActivity().getExchNameListHistoryResult(),
                                callback.getActivity() as SearchItemClickListner,
                                callback.getActivity().getActivityAction(),
                                callback.getActivity().getScripOptionListHistoryResult()
                            )
                            // The listener is given the delayed runnable, since this inside the
                            // object expression refers to it, not to the task.
                            callback.getActivity().getCashFrag()!!.view!!
                                .findViewById<ListView>(R.id.listViewCashScripEmpty)!!
                                .setOnItemClickListener(CashItemClickListener(this))
                        }
                    } else if (callback.getActivity().getSegmentName() == "FUTURES") {
                        // Futures use the same adapter and history lists as cash. Only the
                        // fragment, list ID and click listener class differ.
                        if (callback.getActivity().getFutureFrag() != null && callback.getActivity()
                                .getFutureFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listviewFutureEmpty) != null
                        ) {
                            SearchActivity.Object.setCheckStatusBoolean(BooleanArray(callback.getActivity().getScripSymbolListHistoryResult().size))
                            val listView: ListView = callback.getActivity().getFutureFrag()!!
                                .view!!.findViewById(R.id.listviewFutureEmpty)
                            listView.adapter = SearchAdapterCashHistory(
                                callback.getActivity(),
                                callback.getActivity().getInstrumentNameListHistoryResult(),
                                callback.getActivity().getScripSymbolListHistoryResult(),
                                callback.getActivity().getScripNameListHistoryResult(),
                                callback.getActivity().getExchNameListHistoryResult(),
                                callback.getActivity() as SearchItemClickListner,
                                callback.getActivity().getActivityAction(),
                                callback.getActivity().getScripOptionListHistoryResult()
                            )
                            callback.getActivity().getFutureFrag()!!.view!!
                                .findViewById<ListView>(R.id.listviewFutureEmpty)!!
                                .setOnItemClickListener(FutureItemClickListener(this))
                        }
                    } else if (callback.getActivity().getSegmentName() == "OPTIONS") {
                        // Options bind the same adapter as cash and futures, but handle clicks
                        // inline instead of through a listener class.
                        if (callback.getActivity().getOptionFrag() != null && callback.getActivity()
                                .getOptionFrag()!!.view!!
                                .findViewById<ListView?>(R.id.listviewOptionEmpty) != null
                        ) {
                            SearchActivity.Object.setCheckStatusBoolean(BooleanArray(callback.getActivity().getScripSymbolListHistoryResult().size))
                            val listView: ListView = callback.getActivity().getOptionFrag()!!
                                .view!!.findViewById(R.id.listviewOptionEmpty)
                            listView.adapter = SearchAdapterCashHistory(
                                callback.getActivity(),
                                callback.getActivity().getInstrumentNameListHistoryResult(),
                                callback.getActivity().getScripSymbolListHistoryResult(),
                                callback.getActivity().getScripNameListHistoryResult(),
                                callback.getActivity().getExchNameListHistoryResult(),
                                callback.getActivity() as SearchItemClickListner,
                                callback.getActivity().getActivityAction(),
                                callback.getActivity().getScripOptionListHistoryResult()
                            )
                            callback.getActivity().getOptionFrag()!!.view!!
                                .findViewById<ListView>(R.id.listviewOptionEmpty)!!
                                .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                                    override fun onItemClick(
                                        parent: AdapterView<*>?,
                                        view: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                        MyPref.getValueFromSharedPrefrence(callback.getActivity(), "userid")
                                        // Every history list is read at the same row position, so
                                        // the lists must stay index-aligned. Unlike the heading
                                        // lookups below, these reads have no size check and throw
                                        // if a list is shorter than the row count.
                                        val exch: String? =
                                            callback.getActivity().getExchNameListHistoryResult().get(position) as String?
                                        val token: String? =
                                            callback.getActivity().getScripTokenListHistoryResult().get(position) as String?
                                        val scripSymbol: String? =
                                            callback.getActivity().getScripSymbolListHistoryResult().get(position) as String?
                                        val scripSymbolTrad: String? =
                                            callback.getActivity().getScripSymbolListHistoryResult()
                                                .get(position) as String?
                                        val json = JSONObject()
                                        json.put("Exchange", exch)
                                        json.put("Symbol", token)
                                        // The segment is always sent empty from this screen.
                                        json.put("ExchangeSeg", "")
                                        json.put("Token", scripSymbol)
                                        json.put("tradSymbol", scripSymbolTrad)
                                        json.put(
                                            "uid",
                                            MyPref.getValueFromSharedPrefrence(callback.getActivity(), "userid")
                                        )
                                        json.put(
                                            "scripOption",
                                            callback.getActivity().getScripOptionListHistoryResult()
                                                .get(position)
                                        )
                                        // The same TextView is handed to each quote request below.
                                        // It is reset to a placeholder first, so the value from
                                        // the previously tapped row is not left showing.
                                        val lastTradePrice: TextView = callback.getActivity()
                                            .findViewById<View>(R.id.bottomSheetDialogSearch)
                                            .findViewById<TextView>(calvano.tradingo.justrade.R.id.lastTradePrice)
                                        try {
                                            lastTradePrice.setText("--.--")
                                        } catch (e: Exception) {
                                            Log.e("SetValueToException", e.message!!)
                                        }
                                        // Only the symbol list is size-checked; the option list is
                                        // read at the same position. A symbol "NIFTY" with option
                                        // "CE" gives the heading "NIFTY-CE". A null entry is
                                        // written as the text "null" by string concatenation.
                                        if (callback.getActivity()
                                                .getScripSymbolListHistoryResult().size > position
                                        ) {
                                            val companyNameHeading: TextView =
                                                callback.getActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameHeading
                                                    )
                                            companyNameHeading.setText(
                                                callback.getActivity().getScripSymbolListHistoryResult()
                                                    .get(position) as String? + "-" + callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String?
                                            )
                                        } else {
                                            val companyNameHeading: TextView =
                                                callback.getActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameHeading
                                                    )
                                            companyNameHeading.setText("")
                                        }
                                        // A missing name clears the subheading, so text from an
                                        // earlier row does not remain.
                                        if (callback.getActivity()
                                                .getScripNameListHistoryResult().size > position
                                        ) {
                                            val companyNameSubHeading: TextView =
                                                callback.getActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameSubHeading
                                                    )
                                            companyNameSubHeading.setText(callback.getActivity().getScripNameListHistoryResult().get(position) as String?)
                                        } else {
                                            val companyNameSubHeading: TextView =
                                                callback.getActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameSubHeading
                                                    )
                                            companyNameSubHeading.setText("")
                                        }
                                        // The row action decides the outcome. "sell" and "buy"
                                        // request a quote with "S" or "B". "selectForBack" returns
                                        // the row to the caller. Any other action stores the row
                                        // for market depth and requests a quote with "NOT".
                                        if (callback.getActivity().getActivityAction() == "sell") {
                                            // Spot scrips cannot be ordered
                                            if (callback.getActivity().getScripOptionListHistoryResult()
                                                    .get(position) as String? != "UNDCUR" && callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String? != "UNDIRC" && callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String? != "UNDIRD" && callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String? != "UNDIRT"
                                            ) {
                                                // These shared flags are reset only after the spot
                                                // check passes. A blocked row leaves AppUtils as it
                                                // was, and an allowed one does not reuse values set
                                                // by an earlier flow.
                                                AppUtils.isPrefilledPriceMarketDepth = false
                                                AppUtils.preFilledPrice = "0"

                                                AppUtils.extraCallType = ""

                                                AppUtils.isPlaceOrderReadOnly = false
                                                callback.getActivity()
                                                    .getQuotesDetailFromSearchActivity(
                                                        callback.getActivity(),
                                                        json,
                                                        "S",
                                                        lastTradePrice
                                                    )
                                            } else {
                                                // Spot rows are stopped here with a dialog and no
                                                // quote request is sent.
                                                AppUtils.showErrorDialog(
                                                    callback.getActivity(),
                                                    "Spot Trading is not allowed"
                                                )
                                            }
                                        } else if (callback.getActivity().getActivityAction() == "buy") {
                                            // Spot scrips cannot be ordered
                                            if (callback.getActivity().getScripOptionListHistoryResult()
                                                    .get(position) as String? != "UNDCUR" && callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String? != "UNDIRC" && callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String? != "UNDIRD" && callback.getActivity()
                                                    .getScripOptionListHistoryResult().get(position) as String? != "UNDIRT"
                                            ) {
                                                // Same reset as the sell branch, so buy and sell
                                                // start from identical shared state. Only the side
                                                // code sent with the quote differs.
                                                AppUtils.isPrefilledPriceMarketDepth = false
                                                AppUtils.preFilledPrice = "0"

                                                AppUtils.extraCallType = ""

                                                AppUtils.isPlaceOrderReadOnly = false
                                                callback.getActivity()
                                                    .getQuotesDetailFromSearchActivity(
                                                        callback.getActivity(),
                                                        json,
                                                        "B",
                                                        lastTradePrice
                                                    )
                                            } else {
                                                AppUtils.showErrorDialog(
                                                    callback.getActivity(),
                                                    "Spot Trading is not allowed"
                                                )
                                            }
                                        } else if (callback.getActivity().getActivityAction() == "selectForBack") {
                                            // The result goes back to the activity that started
                                            // this screen for a result.
                                            val intent =
                                                Intent()
                                            // Rows from NSE or BSE return their symbol under
                                            // "SelectedScrip". Rows from every other exchange
                                            // return the scrip name under the same key, so the
                                            // caller gets different fields depending on the
                                            // exchange.
                                            if (callback.getActivity().getExchNameListHistoryResult()
                                                    .get(position) as String? != "NSE" && callback.getActivity()
                                                    .getExchNameListHistoryResult().get(position) as String? != "BSE"
                                            ) {
                                                intent.putExtra(
                                                    "SelectedScrip",
                                                    callback.getActivity().getScripNameListHistoryResult()
                                                        .get(position) as String?
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "SelectedScrip",
                                                    callback.getActivity().getScripSymbolListHistoryResult()
                                                        .get(position) as String?
                                                )
                                            }
                                            intent.putExtra(
                                                "SelectedToken",
                                                callback.getActivity().getScripTokenListHistoryResult()
                                                    .get(position) as String?
                                            )
                                            intent.putExtra(
                                                "SelectedExchange",
                                                callback.getActivity().getExchNameListHistoryResult()
                                                    .get(position) as String?
                                            )
                                            // setResult must come before finish, or the caller
                                            // receives no data.
                                            callback.getActivity()
                                                .setResult(Activity.RESULT_OK, intent)
                                            callback.getActivity().finish()
                                        } else {
                                            // The row's JSON and both heading texts are stored in
                                            // AppUtils before the quote call, so the market depth
                                            // flow can read them. The texts are the ones written
                                            // into the bottom sheet just above for this row.
                                            AppUtils.rootObjectForMarketDepth = json
                                            AppUtils.companyNameHeadingMarketDepth =
                                                (callback.getActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameHeading
                                                    ).getText() as String)
                                                    .toString()
                                            AppUtils.companySubHeadingMarketDepth =
                                                (callback.getActivity()
                                                    .findViewById<View>(R.id.bottomSheetDialogSearch)
                                                    .findViewById<FiraSans_TextView>(
                                                        R.id.companyNameSubHeading
                                                    ).getText() as String)
                                                    .toString()
                                            callback.getActivity()
                                                .getQuotesDetailFromSearchActivity(
                                                    callback.getActivity(),
                                                    json,
                                                    "NOT",
                                                    lastTradePrice
                                                )
                                            // The position and the full history lists are passed
                                            // together. The receiver depends on the lists staying
                                            // index-aligned, just as the lookups in this handler
                                            // do.
                                            callback.getActivity()
                                                .quotesData(
                                                    position,
                                                    callback.getActivity().getScripTokenListHistoryResult(),
                                                    callback.getActivity().getScripNameListHistoryResult(),
                                                    callback.getActivity().getExchNameListHistoryResult(),
                                                    callback.getActivity().getScripSymbolListHistoryResult(),
                                                    callback.getActivity()
                                                        .getScripOptionListHistoryResult()
                                                )
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }, 200)
    }
}
