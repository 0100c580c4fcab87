/*
 * Runs a year-of-birth check screen. An on-screen keypad appends digits to a PIN view, and a
 * complete four-digit entry is submitted by clicking validateAnswer, whose listener gets the model
 * decoded from the encrypted "authResponse" extra. Meanwhile getPrefrencesData loads the user's
 * settings, copies them (or fixed defaults) into shared preferences and compares this device's
 * ANDROID_ID with the stored IMEI_Number. It then calls detectAndOpenFingerDialog, which can check
 * the fingerprint hardware, build a keystore-backed cipher and start authentication. A
 * "return.response" broadcast then either refills a previously saved year and submits it, or shows
 * the failure in the dialog.
 */
package calvano.tradingo.view.validatequestion

import android.app.Dialog
import android.app.KeyguardManager
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.chaos.view.PinView
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

import kotlinx.android.synthetic.main.activity_question.*

import org.json.JSONObject

import retrofit2.Call

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateUserPasswordModel
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.FingerprintHandler
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.viewmodel.QuestionActivityViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.SettingViewModel
import calvano.tradingo.viewmodel.UserProfileViewModel

class QuestionsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the General_Theme string from the preference response; getPrefrencesData checks it to
     * decide the NIGHT-MODE preference.
     */
    var theme_2 = ""
    private val RC_REQUEST = 4
    lateinit var userProfileViewModel : UserProfileViewModel
    lateinit var searchViewModel: SearchActivityViewModel
    /**
     * Read from the "useridTEMP" preference in onCreate. It is shown as the client code and sent
     * as the uid for both the preference request and the top-keys request.
     */
    var userid="";
    /**
     * Set by getPrefrencesData: true only when the device's ANDROID_ID equals the IMEI_Number
     * field of the preference response.
     */
    var imeiMatched = false
    lateinit var settingViewModel: SettingViewModel
    lateinit var questionActivityViewModel: QuestionActivityViewModel
    var isAnswerValidate = false
    /**
     * Shared by setUpDots, which grows or shrinks it one character at a time up to four, and by
     * the broadcast receiver, which reloads it from the "inputedYear" preference before filling
     * the PIN view.
     */
    var inputedYear=""

    /**
     * Assigned by checkFinger from the system fingerprint service; detectAndOpenFingerDialog
     * passes it to doAuth only after checkFinger has returned true.
     */
    private var fingerprintManager: FingerprintManager? = null
    /**
     * Wraps the cipher from generateCipher so the fingerprint authentication can authorize that
     * keystore key.
     */
    private var cryptoObject: FingerprintManager.CryptoObject? = null
    /**
     * Kept only after doAuth has been started, so onDestroy can stop the running authentication.
     */
    private var fingerprintHandler: FingerprintHandler? = null


    var id: String? = null
    /**
     * Replaced by a new Dialog on every showFingerPrintDialog call; the previous instance is not
     * dismissed there.
     */
    var dialog : Dialog?=null
    /**
     * These dialog views are assigned only when showFingerPrintDialog(true) runs. The receiver
     * dereferences them with !!, so it relies on that dialog having been built first.
     */
    private var cancel: TextView? = null
    private var textView: TextView? = null
    private var text: TextView? = null
    private var fingerResultBox: LinearLayout? = null
    private var logo: ImageView? = null
    private var fingerResultImage: ImageView? = null
    private var fingerResultText: TextView? = null
    private  val TAG = "FigurePrintAuth"
    /**
     * Keystore alias shared by generateKey and generateCipher; the cipher can only find the key if
     * both use the same name.
     */
    private val KEY_NAME = "mykey"
    /**
     * Set by generateKey; generateCipher reads the key back through keyStore, so keyStore is null
     * until generateKey has run.
     */
    private var keyGenerator: KeyGenerator? = null
    private var keyStore: KeyStore? = null

    /**
     * Order matters here: the layout is inflated first, because the synthetic view references used
     * below and in the receiver need it. The preference fetch then starts asynchronously, and its
     * observer drives the fingerprint flow later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        // Device identifier that getPrefrencesData compares with the server's IMEI_Number to set
        // imeiMatched.
        id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)


        settingViewModel = ViewModelProviders.of(this)[SettingViewModel::class.java]
        searchViewModel = ViewModelProviders.of(this)[SearchActivityViewModel::class.java]
        userProfileViewModel = ViewModelProviders.of(this)[UserProfileViewModel::class.java]
        userid = MyPref.getValueFromSharedPrefrence(this, "useridTEMP")
        AppConfigJava.setStatusBarColor(this, window,"#4255B4")
        supportActionBar?.hide()
       clientCodeTextView.text=userid
       clientNameTextView.text=MyPref.getValueFromSharedPrefrence(this, "CLIENT_NAME")

        // The launching intent must carry an "authResponse" extra; without it the !! throws and
        // the screen never finishes opening. AppConfig decodes the encrypted string into JSON,
        // which Gson then maps to ValidateUserPasswordModel.
        val authResponse = intent.getStringExtra("authResponse")!!
        Log.e("authResponseQuest>>>>", "Auth response received")
        val gson = Gson()
        val validateUserPasswordModel = gson.fromJson(AppConfig.getJSON_FromEncryptedString(authResponse).toString(), ValidateUserPasswordModel::class.java)
        Log.e("UserSeesionId", validateUserPasswordModel.UserId.toString() + " " + validateUserPasswordModel.Emsg)

        // Starts the preference request. Its result arrives through LiveData after onCreate
        // returns, so the fingerprint dialog can only open after this screen is shown.
        getPrefrencesData(this.userid)


        // All submissions go through this listener, whether from sucessKey or from the fingerprint
        // receiver; both reach it with performClick.
        validateAnswer.setOnClickListener(ValidateClickListener(this, validateUserPasswordModel))

        // Each digit key vibrates and appends its digit to newpinview. The keys do not limit the
        // length; sucessKey enforces exactly four characters before submitting.
        oneKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"1")
        }
        twoKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"2")
        }
        threeKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"3")
        }
        fourKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"4")
        }
        fiveKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"5")
        }
        sixKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"6")
        }
        sevenKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"7")
        }
        eightKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"8")
        }
        nineKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"9")
        }
        zeroKey.setOnClickListener {
            vibrate(this)
            newpinview.setText(newpinview.text.toString()+"0")
        }
        backKey.setOnClickListener {
            vibrate(this)
            // Deletes only when the text has 1 to 4 characters. For example "198" becomes "19".
            // Empty text, or text longer than four characters, is left unchanged.
            if (newpinview.text.toString().length <= 4 && newpinview.text.toString().length > 0) {
                newpinview.setText(newpinview.text.toString().substring(0, newpinview.text.toString().length - 1))
            }
        }
        sucessKey.setOnClickListener {
            vibrate(this)
            // Only a complete four-character year is submitted: the loading dialog is shown first,
            // then the validate listener runs. For any other length the toast is shown and
            // setUpDots("SUCCESS") runs, whose SUCCESS branch leaves the dots and inputedYear
            // unchanged.
            if(newpinview.text.toString().length==4){
                AppConfigJava.showLoadingDialog(this)
                validateAnswer.performClick()
            }else{
                Toast.makeText(this, "Enter complete year of birth", Toast.LENGTH_LONG).show()
                setUpDots("SUCCESS")
            }
        }


    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * shown.
     */
    fun showToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        // A sender must broadcast this exact action string for ReceivefromService to see it.
        intentFilter.addAction("return.response")
        // Registered in onResume and removed in onPause, so results arrive only while this screen
        // is in front. RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps; the flags form is
        // there from Android 8 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(ReceivefromService, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(ReceivefromService, intentFilter)
    }
    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered.
        // That case is recognised by its message and only logged; any other
        // IllegalArgumentException is rethrown. The !! assumes the exception carries a message.
        try {
            unregisterReceiver(ReceivefromService)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }
    }

    override fun onDestroy() {
        // Stops a fingerprint authentication started in detectAndOpenFingerDialog before the
        // activity is torn down. The call is skipped when no authentication was ever started.
        fingerprintHandler?.stopAuth()
        super.onDestroy()
    }

    override fun onClick(v: View?) {

    }

    /**
     * Reacts only to broadcasts whose "method" extra is "fingurePrintAuth". A "success" of "1"
     * counts as a match; any other value, including a missing extra, is handled as a failure.
     */
    private val ReceivefromService: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val success = intent.getStringExtra("success")
            val method = intent.getStringExtra("method")
            Log.e("ForgotPassword>>>", "" + success)

            // method is nullable, and Kotlin's String?.equals returns false for null, so a
            // broadcast without "method" is ignored rather than throwing.
            if (method.equals("fingurePrintAuth")) {
                if(success=="1"){

                    // The year is read from the preference store, not from the keypad, so
                    // fingerprint login works only if a year was saved there earlier.
                    inputedYear = MyPref.getValueFromSharedPrefrence(this@QuestionsActivity, "inputedYear")
                    if(!inputedYear.equals("")){
                        fingerResultBox!!.visibility = View.VISIBLE
                        logo!!.visibility = View.INVISIBLE
                        cancel!!.visibility = View.INVISIBLE
                        text!!.visibility = View.INVISIBLE
                        fingerResultImage!!.setImageResource(R.drawable.fingersuccess)
                        fingerResultText!!.text = "Fingerprint recognized"
                        fingerResultText!!.setTextColor(Color.parseColor("#21CE99"))
                        // Fills the saved year into the PIN view and submits it through the same
                        // validate listener as manual entry. This path skips sucessKey's length
                        // check and its loading dialog.
                        findViewById<PinView>(R.id.newpinview).setText(inputedYear)
                        findViewById<Button>(R.id.validateAnswer).performClick()
                    }else{
                        // Recognised finger but no saved year: the dialog stays as it is, and the
                        // user has to type the year.
                        Toast.makeText(this@QuestionsActivity, "Please enter year manually", Toast.LENGTH_LONG).show()

                    }
                }
                else {
                    // On failure the result box shows the fail image and a retry message. The logo
                    // is hidden, but cancel stays visible so the user can close the dialog.
                    findViewById<ImageView>(R.id.fingerprintDialogImage).setImageResource(R.drawable.fingersuccess)
                    fingerResultBox!!.visibility = View.VISIBLE
                    logo!!.visibility = View.INVISIBLE
                    fingerResultImage!!.setImageResource(R.drawable.fingerfail)
                    fingerResultText!!.text = "Fingerprint not recognized. Try again"
                    fingerResultText!!.setTextColor(Color.parseColor("#EF534E"))



                }
            }
        }
    }
    /**
     * Keeps inputedYear and the four dot fields in step. "BACK" removes the last character and
     * shows as many dots as remain. "SUCCESS" changes nothing. Any other key puts a bullet in the
     * next dot, shows the dots up to that one and appends the key. For example, with "19" and key
     * "8", dot3 gets the bullet, dots 1 to 3 are visible and inputedYear becomes "198". Nothing
     * happens once the length is above four.
     */
    fun setUpDots(key: String) {
        if(inputedYear.length<=4){
            if (key.equals("BACK")){
                if(inputedYear.length>0){
                    inputedYear=inputedYear.substring(0, inputedYear.length - 1)
                    // After the deletion the visible dots match the new length; for example "19"
                    // leaves dot1 and dot2 showing.
                    if(inputedYear.length==0){
                        findViewById<EditText>(R.id.dot1).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE
                    }else if(inputedYear.length==1){
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE
                    }else if(inputedYear.length==2){
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE
                    }else if(inputedYear.length==3){
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE
                    }
                }
            }
            else if(key.equals("SUCCESS")){


            }else{
                // Appending stops at four characters, so a fifth key press leaves both the dots
                // and the text unchanged.
                if (inputedYear.length< 4){
                    if(inputedYear.length==0){
                        findViewById<EditText>(R.id.dot1).setText("\u2022");
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE

                    }else if(inputedYear.length==1){
                        findViewById<EditText>(R.id.dot2).setText("\u2022");
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE
                    }else if(inputedYear.length==2){
                        findViewById<EditText>(R.id.dot3).setText("\u2022");
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.INVISIBLE
                    }else if(inputedYear.length==3){
                        findViewById<EditText>(R.id.dot4).setText("\u2022");
                        findViewById<EditText>(R.id.dot1).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot2).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot3).visibility = View.VISIBLE
                        findViewById<EditText>(R.id.dot4).visibility = View.VISIBLE
                    }
                    // Appended after the dots are updated. The dot branch is chosen by the old
                    // length, which is why index n lights dot n+1.
                    inputedYear+=key
                    Log.e("inputedYear",inputedYear)

                }

            }

        }

    }
    /**
     * Sends {"uid": userid}, AES-encrypted with AppConfig.ENCRYPTION_KEY, to the getTopKeys
     * endpoint using a Retrofit client built with the stored access token. The call is enqueued,
     * so TopKeysCallback handles the reply on a later callback.
     */
    fun getTopKeys() {

        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(this, "access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(accessToken, this).create(ApiInterface::class.java)
        val jsonObjectRequest = JSONObject()
        jsonObjectRequest.put("uid", userid)
        val encryptedParams = AesKotlin.encrypt(jsonObjectRequest.toString(), AppConfig.ENCRYPTION_KEY)
        val encryptedString = encryptedParams.replace("[\n]", "")
        Log.e("TopKeyRequest>>>>", (encryptedString))
        var res = encryptedParams.replace("[\n]", "")
        val call: Call<AuthResponse> = apiInterface.getTopKeys(res)
        call.enqueue(TopKeysCallback(gson))
    }

    fun getPrefrencesData(userid: String) {
        // Observed with this activity as lifecycle owner, so the callback runs only while the
        // activity is at least started and is removed on destroy.
        settingViewModel.GetUserPreferenceInformation(this, userid).observe(this, Observer<AuthResponse> { authResponse ->
            if (authResponse?.status.equals("NOT OK")) {
                Log.e("GetUserPreferenceNotOk", authResponse?.errorMessage.toString())
                AppConfig.checkSessionForLogout(this)
            } else {
                try {
                    Log.e("GetUserPreference", "$id    ${AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()}")
                    val jsonObject = AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
                    // PreferenceStatus true means the server has saved preferences, which are
                    // copied into shared preferences. False writes the fixed defaults in the else
                    // branch below.
                    if (jsonObject.getBoolean("PreferenceStatus")) {
                        theme_2 = jsonObject.getString("General_Theme")
                        val positionView = jsonObject.getString("General_DefaultPositionView")
                        val price = jsonObject.getString("OrderRelated_Price")
                        val orderType = jsonObject.getString("OrderRelated_OrderType")
                        val producType = jsonObject.getString("OrderRelated_ProductType")
                        val validity = jsonObject.getString("OrderRelated_Validity")
                        val recommendation = jsonObject.getString("SegmentRelated_Recommendations")
                        val seacrh = jsonObject.getString("SegmentRelated_Search")
                        // Holds the IsFingerPrint field. Only a case-insensitive "true" turns the
                        // FINGERPRINT preference to "YES".
                        val language = jsonObject.getString("IsFingerPrint")
                        val imeiNumber = jsonObject.getString("IMEI_Number")

                        // id is nullable, and Kotlin's String?.equals makes a null id simply count
                        // as not matched.
                        if (id.equals(imeiNumber)) {
                            imeiMatched = true
                        } else {
                            imeiMatched = false
                        }
                        MyPref.setValueToSharedPrefrence(this, "DefaultOrderPrice", price)
                        MyPref.setValueToSharedPrefrence(this, "DefaultOrderType", orderType)
                        MyPref.setValueToSharedPrefrence(this, "DefaultProductType", producType)
                        MyPref.setValueToSharedPrefrence(this, "DefaultValidity", validity)
                        // DefaultSegmentRecommendations and DefaultLanguage are written as fixed
                        // values, not taken from the response.
                        MyPref.setValueToSharedPrefrence(this, "DefaultSegmentRecommendations", "Equity")
                        MyPref.setValueToSharedPrefrence(this, "DefaultSegmentSearch", seacrh)
                        MyPref.setValueToSharedPrefrence(this, "DefaultLanguage","English")
                        MyPref.setValueToSharedPrefrence(this, "DefaultPosition", positionView)
                        MyPref.setValueToSharedPrefrence(this, "DefaultTheme", theme_2)

                        if (language.lowercase().equals("true")) {
                            MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "YES")
                        } else {
                            MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "NO")
                        }
                        // A day theme or "null" writes NIGHT-MODE as "NO"; any other theme
                        // writes it as "YES".
                        if (theme_2.equals("null") || theme_2.uppercase().equals("DAY")) {
                            val manager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                            MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "NO")
                        } else {
                            MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "YES")

                        }
                        // optString returns "" for a missing key, and || short-circuits, so the
                        // getString on the right runs only when FirstIndex exists. Missing, empty
                        // or "null" all select the Nifty 50 / nse_cm defaults.
                        if (jsonObject.optString("FirstIndex").equals("") || jsonObject.getString("FirstIndex").equals("null")) {
                            MyPref.setValueToSharedPrefrence(this, "FirstIndex", "Nifty 50")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexExchange", "nse_cm")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexType", "INDEX")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexTK", "Nifty 50")

                        } else {
                            val firstIndex = jsonObject.getString("FirstIndex")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndex", firstIndex)

                            val firstIndexExchange = jsonObject.getString("FirstIndexExchange")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexExchange", firstIndexExchange)
                            val firstIndexType = jsonObject.getString("FirstIndexType")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexType", firstIndexType)

                            val firstIndexTK = jsonObject.getString("FirstIndexTK")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexTK", firstIndexTK)
                            val firstIndexCompany = jsonObject.getString("FirstIndexCompanyName")
                            MyPref.setValueToSharedPrefrence(this, "FirstIndexCompany", firstIndexCompany)
                        }
                        // Same rule as FirstIndex: an empty or "null" SecondIndex selects the
                        // SENSEX / bse_cm defaults.
                        if (jsonObject.getString("SecondIndex").equals("") || jsonObject.getString("SecondIndex").equals("null")) {
                            MyPref.setValueToSharedPrefrence(this, "SecondIndex", "SENSEX")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexExchange", "bse_cm")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexType", "INDEX")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexTK", "SENSEX")

                        } else {
                            val secondIndex = jsonObject.getString("SecondIndex")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndex", secondIndex)

                            val secondIndexExchange = jsonObject.getString("SecondIndexExchange")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexExchange", secondIndexExchange)
                            val secondIndexType = jsonObject.getString("SecondIndexType")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexType", secondIndexType)
                            val secondIndexTK = jsonObject.getString("SecondIndexTK")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexTK", secondIndexTK)
                            val seconfIndexCompany = jsonObject.getString("SecondIndexCompanyName")
                            MyPref.setValueToSharedPrefrence(this, "SecondIndexCompany", seconfIndexCompany)
                        }
                    } else {
                        // Default set used when the user has no saved preferences. Both index
                        // slots get the same fallbacks as the per-index branches above.
                        MyPref.setValueToSharedPrefrence(this, "DefaultOrderPrice", "Place order at market price")
                        MyPref.setValueToSharedPrefrence(this, "DefaultOrderType", "Regular")
                        MyPref.setValueToSharedPrefrence(this, "DefaultProductType", "Intraday")
                        MyPref.setValueToSharedPrefrence(this, "DefaultValidity", "Day")
                        MyPref.setValueToSharedPrefrence(this, "DefaultSegmentRecommendations", "Equity")
                        MyPref.setValueToSharedPrefrence(this, "DefaultSegmentSearch", "Equity")
                        MyPref.setValueToSharedPrefrence(this, "DefaultLanguage", "English")
                        MyPref.setValueToSharedPrefrence(this, "DefaultPosition", "Day")
                        MyPref.setValueToSharedPrefrence(this, "DefaultTheme", "Day")

                        MyPref.setValueToSharedPrefrence(this, "FirstIndex", "Nifty 50")
                        MyPref.setValueToSharedPrefrence(this, "FirstIndexExchange", "nse_cm")
                        MyPref.setValueToSharedPrefrence(this, "FirstIndexType", "INDEX")
                        MyPref.setValueToSharedPrefrence(this, "FirstIndexTK", "Nifty 50")
                        MyPref.setValueToSharedPrefrence(this, "SecondIndex", "SENSEX")
                        MyPref.setValueToSharedPrefrence(this, "SecondIndexExchange", "bse_cm")
                        MyPref.setValueToSharedPrefrence(this, "SecondIndexType", "INDEX")
                        MyPref.setValueToSharedPrefrence(this, "SecondIndexTK", "SENSEX")

                    }

                    // Builds "segment|token&segment|token" from the two stored indices, with each
                    // exchange name mapped by AppUtils. With the defaults, the tokens are "Nifty
                    // 50" and "SENSEX". The string is only logged here.
                    val indexData = "${AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this, "FirstIndexExchange"))}|${MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")}&${AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(this, "SecondIndexExchange"))}|${MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")}"
                    Log.e("SubscribeFeed",indexData)


                    //Checking Imei Number Set
                    MyPref.setValueToSharedPrefrence(this, "isFingerCheck", "YES")
                    // When the device matches, the flow goes straight to the fingerprint step.
                    // Otherwise updateImeiAndContinue runs first, then calls the same step after a
                    // successful save.
                    if (imeiMatched) {
                        MyPref.setValueToSharedPrefrence(this, "IMEI_MATCHED", "YES")
                        detectAndOpenFingerDialog()
                    } else {
                        MyPref.setValueToSharedPrefrence(this, "IMEI_MATCHED", "NO")
                        updateImeiAndContinue(id!!, userid)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e("GetUserPreference", "Exception", ex)
                }
            }

        })
    }
    /**
     * Sends an update through AddUpdateUserPreferences with a run of empty fields and the user id.
     * A "NOT OK" status shows a toast and stops the flow; any other status continues to the
     * fingerprint step.
     */
    fun updateImeiAndContinue(id: String, userid: String) {
        settingViewModel.AddUpdateUserPreferences(this, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", userid)
                .observe(this, { authResponse ->
                    if (authResponse.status.equals("NOT OK")) {
                        Toast.makeText(this, "Unable to save settings", Toast.LENGTH_SHORT).show()


                    } else {
                        detectAndOpenFingerDialog()


                    }
                })
    }
    /**
     * Proceeds only when three things hold: the FINGERPRINT preference is "YES", IMEI_MATCHED is
     * "YES", and a non-empty year is stored under "inputedYear". The local inputedYear shadows the
     * field, so the field is not changed here.
     */
    fun detectAndOpenFingerDialog() {
        Log.e("First>>>", MyPref.getValueFromSharedPrefrence(this, "FINGERPRINT"))
        Log.e("First>>>", MyPref.getValueFromSharedPrefrence(this, "IMEI_MATCHED"))

        if ((MyPref.getValueFromSharedPrefrence(this, "FINGERPRINT").equals("YES") && MyPref.getValueFromSharedPrefrence(this, "IMEI_MATCHED").equals("YES"))) {
            //Open Details For Finger
            var inputedYear = MyPref.getValueFromSharedPrefrence(this@QuestionsActivity, "inputedYear")
            Log.e("InputedYear", inputedYear.length.toString())
            if(!inputedYear.equals("")){
                // FingerprintManager exists from Android 6 on. Older devices just hide the
                // fingerprint layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The handler is created before the capability check, but it is kept in
                    // fingerprintHandler only once authentication has actually started.
                    val handler = FingerprintHandler(this, fingurePrintMessage!!)
                    Log.e("InputedYear", checkFinger().toString()+"")
                    if (!checkFinger()) {
                        Log.e("InputedYear", fingurePrintMessage?.text.toString())
                        // checkFinger leaves its reason in fingurePrintMessage. "Fingerprint not
                        // supported" means there is nothing to set up, so no dialog appears. The
                        // other reasons (no enrolled fingers, no secure lock) open the dialog that
                        // links to system settings.
                        if(!fingurePrintMessage?.text.toString().equals("Fingerprint not supported")){
                            showFingerPrintDialog(false)
                        }

                    } else {
                        // The dialog has to exist before authentication starts, because the
                        // receiver writes into the views bound by showFingerPrintDialog(true).
                        showFingerPrintDialog(true)
                        Log.d(TAG, "checkFinger return else" + !checkFinger())
                        // generateKey must run before generateCipher, which reads the key from the
                        // keyStore that generateKey sets. Each run generates the key again under
                        // the same alias.
                        generateKey()
                        val cipher: Cipher = generateCipher()
                        cryptoObject = FingerprintManager.CryptoObject(cipher)
                        fingurePrintMessage?.text = getString(R.string.msg)
                        handler.doAuth(fingerprintManager!!, cryptoObject!!)
                        fingerprintHandler = handler
                    }
                } else {
                    fingurePrintLayout.visibility=View.GONE
                }

            }

        }
    }
    private fun generateCipher(): Cipher {
        // The transformation string becomes "AES/CBC/PKCS7Padding". Its block mode and padding
        // must match those declared in generateKey, or init fails.
        val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        val key = keyStore?.getKey(KEY_NAME, null);
        // If the key is missing, for example because generateKey did not run, the cast of null to
        // SecretKey throws. The key requires user authentication, so it is authorized through the
        // CryptoObject built from this cipher.
        cipher.init(Cipher.ENCRYPT_MODE, key as SecretKey)
        return cipher

    }
    /**
     * Checks run in this order: fingerprint service present, hardware detected, fingerprint
     * feature declared, at least one finger enrolled, secure lock screen set. The first failed
     * check writes its message into fingurePrintMessage and returns false; true is returned when
     * none of them fails.
     */
    private fun checkFinger(): Boolean {
        val keyguardManager = getSystemService(KEYGUARD_SERVICE)!! as KeyguardManager

        if (getSystemService(FINGERPRINT_SERVICE) != null) {
            // Also stores the manager in the field, which detectAndOpenFingerDialog later passes
            // to doAuth.
            fingerprintManager = getSystemService(FINGERPRINT_SERVICE) as FingerprintManager

            try {
                if (!(fingerprintManager as FingerprintManager).isHardwareDetected) {
                    fingurePrintMessage?.text = "Fingerprint not supported"
                    return false
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                        fingurePrintMessage?.text = "Fingerprint not supported"
                        return false
                    }
                }
                if (!(fingerprintManager as FingerprintManager).hasEnrolledFingerprints()) {
                    fingurePrintMessage?.text = "Fingerprint not configure"
                    return false
                }
                if (!keyguardManager.isKeyguardSecure) {
                    fingurePrintMessage?.text = "Secure lock not enable"
                    return false
                }

            } catch (e: SecurityException) {
                Log.e("Fingerprint", e.message.toString())
                e.printStackTrace()
            }

            return true
        } else {
            fingurePrintMessage?.text = "Fingerprint not supported"
            return false
        }
    }

    private fun generateKey() {
        // "AndroidKeyStore" is the platform keystore provider. load(null) must be called before it
        // is used.
        keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyStore?.load(null);
        // Declares an AES key under KEY_NAME for encrypt and decrypt, using CBC with PKCS7 padding
        // and requiring user authentication. The also block generates the key right after init.
        keyGenerator?.init(KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or
                KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build()).also { keyGenerator?.generateKey() }
    }
    /**
     * true builds the fingerprint prompt and binds its views to the fields the receiver updates.
     * false builds the settings prompt with cancel and setting buttons. Neither dialog can be
     * dismissed with back or an outside touch, so closing depends on the cancel buttons.
     */
    fun showFingerPrintDialog(enabled: Boolean) {
        if(enabled){
            dialog = Dialog(this@QuestionsActivity)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.fingure_print_dialog)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            cancel = dialog!!.findViewById<View>(R.id.cancel) as TextView
            text = dialog!!.findViewById<View>(R.id.text) as TextView
            fingerResultBox = dialog!!.findViewById<View>(R.id.fingerResultBox) as LinearLayout
            fingerResultImage = dialog!!.findViewById<View>(R.id.fingerResultImage) as ImageView
            fingerResultText = dialog!!.findViewById<View>(R.id.fingerResultText) as TextView
            logo = dialog!!.findViewById<View>(R.id.logo) as ImageView
            cancel!!.setOnClickListener {
                dialog!!.dismiss()
            }

            dialog!!.show()
        }else{
            dialog = Dialog(this@QuestionsActivity)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.finger_print_dialog_setting)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // This local cancel shadows the field, so the field keeps the view from the last
            // fingerprint prompt.
            val cancel = dialog!!.findViewById<View>(R.id.cancel) as TextView
            val setting = dialog!!.findViewById<View>(R.id.setting) as TextView
            cancel.setOnClickListener {
                dialog!!.dismiss()

            }
            setting.setOnClickListener{
                // ACTION_FINGERPRINT_ENROLL is available from Android 9 and opens fingerprint
                // enrollment directly. Older versions open the general security settings instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val intent = Intent(android.provider.Settings.ACTION_FINGERPRINT_ENROLL)
                    startActivity(intent)
                } else {
                    val intent = Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)
                    startActivity(intent)
                }
            }

            dialog!!.show()

        }

    }

    companion object {
        /**
         * Gives a 50 ms buzz for key feedback. VibrationEffect is used from Android 8, and the
         * older vibrate(long) call below that.
         */
        fun vibrate(con: Context){
            val vibrator: Vibrator = con.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(50)

            }
        }
    }

}
