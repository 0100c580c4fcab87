/*
 * Fetches the user's recommendations through RecommendationViewModel and shows one as a card: the
 * item at the position passed in the arguments, counted among the entries whose messageType is
 * "Recommendation". Rendering the card also starts an encrypted quote request, whose reply fills
 * the LTP and day statistics and is kept in quotesAPIResponse. The card's action button later
 * reads that stored quote to open PlaceOrderActivityTwoNew, so the quote request has to finish
 * before an order can be opened. While the fragment is resumed, a broadcast receiver updates the
 * shown LTP from live feed ticks whose token matches the card's scripToken. dataArray, index and
 * quotesAPIResponse are the state that the observer, the receiver and the order path share.
 */
package calvano.tradingo.view.dashboard.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.warkiz.widget.IndicatorSeekBar

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.recommendation.recmmendatin_activity
import calvano.tradingo.viewmodel.RecommendationViewModel

/**
 * Each instance shows one recommendation card, chosen by the index in its arguments, and keeps its
 * own list, quote and receiver.
 */
class recommendationFragment : Fragment() {
    /**
     * Position within the filtered recommendation list (not within the raw server list). It is
     * read from the arguments when the activity is created and stays 0 until then. The observer
     * uses it to pick the item to render, and the receiver uses it to pick the token to match.
     */
    var index: Int = 0
    lateinit var recommendationViewModel: RecommendationViewModel
    /**
     * Filled by appending the filtered items from each response the observer handles. Both the
     * observer and the live feed receiver look up entries in it by index.
     */
    var dataArray = JSONArray()
    /**
     * Assigned from AppConfig.getMixpanel inside each click handler, just before track is called.
     */
    lateinit var mixpanel: MixpanelAPI
    /**
     * Written only by a successful quote response in fetch mode. It is read when the action button
     * opens the order screen, so an order can open only after at least one quote request for this
     * fragment has succeeded. A later successful response replaces the stored value.
     */
    lateinit var quotesAPIResponse: QuotesResponse
    // Runs the delayed receiver registration. Pending posts are removed on pause.
    private val liveFeedHandler = Handler(Looper.getMainLooper())

    /**
     * Builds a new fragment and returns it. The instance this is called on is left untouched.
     * Values are passed through the arguments Bundle, which the framework keeps when it re-creates
     * the fragment. For example, newInstance(1, json) gives a fragment that shows the second
     * filtered recommendation.
     */
    fun newInstance(
            index: Int, obj: String
    ): recommendationFragment {
        val fragmentFirst = recommendationFragment()
        val args = Bundle()
        args.putInt("index", index)
        args.putString("obj", obj)
        // The arguments must be set before the fragment is added. onActivityCreated reads them
        // through requireArguments, which throws if no Bundle was set.
        fragmentFirst.setArguments(args)
        Log.e("RecIndex", obj.toString())
        return fragmentFirst
    }

    /**
     * Inflates the card layout. attachToRoot is false because the fragment manager adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recommendation_fragment, container, false)
    }

    /**
     * Runs after onCreateView, so requireView already returns the inflated card. The steps run in
     * this order: view model, arguments, loading state, fetch. getRecommendations needs the view
     * model and index to be set before it runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so each card gets its own RecommendationViewModel instance.
        recommendationViewModel = ViewModelProviders.of(this).get(RecommendationViewModel::class.java)
        // Missing keys read as 0, so a fragment created without newInstance shows the first
        // filtered recommendation.
        index = requireArguments().getInt("index")
        val result = requireArguments().getString("obj")
        JSONObject(result)
        // The card background is cleared while loading. It is restored only after the selected
        // item has been fully rendered.
        requireView().findViewById<LinearLayout>(R.id.stockDetailTop).setBackgroundResource(0)
        // The skeleton stays visible until the showOriginal call at the end of a successful
        // render. Any path that renders nothing (error flag, short list, missing field) leaves it
        // showing.
        requireView().findViewById<SkeletonLayout>(R.id.skeletonLayoutRecommendation).showSkeleton()
        getRecommendations()
    }


    /**
     * Starts the recommendations request and renders the item at index when the response arrives.
     * It does nothing when the fragment is not attached to an activity. The user id from
     * preferences is passed to the view model and also goes into the quote request built for the
     * chosen item. The result comes back as LiveData, which is observed on the view lifecycle, so
     * rendering runs on the main thread.
     */
    fun getRecommendations() {
        Log.e("API Called", ":::::::::")
        if (activity != null) {
            val uid = MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
            // Default segments chosen by AppUtils for this user, passed as the last argument of
            // the request.
            val seg = AppUtils.getDefaultRecommendationSegments(requireActivity())

            recommendationViewModel.get_Recommendations(
                    requireContext(),
                    uid,
                    "YOUR_API_KEY",
                    "",
                    seg
            ).observe(
                    viewLifecycleOwner,
                    object : Observer<ResponseBody> {
                        // The observer is registered with this fragment's view lifecycle
                        // owner. Deliveries therefore stop when this fragment's view is
                        // destroyed.
                        override fun onChanged(response: ResponseBody?) {
                            // A null emission is ignored, so the card stays in its skeleton state.
                            if (response != null) {
                                // The response text is read once into a String. An OkHttp
                                // ResponseBody can only be consumed once, and everything below
                                // works from responseString.
                                val responseString = response.string()
                                val res = JSONObject(responseString)
                                // On isError the server message is logged and shown in the
                                // dialog. Nothing is rendered, and the skeleton stays up.
                                if (res.getBoolean("isError")) {
                                    Log.e("Recommendations", res.getString("message").toString())
                                    // The dialog cannot be dismissed by back or by tapping
                                    // outside. It closes only through its OK button, whose
                                    // listener does nothing more.
                                    val builder1 = AlertDialog.Builder(requireContext())
                                    builder1.setMessage(res.getString("message"))
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    "OK",
                                                    DialogInterface.OnClickListener { dialog, id -> })
                                    val alert1 = builder1.create()
                                    alert1.show()
                                } else {
                                    // Any missing key or wrong type in the JSON below throws
                                    // JSONException, which ends up in the catch at the end. Fields
                                    // already written to the views stay as they are, and the
                                    // remaining ones keep their layout defaults.
                                    try {
                                        // getJSONObject throws when "result" is absent or is not
                                        // an object, so a reply without it goes straight to the
                                        // catch.
                                        val resp = res.getJSONObject("result")
                                        if (resp != null) {
                                            val resultDataArray = res.getJSONObject("result").getJSONArray("datas")

                                            // Keeps only items whose messageType equals
                                            // "Recommendation" exactly (case-sensitive), in server
                                            // order. Example: datas [Recommendation A, News B,
                                            // Recommendation C] adds A and C, so index 1 selects
                                            // C, the third raw item.
                                            for (j in 0 until resultDataArray.length()) {
                                                val obj = resultDataArray.getJSONObject(j)
                                                if (obj.getString("messageType").equals("Recommendation")) {
                                                    dataArray.put(obj)
                                                }
                                            }
                                            // Only the entry whose position equals index is
                                            // rendered. If index is not below the list length,
                                            // nothing is rendered and the skeleton stays up.
                                            for (i in 0 until dataArray.length()) {
                                                if (index == i) {
                                                    var resultObj = dataArray.getJSONObject(i)
                                                    Log.e(
                                                            "Recommendations Obj " + i,
                                                            resultObj.toString()
                                                    )
                                                    // The card is filled only when the inflated layout
                                                    // contains stopLossValue. Otherwise this emission
                                                    // leaves the view untouched.
                                                    if (requireView().findViewById<FiraSans_TextView>(
                                                                    R.id.stopLossValue
                                                            ) != null
                                                    ) {
                                                        // Only the exact string "Active" counts as open. Any
                                                        // other status, including "active", is shown with
                                                        // the second colour and the CLOSED label.
                                                        if (resultObj.getString("status")
                                                                        .equals("Active")
                                                        ) {
                                                            // The label is a symbol character followed by a
                                                            // space and the status word, coloured to match.
                                                            requireView().findViewById<TextView>(
                                                                    R.id.recommendationsStatusDot
                                                            )
                                                                    .setTextColor(Color.parseColor("#21CE99"))
                                                            requireView().findViewById<TextView>(
                                                                    R.id.recommendationsStatusDot
                                                            )
                                                                    .setText("\u25CF" + " " + "ACTIVE")
                                                        } else {
                                                            requireView().findViewById<TextView>(
                                                                    R.id.recommendationsStatusDot
                                                            )
                                                                    .setTextColor(Color.parseColor("#EF534E"))
                                                            requireView().findViewById<TextView>(
                                                                    R.id.recommendationsStatusDot
                                                            )
                                                                    .setText("\u25CF" + " " + "CLOSED")
                                                        }

                                                        // stopLoss and target are shown as the raw strings
                                                        // from the server, with no formatting applied.
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.stopLossValue
                                                        )
                                                                .setText(
                                                                        resultObj.getString("stopLoss")
                                                                                .toString()
                                                                )
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.targetValue
                                                        )
                                                                .setText(
                                                                        resultObj.getString("target")
                                                                                .toString()
                                                                )

                                                        // Builds the order type label from
                                                        // intradaybtstDelivery, duration and durationType.
                                                        // When intradaybtstDelivery, upper-cased, is
                                                        // INTRADAY, BTST or STBT, the value is shown alone
                                                        // in its original case (for example "btst").
                                                        // Otherwise a duration suffix is added. durationType
                                                        // is compared case-sensitively, but
                                                        // intradaybtstDelivery is upper-cased first.
                                                        if (resultObj.getString("durationType")
                                                                        .equals("days")
                                                        ) {
                                                            // For "days", a duration of 1 gets the singular
                                                            // word. Example: Delivery, 1, days gives "Delivery (
                                                            // 1 Day )".
                                                            if (resultObj.getInt("duration") == 1) {
                                                                if (resultObj.getString("intradaybtstDelivery")
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("INTRADAY") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("BTST") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("STBT")
                                                                ) {
                                                                    // The label uses the server's original spelling, not
                                                                    // the upper-cased copy used for the comparison.
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    )
                                                                            )
                                                                } else {
                                                                    // The suffix is built from the number read with
                                                                    // getInt. A duration that is not numeric throws and
                                                                    // goes to the catch, so later fields are not filled.
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    ) +
                                                                                            " ( " +
                                                                                            resultObj.getInt(
                                                                                                    "duration"
                                                                                            ) +
                                                                                            " Day )"
                                                                            )
                                                                }
                                                            } else {
                                                                // Durations other than 1, including 0 or negative
                                                                // values, use the plural form. Example: Delivery, 5,
                                                                // days gives "Delivery ( 5 Days )".
                                                                if (resultObj.getString("intradaybtstDelivery")
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("INTRADAY") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("BTST") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("STBT")
                                                                ) {
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    )
                                                                            )
                                                                } else {
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    ) +
                                                                                            " ( " +
                                                                                            resultObj.getInt(
                                                                                                    "duration"
                                                                                            ) +
                                                                                            " Days )"
                                                                            )
                                                                }
                                                            }
                                                        } else {
                                                            // "Day" is matched separately from "days". Here the
                                                            // suffix repeats durationType as sent, with no
                                                            // plural handling. Example: Delivery, 2, Day gives
                                                            // "Delivery ( 2 Day )".
                                                            if (resultObj.getString("durationType")
                                                                            .equals("Day")
                                                            ) {
                                                                if (resultObj.getString("intradaybtstDelivery")
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("INTRADAY") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("BTST") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("STBT")
                                                                ) {
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    )
                                                                            )
                                                                } else {
                                                                    // Text is intradaybtstDelivery, then " ( ", the
                                                                    // duration, a space, the durationType string and "
                                                                    // )".
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    ) +
                                                                                            " ( " +
                                                                                            resultObj.getInt(
                                                                                                    "duration"
                                                                                            ) +
                                                                                            " " +
                                                                                            resultObj.getString(
                                                                                                    "durationType"
                                                                                            ) +
                                                                                            " )"
                                                                            )
                                                                }
                                                            } else {
                                                                // Any other durationType uses the same generic form.
                                                                // Example: Delivery, 3, weeks gives "Delivery ( 3
                                                                // weeks )". An empty durationType gives "Delivery (
                                                                // 3  )".
                                                                if (resultObj.getString("intradaybtstDelivery")
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("INTRADAY") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("BTST") ||
                                                                        resultObj.getString(
                                                                                        "intradaybtstDelivery"
                                                                                )
                                                                                .toString()
                                                                                .toUpperCase()
                                                                                .equals("STBT")
                                                                ) {
                                                                    // Same rule as the other branches: the three
                                                                    // short-term types are shown without a duration.
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    )
                                                                            )
                                                                } else {
                                                                    requireView().findViewById<FiraSans_TextView>(
                                                                            R.id.orderTypeText
                                                                    )
                                                                            .setText(
                                                                                    resultObj.getString(
                                                                                            "intradaybtstDelivery"
                                                                                    ) +
                                                                                            " ( " +
                                                                                            resultObj.getInt(
                                                                                                    "duration"
                                                                                            ) +
                                                                                            " " +
                                                                                            resultObj.getString(
                                                                                                    "durationType"
                                                                                            ) +
                                                                                            " )"
                                                                            )
                                                                }
                                                            }
                                                        }

                                                        // The scrip symbol goes in the header. The company
                                                        // name and exchange are written after the quote
                                                        // request below has been started.
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.scripSymbolText
                                                        )
                                                                .setText(
                                                                        resultObj.getString("scripSymbol")
                                                                                .toString()
                                                                )

                                                        // The button text is the raw buySell value. Its
                                                        // background and enabled state are set further down
                                                        // from buySell and status.
                                                        requireView().findViewById<Button>(R.id.actionButtonText)
                                                                .setText(
                                                                        resultObj.getString("buySell")
                                                                                .toString()
                                                                )
                                                        // The price field shows priceRangeFrom exactly as
                                                        // received.
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.net
                                                        )
                                                                .setText(
                                                                        resultObj.getString("priceRangeFrom")
                                                                                .toString()
                                                                )

                                                        // Request body for the fetch-mode quote call.
                                                        // Exchange and ExchangeSeg come from exchangeName,
                                                        // Symbol carries scripToken, and Token and
                                                        // tradSymbol both carry scripSymbol. The whole
                                                        // object is serialised, encrypted and sent as one
                                                        // parameter.
                                                        val reqObj = JSONObject()
                                                        reqObj.put(
                                                                "Exchange",
                                                                resultObj.getString("exchangeName").toString()
                                                        )
                                                        reqObj.put(
                                                                "Symbol",
                                                                resultObj.getString("scripToken").toString()
                                                        )
                                                        // ExchangeSeg is derived by AppUtils from the
                                                        // exchange name and placed next to Exchange in the
                                                        // same request.
                                                        reqObj.put(
                                                                "ExchangeSeg",
                                                                AppUtils.getExchangeSegmenteByExchangeName(resultObj.getString("exchangeName").toString())
                                                        )
                                                        reqObj.put(
                                                                "Token",
                                                                resultObj.getString("scripSymbol").toString()
                                                        )
                                                        reqObj.put(
                                                                "tradSymbol",
                                                                resultObj.getString("scripSymbol").toString()
                                                        )
                                                        // The same user id that was passed to the
                                                        // recommendations request.
                                                        reqObj.put(
                                                                "uid", uid
                                                        )

                                                        // "NOT" selects fetch mode. The network reply writes
                                                        // the LTP into recLTP, fills the statistics views if
                                                        // they exist, and stores the quote that the action
                                                        // button's order path reads. The call returns at
                                                        // once. The rest of this method keeps rendering
                                                        // while the request is in flight.
                                                        getQuotesDetailFromRecommendationFrag(
                                                                requireActivity(),
                                                                reqObj,
                                                                "NOT",
                                                                requireView().findViewById<FiraSans_TextView>(R.id.recLTP)
                                                        )
                                                        // Company name and exchange heading come straight
                                                        // from the item.
                                                        requireView().findViewById<TextView>(
                                                                R.id.companyNameText
                                                        )
                                                                .setText(
                                                                        resultObj.getString("companyName")
                                                                                .toString()
                                                                )
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.companyNameHeadingExchange
                                                        )
                                                                .setText(
                                                                        resultObj.getString("exchangeName")
                                                                                .toString()
                                                                )

                                                        // The buySell value is compared case-insensitively
                                                        // against "buy". Anything else, including an empty
                                                        // value, gets the sell styling. Only status "Active"
                                                        // enables the button. Example: SELL with Closed
                                                        // gives the disabled drawable and a disabled button.
                                                        // BUY with Active gives the buy drawable and an
                                                        // enabled button.
                                                        if (resultObj.getString("buySell")
                                                                        .toString().toLowerCase()
                                                                        .equals("buy")
                                                        ) {
                                                            if (resultObj.getString("status")
                                                                            .equals("Active")
                                                            ) {
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                )
                                                                        .setBackgroundResource(
                                                                                R.drawable.buy_button
                                                                        )
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                ).isEnabled = true
                                                            } else {
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                )
                                                                        .setBackgroundResource(
                                                                                R.drawable.disable_button
                                                                        )
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                ).isEnabled = false
                                                            }
                                                        } else {
                                                            if (resultObj.getString("status")
                                                                            .equals("Active")
                                                            ) {
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                )
                                                                        .setBackgroundResource(
                                                                                R.drawable.sell_button
                                                                        )
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                ).isEnabled = true
                                                            } else {
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                )
                                                                        .setBackgroundResource(
                                                                                R.drawable.disable_button
                                                                        )
                                                                requireView().findViewById<Button>(
                                                                        R.id.actionButtonText
                                                                ).isEnabled = false
                                                            }
                                                        }

                                                        // Clears any drawables set on the see-more text,
                                                        // leaving text only.
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.seeMoreRecommendation
                                                        )
                                                                .setCompoundDrawablesWithIntrinsicBounds(
                                                                        null,
                                                                        null,
                                                                        null,
                                                                        null
                                                                )
                                                        // Each render installs a new listener, which
                                                        // replaces the previous one on this view.
                                                        requireView().findViewById<FiraSans_TextView>(
                                                                R.id.seeMoreRecommendation
                                                        ).setOnClickListener(object : View.OnClickListener {
                                                            override fun onClick(p0: View?) {
                                                                // The analytics instance is fetched on each click.
                                                                // The event carries only ClientId, read from
                                                                // preferences under sAccountId.
                                                                mixpanel = AppConfig.getMixpanel(requireActivity())
                                                                val rootobj = JSONObject()
                                                                rootobj.put(
                                                                        "ClientId",
                                                                        MyPref.getValueFromSharedPrefrence(
                                                                                requireActivity(),
                                                                                "sAccountId"
                                                                        )
                                                                )
                                                                mixpanel.track(
                                                                        "See more clicked from recommendations slider",
                                                                        rootobj
                                                                )

                                                                val intent = Intent(
                                                                        requireActivity(),
                                                                        recmmendatin_activity::class.java
                                                                )
                                                                // i is the loop position, which equals index
                                                                // whenever this branch runs. So the activity
                                                                // receives the position within the filtered list,
                                                                // not the raw server position.
                                                                intent.putExtra("position", i)
                                                                startActivity(intent)
                                                            }
                                                        })

                                                        // Tracks the click, builds the order request from
                                                        // the item, sets the shared order fields in AppUtils
                                                        // and calls the method below in order mode. No
                                                        // network call happens in that mode. It opens the
                                                        // order screen from the quote stored by the
                                                        // fetch-mode reply.
                                                        requireView().findViewById<Button>(R.id.actionButtonText)
                                                                .setOnClickListener(object : View.OnClickListener {
                                                                    override fun onClick(p0: View?) {
                                                                        mixpanel = AppConfig.getMixpanel(requireActivity())
                                                                        val rootobj = JSONObject()
                                                                        rootobj.put(
                                                                                "ClientId",
                                                                                MyPref.getValueFromSharedPrefrence(
                                                                                        requireActivity(),
                                                                                        "sAccountId"
                                                                                )
                                                                        )
                                                                        mixpanel.track(
                                                                                "Buy clicked from recommendations slider",
                                                                                rootobj
                                                                        )
                                                                        var userId =
                                                                                MyPref.getValueFromSharedPrefrence(
                                                                                        requireActivity(),
                                                                                        "userid"
                                                                                )
                                                                        // Keys read by the order path: CompanyName,
                                                                        // SubCompanyName, Exchange, Symbol, Token and
                                                                        // tradSymbol. Here Symbol and Token both carry
                                                                        // scripToken, so the order screen's symbol and token
                                                                        // extras get the same value.
                                                                        var rootObject = JSONObject()
                                                                        rootObject.put(
                                                                                "CompanyName",
                                                                                resultObj.getString("scripSymbol")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "SubCompanyName",
                                                                                resultObj.getString("companyName")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "Exchange",
                                                                                resultObj.getString("exchangeName")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "Exchange",
                                                                                resultObj.getString("exchangeName")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "Symbol",
                                                                                resultObj.getString("scripToken")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "Token",
                                                                                resultObj.getString("scripToken")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "tradSymbol",
                                                                                resultObj.getString("scripSymbol")
                                                                                        .toString()
                                                                        )
                                                                        rootObject.put(
                                                                                "uid",
                                                                                MyPref.getValueFromSharedPrefrence(
                                                                                        requireActivity(),
                                                                                        "userid"
                                                                                )
                                                                        )
                                                                        // The code is "B" when buySell is "buy" in any case,
                                                                        // and "S" otherwise. It is never "NOT", so the call
                                                                        // below always takes the order-screen branch.
                                                                        var orderType = "S"
                                                                        if (resultObj.getString("buySell")
                                                                                        .toString()
                                                                                        .toLowerCase().equals("buy")
                                                                        ) orderType = "B"

                                                                        // These process-wide AppUtils fields are written
                                                                        // before the order screen starts. modifyOrderObject
                                                                        // holds the whole recommendation item, and
                                                                        // preFilledQty starts at "1".
                                                                        AppUtils.preFilledPrice = "0"
                                                                        AppUtils.isPrefilledPriceMarketDepth = false
                                                                        AppUtils.isPlaceOrderReadOnly = false
                                                                        AppUtils.extraCallType = "RESEARCH ORDER"
                                                                        AppUtils.preFilledPrice = "0"
                                                                        AppUtils.preFilledQty = "1"
                                                                        AppUtils.modifyOrderObject = resultObj
                                                                        // recLTP is passed only to fill the signature,
                                                                        // because order mode does not write to the text
                                                                        // view.
                                                                        getQuotesDetailFromRecommendationFrag(
                                                                                requireActivity(),
                                                                                rootObject,
                                                                                orderType,
                                                                                requireView().findViewById<FiraSans_TextView>(R.id.recLTP)
                                                                        )
                                                                    }
                                                                })
                                                        // Reached only after every field above has been read
                                                        // without an exception. This is the only place that
                                                        // replaces the skeleton with the real content.
                                                        requireView().findViewById<SkeletonLayout>(R.id.skeletonLayoutRecommendation)
                                                                .showOriginal()
                                                        // Restores the card background that was cleared
                                                        // while loading.
                                                        requireView().findViewById<LinearLayout>(R.id.stockDetailTop)
                                                                .setBackgroundResource(R.drawable.recommandation_bg)
                                                    }
                                                }
                                            }
                                        }

                                    } catch (e: Exception) {
                                        // Only the exception message is logged. The user sees no
                                        // error, and the skeleton stays if rendering stopped
                                        // before showOriginal.
                                        Log.e("RecommendationError", e.message.toString())
                                    }
                                }
                            }
                        }
                    }
            )
        }
    }


    // Updates the shown recommendation's LTP from live feed broadcasts
    private val getLiveFeedService: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs on the main thread, because the receiver is registered without a handler. The
        // "data" extra is expected to be a JSON array of tick objects.
        override fun onReceive(context: Context, intent: Intent) {
            val returnString = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            // A fragment whose view is gone (its card replaced) shows nothing.
            if (view == null) return
            Log.e("BroadRecommendation", returnString)
            Log.e("BroadRecommendation", method)
            // Only broadcasts whose method extra is "getLiveFeed" are handled. Other methods are
            // logged and ignored.
            if (method?.equals("getLiveFeed")!!) {
                var array = JSONArray(returnString)
                // Ticks without "tk" are skipped. The length check ignores ticks that arrive
                // before the list holds an entry at index. Example: index 1 with only one filtered
                // item loaded means no update.
                for (i in 0 until array.length()){
                    var obj=array.getJSONObject(i)
                    if (obj.has("tk")) {
                    if(dataArray!=null && dataArray.length()>index){
                        // Matching is by exact string equality between the tick's tk and the
                        // item's scripToken. Ticks for other instruments in the same array are
                        // skipped.
                        if (obj.getString("tk").equals(dataArray.getJSONObject(index).getString("scripToken"))) {
                            // A missing or empty ltp keeps the last shown value. Otherwise the
                            // text is replaced as received, with no formatting.
                            if(obj.has("ltp")&&!obj.getString("ltp").equals("")){
                                requireView().findViewById<FiraSans_TextView>(R.id.recLTP)
                                        .setText(obj.getString("ltp"))
                            }

                        }
                    }

                }}


            }

        }
    }


    /**
     * Works in two modes chosen by orderType. "NOT" means fetch mode: it encrypts rootObject,
     * requests the quote, fills textView and the statistics, and stores the reply. Any other value
     * means order mode: it opens the order screen from the stored quote and rootObject, and makes
     * no request. textView is only written in fetch mode, and con is used for preferences,
     * Retrofit setup and the error dialog.
     */
    fun getQuotesDetailFromRecommendationFrag(
            con: Context, rootObject: JSONObject, orderType: String,
            textView: TextView
    ) {
        // Any orderType other than "NOT" opens the order screen at once, using the quote stored by
        // an earlier fetch-mode call. If that fetch never completed, reading the lateinit
        // quotesAPIResponse throws, the catch shows a message, and nothing opens.
        if(!orderType.equals("NOT")){
            try {
                // The divider is the multiplier followed by DecimalPrecision zeros. Example:
                // multiplier "1" and precision "2" give "100", and tickSize "5" gives 5 / 100 =
                // 0.05. Text that cannot be parsed throws NumberFormatException, which goes to the
                // catch, so the order screen does not open.
                val devider = setUpZeros(quotesAPIResponse.multiplier, quotesAPIResponse.decimalPrecision);
                Log.e("DeviderValue", devider)
                val deviderLabel = java.lang.Float.parseFloat(quotesAPIResponse.tickSize) / java.lang.Float.parseFloat(devider)
                Log.e("DeviderValue", deviderLabel.toString())

                // The order screen gets exchange, segment, symbol, names and price fields as
                // extras. symbol comes from rootObject's Token and token from its Symbol.
                val intent = Intent(activity, PlaceOrderActivityTwoNew::class.java);
                intent.putExtra("exchange", rootObject.getString("Exchange"));
                intent.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")));
                intent.putExtra("symbol", rootObject.getString("Token"));
                intent.putExtra("token", rootObject.getString("Symbol"));
                intent.putExtra("company_name", rootObject.getString("CompanyName"));
                intent.putExtra("company_sub_name", rootObject.getString("SubCompanyName"));
                intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"));


                // The order symbol depends on the exchange. For NSE, "-EQ" is appended (for
                // example "ABC" becomes "ABC-EQ"). BSE uses tradSymbol unchanged. Any other
                // exchange uses the company name from the stored quote.
                if (rootObject.getString("Exchange").equals("NSE")) {
                    intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol") + "-EQ");

                } else if (rootObject.getString("Exchange").equals("BSE")) {
                    intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"));

                } else {
                    intent.putExtra("trade_symbol_placeorder", quotesAPIResponse.companyname);
                }


                // Price fields come from the stored quote, not from the recommendation item, so
                // they are as fresh as the last successful fetch.
                intent.putExtra("last_trade_price", quotesAPIResponse.ltp);
                intent.putExtra("high", quotesAPIResponse.high);
                intent.putExtra("low", quotesAPIResponse.low);
                intent.putExtra("perchange", quotesAPIResponse.perChange);
                // activity!! requires the fragment to still be attached when the button is tapped.
                intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(activity!!, "userid"));
                intent.putExtra("PreClose", quotesAPIResponse.prvClose);
                intent.putExtra("OrderType", orderType);
                intent.putExtra("TickSize", quotesAPIResponse.tickSize);
                intent.putExtra("DecimalPrecision", quotesAPIResponse.decimalPrecision);
                intent.putExtra("Multiplier", quotesAPIResponse.multiplier);
                startActivity(intent);
            } catch (e: Exception) {
                Log.e("RecommendationError", e.message.toString())
                // Covers a quote that was never stored as well as any parse or extras failure.
                AlertDialog.Builder(con)
                        .setMessage("Unable to open the order screen. Please try again.")
                        .setPositiveButton("OK", null)
                        .create()
                        .show()
            }
        } else {

            // Fetch mode. The access token from preferences configures Retrofit, and the request
            // JSON is encrypted with AesKotlin under AppConfig.ENCRYPTION_KEY before it is sent.
            val gson = Gson()
            val key = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val apiService = RetrofitConfig.getRetrofitWithAccessToken(key, con)
                    .create(ApiInterface::class.java!!)
            Log.e("RootObject", rootObject.toString())
            val encryptedParam =
                    AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)!!
                            .replace("[\n]", "")
            Log.e(
                    "App1>>>>", encryptedParam
            )
            // The call is enqueued asynchronously. Retrofit on Android delivers the callback on
            // the main thread, so the view updates below run there.
            val call = apiService.getQuotesDetail(encryptedParam)
            call.enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(
                        call: Call<AuthResponse?>,
                        response: Response<AuthResponse?>
                ) {
                    // Only HTTP 200 with status "OK" and a non-null data field updates anything.
                    // Other outcomes are only logged, and the LTP keeps its previous text.
                    if (response.code() == 200) {
                        if (response.body()!!.status.equals("OK")) {
                            if (response.body()!!.data != null) {
                                // The decrypted text is only logged. The parsed quote is built
                                // from AppConfig.getJSON_FromEncryptedString applied to the same
                                // data.
                                var quotesData: String =
                                        AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY);
                                Log.e("QuotesResOnFirst", quotesData!!)
                                // quotesAPIResp is used for the view updates in this callback.
                                // quotesAPIResponse, parsed from the same data, is the copy kept
                                // for the action button.
                                val quotesAPIResp = gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                                response.body()!!
                                                        .data.toString()
                                        ).toString(), QuotesResponse::class.java
                                )
                                quotesAPIResponse = gson.fromJson(
                                        AppConfig.getJSON_FromEncryptedString(
                                                response.body()!!
                                                        .data.toString()
                                        ).toString(), QuotesResponse::class.java
                                )
                                // The statistics are written only when the view still exists and
                                // contains openValue. A layout without it still gets the LTP and,
                                // in order mode, the order screen.
                                if (view?.findViewById<LoaderTextView>(R.id.openValue) != null) {
                                    requireView().findViewById<LoaderTextView>(R.id.openValue)
                                            .setText(quotesAPIResp.openPrice)
                                    requireView().findViewById<LoaderTextView>(R.id.volumeValue)
                                            .setText(quotesAPIResp.tradeVolume)
                                    requireView().findViewById<LoaderTextView>(R.id.previousClose)
                                            .setText(quotesAPIResp.prvClose)
                                    requireView().findViewById<LoaderTextView>(R.id.averagePrice)
                                            .setText(quotesAPIResp.vwapAveragePrice)
                                    requireView().findViewById<LoaderTextView>(R.id.todaysLow)
                                            .setText(quotesAPIResp.low)
                                    requireView().findViewById<LoaderTextView>(R.id.todaysHigh)
                                            .setText(quotesAPIResp.high)
                                    requireView().findViewById<LoaderTextView>(R.id.weekLow)
                                            .setText(quotesAPIResp.yearlyLowPrice)
                                    requireView().findViewById<LoaderTextView>(R.id.weekHigh)
                                            .setText(quotesAPIResp.yearlyHighPrice)
                                    // The day bar spans low to high, and the year bar spans
                                    // yearlyLow to yearlyHigh. Both thumbs are placed at prvClose.
                                    // Example: low 100, high 110, prvClose 104 puts the day thumb
                                    // at 104. A value that cannot be parsed stops the remaining
                                    // bar settings, and the text fields above stay filled.
                                    try {
                                        requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                                .min = java.lang.Float.parseFloat(quotesAPIResp.low)
                                        requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                                .max = java.lang.Float.parseFloat(quotesAPIResp.high)
                                        requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                                .setProgress(java.lang.Float.parseFloat(quotesAPIResp.prvClose))

                                        // Same range setup for the yearly bar, using the yearly
                                        // low and high prices.
                                        requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                                .min = java.lang.Float.parseFloat(quotesAPIResp.yearlyLowPrice)
                                        requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                                .max = java.lang.Float.parseFloat(quotesAPIResp.yearlyHighPrice)
                                        requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                                .setProgress(java.lang.Float.parseFloat(quotesAPIResp.prvClose))
                                    } catch (e: Exception) {
                                    }


                                }
                                if(!orderType.equals("NOT")) {

                                    val devider = setUpZeros(quotesAPIResp.multiplier, quotesAPIResp.decimalPrecision);
                                    Log.e(
                                            "DeviderValue", devider
                                    )
                                    val deviderLabel = java.lang.Float.parseFloat(quotesAPIResp.tickSize) / java.lang.Float.parseFloat(devider)
                                    Log.e("DeviderValue", deviderLabel.toString())

                                    val intent = Intent(activity, PlaceOrderActivityTwoNew::class.java);
                                    intent.putExtra("exchange", rootObject.getString("Exchange"));
                                    intent.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")));
                                    intent.putExtra("symbol", rootObject.getString("Token"));
                                    intent.putExtra("token", rootObject.getString("Symbol"));
                                    intent.putExtra("company_name", rootObject.getString("CompanyName"));
                                    intent.putExtra("company_sub_name", rootObject.getString("SubCompanyName"));
                                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"));

                                    if (rootObject.getString("Exchange").equals("NSE")) {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol") + "-EQ");
                                    } else if (rootObject.getString("Exchange").equals("BSE")) {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"));
                                    } else {
                                        intent.putExtra("trade_symbol_placeorder", quotesAPIResp.companyname);
                                    }

                                    intent.putExtra("last_trade_price", quotesAPIResp.ltp);
                                    intent.putExtra("high", quotesAPIResp.high);
                                    intent.putExtra("low", quotesAPIResp.low);
                                    intent.putExtra("perchange", quotesAPIResp.perChange);
                                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(activity!!, "userid"));
                                    intent.putExtra("PreClose", quotesAPIResp.prvClose);
                                    intent.putExtra("OrderType", orderType);
                                    intent.putExtra("TickSize", quotesAPIResp.tickSize);
                                    intent.putExtra("DecimalPrecision", quotesAPIResp.decimalPrecision);
                                    intent.putExtra("Multiplier", quotesAPIResp.multiplier);
                                    startActivity(intent);
                                }else{
                                    // Fetch mode ends here: the passed view (recLTP for the card)
                                    // gets the quote's ltp.
                                    textView.text=quotesAPIResp.ltp
                                    Log.e(
                                            "RecommendationError",
                                            response.body()!!.errorMessage.toString()
                                    )
                                }
                            }
                        } else {
                            // A reply whose status is not "OK" only logs the server's
                            // errorMessage, and nothing is stored.
                            Log.e(
                                    "RecommendationError",
                                    response.body()!!.errorMessage.toString()
                            )
                        }
                    } else {
                        // A non-200 reply logs the HTTP message. The body is not read.
                        Log.e(
                                "RecommendationError",
                                response.message()
                        )
                    }
                }

                // Network or conversion failures are only logged. If no earlier request succeeded,
                // quotesAPIResponse stays unset, and the action button then shows its error
                // dialog.
                override fun onFailure(
                        call: Call<AuthResponse?>,
                        t: Throwable
                ) {
                    Log.e("quotesDetail", "Error")
                }
            })
        }
    }

    // Appends DecimalPrecision zeros to the multiplier to build the tick divider
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        // The result is built by string concatenation, not arithmetic, so the multiplier text is
        // kept exactly as it came.
        var devider: String = Multiplier
        Log.e("Multiplier", Multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)

        // Only the strings "1" to "9" add zeros. "0", "10", an empty string or any other text
        // return the multiplier unchanged. Example: "10" with "3" gives "10000".
        if (DecimalPrecision.equals("1")) {
            devider += "0"
        } else if (DecimalPrecision.equals("2")) {
            devider += "00"
        } else if (DecimalPrecision.equals("3")) {
            devider += "000"
        } else if (DecimalPrecision.equals("4")) {
            devider += "0000"
        } else if (DecimalPrecision.equals("5")) {
            devider += "00000"
        } else if (DecimalPrecision.equals("6")) {
            devider += "000000"
        } else if (DecimalPrecision.equals("7")) {
            devider += "0000000"
        } else if (DecimalPrecision.equals("8")) {
            devider += "00000000"
        } else if (DecimalPrecision.equals("9")) {
            devider += "000000000"
        }
        return devider
    }

    /**
     * Each resume schedules one receiver registration. The matching pending post and registration
     * are removed in onPause, so a pause within the delay leaves nothing registered.
     */
    override fun onResume() {
        super.onResume()
        try {
            // Registration runs 500 ms after resume. The activity check sits inside the runnable
            // because the fragment may detach during that delay. RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts sent from within this app (flags exist from Android 8 on).
            liveFeedHandler.postDelayed({
                // The action must match the one used by the broadcaster of live feed updates, or
                // onReceive is never called.
                val filter = IntentFilter()
                filter.addAction("return.liveFeed")
                // Both branches register the same receiver instance. Registering it again while it
                // is already registered adds no second delivery.
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requireActivity().registerReceiver(
                            getLiveFeedService,
                            filter,
                            Context.RECEIVER_NOT_EXPORTED
                    )
                } else if (activity != null) {
                    requireActivity().registerReceiver(getLiveFeedService, filter)
                }
            }, 500)
        } catch (e: IllegalArgumentException) {
        }

    }


    /**
     * Pending registrations are cancelled first, so a post that has not run yet cannot register
     * the receiver after the pause. Then the receiver is unregistered. The framework's "Receiver
     * not registered" exception is logged, and any other IllegalArgumentException is rethrown.
     */
    override fun onPause() {
        super.onPause()
        // Passing null removes every pending post on this handler, and only the registration
        // runnable is posted to it.
        liveFeedHandler.removeCallbacksAndMessages(null)
        try {
            requireActivity().unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else throw e
        }
    }

    /**
     * onPause has normally already unregistered the receiver, so this call usually ends in the
     * "not registered" branch and is only logged. The activity check skips it when the fragment is
     * detached.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (activity != null) {
                requireActivity().unregisterReceiver(getLiveFeedService)
            }

        } catch (e: IllegalArgumentException) {
            // Matches onPause: only the "not registered" case is swallowed, and other
            // IllegalArgumentExceptions propagate.
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else throw e
        }
    }
}
