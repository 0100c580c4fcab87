/*
 * Order entry screen for one instrument, filled from intent extras. The user picks a side with the
 * toggle, a product (Intraday, Delivery, BO, CO), an order type (Market, Limit, SL Limit, SL
 * Market) and a validity (DAY or IOC), all held in boolean flags and three string fields. Each
 * product or order-type tap updates the flags, then calls updateButtonSelection to repaint the
 * chips, updateBottomUI to show, hide and reset input boxes, and checkMargins to fetch margin
 * figures. The place-order button sends a regular or bracket order through PlaceOrderViewModel,
 * and GetLotSize and CheckMargin replies are decrypted into JSON before use.
 */
package calvano.tradingo.view.place_order

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AwesomeToggle
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.viewmodel.PlaceOrderViewModel

/**
 * Keeps all selection state in its own fields and writes nothing to the instance state bundle.
 * Every creation, including one after a configuration change, therefore rebuilds the selection
 * from the field defaults and the intent extras, starting again at buy, Intraday, Market and DAY.
 * Only what PlaceOrderViewModel holds is kept across such a rebuild, because it comes from
 * ViewModelProviders.
 */
class PlaceOrderActivityTwo : AppCompatActivity() {

    /**
     * Assigned in onCreate before the first call that needs it: GetLotSize, LoadRetentionType and
     * the first checkMargins. Any method below that reached it before that assignment would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var placeOrderViewModel: PlaceOrderViewModel

    /**
     * True means buy and false means sell, and only the toggle listener changes it. It picks
     * lightColor or sell_color for every selected chip. It also gives "B" or "S" as the
     * transaction type of both order calls, the value handed to AppUtils.getTransactionType in
     * checkMargins, and the direction that the stop loss check in the price watcher requires.
     */
    var isBuyButton: Boolean = true
    /**
     * Exchange name from the intent, shown in the header. placeOrderCall and placeOrderCallBO
     * compare it with "NSE" and "BSE" to choose exchange_for_api and, for Delivery, the product
     * type. The quantity watcher compares it with the segment strings "nse_cm" and "bse_cm", which
     * the rest of the class compares against exchSeg.
     */
    var exchange: String = ""
    var symbol: String = ""
    /**
     * Taken from the intent and passed to CheckMargin and LoadRetentionType.
     */
    var uid: String = ""
    /**
     * Instrument token from the intent, sent to GetLotSize, CheckMargin, CheckStrikePriceRange and
     * PlaceBracketOrder. Regular orders identify the instrument by trade_symbol instead.
     */
    var token: String = ""
    /**
     * Company name and sub-name from the intent, used only for the header texts.
     */
    var company_name: String = ""
    var company_sub_name: String = ""
    /**
     * Last traded price text from the intent, shown in the header as given. It is not copied into
     * the price field and no check reads it.
     */
    var last_trade_price: String = ""
    /**
     * Trading symbol from the intent, sent as the instrument of a regular order.
     */
    var trade_symbol: String = ""
    /**
     * Segment string from the intent. When it is "nse_cm" or "bse_cm", the quantity field is a
     * share count sent as typed. Any other value turns the field into a count of lots, fetches the
     * lot size and sends lots_Qty as the quantity.
     */
    var exchSeg: String = ""
    /**
     * High and low price texts from the intent. Their difference fills the change label and
     * decides its colour.
     */
    var high: String = ""
    var low: String = ""
    /**
     * Percent change text from the intent, pasted verbatim inside the brackets of the change
     * label. It is never parsed, so whatever text the caller sends appears as it is.
     */
    var perchange: String = ""
    /**
     * Units per lot. It stays 0 until GetLotSize answers, and is also 0 when the reply's LotSize
     * is an empty string. The quantity watcher multiplies it by the typed lot count, so typing
     * before the reply arrives shows 0 in lots_Qty.
     */
    var lotSize = 0;
    /**
     * Product chosen in the first chip row: "Intraday", "Delivery", "BO" or "CO". Only the four
     * product handlers change it. checkMargins passes it to AppUtils.getPcode, and both order
     * calls map it to a product type.
     */
    var topRowSelected = "Intraday"
    /**
     * Validity sent with both order calls, either "DAY" or "IOC". The toggle listener reads it to
     * repaint the IOC chip after resetUI has painted DAY as the selected one.
     */
    var retentionType = "DAY"
    /**
     * Order-type code of the second chip row: "MKT", "L", "SL" or "SL-M". It is sent as the order
     * type by placeOrderCall and to CheckMargin. The BO and CO handlers set it from whichever
     * order-type flag survives their adjustments.
     */
    var secondRowSelected = "MKT"
    /**
     * Last "Available Cash" string from a successful CheckMargin reply, kept as text. It stays
     * empty until the first reply arrives.
     */
    var totalAvailableCash = ""

    /**
     * Behaviour of the quotes sheet, set once in onCreate. The header tap opens the sheet and the
     * state callback reacts to its moves.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Product flags. Each product handler clears the other three before setting its own, so at
     * most one is true after any tap. updateButtonSelection and updateBottomUI test them in the
     * order Intraday, Delivery, BO, CO and act on the first one that is true.
     */
    var isIntradayButtonSelected: Boolean = true;
    var isDeliverySelected: Boolean = false;
    var isIntradayBOSelected: Boolean = false;
    var isIntradayCOSelected: Boolean = false;
    /**
     * Order-type flags. Each order-type handler clears the other three. The BO and CO handlers may
     * move the selection: BO turns Market or SL Market into Limit, and CO turns SL Limit or SL
     * Market into Market. Both branch methods read these flags together with the product flags.
     */
    var isMarketSelected: Boolean = true;
    var isLimitSelected: Boolean = false;
    var isSLLimitSelected: Boolean = false;
    var isSLMarketSelected: Boolean = false;
    var isDaySeleted: Boolean = true;
    /**
     * Chooses between placeOrderCallBO and placeOrderCall when the button is pressed. The BO
     * handler and the BO branch of updateButtonSelection set it. The Intraday and Delivery
     * branches clear it, so picking one of those products sends the button back to regular orders.
     */
    var isBOSelected: Boolean = false;
    /**
     * Set by the CO handler and read by the order calls. When it is true and isBOSelected is
     * false, they send "CO" as pcode. The Intraday, Delivery and BO branches of
     * updateButtonSelection clear it.
     */
    var isCOSelected: Boolean = false;
    var isIOCSelected: Boolean = false;


    /**
     * The order of steps matters. The layout must be set before any findViewById. The view model
     * must exist before GetLotSize and checkMargins run. The extras must be read before the
     * header, the lot-size request and the margin check use them. Listeners are attached before
     * the final refresh, so the look painted at the end matches what the handlers would produce.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order)
        // Restates the field defaults so that updateButtonSelection and updateBottomUI, called at
        // the end of onCreate, take the Intraday and Market branches.
        isIntradayButtonSelected = true
        isMarketSelected = true


        // BottomSheetBehavior.from throws IllegalArgumentException unless this view is a child of
        // a CoordinatorLayout whose layout params carry a BottomSheetBehavior, so the layout must
        // keep that structure.
        bottomSheetBehavior =
            BottomSheetBehavior.from<View>(findViewById(R.id.bottomSheetDialogPlaceOrder))

        // Hidden by default
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        // Follows the state changes of the sheet
        bottomSheetBehavior?.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Hiding the sheet sends its pager back to the first page and removes the blur
            // overlay. The three visible states reapply the rounded background and show the
            // overlay. Dragging and settling states match no branch and change nothing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        val dialog =
                            this@PlaceOrderActivityTwo.findViewById<View>(R.id.bottomSheetDialogPlaceOrder);
                        val vpPager: ViewPager =
                            dialog.findViewById(R.id.vpPagerPlaceOrder) as ViewPager
                        // The next opening of the sheet then starts on page 0 instead of the page
                        // that was left open.
                        vpPager.setCurrentItem(0);
                        val blur =
                            this@PlaceOrderActivityTwo.findViewById<LinearLayout>(R.id.blurlayoutPlaceOrder);
                        blur.setVisibility(View.GONE)
                    }
                    // Expanded, collapsed and half-expanded are handled alike, so the overlay
                    // stays up at any visible height of the sheet.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        this@PlaceOrderActivityTwo.findViewById<View>(R.id.bottomSheetDialogPlaceOrder)
                            .setBackgroundResource(R.drawable.bottom_sheet_rounded);
                        val blur =
                            this@PlaceOrderActivityTwo.findViewById<LinearLayout>(R.id.blurlayoutPlaceOrder);
                        blur.setVisibility(View.VISIBLE)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        this@PlaceOrderActivityTwo.findViewById<View>(R.id.bottomSheetDialogPlaceOrder)
                            .setBackgroundResource(R.drawable.bottom_sheet_rounded);
                        val blur =
                            this@PlaceOrderActivityTwo.findViewById<LinearLayout>(R.id.blurlayoutPlaceOrder);
                        blur.setVisibility(View.VISIBLE)
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        this@PlaceOrderActivityTwo.findViewById<View>(R.id.bottomSheetDialogPlaceOrder)
                            .setBackgroundResource(R.drawable.bottom_sheet_rounded);
                        val blur =
                            this@PlaceOrderActivityTwo.findViewById<LinearLayout>(R.id.blurlayoutPlaceOrder);
                        blur.setVisibility(View.VISIBLE)
                    }
                }
            }

            // Slide progress is ignored; only the settled states in onStateChanged touch the
            // overlay and background.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })


        // Tabs of the bottom sheet
        val inflater = LayoutInflater.from(this)
        val tabViewOne = inflater.inflate(R.layout.tab_row_textview, null, false)

        // Tabs are appended in order, so QUOTES, MARKET DEPTH and ANALYSIS take positions 0, 1 and
        // 2. Each call looks the TabLayout up again by id and gets the same view.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).addTab(
            findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).newTab().setText("QUOTES")
        );
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).addTab(
            findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).newTab()
                .setText("MARKET DEPTH")
        );
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).addTab(
            findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).newTab()
                .setText("ANALYSIS")
        );
        // GRAVITY_FILL spreads the three tabs across the full width of the tab row.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheetPlaceOrder).tabGravity =
            TabLayout.GRAVITY_FILL;


        supportActionBar?.hide();
        // ViewModelProviders.of(this) returns the same PlaceOrderViewModel instance for this
        // activity across configuration changes.
        placeOrderViewModel =
            ViewModelProviders.of(this).get(PlaceOrderViewModel::class.java)

        retentionType = "DAY"

        // Each of the twelve extras read here uses !!, so the launching screen must put every one
        // of them in the intent. A missing extra throws NullPointerException, and onCreate stops
        // before any listener is attached.
        exchange = intent.getStringExtra("exchange")!!
        symbol = intent.getStringExtra("symbol")!!
        uid = intent.getStringExtra("uid")!!
        token = intent.getStringExtra("token")!!
        trade_symbol = intent.getStringExtra("trade_symbol")!!
        exchSeg = intent.getStringExtra("exchSeg")!!
        Log.e("ExchangeGetExtra", exchSeg);
        high = intent.getStringExtra("high")!!
        low = intent.getStringExtra("low")!!
        perchange = intent.getStringExtra("perchange")!!
        company_name = intent.getStringExtra("company_name")!!
        company_sub_name = intent.getStringExtra("company_sub_name")!!
        last_trade_price = intent.getStringExtra("last_trade_price")!!


        // The header texts come straight from the extras, with no formatting.
        findViewById<FiraSans_TextView>(R.id.companyNameHeading2).setText(company_name)
        findViewById<FiraSans_TextView>(R.id.companyNameSubHeading2).setText(company_sub_name)
        findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange2).setText(exchange)
        findViewById<FiraSans_TextView>(R.id.repees2).setText(last_trade_price)


        if (high.length > 0 && low.length > 0) {
            // Uses #21CE99 when high is strictly above low, and #EF534E otherwise, including when
            // the two are equal.
            if (high.toFloat() > low.toFloat()) {
                findViewById<FiraSans_TextView>(R.id.upAndDown2).setTextColor(Color.parseColor("#21CE99"))
            } else {
                findViewById<FiraSans_TextView>(R.id.upAndDown2).setTextColor(Color.parseColor("#EF534E"))
            }
            var perchangeTemp = perchange
            // High is parsed as Double and low as Float, and their difference is a Double. For
            // high "105.50", low "100.25" and perchange "1.2", the label reads "5.25 ( 1.2% )".
            // String.format without a locale uses the device default, so the decimal separator
            // follows the device settings.
            var marketChange = high.toDouble() - low.toFloat()
            findViewById<FiraSans_TextView>(R.id.upAndDown2).setText(
                "" + String.format(
                    "%.2f",
                    marketChange
                ) + " ( " + perchangeTemp + "% )"
            )
        }



        // Any segment other than the two cash segments is traded in lots. The quantity field is
        // relabelled as a lot count, the lots box is shown, and the lot size is requested for this
        // token.
        if (!exchSeg.equals("nse_cm") && !exchSeg.equals("bse_cm")) {
            findViewById<FiraSans_TextView>(R.id.quantityTitle).setText("No. Of Lots")
            findViewById<EditText>(R.id.edt_Qty).setHint("Enter No. Of Lots")
            findViewById<LinearLayout>(R.id.quantityLotsBox).setVisibility(View.VISIBLE);

            // The observer runs for each value the returned LiveData emits while this activity is
            // at least started. Each reply overwrites lotSize.
            placeOrderViewModel.GetLotSize(
                this@PlaceOrderActivityTwo,
                token
            )
                .observe(this, object : Observer<AuthResponse?> {
                    // The reply carries status, errorMessage and data. On success, data holds the
                    // encrypted lot-size JSON.
                    override fun onChanged(model: AuthResponse?) {

                        val gson = Gson()
                        // Only an exact "NOT OK" status takes the error branch, which only logs.
                        // Any other status, including a null one, is treated as success and its
                        // data is decrypted.
                        if (model?.status.equals("NOT OK")) {

                            Log.e(
                                "GetLotSize>>>>",
                                "" + model?.errorMessage
                            );
                        } else {


                            // Logs the decrypted text through Log.e. The same decryption runs
                            // again on the next statement to build the JSON object.
                            Log.e(
                                "GetLotSize>>>>",

                                "" + AppConfig.getJSON_FromEncryptedString(model?.data.toString())
                            );

                            // The decrypted text must be a JSON object with a LotSize key, or
                            // getString throws JSONException.
                            var jsonObject =
                                JSONObject(AppConfig.getJSON_FromEncryptedString(model?.data.toString()).toString());


                            // An empty LotSize maps to 0. Any other value must be an integer
                            // string, because toInt throws NumberFormatException on text such as
                            // "50.0". In both cases lots_Qty shows the size, for example "75" for
                            // LotSize "75", until the quantity watcher overwrites it.
                            if (jsonObject.getString("LotSize").toString().length == 0) {
                                lotSize = 0
                                findViewById<TextView>(R.id.lots_Qty).setText(lotSize.toString())
                            } else {
                                lotSize = jsonObject.getString("LotSize").toInt()
                                findViewById<TextView>(R.id.lots_Qty).setText(lotSize.toString())
                            }


                        }
                    }


                })
        }

        findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")

        val awesomeToggle = findViewById<AwesomeToggle>(R.id.toggle2);
        awesomeToggle.setOnCheckedChangeListner(object : AwesomeToggle.OnCheckedChangeListner {
            // Checked means sell and unchecked means buy. Each switch repaints the place-order
            // button, then repaints the current product, order-type and validity selection in the
            // colour of the new side.
            override fun onChecked(isChecked: Boolean) {

                if (isChecked) {
                    Log.e("isChecked", "true");
                    isBuyButton = false;
                    findViewById<TextView>(R.id.placeOrderButton).setBackgroundResource(R.drawable.sell_button)
                    // resetUI repaints only colours, giving the default Intraday, Market and DAY
                    // look in the new side's colour. It leaves the flags alone, so the call after
                    // this if/else can restore the look of the real selection.
                    resetUI();
                } else {
                    Log.e("isChecked", "false");
                    findViewById<TextView>(R.id.placeOrderButton).setBackgroundResource(R.drawable.buy_button)
                    isBuyButton = true;
                    resetUI();
                }
                // Must run after resetUI, because it repaints the chips the flags select and so
                // overrides resetUI's defaults. resetUI never paints BO2, but every product branch
                // of updateButtonSelection does.
                updateButtonSelection();
                // resetUI has just painted DAY as chosen. An IOC validity is shown again by
                // running the IOC handler, which repaints IOC2 in the new side's colour and DAY as
                // plain.
                if (retentionType == "IOC") {
                    findViewById<FiraSans_TextView>(R.id.IOC2).performClick()
                }


            }
        })

        // Half a second after onCreate, puts the toggle in its unchecked state, which the listener
        // maps to buy. The no-argument Handler binds to the Looper of the thread that runs
        // onCreate, so the Runnable runs on the UI thread.
        Handler().postDelayed(object : Runnable {

            override fun run() {
                findViewById<AwesomeToggle>(R.id.toggle2).isChecked(false)
            }

        }, 500)

        // The quantity and disclosed quantity boxes start visible. updateBottomUI at the end of
        // onCreate shows them again for Intraday + Market.
        findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
        findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);

        // isBuyButton still holds its field default here. On a fresh creation, only the buy branch
        // of these three checks runs, and the default chips get lightColor.
        if (isBuyButton) {
            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(
                getResources().getColor(R.color.lightColor)
            )
        } else {
            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(
                getResources().getColor(R.color.sell_color)
            )
        }
        if (isBuyButton) {
            findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(
                getResources().getColor(R.color.lightColor)
            )
        } else {
            findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(
                getResources().getColor(R.color.sell_color)
            )
        }
        if (isBuyButton) {
            findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                getResources().getColor(R.color.lightColor)
            )
        } else {
            findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                getResources().getColor(
                    R.color.sell_color
                )
            )
        }


        // Checks the stop loss against the price after every change to the price field, including
        // the setText calls in updateBottomUI. Only the price field has this watcher, so editing
        // just the stop loss does not run the check again.
        findViewById<EditText>(R.id.ed_PriceEditText)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {


                val orderPriceSet: String? = findViewById<EditText>(R.id.ed_PriceEditText).text.toString()
                // Leaves the message unchanged unless both fields hold numbers. An empty field, or
                // text such as "-", makes the watcher return here.
                if (findViewById<EditText>(R.id.ed_PriceEditText).text.toString().toDoubleOrNull() == null || findViewById<EditText>(R.id.edt_stoploss).text.toString().toDoubleOrNull() == null) return
                if (findViewById<EditText>(R.id.edt_stoploss).text.length > 0) {


                    if (findViewById<EditText>(R.id.ed_PriceEditText).text.length > 0) {

                        // The message colour is set to red on every pass that gets this far,
                        // including passes that then clear the text.
                        findViewById<TextView>(R.id.edtErrorMessage).setTextColor(Color.RED);

                        // For Delivery, a price and stop loss that are both exactly "0", as
                        // updateBottomUI writes them, skip the comparison. The match is on text,
                        // so "0.0" is still compared.
                        if (isDeliverySelected) {

                            if (findViewById<EditText>(R.id.ed_PriceEditText).text.toString() == "0" && findViewById<EditText>(
                                    R.id.edt_stoploss
                                ).text.toString() == "0"
                            ) {

                                findViewById<TextView>(R.id.edtErrorMessage).setVisibility(View.GONE);


                            } else {


                                // A buy needs a stop loss strictly above the price. With price 100
                                // and stop loss 101, the message is cleared. With a stop loss of
                                // 100 or 99, the stop loss field gets the error background and the
                                // message ends with " - 100", the price text as typed.
                                if (isBuyButton) {
                                    if (findViewById<EditText>(R.id.edt_stoploss).text.toString()
                                            .toDouble() > findViewById<EditText>(R.id.ed_PriceEditText).text.toString()
                                            .toDouble()
                                    ) {
                                        findViewById<TextView>(R.id.edtErrorMessage).setText(
                                            ""
                                        )

                                    } else {

                                        findViewById<EditText>(R.id.edt_stoploss).setBackgroundResource(
                                            R.drawable.edit_text_disabled_selected_form
                                        )
                                        findViewById<TextView>(R.id.edtErrorMessage).setText(
                                            "Stop Loss cannot be less than equal to Buy Price - ${
                                                if (orderPriceSet.toString() == null) 0.0 else orderPriceSet.toString()
                                            }"
                                        )
                                    }

                                } else {
                                    // A sell needs a stop loss strictly below the price. With
                                    // price 100 and stop loss 99, the message is cleared. With 100
                                    // or 101, the field gets the sell error background and the
                                    // message names the price as typed.
                                    if (findViewById<EditText>(R.id.edt_stoploss).text.toString()
                                            .toDouble() < findViewById<EditText>(R.id.ed_PriceEditText).text.toString()
                                            .toDouble()
                                    ) {
                                        findViewById<TextView>(R.id.edtErrorMessage).setText(
                                            ""
                                        )

                                    } else {

                                        findViewById<EditText>(R.id.edt_stoploss).setBackgroundResource(
                                            R.drawable.edit_text_disabled_selected_form_sell
                                        )
                                        findViewById<TextView>(R.id.edtErrorMessage).setText(
                                            "Stop Loss cannot be greater than Sell Price - ${
                                                if (orderPriceSet.toString() == null) 0.0 else orderPriceSet.toString()
                                            }"
                                        )
                                    }

                                }


                            }


                        } else {

                            // For every product other than Delivery, stop loss above the price
                            // clears the message for a buy, and stop loss below it for a sell.
                            // Otherwise the message for the current side is written.
                            if (if (isBuyButton) findViewById<EditText>(R.id.edt_stoploss).text.toString()
                                    .toDouble() > findViewById<EditText>(R.id.ed_PriceEditText).text.toString()
                                    .toDouble() else findViewById<EditText>(R.id.edt_stoploss).text.toString()
                                    .toDouble() < findViewById<EditText>(R.id.ed_PriceEditText).text.toString()
                                    .toDouble()
                            ) {
                                findViewById<TextView>(R.id.edtErrorMessage).setText(
                                    ""
                                )

                            } else {


                                // This branch is also reached when both fields hold "0": for a buy
                                // 0 > 0 is false, and for a sell 0 < 0 is false. Unlike Delivery,
                                // no product here skips the check for zeros.
                                if (isBuyButton) {


                                    findViewById<EditText>(R.id.edt_stoploss).setBackgroundResource(
                                        R.drawable.edit_text_disabled_selected_form
                                    )
                                    findViewById<TextView>(R.id.edtErrorMessage).setText(
                                        "Stop Loss cannot be less than equal to Buy Price - ${
                                            if (orderPriceSet.toString() == null) 0.0 else orderPriceSet.toString()
                                        }"
                                    )

                                } else {

                                    findViewById<EditText>(R.id.edt_stoploss).setBackgroundResource(
                                        R.drawable.edit_text_disabled_selected_form_sell
                                    )
                                    findViewById<TextView>(R.id.edtErrorMessage).setText(
                                        "Stop Loss cannot be greater than Sell Price - ${
                                            if (orderPriceSet.toString() == null) 0.0 else orderPriceSet.toString()
                                        }"
                                    )
                                }
                            }

                        }

                        // Runs after both the Delivery and the non-Delivery checks, so the message
                        // view is made visible whenever both fields parse. A cleared message is
                        // shown with empty text.
                        findViewById<TextView>(R.id.edtErrorMessage).setVisibility(View.VISIBLE);

                    }


                }
            }


        });

        // Intraday also resets the order type to Market. Switching back from BO, CO or Delivery
        // therefore always lands on Intraday + Market.
        findViewById<FiraSans_TextView>(R.id.intraday2).setOnClickListener({
            isDeliverySelected = false;
            isIntradayBOSelected = false;
            isIntradayCOSelected = false;
            isIntradayButtonSelected = true;
            topRowSelected = "Intraday"
            isLimitSelected = false;
            isSLLimitSelected = false;
            isSLMarketSelected = false;
            isMarketSelected = true;
            secondRowSelected = "MKT"
            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();

        })
        // Delivery keeps the current order type, so, for example, a Limit selection stays Limit
        // when moving from Intraday to Delivery.
        findViewById<FiraSans_TextView>(R.id.Delivery2).setOnClickListener({
            isIntradayButtonSelected = false;
            isIntradayBOSelected = false;
            isIntradayCOSelected = false;
            isDeliverySelected = true;
            topRowSelected = "Delivery"
            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();

        })
        // Bracket orders allow only Limit and SL Limit here. From Market or SL Market, the
        // selection moves to Limit; from Limit or SL Limit, it stays. Setting isBOSelected makes
        // the place-order button send a bracket order.
        findViewById<FiraSans_TextView>(R.id.BO2).setOnClickListener({
            isIntradayButtonSelected = false;
            isDeliverySelected = false;
            isIntradayCOSelected = false;
            isIntradayBOSelected = true;
            isBOSelected = true;

            if (isMarketSelected || isSLMarketSelected) {
                isMarketSelected = false;
                isSLMarketSelected = false;
                isSLLimitSelected = false;
                isLimitSelected = true;
            }

            topRowSelected = "BO"
            // After the move above, only Limit or SL Limit can still be set. SL Market therefore
            // becomes Limit and yields "L", while SL Limit yields "SL".
            secondRowSelected = if (isSLLimitSelected) "SL" else "L"


            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();
        })
        // Cover orders allow only Market and Limit here. From SL Limit or SL Market, the selection
        // moves to Market. A Limit selection stays and gives "L"; everything else gives "MKT".
        findViewById<FiraSans_TextView>(R.id.CO2).setOnClickListener({
            isIntradayButtonSelected = false;
            isDeliverySelected = false;
            isIntradayBOSelected = false;
            isIntradayCOSelected = true;
            isCOSelected = true;
            if (isSLLimitSelected || isSLMarketSelected) {
                isSLMarketSelected = false;
                isSLLimitSelected = false;
                isLimitSelected = false;
                isMarketSelected = true;
            }
            topRowSelected = "CO"
            secondRowSelected = if (isLimitSelected) "L" else "MKT"
            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();
        })
        // Under BO, updateButtonSelection disables Market2, and a disabled view gets no touch
        // clicks, so this handler is not reached while BO is chosen. Under Intraday and Delivery,
        // all four order-type chips are enabled again.
        findViewById<FiraSans_TextView>(R.id.Market2).setOnClickListener({
            isLimitSelected = false;
            isSLLimitSelected = false;
            isSLMarketSelected = false;
            isMarketSelected = true;
            secondRowSelected = "MKT"
            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();

        })
        // Limit is allowed with every product. Under CO it gives CO + Limit, and under BO it is
        // the same choice the BO handler defaults to.
        findViewById<FiraSans_TextView>(R.id.Limit2).setOnClickListener({
            isMarketSelected = false;
            isSLLimitSelected = false;
            isSLMarketSelected = false;
            isLimitSelected = true;
            secondRowSelected = "L"
            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();

        })
        // Leaves the price title unchanged. For SL Market under Intraday and Delivery,
        // updateBottomUI hides the price box and writes "0" into it. The CO branch of
        // updateButtonSelection disables this chip.
        findViewById<FiraSans_TextView>(R.id.SLMarket2).setOnClickListener({
            isMarketSelected = false;
            isSLLimitSelected = false;
            isLimitSelected = false;
            isSLMarketSelected = true;
            isSLMarketSelected = true;
            secondRowSelected = "SL-M"
            updateButtonSelection();
            updateBottomUI();
            checkMargins();

        })
        // Relabels the price field "SL Price". For SL Limit under Intraday and Delivery,
        // updateBottomUI also shows the trigger price box. The CO branch of updateButtonSelection
        // disables this chip.
        findViewById<TextView>(R.id.SLLimit2).setOnClickListener({
            isMarketSelected = false;
            isLimitSelected = false;
            isSLMarketSelected = false;
            isSLLimitSelected = true;
            isSLLimitSelected = true;
            secondRowSelected = "SL"
            findViewById<FiraSans_TextView>(R.id.priceTitle).setText("SL Price")
            updateButtonSelection();
            updateBottomUI();
            checkMargins();

        })
        // Validity taps change only retentionType and the look of the two chips. They call neither
        // updateButtonSelection nor checkMargins; validity is not among the CheckMargin arguments.
        findViewById<FiraSans_TextView>(R.id.Day2).setOnClickListener({
            retentionType = "DAY"

            if (isBuyButton) {
                findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(
                    getResources().getColor(R.color.lightColor)
                )
            } else {
                findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(
                    getResources().getColor(R.color.sell_color)
                )
            }
            findViewById<FiraSans_TextView>(R.id.Day2).setBackgroundResource(R.drawable.rounded_select)

            findViewById<FiraSans_TextView>(R.id.IOC2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.IOC2).setBackgroundResource(R.drawable.rounded_corner)
        })
        // Mirrors the DAY handler: IOC gets the side colour on rounded_select, and DAY goes back
        // to black on rounded_corner. The toggle listener calls this handler through performClick
        // to show IOC again after a side change.
        findViewById<FiraSans_TextView>(R.id.IOC2).setOnClickListener({
            retentionType = "IOC"
            if (isBuyButton) {
                findViewById<FiraSans_TextView>(R.id.IOC2).setTextColor(
                    getResources().getColor(R.color.lightColor)
                )
            } else {
                findViewById<FiraSans_TextView>(R.id.IOC2).setTextColor(
                    getResources().getColor(R.color.sell_color)
                )
            }
            findViewById<FiraSans_TextView>(R.id.IOC2).setBackgroundResource(R.drawable.rounded_select)

            findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.Day2).setBackgroundResource(R.drawable.rounded_corner);
        })

        // isBOSelected picks the path. CO, Intraday and Delivery all go through placeOrderCall,
        // which sends "CO" as pcode when isCOSelected is set.
        findViewById<TextView>(R.id.placeOrderButton).setOnClickListener({
            if (isBOSelected) {
                placeOrderCallBO()
            } else {
                placeOrderCall();
            }
        })


        // The response is not used by this screen
        placeOrderViewModel!!.LoadRetentionType(
            this@PlaceOrderActivityTwo, exchange, uid
        ).observe(this, Observer { })

        // Keeps the lot total in step with the typed count and refreshes the margin after every
        // edit. Each keystroke therefore sends one CheckMargin request.
        findViewById<EditText>(R.id.edt_Qty)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                // When exchange equals "nse_cm" or "bse_cm", the lot total is cleared. Otherwise a
                // non-empty count is multiplied by lotSize: with lotSize 50, typing "3" shows
                // "150". toInt throws NumberFormatException for text that is not an integer, such
                // as "1.5". Emptying the field leaves lots_Qty at its last value.
                if (exchange.equals("nse_cm") || exchange.equals("bse_cm")) {
                    findViewById<TextView>(R.id.lots_Qty).setText("")
                } else {

                    if (findViewById<EditText>(R.id.edt_Qty).text.length > 0) {
                        findViewById<TextView>(R.id.lots_Qty).setText("" + lotSize * findViewById<EditText>(
                            R.id.edt_Qty
                        ).text.toString().toInt())
                    }
                }


                // Runs for cash and lot segments alike, and also when the field is emptied, in
                // which case CheckMargin gets an empty quantity.
                checkMargins();
            }


        });


        // First margin request, sent with an empty quantity before updateBottomUI has written any
        // price. Another request follows at the end of onCreate.
        checkMargins();

        // The stop loss heading starts hidden, and every branch of updateBottomUI that touches it
        // hides it again.
        findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);

        // Tapping the header raises the quotes sheet from hidden to its collapsed height and shows
        // the blur overlay. The state callback then applies the rounded background.
        findViewById<LinearLayout>(R.id.topHeaderBox).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<LinearLayout>(R.id.blurlayoutPlaceOrder).setVisibility(View.VISIBLE)
                bottomSheetBehavior?.state =
                    BottomSheetBehavior.STATE_COLLAPSED
            }


        })


        // Closes the screen without setting a result.
        findViewById<FontAwesoneLEft_TextView>(R.id.backButtonPlaceOrderTwo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

               finish();
            }


        })

        // Final refresh once every listener exists. It paints Intraday + Market, writes "0" into
        // price, stop loss and trigger (which fires the price watcher), and sends a second margin
        // request.
        updateButtonSelection();
        updateBottomUI();
        checkMargins();

        // resetUI runs last and repaints the default Intraday, Market and DAY look, which matches
        // the flags on a fresh creation.
        resetUI()

    }


    /**
     * Paints the default look for the current side: Intraday, Market and DAY in the side colour on
     * rounded_select, and the other product, order-type and validity chips black on
     * rounded_corner. It changes no flag and no enabled state, and leaves BO2 as it is.
     */
    fun resetUI() {

        if (isBuyButton) {
            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(
                getResources().getColor(R.color.lightColor)
            )
        } else {
            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(
                getResources().getColor(R.color.sell_color)
            )
        }
        findViewById<FiraSans_TextView>(R.id.intraday2).setBackgroundResource(R.drawable.rounded_select)


        findViewById<FiraSans_TextView>(R.id.Delivery2).setTextColor(Color.parseColor("#000000"));
        findViewById<FiraSans_TextView>(R.id.Delivery2).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<FiraSans_TextView>(R.id.CO2).setTextColor(Color.parseColor("#000000"));
        findViewById<FiraSans_TextView>(R.id.CO2).setBackgroundResource(R.drawable.rounded_corner)

        if (isBuyButton) {
            findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                getResources().getColor(R.color.lightColor)
            )
        } else {
            findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                getResources().getColor(
                    R.color.sell_color
                )
            )
        }
        findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_select)

        findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
        findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
        findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
        findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)


        if (isBuyButton) {
            findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(
                getResources().getColor(R.color.lightColor)
            )
        } else {
            findViewById<FiraSans_TextView>(R.id.Day2).setTextColor(
                getResources().getColor(R.color.sell_color)
            )
        }
        findViewById<FiraSans_TextView>(R.id.Day2).setBackgroundResource(R.drawable.rounded_select)

        findViewById<FiraSans_TextView>(R.id.IOC2).setTextColor(Color.parseColor("#000000"));
        findViewById<FiraSans_TextView>(R.id.IOC2).setBackgroundResource(R.drawable.rounded_corner)


    }

    /**
     * Repaints both chip rows from the flags. The chosen product gets the side colour and the
     * other products turn black; then the chosen order type within that product is painted. BO and
     * CO also show the order types they don't allow in #A2A2A2 and disable them. The method writes
     * isBOSelected and isCOSelected as well, and the Log.e calls dump every flag first.
     */
    fun updateButtonSelection() {
        Log.e("InsideUpdateButton1", "" + isIntradayButtonSelected)
        Log.e("InsideUpdateButton2", "" + isDeliverySelected)
        Log.e("InsideUpdateButton3", "" + isIntradayBOSelected)
        Log.e("InsideUpdateButton4", "" + isIntradayCOSelected)
        Log.e("InsideUpdateButton5", "" + isMarketSelected)
        Log.e("InsideUpdateButton6", "" + isLimitSelected)
        Log.e("InsideUpdateButton7", "" + isSLLimitSelected)
        Log.e("InsideUpdateButton8", "" + isSLMarketSelected)
        Log.e("isBuySelected", "" + isBuyButton)

        // When no product flag is true, none of the branches runs and every chip keeps its
        // previous look and enabled state.
        if (isIntradayButtonSelected) {
            if (isBuyButton) {
                findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(
                    getResources().getColor(R.color.lightColor)
                )
            } else {
                findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(
                    getResources().getColor(R.color.sell_color)
                )
            }

            findViewById<FiraSans_TextView>(R.id.intraday2).setBackgroundResource(R.drawable.rounded_select)

            findViewById<FiraSans_TextView>(R.id.Delivery2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.Delivery2).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.BO2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.BO2).setBackgroundResource(R.drawable.rounded_corner)
            isBOSelected = false;
            findViewById<FiraSans_TextView>(R.id.CO2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.CO2).setBackgroundResource(R.drawable.rounded_corner)
            isCOSelected = false;

            // Under Intraday, every order-type chip is enabled in each sub-case, which undoes any
            // disabling left over from BO or CO.
            if (isIntradayButtonSelected && isMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }

                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true

                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true

            } else if (isIntradayButtonSelected && isLimitSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true
            } else if (isIntradayButtonSelected && isSLLimitSelected) {
                if (isBuyButton) {
                    findViewById<TextView>(R.id.SLLimit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<TextView>(R.id.SLLimit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true


                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true
            } else if (isIntradayButtonSelected && isSLMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
            }

        } else if (isDeliverySelected) {

            // Delivery follows the same pattern as Intraday: the same order-type painting, with
            // all four order-type chips enabled in every sub-case.
            if (isBuyButton) {
                findViewById<FiraSans_TextView>(R.id.Delivery2).setTextColor(
                    getResources().getColor(R.color.lightColor)
                )
            } else {
                findViewById<FiraSans_TextView>(R.id.Delivery2).setTextColor(
                    getResources().getColor(R.color.sell_color)
                )
            }
            findViewById<FiraSans_TextView>(R.id.Delivery2).setBackgroundResource(R.drawable.rounded_select)

            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.intraday2).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.BO2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.BO2).setBackgroundResource(R.drawable.rounded_corner)
            isBOSelected = false;
            findViewById<FiraSans_TextView>(R.id.CO2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.CO2).setBackgroundResource(R.drawable.rounded_corner)
            isCOSelected = false;

            if (isDeliverySelected && isMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true

                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true

            } else if (isDeliverySelected && isLimitSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true
            } else if (isDeliverySelected && isSLLimitSelected) {
                if (isBuyButton) {
                    findViewById<TextView>(R.id.SLLimit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<TextView>(R.id.SLLimit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true


                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true
            } else if (isDeliverySelected && isSLMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
            }
        } else if (isIntradayBOSelected) {
            // Under BO, the bracket path stays selected through isBOSelected. Market is shown in
            // #A2A2A2 and disabled in every sub-case, and so is SL Market in the three sub-cases
            // before the last.
            if (isBuyButton) {
                findViewById<FiraSans_TextView>(R.id.BO2).setTextColor(
                    getResources().getColor(R.color.lightColor)
                )
            } else {
                findViewById<FiraSans_TextView>(R.id.BO2).setTextColor(
                    getResources().getColor(R.color.sell_color)
                )
            }
            findViewById<FiraSans_TextView>(R.id.BO2).setBackgroundResource(R.drawable.rounded_select)
            isBOSelected = true;

            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.intraday2).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Delivery2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.Delivery2).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.CO2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.CO2).setBackgroundResource(R.drawable.rounded_corner)
            isCOSelected = false;

            // With the Market flag set under BO, Limit is the chip painted as chosen. The BO
            // handler moves a Market selection to Limit before this method runs.
            if (isIntradayBOSelected && isMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false
            } else if (isIntradayBOSelected && isLimitSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false
            } else if (isIntradayBOSelected && isSLLimitSelected) {
                if (isBuyButton) {
                    findViewById<TextView>(R.id.SLLimit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<TextView>(R.id.SLLimit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true


                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false
            } else if (isIntradayBOSelected && isSLMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = false
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = false
            }


        } else if (isIntradayCOSelected) {
            // Under CO, SL Limit and SL Market are disabled in every sub-case. With either SL flag
            // set, Market is the chip painted as chosen, which matches the CO handler's move to
            // Market.
            if (isBuyButton) {
                findViewById<FiraSans_TextView>(R.id.CO2).setTextColor(
                    getResources().getColor(R.color.lightColor)
                )
            } else {
                findViewById<FiraSans_TextView>(R.id.CO2).setTextColor(
                    getResources().getColor(R.color.sell_color)
                )
            }
            findViewById<FiraSans_TextView>(R.id.CO2).setBackgroundResource(R.drawable.rounded_select)
            isBOSelected = true;

            findViewById<FiraSans_TextView>(R.id.intraday2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.intraday2).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.Delivery2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.Delivery2).setBackgroundResource(R.drawable.rounded_corner)
            findViewById<FiraSans_TextView>(R.id.BO2).setTextColor(Color.parseColor("#000000"));
            findViewById<FiraSans_TextView>(R.id.BO2).setBackgroundResource(R.drawable.rounded_corner)
            isBOSelected = false;

            // Market and Limit both stay enabled under CO, so the user can switch between them.
            if (isIntradayCOSelected && isMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false

            } else if (isIntradayCOSelected && isLimitSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true

                findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false
            } else if (isIntradayCOSelected && isSLLimitSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true


                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = false
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#A2A2A2"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false
            } else if (isIntradayCOSelected && isSLMarketSelected) {
                if (isBuyButton) {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(R.color.lightColor)
                    )
                } else {
                    findViewById<FiraSans_TextView>(R.id.Market2).setTextColor(
                        getResources().getColor(
                            R.color.sell_color
                        )
                    )
                }
                findViewById<FiraSans_TextView>(R.id.Market2).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.Market2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.Limit2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.Limit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.Limit2).isEnabled = true
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setTextColor(Color.parseColor("#000000"));
                findViewById<FiraSans_TextView>(R.id.SLMarket2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<FiraSans_TextView>(R.id.SLMarket2).isEnabled = false
                findViewById<TextView>(R.id.SLLimit2).setTextColor(Color.parseColor("#000000"));
                findViewById<TextView>(R.id.SLLimit2).setBackgroundResource(R.drawable.rounded_corner)
                findViewById<TextView>(R.id.SLLimit2).isEnabled = false
            }

        }
    }

    /**
     * Shows or hides the input boxes for the chosen product and order type. Fields whose box it
     * hides are set to "0", so the order calls and checkMargins send "0" instead of leftover text.
     * Writing into the price field fires its watcher. When no branch matches, the boxes keep their
     * previous visibility.
     */
    fun updateBottomUI() {
        if (isIntradayButtonSelected) {
            if (isIntradayButtonSelected && isMarketSelected) {
                // Intraday + Market

                findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);

                findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.GONE);
                // Market orders carry no price, so the hidden price field is set to "0", and that
                // is the value sent as the price.
                findViewById<EditText>(R.id.ed_PriceEditText).setText("0")
                findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                findViewById<EditText>(R.id.edt_stoploss).setText("0")
                findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.GONE);

                // The trigger price is only used by the SL types, so hiding its box also sets it
                // to "0".
                findViewById<EditText>(R.id.edt_TriggerPrice).setText("0")


            } else if (isIntradayButtonSelected && isLimitSelected) {
                // Intraday + Limit


                findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);

                findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.VISIBLE);
                findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
                findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                findViewById<EditText>(R.id.edt_stoploss).setText("0")
                findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.GONE);

                findViewById<EditText>(R.id.edt_TriggerPrice).setText("0")


            } else if (isIntradayButtonSelected && isSLLimitSelected) {
                // Intraday + SL Limit


                findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);

                // SL Limit shows both the price box, relabelled "SL Price", and the trigger box.
                // The trigger keeps whatever was typed before.
                findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.VISIBLE);
                findViewById<FiraSans_TextView>(R.id.priceTitle).setText("SL Price")

                findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                findViewById<EditText>(R.id.edt_stoploss).setText("0")
            } else if (isIntradayButtonSelected && isSLMarketSelected) {
                // Intraday + SL Market

                findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                // SL Market needs a trigger but no price, so the price box is hidden and set to
                // "0".
                findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.GONE);
                findViewById<EditText>(R.id.ed_PriceEditText).setText("0")
                findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                findViewById<EditText>(R.id.edt_stoploss).setText("0")
            }
        } else {

            // Delivery follows the same four cases and field resets as Intraday.
            if (isDeliverySelected) {

                if (isDeliverySelected && isMarketSelected) {

                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.ed_PriceEditText).setText("0")
                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.edt_stoploss).setText("0")
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.GONE);

                    findViewById<EditText>(R.id.edt_TriggerPrice).setText("0")


                } else if (isDeliverySelected && isLimitSelected) {
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);

                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.VISIBLE);
                    findViewById<FiraSans_TextView>(R.id.priceTitle).setText("Price")
                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.edt_stoploss).setText("0")
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.GONE);

                    findViewById<EditText>(R.id.edt_TriggerPrice).setText("0")


                } else if (isDeliverySelected && isSLLimitSelected) {
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.VISIBLE);

                    findViewById<FiraSans_TextView>(R.id.priceTitle).setText("SL Price")
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);

                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);

                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.edt_stoploss).setText("0")


                } else if (isDeliverySelected && isSLMarketSelected) {
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);

                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.ed_PriceEditText).setText("0")
                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.edt_stoploss).setText("0")
                }


            } else if (isIntradayBOSelected) {

                // Under BO, the handler has already moved Market and SL Market to Limit, so Limit
                // and SL Limit are the cases that normally reach this part.
                if (isIntradayBOSelected && isMarketSelected) {
                    // Nothing changes for BO + Market
                } else if (isIntradayBOSelected && isLimitSelected) {
                    // BO + Limit shows the stop loss box alongside price and trigger, and writes
                    // "0" into the trigger field even though its box stays visible.
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);
                    findViewById<EditText>(R.id.edt_TriggerPrice).setText("0")
                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.VISIBLE);

                } else if (isIntradayBOSelected && isSLLimitSelected) {


                    // BO + SL Limit hides the price box and empties the price field instead of
                    // setting it to "0". With an empty price the price watcher returns early, and
                    // PlaceBracketOrder receives an empty price.
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.ed_PriceEditText).setText("")


                }


            } else if (isIntradayCOSelected) {

                // CO + Market shows the trigger box, hides price and stop loss, and sets both of
                // those to "0".
                if (isIntradayCOSelected && isMarketSelected) {
                    //Intraday + CO + Market
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.edt_stoploss).setText("0")
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.ed_PriceEditText).setText("0")
                } else if (isIntradayCOSelected && isLimitSelected) {
                    //Intraday + CO + Limit
                    findViewById<LinearLayout>(R.id.quantityBox2).setVisibility(View.VISIBLE);
                    // CO + Limit shows price and trigger. Only the stop loss is hidden and set to
                    // "0".
                    findViewById<LinearLayout>(R.id.priceBox2).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.triggerPriceBox2).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.disclosedQuantityBox2).setVisibility(View.VISIBLE);


                    findViewById<LinearLayout>(R.id.stopLossParentBoxHeading).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.stopLossParentBox2).setVisibility(View.GONE);
                    findViewById<EditText>(R.id.edt_stoploss).setText("0")


                } else if (isIntradayCOSelected && isSLLimitSelected) {
                    // Not coded


                }


            }

        }
    }

    /**
     * Asks CheckStrikePriceRange about this token together with the stored "userid" preference.
     * The !! throws NullPointerException if the view model returns null.
     */
    fun checkStrikePriceRange() {
        // The response is not used by this screen
        placeOrderViewModel!!.CheckStrikePriceRange(
            this@PlaceOrderActivityTwo, token,
            MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "userid"
            )
        )!!.observe(
            this, Observer { })
    }

    /**
     * Asks CheckMargin for the margin of the order as currently entered, then shows Available Cash
     * and Margin Used. The product code comes from AppUtils.getPcode and the side from
     * AppUtils.getTransactionType. Price and quantity go as raw field text, so an empty quantity
     * is sent as "". Each call adds an observer to the LiveData returned by that call.
     */
    internal fun checkMargins() {


        // Derived from the product row and the exchange. The order type is sent separately as
        // secondRowSelected.
        var checkMarginPcode = AppUtils.getPcode(
            topRowSelected,
            exchange
        )
        var checkMarginTransactionType = AppUtils.getTransactionType(isBuyButton)

        // The segment string, not the exchange name, is passed as the segment argument.
        var checkMarginExch = exchSeg

        placeOrderViewModel!!.CheckMargin(

            this@PlaceOrderActivityTwo,
            MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "sAccountId"
            ),
            uid,
            MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "brkname"
            ),
            "" + exchange,
            checkMarginExch + "",
            token + "",
            checkMarginPcode,
            MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "brnchid"
            ),
            findViewById<EditText>(R.id.ed_PriceEditText).text.toString(),
            findViewById<EditText>(R.id.edt_Qty).text.toString(),
            "" + checkMarginTransactionType,
            "" + secondRowSelected,
            "0",
            "",
            "",
            "",
            "",
            "",
            ""

        ).observe(
            this@PlaceOrderActivityTwo, object : Observer<AuthResponse?> {
                override fun onChanged(model: AuthResponse?) {

                    // Only an exact "NOT OK" status counts as an error, and it is shown on the
                    // quantity field. Any other status, including null, is decrypted as data.
                    if (model?.status.equals("NOT OK")) {

                        findViewById<EditText>(R.id.edt_Qty).setError(
                            "" + model?.errorMessage

                        );
                        Log.e(
                            "CheckMargin>>>>",
                            "" + model?.errorMessage
                        );
                    } else {


                        Log.e(
                            "CheckMargin>>>>",
                            AesKotlin.decrypt(

                                "" + model?.data.toString(), AppConfig.ENCRYPTION_KEY
                            )
                        )

                        // Decrypts directly with AesKotlin.decrypt and AppConfig.ENCRYPTION_KEY,
                        // whereas the lot-size path goes through
                        // AppConfig.getJSON_FromEncryptedString. The result must be a JSON object
                        // with "Available Cash" and "Margin Used" keys, or getString throws
                        // JSONException.
                        var jsonObject =
                            JSONObject(AesKotlin.decrypt(model?.data.toString(),AppConfig.ENCRYPTION_KEY));


                        // The available cash is shown in the view named priceRequiredForOrder.
                        findViewById<TextView>(R.id.priceRequiredForOrder).setText(jsonObject.getString("Available Cash"));
                        findViewById<TextView>(R.id.marginUsed).setText(jsonObject.getString("Margin Used"));

                        // A margin strictly below the cash uses lightColor; anything else uses
                        // sell_color. For example, margin "4500" against cash "10000" is light,
                        // and "10000" against "10000" is sell. Both values must parse as Float, so
                        // text such as "1,000" throws NumberFormatException.
                        if (jsonObject.getString("Margin Used")
                                .toFloat() < jsonObject.getString("Available Cash").toFloat()
                        ) {
                            findViewById<TextView>(R.id.marginUsed).setTextColor(
                                getResources().getColor(R.color.lightColor)
                            )
                        } else {
                            findViewById<TextView>(R.id.marginUsed).setTextColor(
                                getResources().getColor(
                                    R.color.sell_color
                                )
                            )
                        }

                        // The add-funds box appears only when the reply has an "Insufficient Fund"
                        // value longer than four characters. "1500.00" shows it, "0.00" hides it,
                        // and a missing key hides it too.
                        if (jsonObject.has("Insufficient Fund")) {


                            if (jsonObject.getString("Insufficient Fund").length > 4) {

                                findViewById<LinearLayout>(R.id.addFundBox).setVisibility(View.VISIBLE);
                            } else {
                                findViewById<LinearLayout>(R.id.addFundBox).setVisibility(View.GONE);
                            }

                        } else {
                            findViewById<LinearLayout>(R.id.addFundBox).setVisibility(View.GONE);
                        }

                        // Saved after the views are updated, so it always holds the figure
                        // currently on screen.
                        totalAvailableCash = jsonObject.getString("Available Cash")

                    }
                }

            })
    }

    /**
     * Sends a regular order. It turns the selection into API codes: "B" or "S" for the side, "BO"
     * or "CO" as pcode, a product type from topRowSelected, an exchange code from the exchange
     * name, and a quantity that depends on the segment. An empty quantity field stops it with a
     * toast before any request is sent.
     */
    private fun placeOrderCall() {

        if (findViewById<LinearLayout>(R.id.quantityBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_Qty).getText().toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_Qty
                ).getText().toString().equals("0")
            ) {

            }
        }

        if (findViewById<EditText>(R.id.edt_DisclosedQuantity).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_DisclosedQuantity).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_DisclosedQuantity
                ).getText().toString().equals("0")
            ) {

            }
        }

        if (findViewById<EditText>(R.id.ed_PriceEditText).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.ed_PriceEditText).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.ed_PriceEditText
                ).getText().toString().equals("0")
            ) {


            }
        }
        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_TriggerPrice).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_TriggerPrice
                ).getText().toString().equals("0")
            ) {


            }
        }
        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_stoploss).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_stoploss
                ).getText().toString().equals("0")
            ) {


            }
        }

        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_Target).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_Target
                ).getText().toString().equals("0")
            ) {


            }
        }

        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_traillingstoploss).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_traillingstoploss
                ).getText().toString().equals("0")
            ) {


            }
        }


        var placeOrderBranchId = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "sAccountId"
        )
        var userPrivilege = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "userPrivileges"
        )
        var brnchid = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "brnchid"
        )
        var dmw = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "dmw"
        )
        var sAccountName = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "accountName"
        )
        var userEmail = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "email"
        )
        var sPrdtAli = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "s_prdt_ali"
        )
        var pOrderBrkerName = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "brkname"
        )
        var uid = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "brkname"
        )

        // The four codes start empty and keep that value when no mapping below matches, so the
        // request can carry empty strings.
        var transactiontypetemp = ""
        var pcodetemp = ""
        var productTypetemp = ""
        var exchange_for_api = ""

        // Shown on every press, before the quantity check.
        Toast.makeText(
            this@PlaceOrderActivityTwo,
            "Clicked",
            Toast.LENGTH_LONG
        ).show()



        // Exchange names other than "NSE" and "BSE" leave exchange_for_api empty, and the empty
        // string is what gets sent.
        if (exchange.equals("NSE")) {
            exchange_for_api = "00";
        } else if (exchange.equals("BSE")) {
            exchange_for_api = "88";
        }


        if (isBuyButton) {
            transactiontypetemp = "B"
        } else {
            transactiontypetemp = "S"
        }


        // isBOSelected takes priority over isCOSelected. With neither set, the pcode stays empty.
        if (isBOSelected == true) {
            pcodetemp = "BO";
        } else if (isCOSelected == true) {
            pcodetemp = "CO";
        }



        // Delivery maps to "CNC" on NSE or BSE and to "NRML" on any other exchange. Intraday maps
        // to "MIS", and BO and CO keep their own names. Any other topRowSelected leaves the
        // product type empty.
        if (topRowSelected.equals("Delivery")) {
            if (exchange.equals("NSE") || exchange.equals("BSE")) {
                productTypetemp = "CNC"
            } else {
                productTypetemp = "NRML"
            }

        } else if (topRowSelected.equals("Intraday")) {
            productTypetemp = "MIS"
        } else if (topRowSelected.equals("BO")) {
            productTypetemp = "BO"
        } else if (topRowSelected.equals("CO")) {
            productTypetemp = "CO"
        }


        Log.e(
            "Qty",
            findViewById<EditText>(R.id.edt_Qty).text.toString()
        )
        Log.e(
            "Lots",
            findViewById<TextView>(R.id.lots_Qty).text.toString()
        )

        Log.e(
            "exchange",
            exchSeg + "",
        )

        var qtyfinal: String

        // Cash segments send the typed share count. Other segments send lots_Qty, which the
        // quantity watcher fills with lotSize times the typed lots: with lotSize 50 and "2" typed,
        // qtyfinal is "100".
        if (exchSeg.equals("nse_cm") ||  exchSeg.equals("bse_cm")) {
            qtyfinal = findViewById<EditText>(R.id.edt_Qty).text.toString()
        } else {
            qtyfinal = findViewById<TextView>(R.id.lots_Qty).text.toString()
        }

        Log.e(
            "exchange",
            qtyfinal + "",
        )

        // The check is on the typed field, not on qtyfinal. A lot-based segment with a typed count
        // therefore passes even if lots_Qty still shows 0.
        if (findViewById<EditText>(R.id.edt_Qty).text.toString().equals("")) {
            Toast.makeText(
                this@PlaceOrderActivityTwo,
                "Please enter quantity first",
                Toast.LENGTH_LONG
            ).show()
            return
        }


        // The response is not used by this screen
        placeOrderViewModel!!.PlaceOrder(
            this@PlaceOrderActivityTwo,
            "" + MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "s_prdt_ali"
            ),
            "" + MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "userid"
            ),
            "" + MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "sAccountId"
            ),
            trade_symbol,
            "" + exchange,
            "" + transactiontypetemp,
            "" + retentionType,
            "" + secondRowSelected,
            "" + qtyfinal,
            findViewById<EditText>(R.id.edt_DisclosedQuantity).text.toString(),
            "NA",
            "" + findViewById<EditText>(R.id.ed_PriceEditText).text.toString(),

            findViewById<EditText>(R.id.edt_TriggerPrice).text.toString(),
            productTypetemp,
            "NA",
            "NO",
            "N",
            "0",


            "", "" + exchange_for_api, "MOB", "MOB", "" + pcodetemp, "", "Remark", "No"


        ).observe(
            this@PlaceOrderActivityTwo, Observer { }
        )



    }

    /**
     * Builds and sends a bracket order through PlaceBracketOrder. Its quantity argument is
     * qtyfinal, chosen by the same segment rule as placeOrderCall. Target, stop loss and
     * trailing stop loss come from their own fields. The other fixed arguments are passed as
     * literals, and the result is observed with an empty observer.
     */
    private fun placeOrderCallBO() {

        if (findViewById<LinearLayout>(R.id.quantityBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_Qty).getText().toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_Qty
                ).getText().toString().equals("0")
            ) {

            }
        }

        if (findViewById<EditText>(R.id.edt_DisclosedQuantity).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_DisclosedQuantity).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_DisclosedQuantity
                ).getText().toString().equals("0")
            ) {

            }
        }

        if (findViewById<EditText>(R.id.ed_PriceEditText).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.ed_PriceEditText).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.ed_PriceEditText
                ).getText().toString().equals("0")
            ) {


            }
        }
        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_TriggerPrice).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_TriggerPrice
                ).getText().toString().equals("0")
            ) {


            }
        }
        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_stoploss).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_stoploss
                ).getText().toString().equals("0")
            ) {


            }
        }

        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_Target).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_Target
                ).getText().toString().equals("0")
            ) {


            }
        }

        if (findViewById<LinearLayout>(R.id.stopLossParentBox2).getVisibility() == View.VISIBLE) {
            if (findViewById<EditText>(R.id.edt_traillingstoploss).toString()
                    .length == 0 || findViewById<EditText>(
                    R.id.edt_traillingstoploss
                ).getText().toString().equals("0")
            ) {


            }
        }


        var placeOrderBranchId = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "sAccountId"
        )
        var userPrivilege = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "userPrivileges"
        )
        var brnchid = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "brnchid"
        )
        var dmw = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "dmw"
        )
        var sAccountName = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "accountName"
        )
        var userEmail = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "email"
        )
        var sPrdtAli = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "s_prdt_ali"
        )
        var pOrderBrkerName = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "brkname"
        )
        var uid = MyPref.getValueFromSharedPrefrence(
            this@PlaceOrderActivityTwo,
            "brkname"
        )

        var transactiontypetemp = ""
        var pcodetemp = ""
        var productTypetemp = ""
        var exchange_for_api = ""

        Toast.makeText(
            this@PlaceOrderActivityTwo,
            "Clicked",
            Toast.LENGTH_LONG
        ).show()



        // The exchange code, side and pcode follow the same rules as in placeOrderCall.
        if (exchange.equals("NSE")) {
            exchange_for_api = "00";
        } else if (exchange.equals("BSE")) {
            exchange_for_api = "88";
        }


        if (isBuyButton) {
            transactiontypetemp = "B"
        } else {
            transactiontypetemp = "S"
        }


        if (isBOSelected == true) {
            pcodetemp = "BO";
        } else if (isCOSelected == true) {
            pcodetemp = "CO";
        }



        if (topRowSelected.equals("Delivery")) {
            if (exchange.equals("NSE") || exchange.equals("BSE")) {
                productTypetemp = "CNC"
            } else {
                productTypetemp = "NRML"
            }

        } else if (topRowSelected.equals("Intraday")) {
            productTypetemp = "MIS"
        } else if (topRowSelected.equals("BO")) {
            productTypetemp = "BO"
        } else if (topRowSelected.equals("CO")) {
            productTypetemp = "CO"
        }


        Log.e(
            "Qty",
            findViewById<EditText>(R.id.edt_Qty).text.toString()
        )
        Log.e(
            "Lots",
            findViewById<TextView>(R.id.lots_Qty).text.toString()
        )

        Log.e(
            "exchange",
            exchSeg + "",
        )

        var qtyfinal: String

        // The quantity follows the same segment rule as placeOrderCall. On a lot-based segment
        // with lotSize 25 and "4" typed, "100" is sent.
        if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")) {
            qtyfinal = findViewById<EditText>(R.id.edt_Qty).text.toString()
        } else {
            qtyfinal = findViewById<TextView>(R.id.lots_Qty).text.toString()
        }

        Log.e(
            "exchange",
            qtyfinal + "",
        )

        if (findViewById<EditText>(R.id.edt_Qty).text.toString().equals("")) {
            Toast.makeText(
                this@PlaceOrderActivityTwo,
                "Please enter quantity first",
                Toast.LENGTH_LONG
            ).show()
        }


        // The response is not used by this screen
        placeOrderViewModel!!.PlaceBracketOrder(
            this@PlaceOrderActivityTwo,
            "" + exchange,
            "" + token,
            "" + transactiontypetemp,
            "" + qtyfinal,
            "" + MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "sAccountId"
            ),
            "" + MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "userid"
            ),
            "" + MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwo,
                "s_prdt_ali"
            ),
            "" + retentionType,
            "" + findViewById<EditText>(R.id.edt_DisclosedQuantity).text.toString(),
            "" + findViewById<EditText>(R.id.ed_PriceEditText).text.toString(),
            "LTP",
            "Absolute",
            "" + findViewById<EditText>(R.id.edt_Target).text.toString(),
            "Absolute",
            "" + findViewById<EditText>(R.id.edt_stoploss).text.toString(),

            "Y",
            "" + findViewById<EditText>(R.id.edt_traillingstoploss).text.toString(),
            "" + exchange_for_api, "MOB", "MOB", "",
            "", "", "", ""


        ).observe(
            this@PlaceOrderActivityTwo, Observer { }
        )



    }

}
