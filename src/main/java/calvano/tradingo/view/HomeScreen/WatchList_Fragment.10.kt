package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.content.Intent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData,ConnectivityReceiver.ConnectivityReceiverListener{


    val item = ArrayList<String>()

    private val getLiveFeedService = GetLiveFeedService()
    private val internetConnectionReciever = InternetConnectionReciever()
    lateinit var watchListViewModel:WatchListActivityViewModel

    private lateinit var Mwname: String

    private lateinit var symbolname: ArrayList<String>
    private lateinit var token: ArrayList<String>
    private lateinit var ExchSeg: ArrayList<String>
    private lateinit var userid: String


    companion object Object

    override fun onStop() {
        super.onStop()
        try {
            activity!!.unregisterReceiver(getLiveFeedService)
            activity!!.unregisterReceiver(internetConnectionReciever)
        } catch (e: IllegalArgumentException) {
            // Only the "not registered" failure is swallowed and logged; any other
            // IllegalArgumentException still propagates.
            if (e.message!!.contains(("Receiver not registered"))) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // Failures other than a missing registration are passed on
                throw e
            }
        }
    }

    /**
     * The receivers are unregistered here and again in onStop, so the onStop call normally takes
     * the "not registered" path below and is only logged.
     */
    override fun onPause() {
        super.onPause()

        try {
            activity!!.unregisterReceiver(getLiveFeedService)
            activity!!.unregisterReceiver(internetConnectionReciever)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains(("Receiver not registered"))) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // Failures other than a missing registration are passed on
                throw e
            }
        }
    }

    /**
     * Turns off the change crossfade so rows updated in place are redrawn without flashing. If the
     * animator is null or not a SimpleItemAnimator, nothing changes.
     */
    fun RecyclerView.disableItemAnimator()
    {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Builds the watchlist name followed by one exchange-segment|token pair per symbol, in list
     * order. For example, name "MW1" with segments ["NSE","BSE"] and tokens ["22","500"] gives
     * "MW1|NSE|22|BSE|500". An empty symbol list sends the name alone. ExchSeg and token must hold
     * at least as many entries as symbolname.
     */
    suspend fun sortMarketWatch() {
        var finalString = Mwname
        for (i in 0..symbolname.size-1) {
            finalString+="|"+ ExchSeg[i].toString()+"|"+token[i].toString()
        }
        Log.e("FinalString",finalString)
        // The observer is bound to the activity's lifecycle, not the fragment's view.
        watchListViewModel.sortMarketWatch(activity!!,userid,Mwname,finalString).observe(activity!!,SortMarketWatchObserver())
    }

    /**
     * Only the "Search" type sends a request; any other value does nothing.
     */
    fun callAPi(type: String) {
        if (type == "Search") {
            val apiInterface =
                RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(activity!!,
                    "access_token"), activity!!)
                    .create(ApiInterface::class.java)
            val rootObject = JSONObject()
            rootObject.put("uid", userid)
            rootObject.put("email", "")
            rootObject.put("pan", "")
            rootObject.put("dob", "")
            val rootString: String = rootObject.toString()
            val encryptedData : String= AesKotlin.encrypt(rootString, AppConfig.ENCRYPTION_KEY)
            val encryptData =  encryptedData.replace("[\n]", "");
            Log.e("App1>>>>", encryptData.toString())
            val encryptedString=  encryptedData.replace("[\n]", "");
            apiInterface.testMethod(encryptedString.toString())
                .enqueue(CallApiCallback())
        }
    }

    fun getUserDetail() {
        val apiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(activity!!,
                "access_token"), activity!!)
                .create(ApiInterface::class.java)
        val rootObject = JSONObject()
        // The uid is read from the stored "sAccountId" preference rather than the userid field.
        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"))
        val rootString: String = rootObject.toString()
        val encryptedData : String= AesKotlin.encrypt(rootString, AppConfig.ENCRYPTION_KEY)
        val encryptData =  encryptedData.replace("[\n]", "");
        Log.e("App1>>>>", encryptData.toString())
        val encryptedString=  encryptedData.replace("[\n]", "");
        apiInterface.getUserDetail(encryptedString.toString())
                .enqueue(GetUserDetailCallback())
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.searchIcon) {
            // Collapses the watchlist picker before leaving and resets its arrow, so the flag and
            // the icon stay in step when the user returns.
            if (watchListItemDialogOpened) {
                val watchListItemsDialog =
                    view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog)
                watchListItemsDialog.visibility = View.GONE
                watchListItemDialogOpened = false
                view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                    .setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(activity!!, R.drawable.ic_down_arrow,),
                        null)
            }
            val intent = Intent(activity!!, SearchActivity::class.java)
            // An empty watchlist name marks a plain search. createNewWatchlist passes the typed
            // name instead, and both pass the current item list.
            intent.putExtra("WatchList", "")
            intent.putStringArrayListExtra("item", item)
            intent.putExtra("action", "search")
            startActivity(intent)
        }
        // Every menu item is reported as handled, so the selection never reaches other handlers.
        return true
    }

    fun createNewWatchlist(){
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.single_input_layout)
        val inputValue = dialog.findViewById<View>(R.id.inputValue) as EditText
        val saveButton = dialog.findViewById<View>(R.id.saveButton) as TextView
        val closeDialogBox = dialog.findViewById<View>(R.id.closeDialogBox) as ImageView
        saveButton.setOnClickListener {
            // Only an empty name is rejected; a name made of spaces passes this check.
            if (inputValue.text.toString().length > 0) {
                // The dialog is closed before the picker is collapsed and search is opened, so it
                // is not left showing behind the new screen.
                dialog.dismiss()
                if (watchListItemDialogOpened) {
                    val watchListItemsDialog =
                        view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog)
                    watchListItemsDialog.visibility = View.GONE
                    watchListItemDialogOpened = false
                    view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                        .setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            ContextCompat.getDrawable(activity!!, R.drawable.ic_down_arrow),
                            null)
                }
                orderPlacedFromWatchlist=false
                val intent = Intent(activity!!, SearchActivity::class.java)
                intent.putExtra("WatchList", inputValue.text.toString())
                intent.putStringArrayListExtra("item", item)
                intent.putExtra("action", "search")
                startActivity(intent)
            } else {
                AppUtils.showErrorDialog(activity!!, "Enter watchlist name first")
            }
        }
        // Closing the dialog discards the typed name without starting a search.
        closeDialogBox.setOnClickListener{dialog.dismiss()}
        dialog.show()
    }


    private fun handleTouch(m: MotionEvent) {
        val pointerCount: Int = m.pointerCount
        for (i in 0 until pointerCount) {
            // Pointer values are read but not used further
            m.getX(i)
            m.getY(i)
            m.getPointerId(i)
            val action: Int = m.actionMasked
            m.actionIndex
            if (action == MotionEvent.ACTION_DOWN) {
                Toast.makeText(activity!!,"Clicked", Toast.LENGTH_LONG)
            }
        }
    }
}
