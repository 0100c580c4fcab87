/*
 * Screen where the user replaces their bank details. It lists the bank accounts already stored in
 * the saved account info. It looks up an 11-character IFSC code, runs a penny drop check on the
 * entered name and account number, and takes front and back cheque images through ImagePicker. It
 * then sends everything to get an OTP and verifies the entered code against the returned
 * RequestId. The click handlers and observers share state through the activity's fields: the two
 * verification flags, the branch fields, the image files, RequestId and the countdown. Sending is
 * only allowed once both images are picked and both checks have passed.
 */
package calvano.tradingo.view.update_profile.update_bankdetail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.dhaval2404.imagepicker.ImagePicker
import com.sdsmdg.tastytoast.TastyToast
import com.calvano.trading.Utils.MyPref

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_update_bankdetail.*

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.profile_section.profile_section
import calvano.tradingo.viewmodel.ModificationViewModel

/**
 * Activity that drives the whole flow; each LiveData observer is bound to this activity, so
 * replies are only delivered while it is at least started.
 */
@Suppress("UNCHECKED_CAST")
class update_bankdetail : AppCompatActivity() {
    /**
     * Front cheque image, set in onActivityResult when REQUEST_CODE is 100. It must be non-null
     * before generateOTPBank sends, and its path is saved across recreation.
     */
    var bankFirstFile: File? = null
    /**
     * Back cheque image, set in onActivityResult when REQUEST_CODE is 200, with the same rules as
     * bankFirstFile.
     */
    var bankSecondFile: File? = null
    private lateinit var modificationViewModel: ModificationViewModel
    /**
     * Set to 100 or 200 by the upload buttons just before the picker starts. onActivityResult
     * reads this field, not its requestCode parameter, to pick the slot, so it is saved in the
     * bundle to survive recreation while the picker is open.
     */
    var REQUEST_CODE: Int = 0
    /**
     * One-based index of the chosen account type: Trading is 1, Demat 2, Trading and Demat 3. It
     * stays 0 if nothing was chosen and is sent as a string.
     */
    var accountSelectionPos: Int = 0
    var emailAddr: String = ""
    var cellAddr: String = ""
    /**
     * Set only by the IFSC lookup observer; generateOTPBank refuses to send while it is false.
     */
    var ifscVerified: Boolean = false
    /**
     * Set only by the penny drop observer, which runs only after a successful IFSC lookup;
     * generateOTPBank refuses to send while it is false.
     */
    var panyDropVerified: Boolean = false
    /**
     * micr through zipcode are filled from the first entry of the IFSC lookup reply and sent
     * unchanged with the OTP request. A reply that fails to parse resets them to empty strings.
     */
    var micr: String = ""
    var bankName: String = ""
    var bankname: String = ""
    var branchname: String = ""
    var city: String = ""
    var state: String = ""
    var country: String = ""
    var zipcode: String = ""
    var bankFromSelected: Boolean = false
    var bankBackSelected: Boolean = false
    /**
     * Returned by generateOTPSaveBankDetails when ReqStatus is true and then used by both resend
     * and verify. It is 0 until that reply arrives and is kept across recreation.
     */
    var RequestId: Int = 0
    /**
     * Countdown value shared by both timers. It is reset to 60 before each start and decremented
     * once per tick.
     */
    var seconds: Int = 60
    /**
     * Holds the one running countdown, so a new one can cancel the old one and onDestroy can stop
     * it.
     */
    private var otpTimer: CountDownTimer? = null

    /**
     * The three lists run in parallel: index i of each holds the name, account number and branch
     * of the same stored bank. They are handed to the adapter in that order.
     */
    var userBankNamesList = ArrayList<String>()
    var userBankAccountNumberList = ArrayList<String>()
    var userBankBranchNameList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_bankdetail)
        supportActionBar?.hide()
        modificationViewModel = ViewModelProviders.of(this).get(ModificationViewModel::class.java)
        // On recreation the request code, RequestId and image paths come back from
        // onSaveInstanceState. The selected flags are derived from whether each path was saved.
        if (savedInstanceState != null) {
            REQUEST_CODE = savedInstanceState.getInt("REQUEST_CODE")
            RequestId = savedInstanceState.getInt("RequestId")
            bankFirstFile = savedInstanceState.getString("bankFirstFile")?.let { File(it) }
            bankSecondFile = savedInstanceState.getString("bankSecondFile")?.let { File(it) }
            bankFromSelected = bankFirstFile != null
            bankBackSelected = bankSecondFile != null
        }
        // The email and phone values only fill the two labels telling the user where the OTP goes.
        cellAddr = intent.getStringExtra("cellAddr")
        emailAddr = intent.getStringExtra("emailAddr")
        bankName = intent.getStringExtra("bankName")

        edtNameOnCheque.requestFocus()

        val tempSpannableString =
            "OTP will be sent to $emailAddr and $cellAddr"

        bankOTPSentTo.text = "Sent to $emailAddr and $cellAddr"
        noteTextBankDetail.text = tempSpannableString

        val accountEmployment = JSONObject(
            MyPref.getValueFromSharedPrefrence(
                this@update_bankdetail,
                "GetAccountInfo"
            )
        )
        // Parses the JSON string stored under "GetAccountInfo"; its "bankdetails" array feeds the
        // list of existing banks.
        val accObj =
            JSONObject(
                MyPref.getValueFromSharedPrefrence(
                    this@update_bankdetail,
                    "GetAccountInfo"
                )
            )
        Log.e("GetAccountInfo", accObj.toString())

        val userBankDetailsObject = accObj.getJSONArray("bankdetails")
        // Clearing first means the lists are rebuilt from the stored info every time onCreate
        // runs.
        userBankNamesList.clear()
        userBankAccountNumberList.clear()
        userBankBranchNameList.clear()
        // Entries whose bankName is the literal text "null" are skipped, and all three lists are
        // appended together so their indexes stay aligned. For example, two entries where the
        // second has bankName "null" give lists of size 1.
        for (i in 0 until userBankDetailsObject.length()) {
            val datum = userBankDetailsObject.getJSONObject(i)
            if (datum.get("bankName") != null &&
                    !datum.getString("bankName").equals(
                        "null"
                    )
            ) {
                Log.e("Bank namesAddFund", datum.getString("bankName").toString())
                userBankNamesList.add(datum.getString("bankName"))
                userBankBranchNameList.add(datum.getString("bankAddres"))
                userBankAccountNumberList.add(datum.getString("bankAccountNo"))
            }
        }
        // Shows the existing banks read-only through profile_section's adapter.
        bankListsProfileEditBank.layoutManager = LinearLayoutManager(this)
        val adapter = profile_section.BankListAdapter(
            userBankNamesList,
            userBankAccountNumberList,
            userBankBranchNameList

        )
        bankListsProfileEditBank.adapter = adapter

        // The close button hides the keyboard before finishing.
        menuButtonBankModification.setOnClickListener {
            hideKeyboard()
            finish()
        }

        // Runs on every edit of the IFSC field. Only a length of exactly 11 starts a lookup, and
        // each such edit registers a new LiveData and observer.
        edtIFSCCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any other length, such as 10 after deleting a character, only sets the field
                // error; ifscVerified and the branch fields keep their previous values.
                if (s.toString().length == 11) {
                    val stringLiveData = modificationViewModel.getBankDetailByIfscCode(
                        this@update_bankdetail,
                        s.toString()
                    )
                    stringLiveData.observe(this@update_bankdetail, Observer<String?> {
                        try {
                            // A reply that does not parse or has no "data" array clears
                            // ifscVerified and the branch details. An empty array sets it to false.
                            val finalResponse = JSONObject(it)
                            val dataArray = finalResponse.getJSONArray("data")
                            if (dataArray.length() > 0) {
                                ifscVerified = true
                                val firstObject = dataArray.getJSONObject(0)
                                micr = firstObject.getString("MICR")
                                bankname = firstObject.getString("BankName")
                                branchname = firstObject.getString("Branch")
                                city = firstObject.getString("City")
                                state = firstObject.getString("State")
                                country = firstObject.getString("Country")
                                zipcode = firstObject.getString("ZipCode")

                                // The penny drop call reads the name and account number as they
                                // are when the IFSC reaches 11 characters, so both must be filled
                                // first. Editing them later does not rerun the check unless the
                                // IFSC is edited back to 11 characters.
                                val stringLiveDataPany = modificationViewModel.checkPanyDrop(
                                    this@update_bankdetail,
                                    "YOUR_PENNY_DROP_CLIENT_ID",
                                    "YOUR_PENNY_DROP_SECRET",
                                    MyPref.getValueFromSharedPrefrence(
                                        this@update_bankdetail,
                                        "userid"
                                    ),
                                    edtNameOnCheque.text.toString(),
                                    edtNewBankAccountNumber.text.toString(),
                                    s.toString()
                                )
                                stringLiveDataPany.observe(
                                    this@update_bankdetail,
                                    Observer<String?> { panyResponse ->
                                        try {
                                            // A penny drop reply that does not parse clears
                                            // panyDropVerified and shows an error; the response
                                            // is still logged below.
                                            val panyDropObject = JSONObject(panyResponse).getJSONObject("data")
                                            // The boolean "status" inside "data" decides the flag,
                                            // and the server's "message" is shown in both cases.
                                            if(panyDropObject.getBoolean("status")) {
                                                panyDropVerified = true
                                                TastyToast.makeText(this@update_bankdetail,panyDropObject.getString("message") ,TastyToast.LENGTH_LONG,TastyToast.SUCCESS).show()
                                            }else{
                                                panyDropVerified = false
                                                TastyToast.makeText(this@update_bankdetail,panyDropObject.getString("message") ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
                                            }

                                        } catch (e: JSONException) {
                                            panyDropVerified = false
                                            TastyToast.makeText(this@update_bankdetail,"Unable to verify bank account" ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
                                        }
                                        Log.e("PanyDrop", panyResponse.toString())
                                    })
                            } else {
                                ifscVerified = false
                            }
                        } catch (e: JSONException) {
                            ifscVerified = false
                            micr = ""
                            bankname = ""
                            branchname = ""
                            city = ""
                            state = ""
                            country = ""
                            zipcode = ""
                            edtIFSCCode.error = "Enter valid IFSC code"
                        }
                    })
                } else {
                    edtIFSCCode.error = "Enter valid IFSC code"
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // The button is disabled at once so repeated taps don't send more resend requests before a
        // reply. The reply is only logged, and the countdown starts whatever it says.
        resendOTPBankDetail.setOnClickListener {
            resendOTPBankDetail.isEnabled = false
            val resendOTP = modificationViewModel.resendOTP(
                this@update_bankdetail,
                RequestId.toString()
            )
            resendOTP.observe(this@update_bankdetail, Observer<String?> { response ->
                Log.e("Resend OTP", response)
                seconds = 60
                // Counts down 60 s in 1 s ticks. seconds is decremented once per tick, so the
                // label reads 59, 58, and so on. The button is re-enabled from onTick when seconds
                // reaches 0, or from onFinish if the last tick is skipped.
                otpTimer?.cancel()
                // The duration is computed right after seconds is reset, so it is always 60 * 1000
                // = 60000 ms with a tick every 1000 ms.
                otpTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        seconds -= 1
                        if (seconds == 0) {
                            resendOTPBankDetail.text = "Resend OTP"
                            resendOTPBankDetail.isEnabled = true
                        } else {
                            resendOTPBankDetail.text = "Resend OTP in $seconds Seconds"
                            resendOTPBankDetail.isEnabled = false
                        }
                    }

                    override fun onFinish() {
                        resendOTPBankDetail.text = "Resend OTP"
                        resendOTPBankDetail.isEnabled = true
                    }
                }.start()
            })
        }

        // Builds a fresh single-choice dialog on each tap with nothing preselected (-1). Choosing
        // item 2 shows "Trading and Demat" and stores 3. Cancel leaves the earlier choice in
        // place.
        edtAccountSelection.setOnClickListener {
            val items = arrayOf<CharSequence>("Trading", "Demat", "Trading and Demat")
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Choose an account")
            builder.setSingleChoiceItems(items, -1, DialogInterface.OnClickListener { dialog, item ->
                edtAccountSelection.text = items[item]
                accountSelectionPos = item + 1
                dialog.dismiss() // dismiss the alertbox after chose option
            })
            builder.setNeutralButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
                dialog.cancel()
            })
            val alert = builder.create()
            alert.show()
        }

        // Sends the entered PIN with the RequestId from the generate step. RequestId is 0 if no
        // OTP has been generated yet in this activity's saved state.
        generateActivationCodeBankDetail.setOnClickListener {
            generateActivationCodeBankDetail.startLoading()
            val verifyActivationCode = modificationViewModel.verifyActivationCode(
                this@update_bankdetail,
                MyPref.getValueFromSharedPrefrence(
                    this@update_bankdetail,
                    "userid"
                ),
                newpinviewBankDetail.value.toString(),
                "3",
                RequestId
            )
            // A true ResponseStatus shows the server message and closes the screen. A false one
            // clears the PIN, refocuses it and resets the button so the user can retry.
            verifyActivationCode.observe(this@update_bankdetail, Observer<String?> { response ->
                try {
                    val finalResponse = JSONObject(response)
                    val responseResult = finalResponse.getJSONObject("data")

                    if (finalResponse.getJSONObject("data").getBoolean("ResponseStatus")) {
                        generateActivationCodeBankDetail.loadingSuccessful()
                        TastyToast.makeText(this@update_bankdetail,responseResult.getString("ResponseMsg"),TastyToast.LENGTH_LONG,TastyToast.SUCCESS).show()
                        finish()

                    } else {
                        newpinviewBankDetail.clearValue()
                        newpinviewBankDetail.requestPinEntryFocus()
                        generateActivationCodeBankDetail.loadingFailed()
                        generateActivationCodeBankDetail.reset()
                        TastyToast.makeText(this@update_bankdetail,responseResult.getString("ResponseMsg") ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
                    }
                } catch (e: Exception) {
                    newpinviewBankDetail.clearValue()
                    newpinviewBankDetail.requestPinEntryFocus()
                    generateActivationCodeBankDetail.loadingFailed()
                    generateActivationCodeBankDetail.reset()
                }
                Log.e("BankVerify", response.toString())
            })
        }

        // The checks run in order and only the first failing one is reported, both as a dialog and
        // as a toast.
        generateOTPBank.setOnClickListener {
            generateOTPBank.startLoading()
            // Both cheque images must be picked, and the IFSC and the penny drop check must have
            // passed, before any request is sent.
            if (bankFirstFile == null) {
                generateOTPBank.loadingFailed()
                AppUtils.showErrorDialog(this@update_bankdetail, "Upload document first")
                TastyToast.makeText(this@update_bankdetail,"Upload document first" ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
            } else if (bankSecondFile == null) {
                generateOTPBank.loadingFailed()
                AppUtils.showErrorDialog(this@update_bankdetail, "Upload document first")
                TastyToast.makeText(this@update_bankdetail,"Upload document first" ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
            } else if (!ifscVerified) {
                generateOTPBank.loadingFailed()
                AppUtils.showErrorDialog(this@update_bankdetail, "Enter valid IFSC code")
                TastyToast.makeText(this@update_bankdetail,"Enter valid IFSC code" ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
            } else if (!panyDropVerified) {
                generateOTPBank.loadingFailed()
                AppUtils.showErrorDialog(this@update_bankdetail, "Unable to verify bank account")
                TastyToast.makeText(this@update_bankdetail,"Unable to verify bank account" ,TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
            } else {
                // Reached only when both files are non-null, so the !! on them cannot throw here.
                // The constant arguments are passed as they stand together with the lookup fields
                // and the two images.
                val stringLiveData = modificationViewModel.generateOTPSaveBankDetails(
                    this@update_bankdetail,
                    MyPref.getValueFromSharedPrefrence(
                        this@update_bankdetail,
                        "userid"
                    ),
                    edtNameOnCheque.text.toString(),
                    edtNewBankAccountNumber.text.toString(),
                    micr,
                    bankname,
                    branchname,
                    city,
                    state,
                    country,
                    zipcode,
                    edtIFSCCode.text.toString(),
                    "3",
                    accountSelectionPos.toString(),
                    "0",
                    "Bank",
                    "1",
                    "Bank2",
                    bankFirstFile!!,
                    bankSecondFile!!
                )
                stringLiveData.observe(this@update_bankdetail, Observer<String?> { response ->
                    try {
                        val finalResponse = JSONObject(response)
                        val responseResult = finalResponse.getJSONObject("data")
                        // On success the returned RequestId is stored for resend and verify, the
                        // send form is hidden and the OTP entry is shown.
                        if (responseResult.getBoolean("ReqStatus")) {
                            generateOTPBank.loadingSuccessful()
                            RequestId = responseResult.getInt("RequestId")
                            TastyToast.makeText(this@update_bankdetail,responseResult.getString("Message") ,TastyToast.LENGTH_LONG,TastyToast.SUCCESS).show()
                            otpSendLayoutBank.visibility = View.GONE
                            bankOTPLayout.visibility = View.VISIBLE

                            newpinviewBankDetail.clearValue()
                            newpinviewBankDetail.requestPinEntryFocus()

                            // The first countdown starts here, so the resend button stays disabled
                            // for 60 s after the OTP is first sent.
                            seconds = 60
                            // Same 60 s countdown as the resend handler. seconds is shared, and
                            // starting one countdown cancels the one already running.
                            otpTimer?.cancel()
                            otpTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    seconds -= 1

                                    if (seconds == 0) {
                                        resendOTPBankDetail.text = "Resend OTP"
                                        resendOTPBankDetail.isEnabled = true
                                    } else {
                                        resendOTPBankDetail.text = "Resend OTP in $seconds Seconds"
                                        resendOTPBankDetail.isEnabled = false
                                    }
                                }

                                override fun onFinish() {
                                    resendOTPBankDetail.text = "Resend OTP"
                                    resendOTPBankDetail.isEnabled = true
                                }
                            }.start()

                        } else {
                            newpinviewBankDetail.clearValue()
                            newpinviewBankDetail.requestPinEntryFocus()
                            generateOTPBank.loadingFailed()
                            generateOTPBank.reset()
                        }
                    } catch (e: JSONException) {
                        newpinviewBankDetail.clearValue()
                        newpinviewBankDetail.requestPinEntryFocus()
                        generateOTPBank.loadingFailed()
                        generateOTPBank.reset()
                    }
                    Log.e("Update Bank", response.toString())
                })
            }
        }

        // REQUEST_CODE must be set before start() because onActivityResult uses it to decide which
        // image this is. The picker crops the image, compresses it with 1024 and caps it at 1080
        // by 1080.
        uploadFrontBank.setOnClickListener {
            REQUEST_CODE = 100
            ImagePicker.with(this).crop().compress(1024)
                .maxResultSize(
                    1080,
                    1080
                ).start()
        }

        uploadBackBank.setOnClickListener {
            REQUEST_CODE = 200
            ImagePicker.with(this).crop().compress(1024)
                .maxResultSize(
                    1080,
                    1080
                ).start()
        }

    }

    /**
     * Only RESULT_OK stores a file and shows its preview in the slot chosen by REQUEST_CODE.
     * RESULT_ERROR shows the picker's error message. Any other result, such as the user backing
     * out, shows "Task Cancelled" and leaves both files unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val fileUri = data?.data
            if (REQUEST_CODE == 100) {
                bankFrontImg.setImageURI(fileUri)
                bankFirstFile = ImagePicker.getFile(data)!!
                val filePath: String = ImagePicker.getFilePath(data)!!
                bankFromSelected = true
            } else if (REQUEST_CODE == 200) {
                bankBackImg.setImageURI(fileUri)
                bankSecondFile = ImagePicker.getFile(data)!!
                val filePath: String = ImagePicker.getFilePath(data)!!
                bankBackSelected = true
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            TastyToast.makeText(this, ImagePicker.getError(data), TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
        } else {
            TastyToast.makeText(this, "Task Cancelled", TastyToast.LENGTH_LONG,TastyToast.ERROR).show()
        }
    }


    /**
     * Saves only what onCreate reads back: the pending request code, RequestId and the two image
     * paths. A null file is saved as a null string, so it restores as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("REQUEST_CODE", REQUEST_CODE)
        outState.putInt("RequestId", RequestId)
        outState.putString("bankFirstFile", bankFirstFile?.absolutePath)
        outState.putString("bankSecondFile", bankSecondFile?.absolutePath)
    }

    /**
     * Cancels the countdown so its ticks do not keep updating the button after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        otpTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Hides the keyboard before the default back handling closes the screen.
     */
    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to, passing 0 as the
     * flags.
     */
    @Suppress("SpellCheckingInspection")
    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or is not attached to an activity.
     */
    fun Fragment.hideKeyboard() {
        view?.let { activity?. hideKeyboard(it) }
    }

    /**
     * Falls back to a new, unattached View when nothing has focus. The calls in the close button
     * and onBackPressed resolve to this variant with the activity as receiver.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }
}
