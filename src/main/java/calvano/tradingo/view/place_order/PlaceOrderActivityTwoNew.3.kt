/*
 * Drives an order-entry screen: it mirrors the chosen side (buy or sell) in colours and labels,
 * keeps outlay and margin figures in step with the slider values, polls a market price range every
 * few seconds while a market order is selected, and shows a status sheet while the socket is down.
 * Confirming an order goes through openSheetAndLogin, which picks a fingerprint, MPIN or login
 * path and then starts a TOTP or trading-password activity that carries the order as intent
 * extras. openSheetAndTrade runs an entry check and then fills the order-placing sheet from the
 * form fields. Trailing-stop handling loads parallel JSON arrays into AutoTrailingValues, shows
 * them in a fragment and emits delete or subscribe events on the shared socket. onStart and
 * onResume read the socket message kept in the "SOCKET" preferences, and onPause cancels the price
 * refresh that setUpMarket schedules.
 */
package calvano.tradingo.view.place_order

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.text.italic
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.amar.library.ui.StickyScrollView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.common.base.CharMatcher
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import io.socket.client.Socket
import kotlinx.android.synthetic.main.activity_place_order_two_new.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.view.forgot_client_code.placeorder_faq
import calvano.tradingo.viewmodel.LoginActivityViewModelNew
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PlaceOrderViewModel
import calvano.tradingo.viewmodel.QuestionActivityViewModel
import calvano.tradingo.viewmodel.SettingViewModel
import calvano.tradingo.viewmodel.SplashActivityViewModel
import calvano.tradingo.viewmodel.TradingSettingViewModel
import calvano.tradingo.viewmodel.UserProfileViewModel
import calvano.tradingo.viewmodel.UtilViewModel



/*
 * Screen for entering and placing a buy or sell order.
 */
class PlaceOrderActivityTwoNew : AppCompatActivity() {

    /**
     * Self-rescheduling refresh loop. It calls updateOutlay and swallows any exception, so a
     * failed read of the slider values cannot end the loop. It then posts itself again 5 ms later
     * on a new Handler, which uses the looper of the thread running it. Once started, each run
     * schedules the next one.
     */
    var outLayDisplayRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                updateOutlay()
            } catch (e: Exception) {
            }
            // The delay starts after the update has finished, so the gap between two refreshes is
            // 5 ms plus however long updateOutlay took.
            Handler().postDelayed(this, 5)
        }
    }

    /**
     * Writes five labels from the slider state. bucketOutLay shows the slice amount, the two
     * margin-required labels show the ends of the slider range, and the two outlay labels show
     * those ends moved by the slice amount. For a buy, the buy-side labels use getSwipeFrom and
     * the sell-side labels use getSwipeTo; for a sell the two ends swap. Every number goes through
     * String.format with "%.2f", which follows the default locale, so a device that uses comma
     * decimals shows commas.
     */
    private fun updateOutlay() {

        // The prefix depends on the slider position compared with half the range width: above half
        // gives "-", exactly half gives no prefix, and below half gives "+". Example: from 100 and
        // to 300 give a half-width of 100, so a position of 150 yields "-", 100 yields "" and 80
        // yields "+".
        var sign = "";
        if ((getSwipeTo() - getSwipeFrom()) / 2 < getSwipePosition()) {
            sign = "-";
        } else if ((getSwipeTo() - getSwipeFrom()) / 2 == getSwipePosition()) {
            sign = "";
        } else {
            sign = "+";
        }
        // Research calls and all other calls fill the labels in separate branches, and each branch
        // splits again on isBuy.
        if (getCallType().equals("ResearchCall")) {
            if (isBuy()) {
                // The bucket label is the slice amount alone with the sign in front; the sign is
                // joined as a separate string before the formatted number.
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                // For a buy, the lower end of the slider range is shown as the buy margin
                // required.
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )
                // The upper end of the range is shown as the sell margin required on a buy.
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )

                // Buy outlay is the lower end minus the slice. Example: from 100.0 and slice 12.5
                // give "87.50", with the sign prefix in front.
                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() - getSliceAmount()
                        )
                    }"
                )
                // Sell outlay is the upper end plus the slice. Example: to 300.0 and slice 12.5
                // give "312.50".
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() + getSliceAmount()
                        )
                    }"
                )
            } else {
                // On a sell, the bucket text is built exactly as in the buy branch; only the
                // margin and outlay labels change which end they read.
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                // On a sell the ends are swapped, so the upper end getSwipeTo becomes the buy
                // margin required.
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )
                // The lower end getSwipeFrom becomes the sell margin required on a sell.
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )

                // Buy outlay on a sell is the upper end minus the slice. Example: 300.0 − 12.5
                // gives "287.50".
                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() - getSliceAmount()
                        )
                    }"
                )
                // Sell outlay on a sell is the lower end plus the slice. Example: 100.0 + 12.5
                // gives "112.50".
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() + getSliceAmount()
                        )
                    }"
                )

            }
        } else {
            // For non-research calls the slider ends map to the labels by side in the same way as
            // for research calls.
            if (isBuy()) {
                // The bucket label again shows only the formatted slice amount behind the sign.
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                // On a buy the lower end fills the buy margin and, next, the upper end fills the
                // sell margin.
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )

                // The outlays move each end outward by the slice: the lower end goes down and the
                // upper end goes up.
                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() - getSliceAmount()
                        )
                    }"
                )
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() + getSliceAmount()
                        )
                    }"
                )
            } else {
                // On a sell the bucket text is unchanged, while the margin and outlay labels below
                // read the swapped ends.
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                // The upper end is the buy margin and the lower end is the sell margin when
                // selling.
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )

                // The outlays on a sell are the upper end minus the slice and the lower end plus
                // the slice.
                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() - getSliceAmount()
                        )
                    }"
                )
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() + getSliceAmount()
                        )
                    }"
                )

            }
        }
    }

    /**
     * Back from an order opened with extraCallType "RESEARCH ORDER" starts MainActivityNew before
     * finishing, so the user lands on that screen. Every other call type just finishes. The test
     * is an exact, case-sensitive string match.
     */
    override fun onBackPressed() {
        if(AppUtils.extraCallType.equals("RESEARCH ORDER")){
            var intent = Intent(this@PlaceOrderActivityTwoNew, MainActivityNew::class.java)
            startActivity(intent)
            finish()
        }else{
            finish()
        }

    }

    /**
     * Entry point for confirming an order, and it does nothing useful unless the socket is
     * connected. If AppUtils.enableFingerprintIn is set, a fingerprint-enable sheet opens.
     * Otherwise the user goes to login options when no user id is stored, or sees an MPIN sheet.
     * Each sheet reports a button label, and after AppConfig.bottomSheetOpenDelay milliseconds the
     * label decides the next screen. If the socket is disconnected, rMessageSheet shows
     * AppUtils.ErrorMessage instead.
     */
    fun openSheetAndLogin(context: Activity) {
        // The whole authentication path is skipped while the socket reports not connected.
        if (TradingoApplication.socket.connected() == true) {
        if (AppUtils.enableFingerprintIn == true) {
            // The sheet receives the side from isBuy, the action "PLACEORDER", two empty strings,
            // the selected order row, the exchange and the retention type as text.
            var bottomSheetMPIN = Bottom_Sheet_Enable_Fingerprint.newInstance(
                isBuy(),
                "PLACEORDER",
                "",
                "",
                getSelectedTopRow(),
                getExchange(), retentionType.toString()
            )

            // The listener runs once for each button the sheet reports; the label it passes
            // chooses the follow-up below.
            bottomSheetMPIN.setOnButtonClickListener(object :
                Bottom_Sheet_Enable_Fingerprint.OnButtonClickListener {
                override fun onButtonClick(buttonType: String?) {
                    // The chosen action waits AppConfig.bottomSheetOpenDelay milliseconds on a
                    // Handler tied to the thread that delivered the click.
                    Handler().postDelayed({



                        // "CLICK" does nothing. The two decline labels only clear
                        // AppUtils.enableFingerprintIn, so the next confirmation takes the MPIN
                        // branch of this method.
                        if (buttonType.equals("CLICK")) {
                        } else if (buttonType.equals("NO, ThanksðŸ™")) {
                            AppUtils.enableFingerprintIn = false;
                        } else if (buttonType.equals("Don't Enable")) {
                            AppUtils.enableFingerprintIn = false;
                        } else if (buttonType.equals("MPIN")) {
                            // "MPIN", "PASSWORD" and "GAUTO_TRADINGPASSWORD" all lead to the TOTP
                            // check and pass their label on as OrderType. Each one sets
                            // isMpinOpened first.
                            isMpinOpened = true;

                            // buttonType!! cannot throw here, because a null String? never equals
                            // a non-null literal, so this branch is reached only with a non-null
                            // label.
                            openCheckTOTP(getOrderScripName(), buttonType!!)
                        } else if (buttonType.equals("PASSWORD")) {
                            isMpinOpened = true;
                            openCheckTOTP(getOrderScripName(), buttonType!!)
                        } else if (buttonType.equals("TRADINGPASSWORD")) {
                            isMpinOpened = true;
                            // Trading-password confirmation takes only the scrip name;
                            // openTradingPasswordConfirm reads the other order values from this
                            // activity's fields.
                            openTradingPasswordConfirm(getOrderScripName())
                        } else if (buttonType.equals("GAUTO_TRADINGPASSWORD")) {
                            isMpinOpened = true;
                            openCheckTOTP(getOrderScripName(), buttonType!!)
                        } else if (buttonType.equals("CTCL")) {
                            // "CTCL" turns off the fingerprint flag and opens CTCLOptions through
                            // the Activity passed in, not through this one.
                            isMpinOpened = true;
                            AppUtils.enableFingerprintIn = false
                            context.startActivity(Intent(context, CTCLOptions::class.java))
                        }

                    }, AppConfig.bottomSheetOpenDelay.toLong())
                }
            });
            // "TEST" is the fragment-manager tag. show only schedules the transaction, so
            // isLogingFromSheetFingerprint is already true before the sheet appears.
            bottomSheetMPIN.show(supportFragmentManager, "TEST")
            isLogingFromSheetFingerprint = true;
        } else {
            // Any exception from the preferences or the sheet is swallowed, which leaves the
            // screen with neither a sheet nor a message.
            try {
                // The intent to LoginTypeOptions carries the value "MainActivity" under the key
                // ReturnToPrevios.
                if (MyPref.getValueFromSharedPrefrence(this, "userid").equals("")) {
                    /* Without a user id, go to the login options first */
                    startActivity(
                        Intent(
                            this,
                            LoginTypeOptions::class.java
                        ).putExtra("ReturnToPrevios", "MainActivity")
                    )

                } else {
                    // The MPIN sheet receives the scrip name, the order row and the mode "MPIN".
                    // Its listener handles the same labels as the fingerprint sheet, except for
                    // the decline and GAUTO ones.
                    var bottomSheetMPIN = bottom_sheet_MPIN.newInstance(
                        getOrderScripName(),
                        getSelectedTopRow(),
                        "MPIN"
                    )

                    bottomSheetMPIN.setOnButtonClickListener(object :
                        bottom_sheet_MPIN.OnButtonClickListener {
                        override fun onButtonClick(buttonType: String?) {
                            // Same deferral as the fingerprint path: nothing starts until the
                            // configured delay has passed.
                            Handler().postDelayed({
                                if (buttonType.equals("MPIN")) {
                                    isMpinOpened = true;
                                    openCheckTOTP(getOrderScripName(), buttonType!!)
                                } else if (buttonType.equals("PASSWORD")) {
                                    isMpinOpened = true;
                                    openCheckTOTP(getOrderScripName(), buttonType!!)
                                } else if (buttonType.equals("TRADINGPASSWORD")) {
                                    isMpinOpened = true;
                                    openTradingPasswordConfirm(getOrderScripName())
                                } else if (buttonType.equals("CTCL")) {
                                    // As in the fingerprint path, "CTCL" also clears
                                    // AppUtils.enableFingerprintIn, so later confirmations skip
                                    // the fingerprint sheet.
                                    isMpinOpened = true;
                                    AppUtils.enableFingerprintIn = false
                                    context.startActivity(Intent(context, CTCLOptions::class.java))
                                }
                            }, AppConfig.bottomSheetOpenDelay.toLong())
                        }
                    });
                    bottomSheetMPIN.show(supportFragmentManager, "TEST");
                }
            } catch (e: Exception) {
            }
        }
        }else{
            // Disconnected: the shared sheet is set up with the last error text and registered in
            // AppUtils.currentRMessageSheet before it is shown. onResume reads that registration
            // to decide whether to copy the stored socket message.
            rMessageSheet.initialize(
                AppUtils.ErrorMessage,
                true
            )
            AppUtils.currentRMessageSheet = rMessageSheet;
            rMessageSheet.show(supportFragmentManager, "ExampleBottomSheet")
        }

    }

    var tMessageSheet: Error_message_sheet_TopNews? = null

    /**
     * On every resume this syncs the socket status message, resets the market trigger field and
     * read-only state, restores the shares checkbox from AppUtils.enableAutoTrailing, and installs
     * its change listener. setOnCheckedChangeListener keeps a single listener, so repeated resumes
     * replace it rather than pile up listeners.
     */
    override fun onResume() {
        super.onResume()

        // Connected and no message sheet registered: the stored message is copied into
        // AppUtils.ErrorMessage only if it contains "CONNECTED" in any letter case.
        if(TradingoApplication.socket.connected()){
            if(AppUtils.currentRMessageSheet == null){
                var perfs =
                    applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)

                // The default "Socket Off" applies only when no "Message" key has been stored yet.
                var message = perfs.getString("Message", "Socket Off")
                if (message.toUpperCase().contains("CONNECTED")) {
                    AppUtils.ErrorMessage = message
                }
            }

        }else{
            // Disconnected: the socket's raw data is saved as text under "SocketObj" before the
            // stored message is read.
            var perfs =
                applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)
            var editors: SharedPreferences.Editor?
            editors = perfs.edit()

            editors?.putString(
                "SocketObj",
                TradingoApplication.socket.rawData().toString()
            )
            editors?.apply()


            // Here the default for a missing key is the waiting text, not "Socket Off", so an
            // empty store shows that text without starting a poll.
            var message =  perfs.getString("Message", "Connecting please wait.")

            // Only the exact text "Socket Off" is replaced by the waiting text and starts the
            // reconnect poll; any other stored message is shown unchanged.
            if(message == "Socket Off"){
                message = "Connecting please wait.";

                // The poll runs on a non-daemon timer thread, first after 2000 ms and then every
                // 2000 ms. i counts ticks: ticks 1 to 4 check the socket and tick 5 cancels the
                // timer, so polling ends by 10 seconds. If a check finds the socket connected, the
                // timer is cancelled and connectSocket is called with 0 and true.
                var timerMain = Timer(false)
                var i  = 0;
                timerMain.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        i++;
                        if(i == 5){
                            timerMain.cancel();
                        }else{
                            if(TradingoApplication.socket.connected()){
                                timerMain.cancel()
                                TradingoApplication.connectSocket(applicationContext, 0, true);
                            }
                        }
                    }
                }, 2000, 2000)
            }

            // The sheet shows either the waiting text or the stored message. true is the same flag
            // passed at every place this class initialises rMessageSheet.
            rMessageSheet.initialize(
                message,
                true
            )

            // Closing the sheet starts a second, separate 2-second poll 200 ms later, with the
            // same four checks and cancel rule; it can run alongside the first.
            rMessageSheet.setCloseListener(object : R_Message_Bottom_Sheet_NEWS.CloseListener {
                override fun setOnButtonClickListner(message: String, register: Boolean) {
                    Handler().postDelayed({
                        var timerMain = Timer(false)
                        var i  = 0;
                        timerMain.scheduleAtFixedRate(object : TimerTask() {
                            override fun run() {
                                i++;
                                if(i == 5){
                                    timerMain.cancel();
                                }else{
                                    if(TradingoApplication.socket.connected()){
                                        timerMain.cancel()
                                        TradingoApplication.connectSocket(applicationContext, 0, true);
                                    }
                                }
                            }
                        }, 2000, 2000)
                    }, 200)
                }
            })

            // isAdded keeps the same fragment instance from being shown twice, which the fragment
            // manager rejects with an exception.
            AppUtils.currentRMessageSheet = rMessageSheet;
            if (!rMessageSheet.isAdded) rMessageSheet.show(supportFragmentManager, "ExampleBottomSheet")
        }

        Log.e("ExtraCallType", AppUtils.extraCallType)

        // The market trigger field is reset to the last traded price on each resume, overwriting
        // anything typed there earlier.
        ed_TriggerPriceMarket.setText(getLast_trade_price());
        // Read-only state is applied on every resume from the app-wide
        // AppUtils.isPlaceOrderReadOnly flag.
        placeOrderReadOnly(AppUtils.isPlaceOrderReadOnly)

        // The shares checkbox follows the app-wide auto-trailing flag, and a selected market order
        // then forces it on regardless of that flag.
        if (AppUtils.enableAutoTrailing) {
            checkBoxSharesNew.setChecked(true)
        } else {
            checkBoxSharesNew.setChecked(false)
        }

        if (getMarketSelected()) {
            checkBoxSharesNew.setChecked(true);
        }

        checkBoxSharesNew.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {

                // In read-only mode the toggle only opens an error dialog and leaves every flag
                // and field untouched.
                if (AppUtils.isPlaceOrderReadOnly) {
                    AppUtils.showErrorDialog(this@PlaceOrderActivityTwoNew, "Read only mode!")
                } else {
                    if (isChecked) {
                        // Checking the box switches the form to a market order through
                        // reflectMarketOrder and records the choice in
                        // AppUtils.enableAutoTrailing.
                        reflectMarketOrder()
                        AppUtils.enableAutoTrailing = true;
                    } else {

                        // Unchecking undoes market mode step by step. It clears the market flags,
                        // removes the background, stops the price polling, restores the side's
                        // checkbox drawable and puts a limit price back in the price field.
                        setMarketSelected(false)
                        AppUtils.enableAutoTrailing = false;
                        // With marketPriceFlag at 0, marketPriceRunnable no longer writes the
                        // fetched market price into the price field.
                        marketPriceFlag = 0;
                        ombreBackgroroundNew.setBackgroundResource(android.R.color.transparent)
                        // This cancels only the pending marketPriceRunnable. A setUpMarket request
                        // already waiting for its reply can restart the interval when that reply
                        // arrives.
                        clearGettingPriceInterval()

                        if (isBuy()) {
                            marketCheckBox.setButtonDrawable(R.drawable.buy_checked)
                        } else {
                            marketCheckBox.setButtonDrawable(R.drawable.sell_checked)
                        }

                        // The last traded price is the default limit price; for research orders it
                        // is replaced next by the lower end of the price range, and the buttons
                        // are enabled again.
                        ed_PriceEditTextNew.setText(getLast_trade_price())

                        if (AppUtils.extraCallType.equals("RESEARCH ORDER")) {
                            ed_PriceEditTextNew.setText(getPriceRangeFrom())
                            enableButtons()
                        }
                        // Clearing the error removes any validation message left over from market
                        // mode.
                        ed_PriceEditTextNew.setError(null);
                        // The editable price box is shown, and the alternate box is hidden with
                        // INVISIBLE, so it still takes up its space in the layout.
                        priceBox2New.setVisibility(View.VISIBLE)
                        priceBox2New2.setVisibility(View.INVISIBLE)
                        ed_PriceEditTextNew.setEnabled(true)

                        // The bottom figures, button styles and margin checks are recomputed last,
                        // after the price field and checkbox states are settled.
                        updateBottomUI()
                        updateButtonSelection()
                        marketCheckBox.setChecked(false)
                        checkMargins()
                    }

                }
            }

        })
    }

    /**
     * Shows two things together: a message sheet saying the session expired, and a dialog whose
     * only visible button clears stored login data and opens login options. The Cancel button gets
     * text and an empty click listener and is then hidden, so Get Session is the only action left.
     */
    private fun tradingSessionExpired() {
        var bottomSheetMPIN = R_Message_Bottom_Sheet_NEWS.newInstance("Trading session expired")
        bottomSheetMPIN.show(supportFragmentManager, "MPIN")
        val mydialog: MaterialDialog = MaterialDialog.Builder(this)
            .setContentView(R.layout.custom_generic_dialog_layout)
            .show()
        (mydialog.findViewById(R.id.dialogHeading) as TextView).setText("Trading Session Expired!")
        (mydialog.findViewById(R.id.dialogText) as TextView).text =
            "Please login to continue trading"
        // Each view is looked up in the dialog's own content view and cast; a layout without these
        // ids would throw at the cast.
        val cancel: Button =
            mydialog.findViewById(R.id.btn_cancel) as Button
        cancel.text = "Cancel"
        cancel.setOnClickListener {
        }
        (mydialog.findViewById(R.id.btn_cancel) as Button).setVisibility(View.GONE)

        val submit: Button = mydialog.findViewById(R.id.btn_ok) as Button
        submit.text = "Get Session"

        // Get Session removes the stored preferences through MyPref, then writes empty user id,
        // web session id and password entries and sets isUserMPIN to "0". After that, the user-id
        // check in openSheetAndLogin sends the user to LoginTypeOptions.
        submit.setOnClickListener {
            MyPref.removeSharedPrefrences(this@PlaceOrderActivityTwoNew)
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "userid", "")
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "sWebSessionId", "")
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "isUserMPIN", "0")
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "encPassword", "")

            // The dialog is dismissed before the login screen starts; this activity stays open
            // underneath it.
            mydialog.dismiss()


            startActivity(Intent(this, LoginTypeOptions::class.java).putExtra("ReturnToPrevios", "MainActivity"))
        }
    }

    /**
     * Re-enables the place button, turns the stop-loss entry into a scaled value and may call
     * swipeButtonChange. It then shows the stop-loss price as the entry price minus the stop-loss
     * amount for a buy, or plus it for a sell. Example: price 250.00 with stop loss 5 shows 245.00
     * for B and 255.00 for S. Any parse failure, such as an empty field, is swallowed and leaves
     * the labels as they were, but the button has already been enabled.
     */
    private fun setupStoplossValue() {
        try {
            placeOrderButtonNew.setEnabled(true)

            // modValue is the stop-loss text divided by setUpZeros(multiplier, precision), both
            // read as floats. A divisor that parses to zero gives Infinity or NaN instead of an
            // exception.
            val modValue = ((edt_stoplossNew?.getText()).toString().toFloat()
                    / setUpZeros(getMultiplier(), getDecimalPrecision()).toFloat())

            // swipeButtonChange runs only when modValue lies strictly between getTfrom and getTto.
            // At either bound, or outside the range, nothing happens.
            if (getTto() <= modValue || getTfrom() >= modValue) {
            } else {
                swipeButtonChange()
            }
            // A negative modValue skips both branches and leaves the stop-loss label as it was, as
            // does any getTTransType value other than "B" or "S".
            if (modValue >= 0.0 && getTTransType().equals("B")) {
                txt_stopLoss.setText(
                    "${
                        String.format(
                            "%.2f",
                            (ed_PriceEditTextNew.getText().toString()
                                .toFloat() - edt_stoplossNew.getText().toString().toFloat())
                        )
                    }"
                )
                trailingStopLossView.setVisibility(View.VISIBLE)


            } else if (modValue >= 0.0 && getTTransType().equals("S")) {
                txt_stopLoss.setText(
                    "${
                        String.format(
                            "%.2f",
                            (ed_PriceEditTextNew.getText().toString()
                                .toFloat() + edt_stoplossNew.getText().toString().toFloat())
                        )
                    }"
                )
                trailingStopLossView.setVisibility(View.VISIBLE)
                // Only the sell branch updates the trailing value. Empty input or "0" shows 0;
                // otherwise the trailing amount is multiplied by the factor parsed from
                // txt_trailingValueMultiply after removing "X ". Example: trailing 2 with the
                // label "X 1.5" gives 3.00.
                if (edt_traillingstoplossNew.getText().toString().length == 0 || edt_traillingstoplossNew.getText().toString().trim().equals("0")) {
                    txt_trailingValue.setText("0")
                } else {

                    txt_trailingValue.setText(
                        "${
                            String.format(
                                "%.2f",
                                edt_traillingstoplossNew.getText().toString()
                                    .toFloat() * txt_trailingValueMultiply.getText()
                                    .toString().replace("X ", "").toFloat()
                            )
                        }"
                    )

                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Starts ChecktotpActivity with what it needs to go on with the order after verification:
     * scrip name and token, side as "B" or "S", order row, the login mode as OrderType, whether
     * this is an approve call, the raw call type and the retention type. isPriceEditableNew is
     * always true here. applicationContext only names the target component; the activity's own
     * startActivity launches it.
     */
    private fun openCheckTOTP(scripDesc: String, orderType: String) {
        startActivity(
            Intent(
                applicationContext,
                ChecktotpActivity::class.java
            ).putExtra("scripDesc", scripDesc)
                .putExtra("scripToken", token)
                .putExtra("BorS", if (isBuy) "B" else "S")
                .putExtra("TopRow", getSelectedTopRow())
                .putExtra("isPriceEditableNew", true)
                .putExtra("OrderType", orderType)
                .putExtra("isApproveOrder", AppUtils.extraCallType.equals("ApproveCall"))
                .putExtra("extraCallType", AppUtils.extraCallType)

                .putExtra("ProdType", retentionType.toString())
        )
    }

    /**
     * Same extras as openCheckTOTP except isPriceEditableNew and OrderType, sent to
     * tradingPasswordConfirmActivityNEW instead.
     */
    private fun openTradingPasswordConfirm(scripDesc: String) {


        startActivity(
            Intent(
                applicationContext,
                tradingPasswordConfirmActivityNEW::class.java
            )
                .putExtra("scripDesc", scripDesc)
                .putExtra("scripToken", token)
                .putExtra("BorS", if (isBuy) "B" else "S")
                .putExtra("TopRow", getSelectedTopRow())
                .putExtra("isApproveOrder", AppUtils.extraCallType.equals("ApproveCall"))
                .putExtra("extraCallType", AppUtils.extraCallType)
                .putExtra("ProdType", retentionType.toString())
        );


    }

    /**
     * Works out which side to send, asks the view model for an entry check on the token, and on
     * success fills bottomSheetOrderPlacing. It passes the scrip name, side, order-row code,
     * token, time and the form's quantity, stop loss and slider values, then starts the sheet's
     * graph animation. A "NOT OK" status goes to the session logout check instead. Each call
     * observes a new LiveData with this activity as owner.
     */
    fun openSheetAndTrade(context: Context, positive: Boolean?, sType: String?, call: String?) {
        // positive is read against getBuy. On a buy screen, true gives "B" and false gives "S"; on
        // a sell screen it is the reverse. A null positive keeps the default "S" whatever the
        // screen's side.
        var buySelect = "S";
        if (positive != null) {
            if (getBuy()) {
                if (positive) {
                    buySelect = "B"
                } else {
                    buySelect = "S"
                }
            } else {
                if (positive) {
                    buySelect = "S"
                } else {
                    buySelect = "B"
                }
            }
        }

        placeOrderViewModel.ButtonEntry(this, token, true).observe(this, Observer {
            Gson()
            if (it?.status.equals("NOT OK")) {
                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
            } else {
                var selectedTopRow = ""
                // Row names become the codes the sheet expects: "BO" to "B", "CO" to "C", and
                // anything else, including Regular and AMO, to "NRM".
                when (getSelectedTopRow()) {
                    "BO" -> {
                        selectedTopRow = "B"
                    }
                    "CO" -> {
                        selectedTopRow = "C"
                    }
                    else -> {
                        selectedTopRow = "NRM"
                    }
                }
                // Research calls pass false as the ninth argument instead of positive; every other
                // argument matches the non-research call.
                if (call.equals("ResearchCall")) {
                    bottomSheetOrderPlacing.setVisibility(View.VISIBLE);

                    bottomSheetOrderPlacing.initialize(
                        this,
                        getOrderScripName(),
                        buySelect,
                        selectedTopRow,
                        getTokenToPass(),
                        false,
                        true,
                        false,
                        false,
                        gmtProvidedTime,
                        "Entry",
                        "",
                        sType,
                        call
                    )

                } else {
                    bottomSheetOrderPlacing.setVisibility(View.VISIBLE);

                    bottomSheetOrderPlacing.initialize(
                        this,
                        getOrderScripName(),
                        buySelect,
                        selectedTopRow,
                        getTokenToPass(),
                        false,
                        true,
                        false,
                        positive,
                        gmtProvidedTime,
                        "Entry",
                        "",
                        sType,
                        call
                    )
                }
                // Cash segments "nse_cm" and "bse_cm" show the quantity alone. Other segments show
                // it as quantity*lot size, for example "2*50".
                if(exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")){
                    bottomSheetOrderPlacing.setOrderLots(edt_QtyNew.getText().toString())

                }else{
                    bottomSheetOrderPlacing.setOrderLots(edt_QtyNew.getText().toString() + "*" + getLotSize().toString())

                }
                // Quantity and stop loss are passed as raw field text with safe calls, so an
                // absent view passes null.
                bottomSheetOrderPlacing.setOrderQuantity(edt_QtyNew?.getText()?.toString())
                bottomSheetOrderPlacing.setOrderStoploss(edt_stoplossNew?.getText()?.toString())
                // The sheet receives the slice amount as the risk figure, the slider position as
                // the margin and the range ends as min and max. initiallizeAnimatedGraph is called
                // only after all of these setters.
                bottomSheetOrderPlacing.setOrderRiskPercentage(getSliceAmount())
                bottomSheetOrderPlacing.setOrderMargin(getSwipePosition())
                bottomSheetOrderPlacing.setOrderSliderMin(getSwipeFrom())
                bottomSheetOrderPlacing.setOrderSliderMax(getSwipeTo())
                bottomSheetOrderPlacing.initiallizeAnimatedGraph()
            }
        })
    }

    /**
     * Decides whether the slide-to-order control may go ahead by checking quantity and target. The
     * result starts true and becomes false on an empty quantity, a quantity over the limit, a
     * target on the wrong side, or any exception. An empty target always passes. On a buy the
     * target must be at or above both the trigger price and the last traded price; on a sell it
     * must be at or below both. Example: buy with trigger 100, LTP 102 and target 105 passes,
     * while target 101 fails.
     */
    fun checkSlideAmount(): Boolean {
        var slidePass = true
        try {
            if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")
                && edt_QtyNew?.getText().toString()?.toInt() == 0
            ) {
                // Approve calls check only that a quantity is present; the target is not examined.
                if (getCallType().equals("ApproveCall")) {
                    if (edt_QtyNew?.getText()?.toString() == null
                        || edt_QtyNew?.getText()?.toString().equals("")
                    ) {
                        slidePass = false
                    }
                } else {
                    // HOLDING orders add a check against AppUtils.preFilledQty before the target
                    // test.
                    if (AppUtils.extraCallType.equals("HOLDING")) {
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString().equals("")
                        ) {
                            slidePass = false
                        } else if (edt_QtyNew?.getText()?.toString()?.toInt()
                                ?: 0 > AppUtils.preFilledQty.toInt()
                        ) {
                            slidePass = false

                        } else {
                            if (edt_QtyNew?.getText()?.toString() == null
                                || edt_QtyNew?.getText()?.toString().equals("")
                            ) {
                                slidePass = false
                            } else {
                                if (edt_TargetNew?.getText()?.toString() == null
                                    || edt_TargetNew?.getText()?.toString().equals("")
                                ) {
                                    slidePass = true
                                } else {
                                    // Buy: the target must be at least both the trigger price and
                                    // the last traded price. Example: trigger 100, LTP 102, target
                                    // 102 passes and 101.5 fails.
                                    if (getTTransType().equals("B")) {
                                        slidePass = txt_TargetNew.getText().toString()
                                            .toFloat() >= edt_TriggerPriceNew.getText()
                                            .toString().toFloat() && txt_TargetNew.getText()
                                            .toString().toFloat() >= getLast_trade_price()
                                            .toFloat()
                                    } else {
                                        // Sell: the target must be at most both the trigger price
                                        // and the last traded price. Example: trigger 100, LTP 98,
                                        // target 95 passes and 99 fails.
                                        slidePass = txt_TargetNew.getText().toString()
                                            .toFloat() <= edt_TriggerPriceNew.getText()
                                            .toString().toFloat() && txt_TargetNew.getText()
                                            .toString().toFloat() <= getLast_trade_price()
                                            .toFloat()
                                    }
                                }
                            }
                        }

                    } else {
                        // Ordinary orders need a quantity, and then the same target comparison by
                        // side.
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString().equals("")
                        ) {
                            slidePass = false
                        } else {
                            if (edt_TargetNew?.getText()?.toString() == null
                                || edt_TargetNew?.getText()?.toString().equals("")
                            ) {
                                slidePass = true
                            } else {
                                if (getTTransType().equals("B")) {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() >= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() >= getLast_trade_price().toFloat()
                                } else {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() <= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() <= getLast_trade_price().toFloat()
                                }
                            }
                        }
                    }
                }
            } else {
                // On this path approve calls fail when the lots field is empty or reads "0".
                if (getCallType().equals("ApproveCall")) {
                    if (edt_QtyNew?.getText()?.toString() == null
                        || lots_QtyNew?.getText()?.toString().equals("")
                        || lots_QtyNew?.getText()?.toString().equals("0")
                    ) {
                        slidePass = false
                    }
                } else {
                    // HOLDING orders repeat the quantity limit here and then run the target
                    // comparison.
                    if (AppUtils.extraCallType.equals("HOLDING")) {
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString().equals("")
                        ) {
                            slidePass = false
                        } else if (edt_QtyNew?.getText()?.toString()?.toInt()
                                ?: 0 > AppUtils.preFilledQty.toInt()
                        ) {
                            slidePass = false

                        } else {
                            if (edt_TargetNew?.getText()?.toString() == null
                                || edt_TargetNew?.getText()?.toString().equals("")
                            ) {
                                slidePass = true
                            } else {
                                if (getTTransType().equals("B")) {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() >= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() >= getLast_trade_price().toFloat()
                                } else {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() <= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() <= getLast_trade_price().toFloat()
                                }
                            }
                        }

                    } else {
                        // Ordinary orders on this path also fail when the quantity reads exactly
                        // "0".
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString().equals("")
                            || edt_QtyNew?.getText()?.toString().equals("0")
                        ) {
                            slidePass = false
                        } else {
                            if (edt_TargetNew?.getText()?.toString() == null
                                || edt_TargetNew?.getText()?.toString().equals("")
                            ) {
                                slidePass = true
                            } else {
                                if (getTTransType().equals("B")) {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() >= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() >= getLast_trade_price().toFloat()
                                } else {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() <= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() <= getLast_trade_price().toFloat()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception makes the result false and logs its message, for example a
            // NumberFormatException from a non-numeric trigger price or target label.
            slidePass = false
            Log.e("slidePass", e.message)
        }

        return slidePass
    }

    /**
     * One message sheet instance, used by openSheetAndLogin, onResume and onStart and registered
     * in AppUtils.currentRMessageSheet. It is created with the text "Error" when the activity is
     * constructed and set up with new text before each show.
     */
    var rMessageSheet =
        R_Message_Bottom_Sheet_NEWS.newInstance("Error")

    /**
     * Connects a search sheet to trailing-stop management. A button click dismisses the sheet,
     * requests the user's trailing stops for NSE, rebuilds AutoTrailingValues and shows them in a
     * fragment; that fragment's long-click listener deletes stops, subscribes to stop-loss updates
     * or opens CreateTrailingStopLoss. A long click on a sheet row reads the channel, token and
     * name from view tags and, 500 ms later, loads the same list with a delete-only handler. Both
     * paths replace the fragment in R.id.autoTrailingValues.
     */
    fun setUpCallApiTrailing(bottomsheet: Bottom_Sheet_Search_Instrument) {
        // trailingClicked is called before either listener is attached to the sheet.
        bottomsheet.trailingClicked()
        bottomsheet.setOnButtonClickListener(object :
            Bottom_Sheet_Search_Instrument.OnButtonClickListener {
            override fun onButtonClick(
                tradingSymbol: String?,
                prodType: String?,
                bestPrice: String?,
                correctToken: String?,
                stopLoss: String?,
                quantity: String?,
                isBuySelected: Boolean?
            ) {
                bottomsheet.dismiss()
                // The request body carries the stored user id and the fixed exchange "NSE".
                var trialingStops = JSONObject()
                trialingStops.put(
                    "uid",
                    MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "userid")
                )

                trialingStops.put("Exchange", "NSE")

                placeOrderViewModel.GetTrailingStops(
                    this@PlaceOrderActivityTwoNew,
                    trialingStops
                ).observe(this@PlaceOrderActivityTwoNew, Observer {
                    Gson()
                    // "NOT OK" goes to the session check. Data that contains "close" in any letter
                    // case is shown as an error message instead of being parsed.
                    if (it?.status.equals("NOT OK")) {
                        AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                    } else {
                        if (it?.data.toString().toLowerCase().contains("close")) {
                            AppUtils.showErrorDialog(this@PlaceOrderActivityTwoNew, it?.data.toString())

                        } else {
                            // The toolbar collapses and goes back to normal 2 seconds later.
                            AppUtils.setCollapseToolBar()

                            Handler().postDelayed({

                                AppUtils.revertToNormalToolBar()

                            }, 2000)
                            // The list is cleared only after a usable response arrives, so an
                            // error reply leaves the previous stops in place.
                            AutoTrailingValues.clear()
                            // The response holds parallel arrays: entry i of each array describes
                            // one trailing stop, and the count comes from tradingSymbol. A sibling
                            // array shorter than tradingSymbol throws JSONException, which this
                            // observer does not catch.
                            var jsonObj = JSONObject(it?.data.toString())
                            var tradingSymbolArray = jsonObj.getJSONArray("tradingSymbol");
                            var prodTypeArray = jsonObj.getJSONArray("prodType");
                            var bestPriceArray = jsonObj.getJSONArray("bestPrice");
                            var correctTokenArray = jsonObj.getJSONArray("correctToken");
                            var stopLossArray = jsonObj.getJSONArray("stopLoss");
                            var quantityArray = jsonObj.getJSONArray("quantity");
                            var isBuySelectedArray = jsonObj.getJSONArray("isBuySelected");
                            var maxPrice = jsonObj.getJSONArray("maxPrice");
                            var minPrice = jsonObj.getJSONArray("minPrice");
                            if (tradingSymbolArray.length() > 0) {
                                for (i in 0 until tradingSymbolArray.length()) {

                                    // Each model also gets the whole response object as its risk
                                    // setting, and a TradingObservationModel with that row's max
                                    // and min price as its margin.
                                    var model = AutoTrailingValueModel()
                                            model.setRiskSetting(jsonObj)
                                    model.setTradingSymbol(tradingSymbolArray.getString(i));
                                    model.setBestPrice(bestPriceArray.getString(i));
                                    model.setCorrectToken(correctTokenArray.getString(i));
                                    model.setStopLoss(stopLossArray.getString(i));
                                    model.setQuantity(quantityArray.getString(i));
                                    model.setProdType(prodTypeArray.getString(i));
                                    // isBuySelected is read as text and passed through toBoolean,
                                    // so only "true", in any letter case, gives true.
                                    model.setIsBuySelected(
                                        isBuySelectedArray.getString(i).toBoolean()
                                    );
                                    model.setUid(trialingStops.getString("uid"));


                                    var modifiedMargin = TradingObservationModel();
                                    modifiedMargin.setMaxPrice(maxPrice.getString(i));
                                    modifiedMargin.setMinPrice(minPrice.getString(i));
                                    model.setMargin(modifiedMargin);

                                    AutoTrailingValues.add(model)
                                }


                                // The list fragment is created only when at least one stop was
                                // loaded; an empty response leaves the container as it was.
                                if (AutoTrailingValues.size > 0) {

                                    autoTrailingValues.setVisibility(View.VISIBLE)
                                    var autotrailingFragment = AutoTrailingFragment.newInstance(
                                        "Trailing Stops",
                                        bestPricePlaceholder
                                    )

                                    autotrailingFragment.setOnButtonClickListener(object : AutoTrailingFragment.setOnLongClickListener {
                                        override fun setOnButtonClickListner(position: Int, data: String) {
                                            // The long-click data is either "DELETE", which asks
                                            // to clear the stops, or a best price that identifies
                                            // the stop to open. In the delete request, best_price
                                            // carries that same data string.
                                            if (data.equals("DELETE")) {
                                                var builder = AlertDialog.Builder(this@PlaceOrderActivityTwoNew);

                                                builder.setMessage("Are you sure you want to clear all subscriptions?")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, id ->
                                                        var jsonTrailingStopLoss = JSONObject()
                                                        var uid =
                                                            MyPref.getValueFromSharedPrefrence(
                                                                this@PlaceOrderActivityTwoNew,
                                                                "userid"
                                                            );
                                                        jsonTrailingStopLoss.put("uid", uid)

                                                        var executionArray = JSONArray()
                                                        var executionJSON = JSONObject();
                                                        executionJSON.put("best_price", data)
                                                        executionArray.put(executionJSON)
                                                        jsonTrailingStopLoss.put(
                                                            "execution",
                                                            executionArray
                                                        )


                                                        // The delete event is emitted on the shared socket
                                                        // under AppConfig.TRAILING_STOPS only after Yes; No
                                                        // just closes the dialog.
                                                        this@PlaceOrderActivityTwoNew.getTradingoApplicationContext()
                                                            .getSocket().emit(
                                                            AppConfig.TRAILING_STOPS,
                                                            jsonTrailingStopLoss
                                                        )
                                                        dialog.cancel()
                                                    })
                                                    .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                                                        dialog.cancel()

                                                    })
                                                var alert = builder.create();
                                                alert.show();
                                                // The container is hidden right after the dialog is
                                                // shown, before the user answers, because show does
                                                // not wait for the answer.
                                                if (autoTrailingValues.getVisibility() == View.VISIBLE) {
                                                    autoTrailingValues.setVisibility(View.GONE)
                                                }
                                            } else {
                                                // The length of the marketStreamChannels string
                                                // chooses the path. Exactly one character shows the
                                                // add-order fragment and subscribes to the stream;
                                                // zero characters shows the same fragment without
                                                // subscribing; longer strings do nothing here.
                                                if (marketStreamChannels.length == 1) {
                                                    AutoTrailingSliderValue = position

                                                    autoTrailingValues.setVisibility(View.VISIBLE)
                                                    var autotrailingFragment =
                                                        AutoTrailingFragmentAddOrder.newInstance(
                                                            "Trailing Stops",
                                                            bestPricePlaceholder
                                                        )
                                                    // Both socket handlers are removed before they are
                                                    // added again, so repeated long clicks do not stack
                                                    // duplicate orderUpdatesRunnable listeners. Both
                                                    // branches of the tokenFound test add the message
                                                    // handler; the first pass also sets tokenFound.
                                                    getTradingoApplicationContext().getSocket().off(Socket.EVENT_MESSAGE, orderUpdatesRunnable).off("my_stop_loss_order_updates", orderUpdatesRunnable)
                                                    if (tokenFound) {
                                                        getTradingoApplicationContext().getSocket()
                                                            .on(
                                                                Socket.EVENT_MESSAGE,
                                                                orderUpdatesRunnable
                                                            );
                                                    } else {
                                                        getTradingoApplicationContext().getSocket()
                                                            .on(
                                                                Socket.EVENT_MESSAGE,
                                                                orderUpdatesRunnable
                                                            );
                                                        tokenFound = true
                                                    }
                                                    // The fragment's best price comes from the model at
                                                    // the clicked position, while the request carries
                                                    // the clicked data string.
                                                    autotrailingFragment.setBestPrice(
                                                        AutoTrailingValues.get(
                                                            position
                                                        ).getBestPrice()
                                                    )

                                                    var message = JSONObject();
                                                    message.put("best_price", data)
                                                    message.put(
                                                        "uid",
                                                        MyPref.getValueFromSharedPrefrence(
                                                            this@PlaceOrderActivityTwoNew,
                                                            "userid"
                                                        )
                                                    )


                                                    // Subscribes to the market stream with the channel
                                                    // string, its length, the token, the value "1501"
                                                    // and the stored user id.
                                                    TradingoApplication.subscribe(
                                                        marketStreamChannels,
                                                        marketStreamChannels.length,
                                                        marketStreamToken,
                                                        "1501",
                                                        MyPref.getValueFromSharedPrefrence(
                                                            this@PlaceOrderActivityTwoNew,
                                                            "userid"
                                                        )
                                                    )

                                                    // The stop-loss update request is emitted, and
                                                    // replies on "my_stop_loss_order_updates" go to the
                                                    // same runnable that handles generic socket
                                                    // messages.
                                                    getTradingoApplicationContext().getSocket()
                                                        .emit(
                                                            AppConfig.MY_STOPLOSS_ORDER_UPDATES,
                                                            message
                                                        );
                                                    getTradingoApplicationContext().getSocket().on(
                                                        "my_stop_loss_order_updates",
                                                        orderUpdatesRunnable
                                                    );

                                                    // The is checks pick which listener interface to
                                                    // attach; the local fragment comes from
                                                    // AutoTrailingFragmentAddOrder.newInstance.
                                                    if (autotrailingFragment is AutoTrailingFragmentAddOrder) {
                                                        autotrailingFragment.setOnButtonClickListener(
                                                            object :
                                                                AutoTrailingFragmentAddOrder.OnButtonClickListener {
                                                                override fun onButtonClick(
                                                                    buttonType: String?
                                                                ) {
                                                                    // "CANCEL" hides the container. Any other label
                                                                    // opens CreateTrailingStopLoss for the stop at
                                                                    // AutoTrailingSliderValue with modify "false", after
                                                                    // storing its best price in TrailingStopBestPrice.
                                                                    if (buttonType.equals("CANCEL")) {
                                                                        autoTrailingValues.setVisibility(
                                                                            View.GONE
                                                                        )

                                                                    } else {
                                                                        var intent = Intent(
                                                                            this@PlaceOrderActivityTwoNew,
                                                                            CreateTrailingStopLoss::class.java
                                                                        )
                                                                        // AutoTrailingSliderValue was set to the clicked
                                                                        // position above, so this reads the same row as the
                                                                        // click.
                                                                        TrailingStopBestPrice =
                                                                            AutoTrailingValues.get(
                                                                                AutoTrailingSliderValue
                                                                            ).getBestPrice()

                                                                        intent.putExtra(
                                                                            "name",
                                                                            AutoTrailingValues.get(
                                                                                AutoTrailingSliderValue
                                                                            ).getTradingSymbol()
                                                                        ).putExtra(
                                                                            "instrument",
                                                                            marketStreamName.toString()
                                                                        )
                                                                            .putExtra(
                                                                                "modify",
                                                                                "false"
                                                                            )
                                                                            .putExtra(
                                                                                "token",
                                                                                marketStreamToken.toString()
                                                                            )
                                                                        startActivity(intent)

                                                                    }
                                                                }
                                                            })

                                                    } else if (autotrailingFragment is AutoTrailingFragment) {
                                                        autotrailingFragment.setOnButtonClickListener(
                                                            object :
                                                                AutoTrailingFragment.OnButtonClickListener {
                                                                override fun onButtonClick(
                                                                    buttonType: String?
                                                                ) {
                                                                    // This variant reads the clicked position directly
                                                                    // and passes modify "true" for an existing stop.
                                                                    if (buttonType.equals("CANCEL")) {
                                                                        autoTrailingValues.setVisibility(
                                                                            View.GONE
                                                                        )

                                                                    } else {
                                                                        var intent = Intent(
                                                                            this@PlaceOrderActivityTwoNew,
                                                                            CreateTrailingStopLoss::class.java
                                                                        )
                                                                        TrailingStopBestPrice =
                                                                            AutoTrailingValues.get(
                                                                                position
                                                                            ).getBestPrice()

                                                                        intent.putExtra(
                                                                            "name",
                                                                            AutoTrailingValues.get(
                                                                                position
                                                                            ).getTradingSymbol()
                                                                        ).putExtra(
                                                                            "instrument",
                                                                            marketStreamName.toString()
                                                                        )
                                                                            .putExtra(
                                                                                "modify",
                                                                                "true"
                                                                            )
                                                                            .putExtra(
                                                                                "token",
                                                                                marketStreamToken.toString()
                                                                            )
                                                                        startActivity(intent)

                                                                    }
                                                                }
                                                            })
                                                    }
                                                } else {
                                                    // An empty channel string shows the add-order
                                                    // fragment and requests stop-loss updates without a
                                                    // market-stream subscription.
                                                    if (marketStreamChannels.length == 0) {
                                                        autoTrailingValues.setVisibility(View.VISIBLE)
                                                        var autotrailingFragment =
                                                            AutoTrailingFragmentAddOrder.newInstance(
                                                                "Trailing Stops",
                                                                bestPricePlaceholder
                                                            )
                                                        getTradingoApplicationContext().getSocket().off(Socket.EVENT_MESSAGE, orderUpdatesRunnable).off("my_stop_loss_order_updates", orderUpdatesRunnable)
                                                        if (tokenFound) {
                                                            getTradingoApplicationContext().getSocket()
                                                                .on(
                                                                    Socket.EVENT_MESSAGE,
                                                                    orderUpdatesRunnable
                                                                );

                                                        } else {
                                                            getTradingoApplicationContext().getSocket()
                                                                .on(
                                                                    Socket.EVENT_MESSAGE,
                                                                    orderUpdatesRunnable
                                                                );
                                                            tokenFound = true
                                                        }

                                                        autotrailingFragment.setBestPrice(
                                                            AutoTrailingValues.get(
                                                                position
                                                            ).getBestPrice()
                                                        )
                                                        var message = JSONObject();
                                                        message.put("best_price", data)
                                                        message.put(
                                                            "uid",
                                                            MyPref.getValueFromSharedPrefrence(
                                                                this@PlaceOrderActivityTwoNew,
                                                                "userid"
                                                            )
                                                        )

                                                        getTradingoApplicationContext().getSocket()
                                                            .emit(
                                                                AppConfig.MY_STOPLOSS_ORDER_UPDATES,
                                                                message
                                                            );
                                                        getTradingoApplicationContext().getSocket()
                                                            .on(
                                                                "my_stop_loss_order_updates",
                                                                orderUpdatesRunnable
                                                            );


                                                        // Here the activity itself is passed as the
                                                        // listener, which only compiles if it implements
                                                        // both fragments' listener interfaces.
                                                        if (autotrailingFragment is AutoTrailingFragmentAddOrder) {
                                                            autotrailingFragment.setOnButtonClickListener(
                                                                this@PlaceOrderActivityTwoNew
                                                            )

                                                        } else if (autotrailingFragment is AutoTrailingFragment) {
                                                            autotrailingFragment.setOnButtonClickListener(
                                                                this@PlaceOrderActivityTwoNew
                                                            )
                                                        }


                                                    }
                                                }
                                            }
                                        }
                                    })



                                        // autotrailingFragment here is the list fragment created
                                        // above, not one built inside the click handler. commitNow
                                        // applies the replacement at once, before this observer
                                        // returns.
                                        autotrailingFragment?.let {
                                            supportFragmentManager.beginTransaction()
                                                .replace(
                                                    R.id.autoTrailingValues,
                                                    it
                                                )
                                                .commitNow()
                                        }

                                }


                            }
                        }
                    }
                })
            }
        })

        // Long-clicking a row in the search sheet loads that instrument's stops with delete-only
        // handling.
        bottomsheet.setOnLongClickAdapterLister(object :
            Bottom_Sheet_Search_Instrument.setOnLongClickAdapterListener {
            override fun setOnLongClickAdapterListener(view: View) {
                bottomsheet.dismiss()

                // The work is deferred 500 ms after the sheet is dismissed, and AutoTrailingValues
                // is cleared before any request goes out.
                Handler().postDelayed({
                    AutoTrailingValues.clear();
                    // The row values come from the view's tag1, tag2 and tag3 through toString, so
                    // a null tag would arrive as the text "null"; that is why "null" is tested
                    // below.
                    marketStreamChannels = view.tag1.toString();
                    marketStreamToken = view.tag2.toString();
                    marketStreamName = view.tag3.toString();
                    if (!marketStreamChannels.equals("null") && !marketStreamChannels.equals("")) {
                        // The channel string must be a JSON array whose first element is a JSON
                        // object stored as a string with a "tradingsymbol" key; otherwise
                        // JSONException is thrown inside the delayed runnable.
                        var jsonObj = JSONObject(JSONArray(marketStreamChannels).getString(0))
                        var name = jsonObj.getString("tradingsymbol")

                        var trialingStops = JSONObject()
                        trialingStops.put(
                            "uid",
                            MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "userid")
                        )

                        trialingStops.put("Exchange", "NSE")
                        placeOrderViewModel.GetTrailingStops(
                            this@PlaceOrderActivityTwoNew,
                            trialingStops
                        ).observe(this@PlaceOrderActivityTwoNew, Observer {
                            Gson()
                            if (it?.status.equals("NOT OK")) {
                                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                            } else {
                                if (it?.data.toString().toLowerCase().contains("close")) {
                                    AppUtils.showErrorDialog(
                                        this@PlaceOrderActivityTwoNew,
                                        it?.data.toString()
                                    )

                                } else {
                                    // The same parallel-array layout as the click path; every
                                    // array must be at least as long as tradingSymbol.
                                    var jsonObj = JSONObject(it?.data.toString())
                                    var tradingSymbolArray = jsonObj.getJSONArray("tradingSymbol");
                                    var prodTypeArray = jsonObj.getJSONArray("prodType");
                                    var bestPriceArray = jsonObj.getJSONArray("bestPrice");
                                    var correctTokenArray = jsonObj.getJSONArray("correctToken");
                                    var stopLossArray = jsonObj.getJSONArray("stopLoss");
                                    var quantityArray = jsonObj.getJSONArray("quantity");
                                    var isBuySelectedArray = jsonObj.getJSONArray("isBuySelected");

                                    var maxPrice = jsonObj.getJSONArray("maxPrice");
                                    var minPrice = jsonObj.getJSONArray("minPrice");

                                    if (tradingSymbolArray.length() > 0) {
                                        for (i in 0 until tradingSymbolArray.length()) {
                                            var model = AutoTrailingValueModel()
                                            model.setRiskSetting(jsonObj)

                                            model.setTradingSymbol(
                                                tradingSymbolArray.getString(
                                                    i
                                                )
                                            );
                                            model.setBestPrice(bestPriceArray.getString(i));
                                            model.setCorrectToken(
                                                correctTokenArray.getString(
                                                    i
                                                )
                                            );
                                            model.setStopLoss(stopLossArray.getString(i));
                                            model.setQuantity(quantityArray.getString(i));
                                            model.setProdType(prodTypeArray.getString(i));
                                            model.setIsBuySelected(
                                                isBuySelectedArray.getString(
                                                    i
                                                ).toBoolean()
                                            );
                                            model.setUid(trialingStops.getString("uid"));

                                            var modifiedMargin = TradingObservationModel();
                                            modifiedMargin.setMaxPrice(maxPrice.getString(i));
                                            modifiedMargin.setMinPrice(minPrice.getString(i));
                                            model.setMargin(modifiedMargin);

                                            AutoTrailingValues.add(model)
                                        }
                                        if (AutoTrailingValues.size > 0) {
                                            autoTrailingValues.setVisibility(View.VISIBLE)
                                            var autotrailingFragment =
                                                AutoTrailingFragment.newInstance(
                                                    "Trailing Stops",
                                                    bestPricePlaceholder
                                                )
                                            // The activity handles the fragment's button clicks;
                                            // its long-click listener is attached only after the
                                            // transaction below has been committed.
                                            autotrailingFragment.setOnButtonClickListener(
                                                this@PlaceOrderActivityTwoNew
                                            )

                                            supportFragmentManager.beginTransaction()
                                                .replace(
                                                    R.id.autoTrailingValues,
                                                    autotrailingFragment
                                                )
                                                .commitNow()

                                            // Long-click deletes here emit
                                            // AppConfig.DELETE_TRAILING_STOPS straight away, with
                                            // the clicked data as best_price and no confirmation
                                            // dialog.
                                            autotrailingFragment.setOnLongClickListener(object :
                                                AutoTrailingFragment.setOnLongClickListener {
                                                override fun setOnButtonClickListner(
                                                    position: Int,
                                                    data: String
                                                ) {
                                                    var jsonTrailingStopLoss = JSONObject()
                                                    var uid =
                                                        MyPref.getValueFromSharedPrefrence(
                                                            this@PlaceOrderActivityTwoNew,
                                                            "userid"
                                                        );
                                                    jsonTrailingStopLoss.put("uid", uid)

                                                    var executionArray = JSONArray()
                                                    var executionJSON = JSONObject();
                                                    executionJSON.put("best_price", data)
                                                    executionArray.put(executionJSON)
                                                    jsonTrailingStopLoss.put(
                                                        "execution",
                                                        executionArray
                                                    )


                                                    this@PlaceOrderActivityTwoNew.getTradingoApplicationContext()
                                                        .getSocket()
                                                        .emit(
                                                            AppConfig.DELETE_TRAILING_STOPS,
                                                            jsonTrailingStopLoss
                                                        )

                                                }
                                            })
                                        }


                                    }
                                }
                            }
                        })
                    }
                }, 500)
            }
        })

    }

    /**
     * Observer for an order-book reply. On status "OK" it decrypts the data with
     * AppConfig.getJSON_FromEncryptedString, parses it into OrderBookModel items with Gson, and
     * opens OrderDetailsActivity for the first item whose order number equals orderNumber, tagged
     * "Open". A parse failure yields an empty list, and no match does nothing; the error text
     * "Session Expired" runs the logout check. As a nested class without inner, it uses the
     * Activity it is given rather than the outer activity.
     */
    class OrderDetailObserver(val context: Activity, val orderNumber: String) : Observer<AuthResponse> {
        override fun onChanged(it: AuthResponse?) {
            Log.e("orderBookSuccess>>>>", it.toString())

            if (it?.status == "OK") {
                val orderBookModel = AppConfig.getJSON_FromEncryptedString(it.data.toString())
                val responseAll1 = GsonBuilder().create()
                val data = orderBookModel.toString()
                val orderModelArrayList: List<OrderBookModel> = try {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds OrderBookModel objects instead of maps.
                    responseAll1.fromJson(data, object : TypeToken<ArrayList<OrderBookModel>>() {
                    }.type)

                } catch (e: Exception) {
                    listOf()
                }
                if (!orderModelArrayList.isNullOrEmpty() && orderModelArrayList.any { it.getOrderNumber() == orderNumber }) {
                    val b = Bundle()
                    val clickedOn = orderModelArrayList.filter { it.getOrderNumber() == orderNumber }
                    // TAG is set on the model object itself before it is parcelled into the
                    // bundle.
                    clickedOn[0].TAG = "Open"
                    b.putParcelable("data", clickedOn[0])
                    val intent = Intent(context, OrderDetailsActivity::class.java)
                    intent.putExtras(b)
                    context.startActivity(intent)
                }
            } else if (it?.errorMessage == "Session Expired") {
                AppConfig.checkSessionForLogout(context)
            }


        }
    }

    /**
     * Hides the LTP, slice, funds and header views, then styles the side buttons: the chosen side
     * gets its gradient with white text, and the other side gets a rounded outline with grey text.
     * The swipe, cover and place labels follow the side.
     */
    private fun defaultUI() {

        middelLineLeft.setVisibility(View.GONE)
        middelLineRight.setVisibility(View.GONE)
        ltp_value_new.setVisibility(View.GONE)
        slice_new.setVisibility(View.GONE)
        addFundBoxTop.setVisibility(View.GONE)
        headerPrice.setVisibility(View.GONE)
        if (isBuy()) {
            buyButton.setBackgroundResource(R.drawable.buy_gradient)
            buyButton.setTextColor(Color.parseColor("#FFFFFF"))

            sellButton.setBackgroundResource(R.drawable.net_rounded)
            sellButton.setTextColor(Color.parseColor("#A2A2A2"))
            Log.e("isChecked", "true")
        } else {
            buyButton.setBackgroundResource(R.drawable.net_rounded)
            buyButton.setTextColor(Color.parseColor("#A2A2A2"))

            sellButton.setBackgroundResource(R.drawable.sell_gradient)
            sellButton.setTextColor(Color.parseColor("#FFFFFF"))
        }
        if (isBuy()) {
            // The swipe button is looked up by id each time instead of through a synthetic
            // property.
            findViewById<SwipeButton>(R.id.swipe_buy).setText("Slide to Buy")
            buyToCoverPlaceOrderButton.setText("Buy To Cover")
            placeOrderButtonNew.setText("Buy")
        } else {
            placeOrderButtonNew.setText("Sell")
            findViewById<SwipeButton>(R.id.swipe_buy).setText("Slide to Sell")
            buyToCoverPlaceOrderButton.setText("Sell To Cover")
        }
    }

    /**
     * Applies the side colour, lightColor for buy and sell_color for sell, to the place button,
     * action bar, amount fields and their icon tints, tab indicator and tab text, and the checkbox
     * drawables. It then sets exchange-specific and call-type-specific controls and finishes with
     * updateBottomUI.
     */
    private fun reflectDesignOnBuySell() {
        if (isBuy()) {
            placeOrderButtonNew.setText("Buy")

            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor));


            actionModeBarNew.setBackgroundColor(resources.getColor(R.color.lightColor))

            var color = resources.getColor(R.color.lightColor);
            sliceAmountEt.setTextColor(color);
            riskPercentageEt.setTextColor(color);
            riskPercentageEt.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            sliceAmountEt.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            var color1 = resources.getColor(R.color.lightColor);
                    buySellTabLayout.selectedTabIndicatorColor = color1
            // setTabTextColors takes the normal colour first and the selected colour second, so
            // only the selected tab shows the side colour.
            buySellTabLayout.setTabTextColors(
                resources.getColor(R.color.textColor),
                resources.getColor(R.color.lightColor)
            );


            cfButton.setColor(resources.getColor(R.color.lightColor))

            // On the buy branch the application-wide colorOnBuySell is set to AppConfig.BuyColor.
            TradingoApplication.colorOnBuySell = AppConfig.BuyColor;
            checkBoxSharesNew.setButtonDrawable(R.drawable.buy_checked);

            marketCheckBox.setButtonDrawable(R.drawable.buy_checked);

            trailingCheckBox.setButtonDrawable(R.drawable.buy_checked);

            iocCheckBox.setButtonDrawable(R.drawable.buy_checked)


        } else {
            placeOrderButtonNew.setText("Sell")


            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color));


            var color = resources.getColor(R.color.sell_color);
            sliceAmountEt.setTextColor(color);
            riskPercentageEt.setTextColor(color);
            riskPercentageEt.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.sell_color)));
            sliceAmountEt.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.sell_color)));

            actionModeBarNew.setBackgroundColor(resources.getColor(R.color.sell_color))

            var color1 = resources.getColor(R.color.sell_color);
                    buySellTabLayout.selectedTabIndicatorColor = color1
            buySellTabLayout.setTabTextColors(
                resources.getColor(R.color.textColor),
                resources.getColor(R.color.sell_color)
            );

            cfButton.setColor(resources.getColor(R.color.sell_color))


            checkBoxSharesNew.setButtonDrawable(R.drawable.sell_checked);


            marketCheckBox.setButtonDrawable(R.drawable.sell_checked);


            trailingCheckBox.setButtonDrawable(R.drawable.sell_checked);

            iocCheckBox.setButtonDrawable(R.drawable.sell_checked)


        }

        // updateButtonSelection runs after the side colours are set. The currency exchanges "CDS"
        // and "BCD" then hide the disclosed-quantity box and label itcButtonNew "F".
        updateButtonSelection()
        if (exchange.equals("CDS") || exchange.equals("BCD")) {
            disclosedQuantityBox2New.setVisibility(View.GONE)
            itcButtonNew.setText("F")

        } else {
            disclosedQuantityBox2New.setVisibility(View.VISIBLE)
            itcButtonNew.setText("ITC")
        }

        // "HOLDING" and "RESEARCH ORDER" both hide the advanced section and label the delivery
        // button "C/F".
        if (AppUtils.extraCallType.equals("HOLDING")) {
            advanceBoxHeadingNew.setVisibility(View.GONE)
            deliveryNew.setText("C/F")
        }

        if(AppUtils.extraCallType.equals("RESEARCH ORDER")){
            advanceBoxHeadingNew.setVisibility(View.GONE)
            deliveryNew.setText("C/F")
        }

        updateBottomUI()

    }

    /**
     * Builds the order-row choices for the current exchange. The base list is Regular, AMO, BO,
     * CO, or for BSE it is NRM, B, C without AMO. BO and AMO are then dropped for CDS, BCD, MCX
     * and NCDEX. Examples: NSE gives [Regular, AMO, BO, CO], MCX gives [Regular, CO], and BSE
     * gives [NRM, B, C].
     */
    private fun getTopRow(): ArrayList<String> {
        var brackerOrder = "BO"
        var coverOrder = "CO"
        var regular = "Regular"

        if (exchange.equals("BSE")) {
            brackerOrder = "B"
            coverOrder = "C"
            regular = "NRM"
        }


        // Both the apply branch and the run branch assign a fresh list to userTopRows, so earlier
        // contents never carry over between calls.
        userTopRows?.apply {
            userTopRows = ArrayList()
            if (regular.equals("NRM")) {
                userTopRows?.add(regular)
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            } else {
                userTopRows?.add(regular)
                userTopRows?.add("AMO")
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            }
        } ?: kotlin.run {
            userTopRows = ArrayList()
            if (regular.equals("NRM")) {
                userTopRows?.add(regular)
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            } else {
                userTopRows?.add(regular)
                userTopRows?.add("AMO")
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            }
        }
        var userTopRowsNew = ArrayList<String>();
        // The filter copies into a new list and leaves userTopRows unfiltered.
        for (i in 0 until userTopRows!!.size) {
            if (exchange.equals("CDS") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("CDS") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("BCD") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("BCD") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("BSE") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("BSE") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("MCX") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("NCDEX") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("NCDEX") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("MCX") && userTopRows!!.get(i).equals("BO")) {
            } else {
                userTopRowsNew.add(userTopRows!![i])
            }
        }
        return userTopRowsNew

    }

    /**
     * Each run writes the last fetched market price into the price field when marketPriceFlag is
     * 1, then calls setUpMarket. setUpMarket fetches again and, on a reply, schedules this
     * runnable 3 seconds later. The loop continues until clearGettingPriceInterval or onPause
     * removes the pending run.
     */
    var marketPriceRunnable: Runnable = object : Runnable {
        override fun run() {
            if (marketPriceFlag == 1) ed_PriceEditTextNew.setText(getMarketPriceRange())

            setUpMarket()
        }
    }

    /**
     * Cancels any pending run, then requests the price range for the token, or the fixed symbol
     * "26000" when the token is empty, with the exchange set to "CDS". On a non-null reply it
     * restarts the interval, stores oppPriceVal and shows the lower and upper limits in a warning
     * line.
     */
    private fun setUpMarket() {
        clearGettingPriceInterval();
        var marketPriceParamters = JSONObject()
        marketPriceParamters.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        )
        if (!getToken().isEmpty()) {
            marketPriceParamters.put("eSymbol", getToken())
        } else {
            marketPriceParamters.put("eSymbol", "26000")
        }
        marketPriceParamters.put("Exchange", "CDS")
        // Each call observes a new LiveData owned by this activity; the lifecycle removes those
        // observers when the activity is destroyed.
        placeOrderViewModel.GetMarketPriceRange(this, marketPriceParamters).observe(this, Observer {
            if(it != null){
                // The restart is scheduled before the reply is parsed, so polling continues even
                // if parsing then throws.
                startGettingPriceInterval()
                var jsonObj = JSONObject(it?.data.toString())
                setMarketPriceRange(jsonObj.getString("oppPriceVal"))
                priceRequiredForOrderNew.setText("One or more orders might not be executed as market price fluctuates between ${jsonObj.getString("lowerlimit")} - ${jsonObj.getString("upperlimit")}")
            }
        })

    }

    /**
     * The refresh fires 3000 ms after being scheduled, on the handler shared with
     * clearGettingPriceInterval.
     */
    fun startGettingPriceInterval() {
        priceHandler.postDelayed(marketPriceRunnable, 3000)
    }

    fun clearGettingPriceInterval() {
        priceHandler.removeCallbacks(marketPriceRunnable)
    }

    /**
     * Leaving the screen stops the price loop; it starts again only through another setUpMarket
     * call.
     */
    override fun onPause() {
        priceHandler.removeCallbacks(marketPriceRunnable)
        super.onPause()
    }


    // One handler, so that pending price refreshes can be cancelled
    private val priceHandler = Handler()

    /**
     * Runs before super.onStart. It labels the place button "Proceed" in read-only mode, asks for
     * the CDS market picture and, unless a bottom sheet is flagged as open, checks the socket
     * message saved in "SOCKET". A message containing "CONNECTED" becomes AppUtils.ErrorMessage.
     * Otherwise the socket data is saved again, a stored "Socket Off" triggers an immediate
     * connectSocket and a 3-second poll, and rMessageSheet shows the message.
     */
    override fun onStart() {
        if (AppUtils.isPlaceOrderReadOnly) {
            placeOrderButtonNew.setText("Proceed")
        }

        var marketStatuParams = JSONObject()
        marketStatuParams.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        )
        marketStatuParams.put("Exchange", "CDS")
        // The market picture request carries the stored account id and the exchange "CDS".
        showMarketPicture(this, marketStatuParams)

        if (!AppUtils.isOnBottomsheet) {

            var perfs =
                applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)
            var editors: SharedPreferences.Editor?
            editors = perfs.edit()

            editors?.putString(
                "SocketObj",
                TradingoApplication.socket.rawData().toString()
            )
            editors?.apply()

            Log.e("AppUtils.isOnBottomsheet", "AppUtils.isOnBottomsheet")
            // Unlike onResume, this decides from the stored text, not from socket.connected().
            var message =   perfs.getString("Message", "Socket Off");

            if(message.toUpperCase().contains("CONNECTED")){
                AppUtils.ErrorMessage = message;
            }else{
                // These locals shadow the outer ones, and the message is read again with the
                // waiting text as its default.
                var perfs =
                    applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)
                var editors: SharedPreferences.Editor?
                editors = perfs.edit()

                editors?.putString(
                    "SocketObj",
                    TradingoApplication.socket.rawData().toString()
                )
                editors?.apply()


                var message =   perfs.getString("Message", "Connecting please wait.");

                if(message == "Socket Off"){
                    message = "Connecting please wait.";

                    // Here connectSocket is called straight away, before the poll, and the sheet
                    // is registered in AppUtils.currentRMessageSheet.
                    TradingoApplication.connectSocket(applicationContext, 0, true);
                    AppUtils.currentRMessageSheet = rMessageSheet;
                    // Ticks come every 3000 ms, starting after 3000 ms. Ticks 1 to 4 check the
                    // socket and tick 5 cancels, so polling ends by 15 seconds. A connected check
                    // also dismisses rMessageSheet from the timer thread.
                    var timerMain = Timer(false)
                    var i  = 0;
                    timerMain.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            i++;
                            if(i == 5){
                                timerMain.cancel();
                            }else{
                                if(TradingoApplication.socket.connected()){
                                    timerMain.cancel();
                                    TradingoApplication.connectSocket(applicationContext, 0, true);
                                    rMessageSheet.dismissBottomSheet();
                                }
                            }
                        }
                    }, 3000, 3000)
                }

                rMessageSheet.initialize(
                    message,
                    true
                )
                // The sheet is registered again before show, which onResume later checks.
                AppUtils.currentRMessageSheet = rMessageSheet;
                rMessageSheet.show(supportFragmentManager, "ExampleBottomSheet")
            }


        }
        // super.onStart runs last, after the views and sheets above have been touched.
        super.onStart()
    }

    /**
     * Asks utilViewModel whether the exchange named in marketStatuParams is active and writes the
     * reply into that exchange's status label. Exactly "NOT OK" makes the screen read-only and
     * runs the session check. Otherwise a status equal to "not ok" in some other letter case shows
     * amber, data containing "close" shows negitiveColor, and anything else shows green. Exchanges
     * other than CDS, MCX and NSE are ignored.
     */
    fun getMarketStatus(context: Context, marketStatuParams: JSONObject) {
        utilViewModel.isExchangeActive(context, marketStatuParams)
            .observe(this, Observer { it ->
                Gson()
                if (it?.status.equals("NOT OK")) {
                    placeOrderReadOnly(true)
                    AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                } else {


                    // getString throws JSONException if the params have no "Exchange" key.
                    if (marketStatuParams.getString("Exchange").equals("CDS")) {
                        cdsMarketStatusNew.setText("CDS: " + it?.data.toString())
                        if (it?.status.toString().lowercase() == "not ok") {
                            cdsMarketStatusNew.setTextColor(Color.parseColor("#DF9337"))
                        } else if (it?.data.toString().lowercase().contains("close")) {
                            cdsMarketStatusNew.setTextColor(resources.getColor(R.color.negitiveColor))
                        } else {
                            cdsMarketStatusNew.setTextColor(Color.parseColor("#04904E"))
                        }
                    } else if (marketStatuParams.getString("Exchange").equals("MCX")) {
                        mcxMarketStatusNew.setText("MCX: " + it?.data.toString())
                        if (it?.status.toString().lowercase() == "not ok") {
                            mcxMarketStatusNew.setTextColor(Color.parseColor("#DF9337"))
                        } else if (it?.data.toString().lowercase().contains("close")) {
                            mcxMarketStatusNew.setTextColor(resources.getColor(R.color.negitiveColor))
                        } else {
                            mcxMarketStatusNew.setTextColor(Color.parseColor("#04904E"))
                        }

                    } else if (marketStatuParams.getString("Exchange").equals("NSE")) {
                        // Only the NSE label lowercases the reply text; CDS and MCX keep the
                        // server's letter case.
                        nseMarketStatusNew.text = "NSE: " + it?.data.toString().toLowerCase()
                        if (it?.status.toString().lowercase() == "not ok") {
                            nseMarketStatusNew.setTextColor(Color.parseColor("#DF9337"))
                        } else if (it?.data.toString().lowercase().contains("close")) {
                            nseMarketStatusNew.setTextColor(resources.getColor(R.color.negitiveColor))
                        } else {
                            nseMarketStatusNew.setTextColor(Color.parseColor("#04904E"))
                        }

                    }
                }
            })
    }

    /**
     * Runs only when the intent has extras and isFailed is not the empty string; a missing
     * isFailed also goes ahead, because a null string never equals "". It logs in again with the
     * stored mobile number and password through otpverification. On failure it shows a dialog. On
     * success it merges fields from the status bundle's rmsg JSON, reformats gmtProvidedTime,
     * saves session values, updates the profile image and opens PIN setup.
     */
    fun addloginData() {
        val extras = intent.extras
        if (null != extras) {
            if (extras.getString("isFailed").equals("")) {
            } else {
                val statusObj = extras.getParcelable<Bundle>("status")

                var loginId = MyPref.getValueFromSharedPrefrence(this, "mobileNumber").trim()
                var password = MyPref.getValueFromSharedPrefrence(this, "passwordToSet").trim()

                var loginParameters = JSONObject()
                loginParameters.put("userId", loginId)
                loginParameters.put("userPassword", password)
                loginViewModel.otpverification(applicationContext, loginParameters)
                    .observe(this@PlaceOrderActivityTwoNew, Observer
                    {
                        Gson()
                        if (it?.status.equals("NOT OK")) {
                            // An empty error message is reported with the same not-found text as
                            // an unknown user.
                            if (it.errorMessage == "User Not found with same details" || it.errorMessage == ""
                            ) {
                                showInformationDialog(
                                    this@PlaceOrderActivityTwoNew,
                                    "User Not found with same details",
                                    ""
                                )
                            } else {
                                showInformationDialog(
                                    this@PlaceOrderActivityTwoNew,
                                    it?.errorMessage,
                                    ""
                                )
                            }

                        } else {

                            // rmsg comes from the Bundle passed under "status". data is the same
                            // object as rmsgObj, so every put below changes rmsgObj as well.
                            var rmsgObj = JSONObject(statusObj?.getString("rmsg"))



                            var data: JSONObject = rmsgObj;

                            data.put("msg", statusObj?.get("msg"))

                            data.put("accountId", rmsgObj.getString("UserId"))
                            data.put(
                                "connectedClientCode",
                                rmsgObj.getString("connectedClientCode")
                            )
                            data.put("sessionId", rmsgObj.getString("sessionId"))
                            data.put("appVer", rmsgObj.getString("AppVersion"))
                            data.put("email", "")
                            data.put("nearestExpiryDate", "")
                            data.put("clientCode", "")
                            data.put("helpDesk", "")

                            var gmtProvidedTime = ""
                            // Only the text before the first colon (index 0) is used. Its last
                            // three characters are dropped, then the part from index 6 onward goes
                            // first, followed by a dash, characters 3 to 5 and characters 0 to 2.
                            var dateTimeArray = data.getString("gmtProvidedTime").split(":")
                            for (i in dateTimeArray.indices) {
                                when (i) {
                                    0 -> {
                                        var dateToFormat = dateTimeArray.get(i)
                                        dateToFormat = dateToFormat.substring(
                                            0,
                                            dateToFormat.length - 3
                                        )
                                        dateToFormat = "${dateToFormat.substring(6)}-${
                                            dateToFormat.substring(
                                                3,
                                                6
                                            )
                                        }${dateToFormat.substring(0, 3)}"

                                        // "%6s" pads only strings shorter than six characters,
                                        // using leading spaces; those spaces become the marker
                                        // SPACE and are turned back into spaces later.
                                        var outPutDate = String
                                            .format("%" + 6 + "s", dateToFormat)
                                            .replace(" ", "SPACE");


                                        var dateStr = outPutDate;

                                        // The last 18 characters are cut off, and any spaces left
                                        // in what remains become '0'. substring throws if the
                                        // string is shorter than 18 characters.
                                        dateStr = CharMatcher.`is`(' ').replaceFrom(dateStr!!.substring(
                                            0,
                                            dateStr!!.length - 18
                                        ), '0')
                                        dateStr =
                                            dateStr!!.replace(getCharForNumber(0), ' ')
                                        // SPACE markers become real spaces again, and the result
                                        // is trimmed before it is stored.
                                        dateStr = dateStr!!.replace("SPACE", " ");
                                        dateStr = dateStr!!.trim();

                                        gmtProvidedTime = dateStr;
                                    }
                                }
                            }
                            // Stored even when the loop left the value empty.
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "gmtProvidedTime",
                                gmtProvidedTime ?: ""
                            )

                            // Each key read from data must exist, or getString throws
                            // JSONException.
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "server_key",
                                data.getString("userSession") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "emailID",
                                data.getString("emailID") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "helpDesk",
                                data.getString("HELPDESK") ?: ""
                            )
                            // The same accountId is saved as both userid and sAccountId. userid is
                            // what openSheetAndLogin checks, and sAccountId is the uid sent by
                            // setUpMarket and onStart.
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "userid",
                                data.getString("accountId") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "sAccountId",
                                data.getString("accountId") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "sWebSessionId",
                                data.getString("sessionId") ?: ""
                            )

                            MyPref.setValueToSharedPrefrence(
                                this,
                                "isFirstTimeLogin",
                                data.getString("isFirstTimeLogin") ?: ""
                            )

                            updateUserProfileImage(this)

                            // The login mode "regular" is recorded before the PIN or password
                            // setup dialog opens.
                            MyPref.setValueToSharedPrefrence(this, "isLoggedInNow", "regular")
                            openPinPasswordSetupDialog(this, false)

                        }
                    })
            }
        }
    }
}
