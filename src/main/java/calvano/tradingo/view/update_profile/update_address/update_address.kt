/*
 * Collects a new postal address and two document images, sends them to get a one-time code, then
 * checks the code the user types in. onCreate reads the current address and contact details from
 * the launching Intent, loads the state list, and wires the buttons. The address is submitted only
 * after every field check passes; a good reply stores requestID, shows the code-entry layout and
 * starts a 60-second resend countdown. Verification sends the typed pin with requestID and closes
 * the screen on success. The shared fields REQUEST_CODE, selectedState/selectedCity, requestID and
 * seconds carry state between the click handlers and onActivityResult.
 */
package calvano.tradingo.view.update_profile.update_address

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.dhaval2404.imagepicker.ImagePicker
import com.sdsmdg.tastytoast.TastyToast
import com.calvano.trading.Utils.MyPref
import java.io.File
import kotlinx.android.synthetic.main.activity_update_address.*
import org.json.JSONException
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.viewmodel.ModificationViewModel

class update_address : AppCompatActivity() {

    /**
     * Set in onCreate before any request; every network call goes through it, and each returned
     * value is observed with this activity as lifecycle owner.
     */
    private lateinit var modificationViewModel: ModificationViewModel
    /**
     * Empty until a state is tapped in the dialog; it is sent with the city lookup and the
     * submission.
     */
    var selectedState = ""
    var selectedCity = ""

    /**
     * Filled once from the state master reply; the state dialog's adapter is built directly over
     * this list.
     */
    var stateList = ArrayList<String>()
    /**
     * Cleared and refilled from each city reply before the city dialog is built over it.
     */
    var cityList = ArrayList<String>()
    /**
     * Read from the "address" extra and only displayed.
     */
    var currentAddress = ""
    // 100 while picking the front document image, 200 while picking the back one
    var REQUEST_CODE: Int = 0
    /**
     * Set in onActivityResult; they are unwrapped at submission, which is reached only after both
     * address1Selected and address2Selected are true.
     */
    var addressFront: File? = null
    var addressBack: File? = null
    /**
     * Become true only after the matching picked image's File has been read.
     */
    var address1Selected = false
    var address2Selected = false
    /**
     * Both come from Intent extras and are used only in the two notice texts.
     */
    var cellAddr = ""
    var emailAddr = ""
    /**
     * Empty until a successful code request stores RequestId; verification parses it as an Int, so
     * it must already hold that numeric id.
     */
    var requestID = ""
    /**
     * Countdown shown on the resend button; set back to 60 before each timer and lowered by one
     * per tick.
     */
    var seconds = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_address)
        this.supportActionBar?.hide()
        // The launching Intent is expected to carry the "address", "cellAddr" and "emailAddr"
        // extras.
        currentAddress = intent.getStringExtra("address")
        modificationViewModel = ViewModelProviders.of(this).get(ModificationViewModel::class.java)
        cellAddr = intent.getStringExtra("cellAddr")
        emailAddr = intent.getStringExtra("emailAddr")

        var message = "OTP will be sent to $emailAddr and $cellAddr"

        // One label names both destinations, and the note above the send button repeats them.
        AddressOTPSentTo.text = "Sent to $emailAddr and $cellAddr"
        noteTextAddress.text = message

        edtCurrentAddress.text = currentAddress
        edtAddress1.requestFocus()
        // Hides the soft keyboard before finishing, so it does not stay on screen over the
        // previous activity.
        menuButtonAddressModification.setOnClickListener {
            hideKeyboard(this)
            finish()
        }

        // The reply is parsed as JSON with a "data" array whose objects carry "StateName",
        // appended in order; for example {"data":[{"StateName":"A"},{"StateName":"B"}]} leaves
        // stateList as [A, B]. A parse error leaves whatever was added before it.
        modificationViewModel.getAllStateMaster(this@update_address).observe(this, Observer {
            try {
                var jsonObject = JSONObject(it)
                var jsonArray = jsonObject.getJSONArray("data")

                for (i in 0 until jsonArray.length()) {

                    var stateObject = jsonArray.getJSONObject(i)
                    stateList.add(stateObject.getString("StateName"))

                }
            } catch (e: JSONException) {

            }
            Log.e("State master", it.toString())
        })

        // Each tap builds a new dialog from the search_dialog layout, with a new adapter over
        // stateList.
        edtState.setOnClickListener {
            var stateDialog = Dialog(this)
            var stateDialogLayout = LayoutInflater.from(this)
            var layoutView = stateDialogLayout.inflate(R.layout.search_dialog, null)
            var listview = layoutView.findViewById<ListView>(R.id.listView)
            var searchView = layoutView.findViewById<SearchView>(R.id.searchView)
            searchView.requestFocus()


            val adapter = ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                stateList
            )
            listview.adapter = adapter
            // The name is read through listview.getItemAtPosition, not stateList[position],
            // because the search filter changes which items sit at each position; after typing a
            // filter, position 0 may not be stateList[0].
            listview.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    var stateName = listview.getItemAtPosition(position).toString()
                    edtState.text = stateName
                    selectedState = stateName
                    // A new state clears the chosen city and restores the city label, so a city
                    // from the previous state cannot be submitted.
                    selectedCity = ""
                    edtCity.text = "Select City"
                    stateDialog.dismiss()
                }

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Every keystroke refilters the adapter; returning false leaves the SearchView's
                // own handling in place.
                override fun onQueryTextChange(newText: String): Boolean {
                    adapter.filter.filter(newText)
                    return false
                }
            })

            stateDialog.setContentView(layoutView)
            stateDialog.show()
        }

        edtCity.setOnClickListener {
            // The label text "Select State" is treated as meaning no state has been chosen yet.
            if (edtState.text.toString() == "Select State") {
                AppUtils.showErrorDialog(this, "Select State first")
                TastyToast.makeText(this, "Select State first", TastyToast.LENGTH_LONG, TastyToast.ERROR)
                    .show()
            } else {
                // Each tap asks for the cities of selectedState, and the dialog opens only when
                // that reply arrives; a reply that fails to parse shows an error dialog instead.
                modificationViewModel.getAllCityMaster(this, selectedState).observe(this, Observer {
                    try {
                        var jsonObject = JSONObject(it)
                        var jsonArray = jsonObject.getJSONArray("data")
                        // Cleared first so cities from an earlier state do not pile up in the
                        // list.
                        cityList.clear()
                        for (i in 0 until jsonArray.length()) {

                            var cityOnject = jsonArray.getJSONObject(i)
                            cityList.add(cityOnject.getString("CityName"))

                        }
                        var cityDialog = Dialog(this)
                        var cityDialogLayout = LayoutInflater.from(this)
                        var layoutView = cityDialogLayout.inflate(R.layout.search_dialog, null)
                        var listview = layoutView.findViewById<ListView>(R.id.listView)
                        var searchView = layoutView.findViewById<SearchView>(R.id.searchView)
                        searchView.requestFocus()

                        val adapter = ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_list_item_1,
                            cityList
                        )
                        listview.adapter = adapter
                        listview.onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                var cityName = listview.getItemAtPosition(position).toString()
                                edtCity.text = cityName
                                selectedCity = cityName
                                cityDialog.dismiss()
                            }

                        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                            override fun onQueryTextSubmit(query: String): Boolean {
                                return false
                            }

                            override fun onQueryTextChange(newText: String): Boolean {
                                adapter.filter.filter(newText)
                                return false
                            }
                        })

                        cityDialog.setContentView(layoutView)
                        cityDialog.show()
                    } catch (e: JSONException) {
                        AppUtils.showErrorDialog(this, "Unable to load cities")
                    }
                    Log.e("CityMaster", it)
                })
            }
        }

        uploadFront.setOnClickListener {
            // The slot is recorded before the picker starts, because onActivityResult uses this
            // field to decide which image it received.
            REQUEST_CODE = 100
            ImagePicker.with(this)
                .crop()                    //Crop image(Optional)
                .compress(1024)            //Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                .start()
        }

        uploadBack.setOnClickListener {
            // 200 marks the back image, so its result fills addressBack.
            REQUEST_CODE = 200
            ImagePicker.with(this)
                .crop()                    //Crop image(Optional)
                .compress(1024)            //Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                .start()
        }
        resendOTPAddress.setOnClickListener {
            // Disabled at once so repeated taps do not send more requests; the countdown starts
            // only when the reply is observed.
            resendOTPAddress.isEnabled = false
            modificationViewModel.resendOTP(this, requestID.toString())
                .observe(this, Observer {
                    Log.e("Resend OTP", it)
                    seconds = 60
                    // Ticks every 1000 ms over 60000 ms. Starting from 60, the first tick shows
                    // "Resend OTP in 59 Seconds" and the third shows 57; the button comes back
                    // when seconds reaches 0 or when onFinish runs, whichever comes first.
                    val timer = object : CountDownTimer(60000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            seconds--
                            if (seconds == 0) {
                                resendOTPAddress.text = "Resend OTP"
                                resendOTPAddress.isEnabled = true
                            } else {
                                resendOTPAddress.text = "Resend OTP in ${seconds} Seconds"
                                resendOTPAddress.isEnabled = false
                            }
                        }

                        override fun onFinish() {
                            resendOTPAddress.text = "Resend OTP"
                            resendOTPAddress.isEnabled = true
                        }
                    }
                    timer.start()
                })
        }

        generateOTPAddress.setOnClickListener {
            // Checks run in this order, and the first one that fails shows both an error dialog
            // and a toast and stops the submission.
            if (edtAddress1.text.toString().length == 0) {
                AppUtils.showErrorDialog(this, "Enter address 1")
                TastyToast.makeText(this, "Enter address 1", TastyToast.LENGTH_LONG, TastyToast.ERROR)
                    .show()
            } else if (edtAddress2.text.toString().length == 0) {
                AppUtils.showErrorDialog(this, "Enter address 2")
                TastyToast.makeText(this, "Enter address 2", TastyToast.LENGTH_LONG, TastyToast.ERROR)
                    .show()
            } else if (edtAddress3.text.toString().length == 0) {
                AppUtils.showErrorDialog(this, "Enter address 3")
                TastyToast.makeText(this, "Enter address 3", TastyToast.LENGTH_LONG, TastyToast.ERROR)
                    .show()
            } else if (selectedState == "") {
                AppUtils.showErrorDialog(this, "Select State")
                TastyToast.makeText(this, "Select State", TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
            } else if (selectedCity == "") {
                AppUtils.showErrorDialog(this, "Select City")
                TastyToast.makeText(this, "Select City", TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
            } else if (selectedCity == "") {
                AppUtils.showErrorDialog(this, "Select City")
                TastyToast.makeText(this, "Select City", TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
            } else if (edtPincode.text.toString().length < 6) {
                AppUtils.showErrorDialog(this, "Enter valid pin code")
                TastyToast.makeText(this, "Enter valid pin code", TastyToast.LENGTH_LONG, TastyToast.ERROR)
                    .show()
            } else if (!address1Selected || !address2Selected) {
                AppUtils.showErrorDialog(this, "Select document")
                TastyToast.makeText(this, "Select document", TastyToast.LENGTH_LONG, TastyToast.ERROR)
                    .show()
            } else {
                // The button shows its loading state; every failure path below calls loadingFailed
                // and then reset so it can be tapped again.
                generateOTPAddress.startLoading()

                // Sends the stored user id, the three address lines, city, state, the fixed
                // country "India", the pin code, then "4", the two labels and both image files.
                modificationViewModel.generateOTPSaveAddress(
                    this,
                    MyPref.getValueFromSharedPrefrence(this, "userid"),
                    edtAddress1.text.toString(),
                    edtAddress2.text.toString(),
                    edtAddress3.text.toString(),
                    selectedCity,
                    selectedState,
                    "India",
                    edtPincode.text.toString(),
                    "4", "Address1", "Address2", addressFront!!, addressBack!!
                ).observe(this, Observer {
                    try {
                        Log.e("Update address", it.toString())
                        var jsonObject = JSONObject(it)
                        // Success needs both status "success" and a true ReqStatus inside data;
                        // anything else resets the button without a message.
                        var status = jsonObject.getString("status")

                        if (status == "success") {
                            // From here jsonObject means the inner data object, which also carries
                            // RequestId.
                            var jsonObject = jsonObject.getJSONObject("data")
                            if (jsonObject.getBoolean("ReqStatus")) {
                                generateOTPAddress.loadingSuccessful()
                                // Swaps the address form for the code-entry layout and focuses the
                                // pin field.
                                addressOTPLayout.visibility = View.VISIBLE
                                otpSendLayoutAddress.visibility = View.GONE
                                newpinviewAddress.requestPinEntryFocus()


                                seconds = 60
                                val timer = object : CountDownTimer(60000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        seconds--
                                        if (seconds == 0) {
                                            resendOTPAddress.text = "Resend OTP"
                                            resendOTPAddress.isEnabled = true
                                        } else {
                                            resendOTPAddress.text = "Resend OTP in ${seconds} Seconds"
                                            resendOTPAddress.isEnabled = false
                                        }
                                    }

                                    override fun onFinish() {
                                        resendOTPAddress.text = "Resend OTP"
                                        resendOTPAddress.isEnabled = true
                                    }
                                }
                                timer.start()
                                // Stored for the resend and verification calls, which both send it
                                // back.
                                requestID = jsonObject.getString("RequestId")

                            } else {
                                generateOTPAddress.loadingFailed()
                                generateOTPAddress.reset();
                            }
                        } else {
                            generateOTPAddress.loadingFailed()
                            generateOTPAddress.reset();
                        }
                    } catch (e: JSONException) {
                        generateOTPAddress.loadingFailed()
                        generateOTPAddress.reset();

                    }
                })
            }
        }




        generateActivationCodeAddress.setOnClickListener {
            generateActivationCodeAddress.startLoading()
            // Sends the typed pin, "4" and requestID parsed to an Int, so a code request must have
            // succeeded first.
            modificationViewModel.verifyActivationCode(
                this,
                MyPref.getValueFromSharedPrefrence(this, "userid"),
                newpinviewAddress.value.toString(),
                "4", Integer.parseInt(requestID)
            )
                .observe(this, Observer {
                    try {
                        var jsonObject = JSONObject(it)
                        Log.e("AddressVerify", jsonObject.toString())
                        var jsonObject1 = jsonObject.getJSONObject("data")

                        // ResponseStatus in data decides the outcome; on success its ResponseMsg
                        // is shown and the activity closes.
                        if (jsonObject1.getBoolean("ResponseStatus")) {
                            generateActivationCodeAddress.loadingSuccessful()
                            AppUtils.showSuccessDialog(this, jsonObject1.getString("ResponseMsg"))
                            finish()
                        } else {
                            // On a rejected code the pin is cleared and refocused so the user can
                            // retype it, and the server's ResponseMsg is shown as a dialog and a
                            // toast.
                            newpinviewAddress.clearValue()
                            newpinviewAddress.requestPinEntryFocus()
                            generateActivationCodeAddress.loadingFailed()
                            generateActivationCodeAddress.reset()
                            AppUtils.showErrorDialog(this, jsonObject1.getString("ResponseMsg"))
                            TastyToast.makeText(
                                this,
                                jsonObject1.getString("ResponseMsg"),
                                TastyToast.LENGTH_LONG,
                                TastyToast.ERROR
                            ).show()
                        }

                    } catch (e: JSONException) {
                        // A reply that fails to parse resets the pin and button without any
                        // message.
                        newpinviewAddress.clearValue()
                        newpinviewAddress.requestPinEntryFocus()
                        generateActivationCodeAddress.loadingFailed()
                        generateActivationCodeAddress.reset()

                    }
                    Log.e("Verification", it.toString())
                })
        }
    }

    /**
     * The slot is chosen from the REQUEST_CODE field, not the requestCode argument; a result that
     * is neither OK nor a picker error is reported as cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            val fileUri = data?.data

            if (REQUEST_CODE == 100) {
                // The preview uses the returned URI, while the File from the picker is what gets
                // uploaded.
                addressFrontImg.setImageURI(fileUri)
                //You can get File object from intent
                addressFront = ImagePicker.getFile(data)!!

                //File path must be present as well
                ImagePicker.getFilePath(data)!!
                // The flag is set only after the File was read, which is what the submit check
                // relies on.
                address1Selected = true
            } else if (REQUEST_CODE == 200) {
                addressBackImg.setImageURI(fileUri)

                //You can get File object from intent
                addressBack = ImagePicker.getFile(data)!!

                //File path must be present as well
                ImagePicker.getFilePath(data)!!
                address2Selected = true
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // The picker's own error text is shown in a short toast.
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Hides the keyboard before the default back handling closes the screen.
     */
    override fun onBackPressed() {
        hideKeyboard(this)
        super.onBackPressed()
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or no activity.
     */
    fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { view ->
            fragment.activity?.let {
                hideKeyboard(it, view)
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        // Falls back to a new View when nothing has focus, so a view is always passed on.
        val view = activity.currentFocus ?: View(activity)
        hideKeyboard(activity, view)
    }
}
