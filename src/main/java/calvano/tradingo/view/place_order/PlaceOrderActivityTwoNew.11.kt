package calvano.tradingo.view.place_order

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlin.math.roundToInt
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var isBuy: Boolean = false
    private var tTransType = ""

    /**
     * Caps typed amounts at two fraction digits. Only the text before the edit point (up to dend)
     * is scanned. Returning "" drops the keystroke and null keeps it as typed.
     */
    private var filter: InputFilter = object : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            var dotPositions = 0
            // 999 stands for "no dot seen yet", so no digit before the edit point counts as a
            // fraction digit.
            var decimalStart = 999
            for (i in 0 until dend) {
                val currentChar = dest?.get(i)
                if (currentChar == '.') {
                    // A second dot before the edit point rejects the keystroke.
                    if (dotPositions != 0) {
                        return ""
                    } else {
                        decimalStart = i
                    }
                    dotPositions++
                }
                if (currentChar!! >= '0' && currentChar <= '9') {
                    if (i < decimalStart) {
                        continue
                    } else if (i - decimalStart >= 2) {
                        return ""
                    }
                }
            }
            // A dot typed into an empty field is rejected, so a value cannot start with ".".
            if (source.equals(".") && dest.isNullOrEmpty()) {
                return ""
            }
            return null
        }
    }

    /**
     * Opens the fund page in an external browser or viewer through ACTION_VIEW. The stored account
     * id fills both sLoginId and sAccountId.
     */
    fun payForATOM(
        segmentType: String,
        amount: String,
        encodedBankAccountNumber: String,
    ) {
        val lUser = MyPref.getValueFromSharedPrefrence(this, "sAccountId");
        val lUrl = "https://broker.example/add-fund?sLoginId=$lUser&sAccountId=${lUser}&amount=$amount&segment=${segmentType}&selectedaccount=${encodedBankAccountNumber}"
            android.util.Log.e("URL>>>",lUrl);
        val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
        startActivity(intent)

    }


    /**
     * Encryption errors propagate to the caller. Network errors arrive in onFailure instead,
     * because the call is enqueued and this method returns before any reply.
     */
    @Throws(Exception::class)
    fun getMarketStatus(
        con: Context, rootObject: JSONObject,
    ) {
        val gSon = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
                ApiInterface::class.java
            )
        // The request body is the whole JSON object encrypted with AppConfig.ENCRYPTION_KEY.
        val encryptData = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val encryptString: String = encryptData.replace("[\n]", "")
        android.util.Log.e("App1>>>>", encryptString.toString())
        val apiStatus =
            apiInterface.getMarketStatus(encryptData.replace("[\n]", "").toString())

        apiStatus.enqueue(object : Callback<ResponseBody> {
            // Only the status code is used. The body is not read.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Log.e("MarketStatus>>>", response.code().toString())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("MarketStatus>>>", t.message.toString())
            }
        })


    }

    /**
     * The first back press hides the bottom sheet, and the next one leaves the screen. While
     * bottomSheetBehavior is null, back does nothing at all.
     */
    override fun onBackPressed() {
        bottomSheetBehavior?.apply {
            if (state == BottomSheetBehavior.STATE_HIDDEN) super.onBackPressed()
            else state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    fun hideKeyboard(context: Context, view: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or is not attached to an activity.
     */
    fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { fragNonNull ->
            fragment.activity?.let { ctx ->
                hideKeyboard(ctx, fragNonNull)
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        // With no focused view, a fresh View stands in so a non-null view is always passed.
        hideKeyboard(activity, activity.currentFocus ?: View(activity))
    }

    /**
     * Restyles the order screen for the current side, then recalculates margins and the bottom
     * area. The checkbox styling has to settle before those two calls run.
     */
    fun reflectDesignOnBuySell() {
        tTransType = AppUtils.getTransactionType(isBuy);

        // This is overwritten below by the side-specific colour.
        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color));

        updateButtonSelection()

        if (isBuy) {
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Buy at market price")

            if (findViewById<CheckBox>(R.id.marketCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                }

            }

            if (findViewById<CheckBox>(R.id.trailingCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                // On the buy side an unchecked trailing box uses uncheck_ioc in both modes. On the
                // sell side it switches between unchecked and unchecked_day depending on night
                // mode.
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                }

            }

            if (findViewById<CheckBox>(R.id.iocCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                }

            }


            if (isBuy) {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))

            } else {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
            }
        } else {

            if (findViewById<CheckBox>(R.id.marketCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                }

            }
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Sell at market price")


            if (findViewById<CheckBox>(R.id.trailingCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.unchecked)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.unchecked_day)
                }

            }

            if (findViewById<CheckBox>(R.id.iocCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                }

            }

            if (isBuy) {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))

            } else {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
            }
        }

        checkMargins();
        updateBottomUI();
    }

    fun getFilter(): InputFilter {
        return filter;
    }

    fun setFilter(filter: InputFilter) {
        this.filter = filter;
    }

    // Scales the value by 10^decimalPrecision and rounds it to an integer.
    fun convertValueToInt(mainValue: String, decimalPrecision: String): Int {
        Log.e("DecimalPrecision>>>", decimalPrecision.toString());
        var beforeMul = mainValue.toFloat()

        for (i in 0 until decimalPrecision.toInt() step 1) {
            beforeMul = beforeMul * 10;
            Log.e("Converting>>>", beforeMul.toString())
        }
        Log.e("AfterMultiply>>>", beforeMul.roundToInt().toString());

        return beforeMul.roundToInt();
    }

    /**
     * Scales by 10^precision as text by appending zeros, so there is no Float error. For example,
     * "5" with "2" gives "500". Only "1" through "9" append anything; any other precision,
     * including "0", returns multiplier unchanged.
     */
    fun setUpZeros(multiplier: String, decimal_precision: String): String {
        var returnValue = multiplier;
        android.util.Log.e("Multiplier", multiplier);
        android.util.Log.e("DecimalPrecision", decimal_precision);
        if (decimal_precision.equals("1")) {
            returnValue = multiplier + "0";
        } else if (decimal_precision.equals("2")) {
            returnValue = multiplier + "00";

        } else if (decimal_precision.equals("3")) {
            returnValue = multiplier + "000";

        } else if (decimal_precision.equals("4")) {
            returnValue = multiplier + "0000";

        } else if (decimal_precision.equals("5")) {
            returnValue = multiplier + "00000";

        } else if (decimal_precision.equals("6")) {
            returnValue = multiplier + "000000";

        } else if (decimal_precision.equals("7")) {
            returnValue = multiplier + "0000000";

        } else if (decimal_precision.equals("8")) {
            returnValue = multiplier + "00000000";

        } else if (decimal_precision.equals("9")) {
            returnValue = multiplier + "000000000";

        }
        return returnValue;
    }

    fun roundToDecimals(input: Float, decimals: Int): Float {
        // factor is an Int, so decimals must stay at 9 or below for 10^decimals to fit.
        var factor = 1
        for (i in 0 until decimals) {
            factor *= 10
        }
        val value = input * factor
        // roundToInt rounds ties toward positive infinity.
        val rounded = value.roundToInt()
        // Integer division gives the whole part and the remainder gives the fraction. For example,
        // 3.14159 with 2 gives 314, then 3 + 14/100f = 3.14. For a negative input, -3.146 gives
        // -315, then -3 + -0.15 = -3.15.
        return rounded / factor + rounded % factor / factor.toFloat()
    }

    /**
     * The colour follows the side: lightColor for buy and sell_color for sell.
     */
    fun enablePlaceOrderButton() {
        if (isBuy) {
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(
                resources.getColor(
                    R.color.lightColor
                )
            )
        } else {
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(
                resources.getColor(
                    R.color.sell_color
                )
            )
        }

        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true
    }

    fun disablePlaceOrderButton() {
        // hintColor marks the button as inactive, and isEnabled=false stops taps.
        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.hintColor))
        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = false
    }
}
