/*
 * Shows one dashboard summary box, and its "index" argument picks the role: 0 labels it for
 * holdings, and any other index labels it for positions and loads the position book. Loading asks
 * PositionActivityViewModel for a LiveData, decrypts its data with AesKotlin into a JSON array,
 * and sums each kept row into an MTM total and a realised total. Each kept row also becomes a
 * PositionVal through Gson. typeForPositionBook ("DAY" or "NET") is shared state set from the
 * "DefaultPosition" preference and the pill buttons; it shapes the request and picks the
 * average-price fields. A BroadcastReceiver updates the parallel live-price lists by token.
 */
package calvano.tradingo.view.dashboard.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.dashboad_holding_box_fragment.*

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.viewmodel.HoldingListViewModel
import calvano.tradingo.viewmodel.PositionActivityViewModel

/**
 * Must be given an arguments Bundle that holds "index" (see newInstance), because
 * onActivityCreated dereferences arguments with !!.
 */
class holding_positon_boxFragment : Fragment() {

    lateinit var holdingViewModel: HoldingListViewModel
    /**
     * 0 selects the holdings layout; any other value selects the positions layout and triggers the
     * first getPosition call. Read from arguments in onActivityCreated.
     */
    var index = 0;

    /**
     * Scoped to this fragment via ViewModelProviders.of(this); supplies the LiveData that
     * getPosition observes.
     */
    private lateinit var positionActivityViewModel: PositionActivityViewModel

    /**
     * Parallel to holdingTKList: the receiver writes a new ltp at the same index where the token
     * sits in holdingTKList, so both lists must keep equal length and order.
     */
    var holdingLtpList = ArrayList<String>()
    /**
     * Read at every index of holdingLtpList inside the receiver loop, so it needs at least as many
     * entries as holdingLtpList, or get(x) throws IndexOutOfBoundsException.
     */
    var holdingHQtyList = ArrayList<String>()
    /**
     * Tokens matched against the "tk" field of live-feed items; a token's position here is the
     * index used in the other two lists.
     */
    var holdingTKList = ArrayList<String>()
    /**
     * Either "DAY" or "NET". Passed to GetPositionBookList, and it also chooses
     * Buyavgprc/Sellavgprc (DAY) or NetBuyavgprc/NetSellavgprc (NET) in the MTM sum; the oneMPNL
     * click reads it to pick positionPos.
     */
    var typeForPositionBook = "DAY"

    /**
     * Rebuilt on every position response: cleared, then filled with one PositionVal per kept row;
     * its size decides whether the totals or the literal zeros are shown.
     */
    var positionValList = ArrayList<PositionVal>()
    /**
     * Cleared together with positionValList and given the "Token" of each processed row; in the
     * Open and Close filters this happens even for rows whose quantity is then rejected.
     */
    var scripTokesListPositon = arrayListOf<String>()


    /**
     * Profile values cached from shared preferences in onActivityCreated; getPosition reads its
     * own preference values directly instead of using these fields.
     */
    var userid = ""
    var brkname = ""
    var s_prdt_ali = ""
    var email = ""
    var accountName = ""
    var dmw = ""
    var brnchid = ""
    var userPrivilege = ""
    var sAccountId = ""

    /**
     * Called on an existing instance but returns a new fragment; the Bundle set here is what
     * onActivityCreated reads, so a fragment built with the plain constructor has no arguments and
     * arguments!! throws.
     */
    fun newInstance(index: Int): holding_positon_boxFragment {
        val f = holding_positon_boxFragment()

        // Supply index input as an argument.
        val args = Bundle()
        args.putInt("index", index)
        f.setArguments(args)
        return f
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.dashboad_holding_box_fragment, container, false)
    }

    /**
     * Runs after the view exists, so the synthetic view references used below are bound; the
     * ViewModels are set up first because getPosition needs positionActivityViewModel.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)




        positionActivityViewModel =
            ViewModelProviders.of(this).get(PositionActivityViewModel::class.java)
        holdingViewModel = ViewModelProviders.of(this).get(HoldingListViewModel::class.java)


        // getInt returns 0 when the key is absent, which selects the holdings layout.
        index = arguments!!.getInt("index");
        Log.e("Index>>>>", "" + index.toString())

        // Each preference read passes activity!!, so the fragment must be attached at this point.
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
        userPrivilege = MyPref.getValueFromSharedPrefrence(activity!!, "userPrivileges")
        brnchid = MyPref.getValueFromSharedPrefrence(activity!!, "brnchid")
        dmw = MyPref.getValueFromSharedPrefrence(activity!!, "dmw")
        accountName = MyPref.getValueFromSharedPrefrence(activity!!, "accountName")
        email = MyPref.getValueFromSharedPrefrence(activity!!, "email")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali")
        brkname = MyPref.getValueFromSharedPrefrence(activity!!, "brkname")

        // Holdings box: buttonLayout2 is shown, buttonLayout is hidden, and no position fetch
        // happens on start.
        if (index == 0) {
            buttonLayout2.visibility = View.VISIBLE
            buttonLayout.visibility = View.GONE
            holdingBoxFirstTitle.text = "Total holdings"
            holdingBoxSecondTitle.text = "PnL"


        } else {
            // Positions box: the highlighted pill is restored from the saved preference before the
            // first fetch, so typeForPositionBook matches the request that is sent.
            buttonLayout.visibility = View.VISIBLE
            buttonLayout2.visibility = View.GONE
            holdingBoxFirstTitle.text = "Positions (MTM)"
            holdingBoxSecondTitle.text = "Booked PnL"

            // Exact, case-sensitive compare with "Day"; any other stored value falls through to
            // NET.
            if (MyPref.getValueFromSharedPrefrence(
                    activity!!,
                    "DefaultPosition"
                ).equals("Day")
            ) {

                // Highlights today's pill with blue text on a solid background and resets the
                // other four to white text on transparent; the click listeners below repeat this
                // styling.
                typeForPositionBook = "DAY"
                todaysPNL_dashboard_tv.setTextColor(Color.parseColor("#4C7AEC"));
                todaysPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_solid);

                oneDPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                threeMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneYPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneDPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                threeMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneYPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);

            } else {
                // The NET default highlights oneDPNL_dashboard, the same pill whose click listener
                // sets NET.
                typeForPositionBook = "NET"

                oneDPNL_dashboard_tv.setTextColor(Color.parseColor("#4C7AEC"));
                oneDPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_solid);

                todaysPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                threeMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneYPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                todaysPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                threeMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneYPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);

            }
            // Only the positions box fetches on start; "All" keeps every row whose stat is not
            // "Not_Ok".
            getPosition("All")

        }


        // Opens the list screen with menuPos "1" and positionPos "1", both passed as strings.
        gotoHolding.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                var intent = Intent(activity!!, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "1");
                intent.putExtra("positionPos", "1");

                startActivity(intent)

            }
        })

        // Switches to DAY and refetches; typeForPositionBook is assigned before getPosition
        // because both the request and the MTM field choice read it.
        todaysPNL_dashboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                typeForPositionBook = "DAY"
                getPosition("All")
                todaysPNL_dashboard_tv.setTextColor(Color.parseColor("#4C7AEC"));
                todaysPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_solid);

                oneDPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                threeMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneYPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneDPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                threeMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneYPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
            }
        })
        // Switches to NET, refetches so MTM uses the net average prices, and moves the highlight
        // to this pill.
        oneDPNL_dashboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                typeForPositionBook = "NET"
                getPosition("All")
                oneDPNL_dashboard_tv.setTextColor(Color.parseColor("#4C7AEC"));
                oneDPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_solid);

                todaysPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                threeMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneYPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                todaysPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                threeMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneYPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
            }
        })
        // Opens the list screen with menuPos "2"; positionPos follows the current type: DAY gives
        // "1" and NET gives "2". It neither refetches nor changes the highlight.
        oneMPNL_dashboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                var intent = Intent(activity!!, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "2");

                if (typeForPositionBook.equals("DAY")) {
                    intent.putExtra("positionPos", "1");
                } else {
                    intent.putExtra("positionPos", "2");
                }

                startActivity(intent)

            }
        })
        // Only moves the highlight; typeForPositionBook and the shown totals stay as they were.
        threeMPNL_dashboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                threeMPNL_dashboard_tv.setTextColor(Color.parseColor("#4C7AEC"));
                threeMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_solid);

                todaysPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneDPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneYPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                todaysPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneDPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneYPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
            }
        })
        // Same as threeMPNL: highlight only, with no fetch and no type change.
        oneYPNL_dashboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                oneYPNL_dashboard_tv.setTextColor(Color.parseColor("#4C7AEC"));
                oneYPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_solid);

                todaysPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneDPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                oneMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                threeMPNL_dashboard_tv.setTextColor(Color.parseColor("#ffffff"))
                todaysPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneDPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                oneMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
                threeMPNL_dashboard.setBackgroundResource(R.drawable.rounded_white_corner_transparent);
            }
        })


    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; that
     * message is logged and ignored, and any other message is rethrown.
     */
    override fun onPause() {
        super.onPause()
        try {
            activity!!.unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }

    }

    /**
     * Runs after onPause, which has already tried to unregister, so here the not-registered case
     * is the usual one and is swallowed the same way.
     */
    override fun onStop() {

        super.onStop()
        try {
            activity!!.unregisterReceiver(getLiveFeedService);

        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }


    }

    /**
     * type filters the rows as "All", "Open" or "Close". The observer is attached to the
     * fragment's view lifecycle.
     */
    private fun getPosition(type: String) {


        // Each call asks the ViewModel for a LiveData and attaches another observer to it. The
        // sAccountId preference is passed for both of the first two account arguments, and the
        // current typeForPositionBook is sent as the book type.
        val response: LiveData<AuthResponse> =
            positionActivityViewModel.GetPositionBookList(
                activity!!, MyPref.getValueFromSharedPrefrence(
                    activity!!,
                    "sAccountId"
                ),
                MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"),
                typeForPositionBook,
                MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali")
            )

        response.observe(viewLifecycleOwner, object : Observer<AuthResponse> {


            override fun onChanged(response: AuthResponse?) {

                // Only the exact status "NOT OK" is treated as failure; a null response or any
                // other status goes on to decryption.
                if (response?.status.equals("NOT OK")) {

                    Log.e("PositionResponse>>>>", response?.errorMessage.toString())

                } else {
                    Log.e(
                        "PositionResponse>>>>",
                        AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY)
                    )
                    // The decrypted text must be a JSON array, or JSONArray throws JSONException;
                    // decryption runs twice, once for the log above and once here.
                    val `object` = JSONArray(
                        AesKotlin.decrypt(
                            response?.data.toString(),
                            AppConfig.ENCRYPTION_KEY
                        )
                    )

                    // Both lists are reset before the loop, so a refetch replaces the rows instead
                    // of appending to the previous response.
                    scripTokesListPositon.clear()
                    positionValList.clear()


                    // Totals restart at zero for each response and accumulate in Float, so large
                    // sums are rounded to float precision.
                    var totalMTM = 0.00f
                    var totalRealised = 0.00f

                    if (`object`.length() > 0) {

                        for (i in 0 until `object`.length()) {
                            val obj = `object`.getJSONObject(i)


                            // Rows flagged "Not_Ok" are skipped entirely: no token, no totals and
                            // no PositionVal.
                            if (!obj.getString("stat").toString().equals("Not_Ok")) {

                                val mtm = obj.getString("MtoM")

                                // MtoM is rewritten without thousands separators, e.g. "1,234.50"
                                // becomes "1234.50", so the PositionVal later built from
                                // obj.toString() carries the cleaned value.
                                obj.remove("MtoM")

                                obj.put("MtoM", (mtm.toString().replace(",", "")))

                                // With "All", every valid row is kept whatever its quantity, and
                                // MTM is recomputed from prices; the Open and Close filters sum
                                // the reported MtoM instead.
                                if (type.equals("All")) {
                                    scripTokesListPositon.add(obj.getString("Token"))

                                    // Logged only: the sign and commas are stripped, and toFloat
                                    // throws NumberFormatException for anything still not numeric,
                                    // such as an empty string.
                                    var mtmtest = obj.getString("MtoM")

                                    Log.e(
                                        "MTM>>",
                                        mtmtest.replace("-", "").replace(",", "").toFloat()
                                            .toString()
                                    )

                                    // org.json getString throws JSONException for a missing key
                                    // instead of returning null, and a JSON null comes back as the
                                    // text "null".
                                    if (obj.getString("Netqty") != null) {

                                        var qty = obj.getString("Netqty")


                                    // Netqty that cannot be parsed counts as 0.0 and, like 0 or a
                                    // negative quantity, takes the sell-side branch; "10" takes
                                    // the buy side.
                                    if ((qty.toDoubleOrNull() ?: 0.0) > 0) {


                                        // DAY uses the day buy average Buyavgprc; NET uses
                                        // NetBuyavgprc.
                                        if (typeForPositionBook.equals("DAY")) {

                                            // The "null" text checks catch JSON nulls; a row that
                                            // fails any check adds nothing to the total.
                                            if (obj.getString("LTP") != null && obj.getString("Buyavgprc") != null && obj.getString(
                                                    "Netqty"
                                                ) != null
                                                && !obj.getString("LTP")
                                                    .equals("null") && !obj.getString("Buyavgprc")
                                                    .equals("null") && !obj.getString("Netqty")
                                                    .equals("null")
                                            ) {
                                                // Per-row MTM is (LTP − buy average) × Netqty, with
                                                // commas removed from the prices. Example: LTP
                                                // "1,250.50", Buyavgprc "1,200.00" and Netqty "10"
                                                // give (1250.5 − 1200) × 10 = 505.0. Netqty is
                                                // parsed without removing commas.
                                                totalMTM =
                                                    totalMTM + ((((obj.getString("LTP")
                                                        .replace(
                                                            ",",
                                                            ""
                                                        )).toDouble() - (obj.getString("Buyavgprc")
                                                        .replace(",", "")).toDouble()) * (obj.getString(
                                                        "Netqty"
                                                    ).toDouble())).toFloat())
                                            } else {
                                                totalMTM = totalMTM + 0.0f
                                            }

                                        }else{
                                            // Same formula with NetBuyavgprc for the NET book.
                                            if (obj.getString("LTP") != null && obj.getString("NetBuyavgprc") != null && obj.getString(
                                                    "Netqty"
                                                ) != null
                                                && !obj.getString("LTP")
                                                    .equals("null") && !obj.getString("NetBuyavgprc")
                                                    .equals("null") && !obj.getString("Netqty")
                                                    .equals("null")
                                            ) {
                                                totalMTM =
                                                    totalMTM + ((((obj.getString("LTP")
                                                        .replace(
                                                            ",",
                                                            ""
                                                        )).toDouble() - (obj.getString(
                                                        "NetBuyavgprc"
                                                    )
                                                        .replace(",", "")).toDouble()) * (obj.getString(
                                                        "Netqty"
                                                    ).toDouble())).toFloat())
                                            } else {
                                                totalMTM = totalMTM + 0.0f
                                            }

                                        }


                                    } else {

                                        // Zero and short quantities land here and use the sell
                                        // average.
                                        if (typeForPositionBook.equals("DAY")) {

                                            if (obj.getString("LTP") != null && obj.getString(
                                                    "Sellavgprc"
                                                ) != null && obj.getString("Netqty") != null
                                                && !obj.getString("LTP").equals("null") && !obj
                                                    .getString("Sellavgprc").equals("null") && !obj
                                                    .getString("Netqty").equals("null")
                                            ) {
                                                // Example: LTP "100", Sellavgprc "110" and Netqty
                                                // "-5" give (100 − 110) × −5 = 50.0; with Netqty "0"
                                                // the product is 0.
                                                totalMTM =
                                                    totalMTM + ((((obj.getString("LTP")
                                                        .replace(
                                                            ",",
                                                            ""
                                                        )).toDouble() - (obj.getString("Sellavgprc")
                                                        .replace(",", "")).toDouble()) * (obj.getString(
                                                        "Netqty"
                                                    ).toDouble())).toFloat())
                                            } else {
                                                totalMTM = totalMTM + 0.0f
                                            }

                                        }else{

                                            // NET short side: same formula with NetSellavgprc.
                                            if (obj.getString("LTP") != null && obj.getString(
                                                    "NetSellavgprc"
                                                ) != null && obj.getString("Netqty") != null
                                                && !obj.getString("LTP").equals("null") && !obj
                                                    .getString("NetSellavgprc").equals("null") && !obj
                                                    .getString("Netqty").equals("null")
                                            ) {
                                                totalMTM =
                                                    totalMTM + ((((obj.getString("LTP")
                                                        .replace(
                                                            ",",
                                                            ""
                                                        )).toDouble() - (obj.getString("NetSellavgprc")
                                                        .replace(",", "")).toDouble()) * (obj.getString(
                                                        "Netqty"
                                                    ).toDouble())).toFloat())
                                            } else {
                                                totalMTM = totalMTM + 0.0f
                                            }

                                        }

                                    }

                                    Log.e("MTM>>", totalMTM.toString())


                                    // Realised P&L keeps its sign here, so "-1,500.25" adds
                                    // −1500.25; getString throws if the key is missing, and
                                    // toFloat throws on text that is not numeric.
                                    var txt = obj.getString("realisedprofitloss")

                                    txt = txt.replace(",", "")
                                    val txt2 = txt.toFloat()

                                    totalRealised += txt2


                                    // A new Gson is made per row; fromJson maps the cleaned
                                    // object, including the rewritten MtoM, onto PositionVal.
                                    val gson = Gson()

                                    val positionVal = gson.fromJson(
                                        obj.toString(),
                                        PositionVal::class.java
                                    )


                                    positionValList.add(positionVal)

                                }

                            } else if (type.equals("Open")) {


                                // Open filter: the token is recorded before the quantity test, so
                                // rows with Netqty ≤ 0 still add a token but no PositionVal and no
                                // totals.
                                scripTokesListPositon.add(obj.getString("Token"))

                                val qty = obj.getString("Netqty")
                                // Netqty is parsed with toFloat and no comma removal, so a value
                                // such as "1,000" throws NumberFormatException here.
                                if (qty.toFloat() > 0) {

                                    val mtm = obj.getString("MtoM")

                                    // Removing "-" makes this an absolute sum: "-1,234.5" adds
                                    // 1234.5, unlike the All branch, which computes a signed MTM.
                                    var txt = mtm.replace("-", "").replace(",", "")


                                    val mtmFloat = txt.toFloat()
                                    totalMTM += mtmFloat


                                    txt = obj.getString("realisedprofitloss")

                                    // Realised values are also summed as absolute values in this
                                    // filter.
                                    txt = txt.replace("-", "").replace(",", "")
                                    val txt2 = txt.toFloat()

                                    totalRealised += txt2


                                    val gson = Gson()

                                    val positionVal = gson.fromJson(
                                        obj.toString(),
                                        PositionVal::class.java
                                    )


                                    positionValList.add(positionVal)
                                }

                            } else if (type.equals("Close")) {
                                // The Close filter mirrors Open but keeps rows with Netqty < 0;
                                // rows with Netqty exactly 0 are kept by neither filter.
                                scripTokesListPositon.add(obj.getString("Token"))

                                val qty = obj.getString("Netqty")

                                if (qty.toFloat() < 0) {

                                    val mtm = obj.getString("MtoM")

                                    // Example: MtoM "-20.5" and realisedprofitloss "-3" add 20.5
                                    // and 3.0 to the totals.
                                    var txt = mtm.replace("-", "").replace(",", "")

                                    val mtmFloat = txt.toFloat()
                                    totalMTM += mtmFloat

                                    txt = obj.getString("realisedprofitloss")

                                    txt = txt.replace("-", "").replace(",", "")
                                    val txt2 = txt.toFloat()

                                    totalRealised += txt2

                                    val gson = Gson()

                                    val positionVal = gson.fromJson(
                                        obj.toString(),
                                        PositionVal::class.java
                                    )

                                    positionValList.add(positionVal)
                                }

                            }
                        }
                    }
                    }

                    Log.e("PositionValListSize", "" + positionValList.size)


                    // Every branch adds to the totals only when it also adds a PositionVal, so an
                    // empty list always goes with zero totals and both boxes show "0.0".
                    if (positionValList.size > 0) {

                        // An exact zero bypasses AppUtils.myFormatter and shows the literal "0.0";
                        // all other values are formatted.
                        if (totalMTM == 0.0f) {
                            holdingBoxFirstValue.setText("0.0")
                        } else {
                            holdingBoxFirstValue.setText(AppUtils.myFormatter.format(totalMTM))
                        }
                        if (totalRealised == 0.0f) {
                            holdingBoxSecondValue.setText("0.0")
                        } else {
                            holdingBoxSecondValue.setText(AppUtils.myFormatter.format(totalRealised))
                        }

                    } else {
                        holdingBoxFirstValue.setText("0.0")

                        holdingBoxSecondValue.setText("0.0")

                    }


                }


            }
        })


    }

    /**
     * Handles live-feed broadcasts, and only messages whose method is "getLiveFeed" update
     * holdingLtpList. The receiver must be registered with the activity for onPause and onStop to
     * have anything to unregister.
     */
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val msg = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("HoldingFeedBox", msg)
            Log.e("HoldingFeedBox", method)

            // data must be JSON array text; JSONArray(msg) throws JSONException for any other
            // text.
            if (method == "getLiveFeed") {
                val holdingListObj = JSONArray(msg)
                var item: JSONObject
                for (i in 0 until holdingListObj.length()) {
                    item = holdingListObj.getJSONObject(i)
                    // Items without "tk", or whose token is not in holdingTKList, are skipped.
                    if (item.has("tk")) {
                        if (holdingTKList.contains(item.getString("tk"))) {
                            val indx = holdingTKList.indexOf(item.getString("tk"))
                            if (item.has("ltp")) {
                                // Replaces the price at the token's index; set needs
                                // holdingLtpList to already have an entry there, so it must be
                                // filled in step with holdingTKList.
                                holdingLtpList.set(indx, item.getString("ltp"))
                                // Values are parsed but not used any further
                                for (x in 0 until holdingLtpList.size) {
                                    // The loop runs over every entry after each price update, so a
                                    // single non-numeric entry in either list throws
                                    // NumberFormatException out of onReceive.
                                    holdingLtpList.get(x).replace(",", "").toDouble()
                                    holdingHQtyList.get(x).replace(",", "").toDouble()
                                }
                            }
                        }
                    }
                }
            }

        }
    }
}
