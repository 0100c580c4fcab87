package calvano.tradingo.view.place_order

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.PlaceOrderViewModel

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    private var isBuy: Boolean = false
    private var isMarketSelected: Boolean = false
    lateinit var placeOrderViewModel: PlaceOrderViewModel
    private var exchange: String = ""
    private var uid: String = ""
    private var token: String = ""

    // Views are looked up on every access
    private val ed_PriceEditTextNew: EditText
        get() = findViewById(R.id.ed_PriceEditTextNew)
    private val placeOrderButtonNew: TextView
        get() = findViewById(R.id.placeOrderButtonNew)
    private val edt_TargetNew: EditText
        get() = findViewById(R.id.edt_TargetNew)
    private val edt_stoplossNew: EditText
        get() = findViewById(R.id.edt_stoplossNew)
    private val txt_TargetNew: FiraSans_TextView
        get() = findViewById(R.id.txt_TargetNew)
    private val txt_stopLoss: FiraSans_TextView
        get() = findViewById(R.id.txt_stopLoss)

    companion object {
        var placeOrderActivity: Activity? = null

    }

    /**
     * Sends the entered price to the view model's circuit range check and updates the price error,
     * the order button and the target and stop-loss previews from the response. Each call adds a
     * new observer bound to this activity's lifecycle.
     */
    fun checkCircuitMargin() {
        placeOrderViewModel.CheckCircuitPriceRange(
            this@PlaceOrderActivityTwoNew,
            exchange,token,
            ed_PriceEditTextNew.text.toString(),
            uid
        ).observe(
            this@PlaceOrderActivityTwoNew,
            Observer<AuthResponse> {
                // String?.equals is null-safe, so a null response or status is never "NOT OK". It
                // falls through to the tick and preview branch below.
                if (it?.status.equals("NOT OK")) {
                    // An empty price gets a prompt to enter one instead of the server message.
                    // With market selected, neither branch changes the error or the button, so
                    // they keep their previous state.
                    if (ed_PriceEditTextNew.text.toString().length == 0) {
                        if (!isMarketSelected())
                        {
                            Log.e(
                                "CheckCircuitPrice>>>>",
                                it?.errorMessage.toString() + " and multiple of " + decimalTickSize.toString()
                            )
                            ed_PriceEditTextNew.error = "Please enter price"
                            placeOrderButtonNew.isEnabled = false
                            placeOrderButtonNew.setBackgroundColor(
                                resources.getColor(
                                    R.color.hintColor
                                )
                            )
                        }

                    } else  {
                        if (!isMarketSelected()) {
                            Log.e("CheckCircuitPrice>>>>", it?.errorMessage.toString())
                            ed_PriceEditTextNew.error =
                                it?.errorMessage.toString() + " and multiple of " + decimalTickSize.toString()
                            placeOrderButtonNew.isEnabled = false
                            placeOrderButtonNew.setBackgroundColor(
                                resources.getColor(
                                    R.color.hintColor
                                )
                            )
                        }
                    }
                } else {

                    // Any exception thrown in this block ends the update silently. Views already
                    // changed keep their new state and the rest stay as they were.
                    try {
                       // This remainder is computed only for the log line below. The check itself
                       // repeats the conversion.
                       val value= ((convertValueToInt(ed_PriceEditTextNew.text.toString(),decimalPrecision).toDouble()) % (convertValueToInt(decimalTickSize,decimalPrecision)))
                        Log.e("AfterMultiply",ed_PriceEditTextNew.text.toString()+"::::::"+convertValueToInt(ed_PriceEditTextNew.text.toString(),decimalPrecision).toString()+"/"+convertValueToInt(decimalTickSize,decimalPrecision).toString()+"="+value.toString())
                        // Price and tick go through the same conversion with decimalPrecision. The
                        // price counts as valid only when the converted price is an exact multiple
                        // of the converted tick.
                        if (convertValueToInt(ed_PriceEditTextNew.text.toString(),decimalPrecision) % convertValueToInt(decimalTickSize,decimalPrecision)==0
                    )
                    {
                                // This decrypts the response data only to log it. The result is
                                // not used further.
                                Log.e(
                                    "CheckCircuitPrice>>>>",
                                    AesKotlin.decrypt(
                                        it?.data.toString(),
                                        AppConfig.ENCRYPTION_KEY
                                    )

                                )

                                ed_PriceEditTextNew.error = null

                                // A valid price re-enables the button with the buy or sell colour.
                                // This undoes the hint colour set by the rejection paths.
                                if (isBuy()) placeOrderButtonNew.setBackgroundColor(
                                    resources.getColor(
                                        R.color.lightColor
                                    )
                                )
                                else placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))

                                placeOrderButtonNew.isEnabled = true

                                // An empty target or a trimmed "0" shows "0". "0.0" is not
                                // matched, so it goes through the arithmetic and shows the base
                                // price.
                                if (edt_TargetNew.text.toString().length != 0) {
                                    if (edt_TargetNew.text.toString().trim() != "0") {
                                        // The base is the last traded price when market is
                                        // selected, otherwise the entered price. On "B" the target
                                        // is base plus offset: price 100.00 with target 5 shows
                                        // 105.00. On the other side it is base minus offset, so
                                        // 95.00.
                                        if (getTTransType() == "B") {

                                            if (isMarketSelected()) {
                                                val last_price = getLast_trade_price().toFloat()
                                                var addVlue =
                                                    last_price + edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            } else {
                                                var addVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) + edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            }
                                        } else {

                                            if (isMarketSelected()) {
                                                val last_price =
                                                    getLast_trade_price().toFloat()
                                                var subVlue =
                                                    last_price - edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    subVlue
                                                ))
                                            } else {
                                                var subVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) - edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    subVlue
                                                ))
                                            }

                                        }
                                    } else {

                                        txt_TargetNew.setText("0")
                                    }
                                } else {

                                    txt_TargetNew.setText("0")
                                }

                                // Stop-loss mirrors the target with the signs reversed. An empty
                                // value or a trimmed "0" shows "0".
                                if (edt_stoplossNew.text.toString().length != 0) {
                                    if (edt_stoplossNew.text.toString().trim() != "0") {
                                        // On "B" the stop-loss is base minus offset: price 100.00
                                        // with stop-loss 2 shows 98.00. On the other side it is
                                        // base plus offset, so 102.00. Results are formatted to
                                        // two decimals.
                                        if (getTTransType() == "B") {

                                            if (isMarketSelected()) {
                                                val last_price = getLast_trade_price().toFloat()
                                                var diffVlue =
                                                    last_price - edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    diffVlue
                                                ))
                                            } else {
                                                var diffVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) - edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    diffVlue
                                                ))
                                            }
                                        } else {

                                            if (isMarketSelected()) {
                                                val last_price = getLast_trade_price().toFloat()
                                                var addVlue =
                                                    last_price + edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            } else {
                                                var addVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) + edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            }
                                        }
                                    } else {

                                        txt_stopLoss.setText("0")
                                    }

                                } else {

                                    txt_stopLoss.setText("0")
                                }
                            }
                            else {
                                // A price that is in range but off the tick is rejected the same
                                // way as an out-of-range price. With market selected the previous
                                // error and button state are kept.
                                if (!isMarketSelected()) {

                                    Log.e("CheckCircuitPrice>>>>", it?.errorMessage.toString())
                                    ed_PriceEditTextNew.error =
                                        "Price should be multiple of " + decimalTickSize.toString()
                                    placeOrderButtonNew.isEnabled = false
                                    placeOrderButtonNew.setBackgroundColor(
                                        resources.getColor(
                                            R.color.hintColor
                                        )
                                    )
                                }
                            }
                    }
                    catch (e:Exception)
                    {

                    }

                }
            }
        )
    }

}
