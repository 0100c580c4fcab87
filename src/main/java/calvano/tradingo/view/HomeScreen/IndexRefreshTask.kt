/*
 * Refreshes the two index panels of a dashboard fragment from saved preferences, subscribes both
 * indexes to a live feed, and asks for quote details for each one. Each run first checks that the
 * fragment is attached and that a connection is available. It then copies the stored titles,
 * exchange names and company-or-"Index" captions into two sets of labels: plain IDs and IDs ending
 * in _dash. Next it builds a pipe-joined feed key from both indexes and passes it to
 * WebsocketClient. Last, it builds one JSON request per index and hands it to the fragment's
 * getQuotesDetailFromWatchList, unless that index's stored token matches a fixed list of names.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.view.View
import android.widget.TextView

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Keeps only a reference to the fragment and has no state of its own, so each run repeats the
 * whole refresh from whatever the preferences hold at that moment. The task writes TextView text,
 * so whatever posts or schedules this Runnable must run it on the thread that owns the fragment's
 * views.
 */
internal class IndexRefreshTask(private val dashboard: Dashboard_Fragment) : Runnable {

    /**
     * Works only through side effects, in a fixed order: first label text, then the feed
     * connection call, then the first quote request, then the second. Every value is read again
     * from MyPref at each step instead of being held in a local variable. A single run can
     * therefore call the preference lookup dozens of times for the same few keys.
     */
    override fun run() {
        // Every step below dereferences dashboard.activity with !!. Checking isAdded first keeps
        // the whole refresh from running while the fragment has no host activity. When the
        // fragment is not added or has no view, the task only logs.
        if (dashboard.isAdded && dashboard.view != null) {
            // The connectivity check gates the whole refresh, including the label updates that
            // read only local preferences. Without a connection, even the stored names are not
            // copied into the labels, and the task just writes the log line in the else branch.
            if (AppUtils.isInterConnectionIsAvailable(
                    dashboard.activity!!
                )
            ) {
                // Each lookup is null-checked first, so a layout without this ID leaves the label
                // as it was instead of throwing. The same check-then-set pattern covers every
                // label in both layouts. The view itself is still dereferenced with !!, which is
                // safe because the outer check requires it to exist.
                if (dashboard.view!!.findViewById<View?>(R.id.titleIndex1) != null) {
                    // The title label shows the raw "FirstIndex" preference. The same value is
                    // sent later as both Token and tradSymbol in the first quote request, while
                    // the feed key uses the separate "FirstIndexTK" value.
                    dashboard.view!!.findViewById<FiraSans_TextView?>(R.id.titleIndex1)!!.text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "FirstIndex")
                }
                if (dashboard.view!!.findViewById<View?>(R.id.titleIndex2) != null) {
                    // Mirrors the first title, using the "SecondIndex" preference for the second
                    // panel.
                    dashboard.view!!.findViewById<FiraSans_TextView?>(R.id.titleIndex2)!!.text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "SecondIndex")
                }
                if (dashboard.view!!.findViewById<View?>(R.id.ExchangeIndex1) != null) {
                    // The exchange label shows the stored exchange name as it is. Conversion to a
                    // segment value through AppUtils happens only for the feed key and for the
                    // ExchangeSeg request field further down.
                    dashboard.view!!.findViewById<FiraSans_TextView?>(R.id.ExchangeIndex1)!!.text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "FirstIndexExchange")
                }
                if (dashboard.view!!.findViewById<View?>(R.id.ExchangeIndex2) != null) {
                    // Second exchange label, filled from "SecondIndexExchange" without conversion.
                    dashboard.view!!.findViewById<FiraSans_TextView?>(R.id.ExchangeIndex2)!!.text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "SecondIndexExchange")
                }

                // The type comparison is an exact, case-sensitive string match. If
                // "FirstIndexType" holds "INDEX", the caption becomes the fixed word "Index". If
                // it holds anything else, including a lowercase "index", the else branch runs and
                // the caption shows "FirstIndexCompany" instead.
                if (MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "FirstIndexType"
                    ) == "INDEX"
                ) {
                    // companyNameNifty is simply the first panel's caption slot. The code fills it
                    // for whatever index is stored first and never checks which symbol that is.
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.companyNameNifty) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.companyNameNifty)!!
                            .text = "Index"
                    }
                } else {
                    // Non-index branch: the caption takes the stored company name. The ID is
                    // looked up twice, once for the null check and once for the write, as in every
                    // label step.
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.companyNameNifty) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.companyNameNifty)!!
                            .text =
                            MyPref.getValueFromSharedPrefrence(
                                dashboard.activity!!,
                                "FirstIndexCompany"
                            )
                    }
                }

                // Same rule for the second panel: "INDEX" in "SecondIndexType" gives the fixed
                // caption "Index", and any other value shows "SecondIndexCompany".
                if (MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndexType"
                    ) == "INDEX"
                ) {
                    // CompanyNameSensex is the second panel's caption slot, filled whatever symbol
                    // is stored second.
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.CompanyNameSensex) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.CompanyNameSensex)!!
                            .text = "Index"
                    }
                } else {
                    // Non-index branch for the second caption, filled from "SecondIndexCompany".
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.CompanyNameSensex) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.CompanyNameSensex)!!
                            .text =
                            MyPref.getValueFromSharedPrefrence(
                                dashboard.activity!!,
                                "SecondIndexCompany"
                            )
                    }
                }

                // From here the same four label writes and two caption choices repeat for the
                // _dash IDs. The layout may contain either set of IDs or both, because each write
                // is null-checked. When both sets are present, they receive the same values from
                // the same preference keys.
                if (dashboard.view!!
                        .findViewById<View?>(R.id.titleIndex1_dash) != null
                ) {
                    dashboard.view!!.findViewById<FiraSans_TextView?>(R.id.titleIndex1_dash)!!
                        .text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "FirstIndex")
                }
                // Second title in the _dash set, from "SecondIndex" as in the plain set.
                if (dashboard.view!!
                        .findViewById<View?>(R.id.titleIndex2_dash) != null
                ) {
                    dashboard.view!!.findViewById<FiraSans_TextView?>(R.id.titleIndex2_dash)!!
                        .text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "SecondIndex")
                }
                // First exchange label in the _dash set, again the raw stored name.
                if (dashboard.view!!
                        .findViewById<View?>(R.id.ExchangeIndex1_dash) != null
                ) {
                    dashboard.view!!
                        .findViewById<FiraSans_TextView?>(R.id.ExchangeIndex1_dash)!!.text =
                        MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "FirstIndexExchange")
                }
                // Second exchange label in the _dash set, from "SecondIndexExchange".
                if (dashboard.view!!
                        .findViewById<View?>(R.id.ExchangeIndex2_dash) != null
                ) {
                    dashboard.view!!
                        .findViewById<FiraSans_TextView?>(R.id.ExchangeIndex2_dash)!!.text =
                        MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!,
                            "SecondIndexExchange"
                        )
                }

                // The type preference is read again here rather than reusing the earlier result.
                // The decision rule is identical: exactly "INDEX" gives the word "Index", and
                // anything else gives the company name.
                if (MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "FirstIndexType"
                    ) == "INDEX"
                ) {
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.companyNameNifty_dash) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.companyNameNifty_dash)!!
                            .text = "Index"
                    }
                } else {
                    // Non-index caption for the first _dash panel, from "FirstIndexCompany".
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.companyNameNifty_dash) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.companyNameNifty_dash)!!
                            .text =
                            MyPref.getValueFromSharedPrefrence(
                                dashboard.activity!!,
                                "FirstIndexCompany"
                            )
                    }


                }

                // Second _dash caption, chosen by an exact match of "SecondIndexType" against
                // "INDEX".
                if (MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndexType"
                    ) == "INDEX"
                ) {
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.CompanyNameSensex_dash) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.CompanyNameSensex_dash)!!
                            .text = "Index"
                    }
                } else {
                    // Non-index caption for the second _dash panel, from "SecondIndexCompany".
                    if (dashboard.view!!
                            .findViewById<View?>(R.id.CompanyNameSensex_dash) != null
                    ) {
                        dashboard.view!!
                            .findViewById<FiraSans_TextView?>(R.id.CompanyNameSensex_dash)!!
                            .text =
                            MyPref.getValueFromSharedPrefrence(
                                dashboard.activity!!,
                                "SecondIndexCompany"
                            )
                    }
                }

                // The stored exchange name is turned into a segment value by AppUtils. The feed
                // key uses only this converted form, while the labels show the raw name.
                val First_Index_Exchange =
                    AppUtils.getExchangeSegmenteByExchangeName(
                        MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!,
                            "FirstIndexExchange"
                        )
                    )
                // The feed uses the "FirstIndexTK" value, not the "FirstIndex" title shown on
                // screen.
                val First_Index_Sym =
                    MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "FirstIndexTK")
                // Same conversion for the second index's exchange.
                val SecondIndex_Exchange =
                    AppUtils.getExchangeSegmenteByExchangeName(
                        MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!,
                            "SecondIndexExchange"
                        )
                    )

                // Second index token for the feed, from "SecondIndexTK".
                val SecondIndex_Sym =
                    MyPref.getValueFromSharedPrefrence(dashboard.activity!!, "SecondIndexTK")

                // The parts are joined in a fixed order: first segment, first token, second
                // segment, second token. For example, segments "A" and "B" with tokens "11" and
                // "22" give "A|11|B|22". Swapping the two indexes in preferences swaps the halves
                // of the key.
                val FeedKey =
                    First_Index_Exchange + "|" + First_Index_Sym + "|" + SecondIndex_Exchange + "|" + SecondIndex_Sym
                // Written at error level on every run, so it appears in the log whenever the
                // refresh gets this far.
                Log.e("SubscribeFeed", FeedKey.toString())
                // Called on every run with the current key, plus the session id and user id taken
                // from preferences. What happens to an existing connection is left to
                // WebsocketClient. The call comes before the exclusion checks below, so an index
                // whose token is in the excluded list is still subscribed to the feed.
                WebsocketClient.connect_to_server(
                    dashboard.activity!!, FeedKey, MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "userSessionId"
                    ), MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "userid"
                    )
                )

                // Request body for the first index. It carries the exchange in both forms: the raw
                // name under Exchange and the converted value under ExchangeSeg.
                var jsonObject = JSONObject()
                jsonObject.put(
                    "Exchange", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "FirstIndexExchange"
                    )
                )
                // Symbol carries the feed token from "FirstIndexTK", the same value that the
                // exclusion chain below compares.
                jsonObject.put(
                    "Symbol", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "FirstIndexTK"
                    )
                )
                // Uses the same AppUtils conversion as First_Index_Exchange above, computed again
                // from the preference.
                jsonObject.put(
                    "ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(
                        MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!,
                            "FirstIndexExchange"
                        )
                    )
                )
                // Token and tradSymbol both read the "FirstIndex" preference, so the two fields
                // always hold the same value as the first title label.
                jsonObject.put(
                    "Token", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "FirstIndex"
                    )
                )
                jsonObject.put(
                    "tradSymbol", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!, "FirstIndex"
                    )
                )
                // uid comes from the fragment's own userid field. It is not read from the "userid"
                // preference that was passed to the socket call.
                jsonObject.put("uid", dashboard.userid)
                // Quote details are requested only for symbols outside the known index names
                if (MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "FirstIndexTK"
                    ) != "Nifty 50"
                ) {
                    // Each level of the chain reads the preference again and compares it exactly.
                    // As soon as one name matches, the rest of the chain is skipped and neither
                    // the log nor the request happens. For example, "Nifty IT" passes the first
                    // two checks, fails the third, and produces no request.
                    if (MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!, "FirstIndexTK"
                        ) != "Nifty Bank"
                    ) {
                        if (MyPref.getValueFromSharedPrefrence(
                                dashboard.activity!!,
                                "FirstIndexTK"
                            ) != "Nifty IT"
                        ) {
                            if (MyPref.getValueFromSharedPrefrence(
                                    dashboard.activity!!,
                                    "FirstIndexTK"
                                ) != "Nifty Auto"
                            ) {
                                if (MyPref.getValueFromSharedPrefrence(
                                        dashboard.activity!!,
                                        "FirstIndexTK"
                                    ) != "Nifty Pharma"
                                ) {
                                    if (MyPref.getValueFromSharedPrefrence(
                                            dashboard.activity!!,
                                            "FirstIndexTK"
                                        ) != "Nifty CPSE"
                                    ) {
                                        if (MyPref.getValueFromSharedPrefrence(
                                                dashboard.activity!!,
                                                "FirstIndexTK"
                                            ) != "Nifty FMCG"
                                        ) {
                                            if (MyPref.getValueFromSharedPrefrence(
                                                    dashboard.activity!!,
                                                    "FirstIndexTK"
                                                ) != "India VIX"
                                            ) {
                                                // The comparisons continue down the fixed list. A
                                                // token that differs from a name only in case or
                                                // spacing does not match it, so the chain goes on.
                                                if (MyPref.getValueFromSharedPrefrence(
                                                        dashboard.activity!!,
                                                        "FirstIndexTK"
                                                    ) != "Nifty 100"
                                                ) {
                                                    if (MyPref.getValueFromSharedPrefrence(
                                                            dashboard.activity!!,
                                                            "FirstIndexTK"
                                                        ) != "Nifty 200"
                                                    ) {
                                                        if (MyPref.getValueFromSharedPrefrence(
                                                                dashboard.activity!!,
                                                                "FirstIndexTK"
                                                            ) != "Nifty 500"
                                                        ) {
                                                            if (MyPref.getValueFromSharedPrefrence(
                                                                    dashboard.activity!!,
                                                                    "FirstIndexTK"
                                                                ) != "Nifty Next 50"
                                                            ) {
                                                                // The last six comparisons cover the remaining index
                                                                // names. Adding a name to this chain stops quote
                                                                // requests for that token. The second index's chain
                                                                // below has to be changed the same way for both
                                                                // panels to behave alike.
                                                                if (MyPref.getValueFromSharedPrefrence(
                                                                        dashboard.activity!!,
                                                                        "FirstIndexTK"
                                                                    ) != "SENSEX"
                                                                ) {
                                                                    if (MyPref.getValueFromSharedPrefrence(
                                                                            dashboard.activity!!,
                                                                            "FirstIndexTK"
                                                                        ) != "BSE-100"
                                                                    ) {
                                                                        if (MyPref.getValueFromSharedPrefrence(
                                                                                dashboard.activity!!,
                                                                                "FirstIndexTK"
                                                                            ) != "BSE-200"
                                                                        ) {
                                                                            if (MyPref.getValueFromSharedPrefrence(
                                                                                    dashboard.activity!!,
                                                                                    "FirstIndexTK"
                                                                                ) != "BSE-500"
                                                                            ) {
                                                                                if (MyPref.getValueFromSharedPrefrence(
                                                                                        dashboard.activity!!,
                                                                                        "FirstIndexTK"
                                                                                    ) != "BSEMIDCAP"
                                                                                ) {
                                                                                    // The innermost block is reached only when
                                                                                    // "FirstIndexTK" differs from all eighteen names
                                                                                    // checked above.
                                                                                    if (MyPref.getValueFromSharedPrefrence(
                                                                                            dashboard.activity!!,
                                                                                            "FirstIndexTK"
                                                                                        ) != "BSESMLCAP"
                                                                                    ) {
                                                                                        // Logs the token that is about to be requested,
                                                                                        // under the "Index1" tag.
                                                                                        Log.e(
                                                                                            "Index1",
                                                                                            MyPref.getValueFromSharedPrefrence(
                                                                                                dashboard.activity!!,
                                                                                                "FirstIndexTK"
                                                                                            )
                                                                                                .toString()
                                                                                        )
                                                                                        // Only the _dash value label
                                                                                        // (headerNiftyValueTV_dash) is passed as the target,
                                                                                        // not a plain-layout label. The call receives the
                                                                                        // fragment's activity, the request built above,
                                                                                        // "NOT", and "INDEX1". The second-index call differs
                                                                                        // only in the request, the label, and "INDEX2".
                                                                                        dashboard.getQuotesDetailFromWatchList(
                                                                                            dashboard.activity!!,
                                                                                            jsonObject,
                                                                                            "NOT",
                                                                                            dashboard.view!!
                                                                                                .findViewById<LoaderTextView?>(R.id.headerNiftyValueTV_dash) as TextView,
                                                                                            "INDEX1"
                                                                                        )
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A new object is created instead of reusing the first one. That way the request
                // already handed to the first call is not changed by the second index's put calls.
                jsonObject = JSONObject()
                // Request body for the second index, built with the same fields from the "Second…"
                // preferences.
                jsonObject.put(
                    "Exchange", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndexExchange"
                    )
                )
                // Symbol holds "SecondIndexTK", the value that the second exclusion chain tests.
                jsonObject.put(
                    "Symbol", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndexTK"
                    )
                )
                // Segment value from the same AppUtils conversion used for SecondIndex_Exchange.
                jsonObject.put(
                    "ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(
                        MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!,
                            "SecondIndexExchange"
                        )
                    )
                )
                // As with the first index, Token and tradSymbol both take the "SecondIndex" title
                // value.
                jsonObject.put(
                    "Token", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndex"
                    )
                )
                jsonObject.put(
                    "tradSymbol", MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndex"
                    )
                )
                // Same fragment-held user id as in the first request.
                jsonObject.put("uid", dashboard.userid)

                // The same eighteen exact-match checks, this time against "SecondIndexTK". This
                // list is kept separately from the first one, so changing only one of them makes
                // the two panels treat the same token differently.
                if (MyPref.getValueFromSharedPrefrence(
                        dashboard.activity!!,
                        "SecondIndexTK"
                    ) != "Nifty 50"
                ) {
                    if (MyPref.getValueFromSharedPrefrence(
                            dashboard.activity!!,
                            "SecondIndexTK"
                        ) != "Nifty Bank"
                    ) {
                        if (MyPref.getValueFromSharedPrefrence(
                                dashboard.activity!!,
                                "SecondIndexTK"
                            ) != "Nifty IT"
                        ) {
                            if (MyPref.getValueFromSharedPrefrence(
                                    dashboard.activity!!,
                                    "SecondIndexTK"
                                ) != "Nifty Auto"
                            ) {
                                if (MyPref.getValueFromSharedPrefrence(
                                        dashboard.activity!!,
                                        "SecondIndexTK"
                                    ) != "Nifty Pharma"
                                ) {
                                    if (MyPref.getValueFromSharedPrefrence(
                                            dashboard.activity!!,
                                            "SecondIndexTK"
                                        ) != "Nifty CPSE"
                                    ) {
                                        if (MyPref.getValueFromSharedPrefrence(
                                                dashboard.activity!!,
                                                "SecondIndexTK"
                                            ) != "Nifty FMCG"
                                        ) {
                                            if (MyPref.getValueFromSharedPrefrence(
                                                    dashboard.activity!!,
                                                    "SecondIndexTK"
                                                ) != "India VIX"
                                            ) {
                                                // The middle of the chain. Any exact match at any
                                                // level ends the second index's work for this run.
                                                if (MyPref.getValueFromSharedPrefrence(
                                                        dashboard.activity!!,
                                                        "SecondIndexTK"
                                                    ) != "Nifty 100"
                                                ) {
                                                    if (MyPref.getValueFromSharedPrefrence(
                                                            dashboard.activity!!,
                                                            "SecondIndexTK"
                                                        ) != "Nifty 200"
                                                    ) {
                                                        if (MyPref.getValueFromSharedPrefrence(
                                                                dashboard.activity!!,
                                                                "SecondIndexTK"
                                                            ) != "Nifty 500"
                                                        ) {
                                                            if (MyPref.getValueFromSharedPrefrence(
                                                                    dashboard.activity!!,
                                                                    "SecondIndexTK"
                                                                ) != "Nifty Next 50"
                                                            ) {
                                                                // The final six names in the second chain, matching
                                                                // the order of the first chain.
                                                                if (MyPref.getValueFromSharedPrefrence(
                                                                        dashboard.activity!!,
                                                                        "SecondIndexTK"
                                                                    ) != "SENSEX"
                                                                ) {
                                                                    if (MyPref.getValueFromSharedPrefrence(
                                                                            dashboard.activity!!,
                                                                            "SecondIndexTK"
                                                                        ) != "BSE-100"
                                                                    ) {
                                                                        if (MyPref.getValueFromSharedPrefrence(
                                                                                dashboard.activity!!,
                                                                                "SecondIndexTK"
                                                                            ) != "BSE-200"
                                                                        ) {
                                                                            if (MyPref.getValueFromSharedPrefrence(
                                                                                    dashboard.activity!!,
                                                                                    "SecondIndexTK"
                                                                                ) != "BSE-500"
                                                                            ) {
                                                                                if (MyPref.getValueFromSharedPrefrence(
                                                                                        dashboard.activity!!,
                                                                                        "SecondIndexTK"
                                                                                    ) != "BSEMIDCAP"
                                                                                ) {
                                                                                    // Reached only when "SecondIndexTK" matches none of
                                                                                    // the eighteen names.
                                                                                    if (MyPref.getValueFromSharedPrefrence(
                                                                                            dashboard.activity!!,
                                                                                            "SecondIndexTK"
                                                                                        ) != "BSESMLCAP"
                                                                                    ) {
                                                                                        // Logs the second token under the "Index2" tag
                                                                                        // before the request.
                                                                                        Log.e(
                                                                                            "Index2",
                                                                                            MyPref.getValueFromSharedPrefrence(
                                                                                                dashboard.activity!!,
                                                                                                "SecondIndexTK"
                                                                                            )
                                                                                                .toString()
                                                                                        )
                                                                                        // Targets headerSensexValueTV_dash, the second
                                                                                        // panel's _dash value label, and passes "INDEX2" as
                                                                                        // the last argument.
                                                                                        dashboard.getQuotesDetailFromWatchList(
                                                                                            dashboard.activity!!,
                                                                                            jsonObject,
                                                                                            "NOT",
                                                                                            dashboard.view!!
                                                                                                .findViewById<LoaderTextView?>(R.id.headerSensexValueTV_dash) as TextView,
                                                                                            "INDEX2"
                                                                                        )
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Runs when the fragment is attached but no connection is reported. The message is
                // identical to the one for a detached fragment, so the log alone cannot tell the
                // two cases apart.
                Log.e("IndexOnReDash", "IsAdded-  Null")
            }
        } else {
            // Runs when the fragment is not added or has no view. Nothing is updated or requested
            // until a later run passes both checks.
            Log.e("IndexOnReDash", "IsAdded-  Null")
        }
    }
}
