/*
 * Shows the client's profile screen. The content stays behind a skeleton placeholder until
 * ModificationViewModel returns the client's stored details; one second after that reply, the
 * screen fills in name, client code, email, phone and address and reveals the sections and edit
 * icons. Bank rows are read at once from the "GetAccountInfo" JSON kept in MyPref and passed to
 * BankListAdapter as three parallel lists. Each edit icon calls checkRequestStatus with a request
 * type id, and that method fetches the client's pending requests. Unless a request of that type is
 * "Open" or "Reject", moveToModification then starts the matching update screen with the Email,
 * Mobile and Address values taken from the detail reply. A receiver registered in onResume and
 * removed in onDestroy lets another screen close this one by broadcast.
 */
package calvano.tradingo.view.profile_section

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.calvano.trading.Utils.MyPref

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.lastSelectedPosition
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.reset_password.reset_password
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.update_profile.update_address.update_address
import calvano.tradingo.view.update_profile.update_bankdetail.update_bankdetail
import calvano.tradingo.view.update_profile.update_email.update_email
import calvano.tradingo.view.update_profile.update_mobile.update_mobile
import calvano.tradingo.viewmodel.ModificationViewModel

class profile_section : AppCompatActivity() {
    private lateinit var modificationViewModel: ModificationViewModel
    private lateinit var skeleton: Skeleton
    /**
     * CustomerName, Email, Mobile and Address start empty and are set only by the detail reply;
     * moveToModification reads the last three as intent extras.
     */
    var CustomerName = ""
    var Email = ""
    var Mobile = ""
    var Address = ""
    /**
     * The three bank lists are parallel: index i in each describes the same bank, and the adapter
     * receives these same list objects.
     */
    var userBankNamesList = ArrayList<String>()
    var userBankAccountNumberList = ArrayList<String>()
    var userBankBranchNameList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_section)

        modificationViewModel = ViewModelProviders.of(this).get(ModificationViewModel::class.java)

        // The edit icons stay hidden until the detail reply has been parsed, so checkRequestStatus
        // cannot run while Email, Mobile and Address are still empty.
        findViewById<ImageView>(R.id.edtEmail).visibility = View.GONE
        findViewById<ImageView>(R.id.edtNumber).visibility = View.GONE
        findViewById<ImageView>(R.id.edtAddress).visibility = View.GONE
        findViewById<ImageView>(R.id.edtBankDetail).visibility = View.GONE

        // Any stored value other than "M" selects the female image.
        if (MyPref.getValueFromSharedPrefrence(this@profile_section, "CLIENT_SEX") == "M") {
            findViewById<CircleImageView>(R.id.clientImage).setImageResource(R.drawable.male_profile)
        } else {
            findViewById<CircleImageView>(R.id.clientImage).setImageResource(R.drawable.female_profile)
        }

        findViewById<ScrollView>(R.id.profileScrollBar).visibility = View.GONE

        actionBar?.hide()

        // The skeleton masks the real layout until showOriginal runs in the delayed block below.
        skeleton = findViewById<SkeletonLayout>(R.id.skeletonLayoutProfileScreen)
        skeleton.maskCornerRadius = 8F
        skeleton.showSkeleton()


        val id = MyPref.getValueFromSharedPrefrence(this, "userid")
        // The observer is tied to this activity's lifecycle and runs for each value the returned
        // data emits; a null value leaves the skeleton in place.
        modificationViewModel.getCllentOldDetail(this@profile_section, id).observe(this) {data ->
            if (data != null) {
                try {
                    Log.e("Response", data.toString())
                    val mainObject = JSONObject(data)
                    val mainObj = mainObject.getJSONObject("data")
                    CustomerName = mainObj.getString("CustomerName")
                    Email = mainObj.getString("Email")
                    Mobile = mainObj.getString("Mobile")
                    // The three address lines are joined with single spaces, so "12 Main St",
                    // "Flat 3", "" becomes "12 Main St Flat 3 " with a trailing space; a missing
                    // key makes getString throw, and the catch below handles it.
                    Address =
                        mainObj.getString("Address1") + " " + mainObj.getString("Address2") + " " + mainObj.getString(
                            "Address3"
                        )
                    // The view update is posted to the main looper and runs 1000 ms later; it
                    // reads the fields at run time, and they have already been assigned above.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        findViewById<FiraSans_TextView>(R.id.profileUserName).text = CustomerName
                        findViewById<FiraSans_TextView>(R.id.profileClientId).text =
                            "Client Code:  " + MyPref.getValueFromSharedPrefrence(
                                this,
                                "userid"
                            )
                        findViewById<FiraSans_TextView>(R.id.emailDetail).text = Email
                        findViewById<FiraSans_TextView>(R.id.phoneDetail).text = Mobile
                        findViewById<FiraSans_TextView>(R.id.addressDetail).text = Address
                        findViewById<ImageView>(R.id.edtEmail).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.edtNumber).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.edtAddress).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.edtBankDetail).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.profileImageSection).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.profileEmailSection).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.profilePhoneSection).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.profilePasswordSection).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.profileAddressSection).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.profileBankSection).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.skeltonViewProfile).visibility = View.GONE
                        findViewById<View>(R.id.profile_screen_skeltonView).visibility =
                            View.GONE
                        skeleton.showOriginal()
                    }, 1000)
                } catch (x: JSONException) {
                    // On a parse error only a toast appears, and the skeleton and hidden edit
                    // icons stay as they are.
                    Toast.makeText(this, x.message, Toast.LENGTH_LONG).show()

                }
            }
        }

        // GetAccountInfoResponse and mainObj1 are two separate parses of the same stored string;
        // the first is captured by the edit listeners and passed on as accountInfoData.
        var GetAccountInfoResponse =
            JSONObject(MyPref.getValueFromSharedPrefrence(this, "GetAccountInfo"))
        val mainObj1 = JSONObject(
            MyPref.getValueFromSharedPrefrence(
                this@profile_section,
                "GetAccountInfo"
            )
        )
        Log.e("GetAccountInfo", mainObj1.toString())
        val bankDetailJsonArray = mainObj1.getJSONArray("bankdetails")
        userBankNamesList.clear()
        userBankAccountNumberList.clear()
        userBankBranchNameList.clear()

        // When the array is empty the range 0..-1 is empty, so no rows are added.
        for (i in 0..bankDetailJsonArray.length() - 1) {
            val obj = bankDetailJsonArray.getJSONObject(i)

            // get throws for a missing key instead of returning null; the second test skips
            // entries whose bankName reads as the text "null".
            if (obj.get("bankName") != null) {
                if (obj.getString("bankName") != "null") {
                    Log.e("Bank namesAddFund", obj.getString("bankName").toString())
                    userBankNamesList.add(obj.getString("bankName"))

                    // All three lists grow together inside this branch, so they keep the same
                    // length; onBindViewHolder depends on this because it indexes all of them by
                    // position.
                    userBankBranchNameList.add(obj.getString("bankAddres"))
                    userBankAccountNumberList.add(obj.getString("bankAccountNo"))
                }
            }
        }

        findViewById<RecyclerView>(R.id.bankListsProfile).layoutManager =
            LinearLayoutManager(this)
        val adapter: BankListAdapter = BankListAdapter(userBankNamesList, userBankAccountNumberList,userBankBranchNameList)
        findViewById<RecyclerView>(R.id.bankListsProfile).adapter = adapter


        findViewById<ImageView>(R.id.backBtnImg).setOnClickListener {
            finish()
        }

        // reset_password receives the stored session id under the extra "UserSessionID".
        findViewById<Montserrat_TextView>(R.id.changePassword).setOnClickListener() {
            val intent = Intent(this, reset_password::class.java)
            intent.putExtra(
                "UserSessionID",
                MyPref.getValueFromSharedPrefrence(
                    this@profile_section,
                    "userSessionId"
                )
            )
            startActivity(intent)
        }

        // In moveToModification, id "1" opens the email screen, "2" the mobile screen, "3" the
        // bank screen and "4" the address screen.
        findViewById<ImageView>(R.id.edtEmail).setOnClickListener() {
            checkRequestStatus("1", GetAccountInfoResponse)
        }

        findViewById<ImageView>(R.id.edtNumber).setOnClickListener() {
            checkRequestStatus("2", GetAccountInfoResponse)
        }

        findViewById<ImageView>(R.id.edtAddress).setOnClickListener() {
            checkRequestStatus("4", GetAccountInfoResponse)
        }

        findViewById<ImageView>(R.id.edtBankDetail).setOnClickListener() {
            checkRequestStatus("3", GetAccountInfoResponse)
        }

        findViewById<ImageView>(R.id.notificationBtnProfile).setOnClickListener() {
            val intent = Intent(this, notification_activity::class.java)
            intent.putExtra("pos", "")
            intent.putExtra("openPlaceOrderDirect", false)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.searchBtnProfile).setOnClickListener() {
            val i = Intent(this, SearchActivity::class.java)
            i.putExtra("WatchList", "Search")
            i.putStringArrayListExtra("item", null)
            i.putExtra("action", "search");
            startActivity(i)
        }
    }

    /**
     * The receiver closes this activity only when the "method" extra is "FinishActivity" and the
     * "data" extra is "true"; a missing extra is null, and Kotlin's nullable equals returns false
     * for it.
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val returnData = intent.getStringExtra("data")
            val methodToCall = intent.getStringExtra("method")

            Log.e("ExitApp", "$returnData")
            Log.e("ExitApp", "$methodToCall")

            if (methodToCall.equals("FinishActivity") && returnData.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    /**
     * The unregister call sits in a try so that a "Receiver not registered" error is only logged;
     * any other IllegalArgumentException is rethrown before super.onDestroy runs.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }

        super.onDestroy()
    }


    /**
     * hideKeyboard here resolves to the Activity extension below; the receiver is then registered
     * for the "return.exitme" action each time the activity resumes.
     */
    override fun onResume() {
        this.hideKeyboard()
        val filterPlus = IntentFilter()
        filterPlus.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, filterPlus)
        super.onResume()
    }

    /**
     * Hides the soft keyboard for the window that owns the given view's token; flag 0 means no
     * hide flags are set.
     */
    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    //Fragment
    fun Fragment.hideKeyboard() {
        // Does nothing when the fragment has no view or is not attached to an activity.
        view?.let { activity?.hideKeyboard(it) }
    }

    //Activity
    fun Activity.hideKeyboard() {
        // With nothing focused, a new unattached View stands in for the focused view, and its
        // window token is used.
        hideKeyboard(currentFocus ?: View(this))
    }

    /**
     * Each tap calls getRequestDetail and observes its result, so the decision below runs once for
     * each value that data emits.
     */
    public fun checkRequestStatus(requestTypeId: String, accountInfoData: JSONObject) {

        val userId = MyPref.getValueFromSharedPrefrence(this, "userid")
        modificationViewModel.getRequestDetail(this@profile_section, userId).observe(this) {data ->
            Log.e("RequestResponse", data.toString())
            try {
                val mainObj = JSONObject(data)

                Log.e("RequestResponse", mainObj.toString())
                // The server's "data" value may be an array of requests or a single request
                // object, and each shape is handled with the same rule.
                if (mainObj.get("data") is JSONArray) {
                    //if data is object array
                    val mainObjArray = mainObj.getJSONArray("data")
                    // An empty array means there are no requests, so the update screen opens
                    // immediately.
                    if (mainObjArray.length() == 0) {
                        moveToModification(requestTypeId, accountInfoData)
                    } else {
                        // The two flags build up over every entry, and the decision is made only
                        // at the last index. Example: with entries [type 1 Open, type 2 Approved],
                        // id "2" matches only the second entry, leaves isOpen false and opens the
                        // screen, while id "1" sets isOpen, shows the toast and opens nothing.
                        var isOpen = false
                        var requestIdMatched = false
                        for (i in 0 until mainObjArray.length()) {
                            val obj = mainObjArray.getJSONObject(i)
                            // The numeric id is turned into text before comparing, so 3 matches
                            // "3".
                            if (obj.getInt("RequestTypeId").toString() == requestTypeId) {
                                // If several entries share the type, any one of them being
                                // "Reject" or "Open" blocks the screen, and a toast appears for
                                // each such entry.
                                if (obj.getString("RequestStatus") == "Reject" || obj.getString("RequestStatus") == "Open") {
                                    Toast.makeText(
                                        this,
                                        "Your request is already in queue",Toast.LENGTH_LONG
                                    ).show()
                                    isOpen = true
                                }
                                requestIdMatched = true
                            }

                            Log.e("mainObj.length()", mainObj.length().toString())
                            Log.e("mainObj.length()", (i + 1).toString())
                            Log.e("isOpen", isOpen.toString())
                            Log.e("requestIdMatched", requestIdMatched.toString())
                            // The check runs only on the last element, so moveToModification is
                            // called at most once per reply.
                            if ((i + 1) == mainObjArray.length()) {
                                if (requestIdMatched) {
                                    if (!isOpen) {
                                        moveToModification(
                                            requestTypeId,
                                            accountInfoData
                                        )
                                    }
                                } else {
                                    moveToModification(
                                        requestTypeId,
                                        accountInfoData
                                    )
                                }
                            }
                        }
                    }
                } else {
                    //if data is single object
                    val obj = mainObj.getJSONObject("data")
                    // A single object follows the same rule: a matching type whose status is
                    // "Reject" or "Open" shows the toast, and anything else opens the screen.
                    if (obj.getInt("RequestTypeId").toString() == requestTypeId) {
                        if (obj.getString("RequestStatus") == "Reject" || obj.getString("RequestStatus") == "Open") {
                            Toast.makeText(
                                this,
                                "Your request is already in queue",Toast.LENGTH_LONG
                            ).show()
                        } else {
                            moveToModification(requestTypeId, accountInfoData)
                        }
                    } else {
                        moveToModification(requestTypeId, accountInfoData)

                    }
                }
            } catch (x: JSONException) {
                // JSON errors from parsing here or from moveToModification end in a toast, and no
                // screen opens.
                Toast.makeText(this, x.message, Toast.LENGTH_LONG).show()

            }
        }
    }

    /**
     * Starts one update screen chosen by requestTypeId; any id other than "1" to "4" starts
     * nothing.
     */
    @Throws(JSONException::class)
    fun moveToModification(requestTypeId: String, accountInfoData: JSONObject) {
        if (requestTypeId == "1") {
            val intent = Intent(this@profile_section, update_email::class.java)
            intent.putExtra(
                "emailAddr",
                Email
            )
            intent.putExtra("cellAddr", Mobile)
            startActivity(intent)
        } else if (requestTypeId == "2") {
            val intent = Intent(
                this@profile_section,
                update_mobile::class.java
            )
            intent.putExtra("emailAddr", Email)
            intent.putExtra("cellAddr", Mobile)
            startActivity(intent)
        } else if (requestTypeId == "3") {
            val intent = Intent(
                this@profile_section,
                update_bankdetail::class.java
            )
            intent.putExtra("address", Address)
            intent.putExtra("emailAddr", Email)
            intent.putExtra("cellAddr", Mobile)
            // bankName is read from the top level of accountInfoData; if the key is missing,
            // getString throws JSONException, which checkRequestStatus catches.
            intent.putExtra(
                "bankName",
                accountInfoData.getString("bankName")
            )
            startActivity(intent)
        } else if (requestTypeId == "4") {
            val intent = Intent(
                this@profile_section,
                update_address::class.java
            )
            intent.putExtra("address", Address)
            intent.putExtra("emailAddr", Email)
            intent.putExtra("cellAddr", Mobile)
            startActivity(intent)
        }
    }

    /**
     * Shows one row per bank name. The account number and branch lists are indexed by the same
     * position, so they must be at least as long as bankNameList.
     */
    class BankListAdapter(
        val bankNameList: ArrayList<String>,
        val bankAccountNumberList: ArrayList<String>,
        val bankBranchNameList: ArrayList<String>
    ) : RecyclerView.Adapter<BankListAdapter.NameViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            val inflatedView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.select_bank_row, parent, false)
            return NameViewHolder(inflatedView)
        }


        /**
         * Every value is read by position from all three lists; getItemCount uses bankNameList
         * alone.
         */
        override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
            holder.bindData(
                bankNameList.get(position).toString(),
                bankAccountNumberList.get(position).toString(),
                bankBranchNameList.get(position).toString(),
                position
            )

            // The check state is set from the position alone on every bind, so only row 0 is
            // checked; the radio button is then hidden.
            holder.radioButtonBankList.isChecked = position == 0
            holder.radioButtonBankList.visibility = View.GONE

            //Click Listeners
            holder.radioButtonBankList.setOnClickListener {
                // Both click paths write the imported lastSelectedPosition and rebind every row
                // through notifyDataSetChanged.
                lastSelectedPosition = position
                notifyDataSetChanged()
            }

            holder.rightViewRadioButton.setOnClickListener {
                holder.radioButtonBankList.isChecked = true
                lastSelectedPosition = position

                notifyDataSetChanged()
            }


        }

        override fun getItemCount(): Int {
            return bankNameList.size
        }


        /**
         * Finds the six row views of select_bank_row once, when the holder is created, so
         * rebinding does not search the layout again.
         */
        class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var radioButtonBankList: RadioButton
            var bankNameTxt: TextView
            var bankAccountNumberTxt: TextView
            var bankBranchNameTxt: TextView
            var rightViewRadioButton: LinearLayout
            var radioButtonSection: LinearLayout

            init {
                radioButtonBankList = itemView.findViewById(R.id.radioButtonBankList)
                bankNameTxt = itemView.findViewById(R.id.bankNameTxt)
                bankAccountNumberTxt = itemView.findViewById(R.id.bankAccountNumberTxt)
                bankBranchNameTxt = itemView.findViewById(R.id.bankBranchNameTxt)
                rightViewRadioButton = itemView.findViewById(R.id.rightViewRadioButton)
                radioButtonSection = itemView.findViewById(R.id.radioButtonSection)
            }

            fun bindData(
                bankName: String,
                bankAccountNumber: String,
                bankBranchName: String,
                positon: Int
            ) {
                // The three texts are replaced on every bind, and the radio section is hidden each
                // time as well.
                bankNameTxt.text = bankName
                bankAccountNumberTxt.text = bankAccountNumber
                bankBranchNameTxt.text = bankBranchName
                radioButtonSection.visibility = View.GONE

            }
        }

    }
}
