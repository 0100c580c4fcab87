/*
 * Loads commodity index rows for the "MCDEX" exchange and lists them in a RecyclerView.
 * onActivityCreated reads the stored user id, gets an IndexViewModel, empties four parallel lists
 * and starts a main-thread coroutine that requests the data. The LiveData response is observed. On
 * success, each JSON row is appended across the four lists, and after a 100 ms delay an
 * IndexListAdapter is built over them and attached. shortDialog is a separate sort dialog that
 * only records a chosen position and shows it in a toast.
 */
package calvano.tradingo.view.select_index.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvano.trading.Adapter.IndexListAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.viewmodel.IndexViewModel

/**
 * The fragment passes itself to IndexListAdapter as the ItemListener, and every callback it
 * implements here has an empty body.
 */
class commodity_index : Fragment(), ItemListener {

    private lateinit var indexViewModel: IndexViewModel
    lateinit var marketListAdapter: IndexListAdapter

    /**
     * These four lists are parallel: position i in each describes the same row, and the adapter is
     * given these same list objects.
     */
    var IndexName = ArrayList<String>()
    var IndexValue = ArrayList<String>()
    var IndexChange = ArrayList<String>()
    var IndexExchange = ArrayList<String>()

    /**
     * Stays empty until onActivityCreated reads the "userid" preference.
     */
    var userid = ""

    lateinit var listener : ItemListener

    lateinit var indeviewModel: IndexViewModel

    var isBSESelected = false
    var isNSESelected = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_commodity_index_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity at this point.
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")

        // Both calls use the same owner and class, so the ViewModel store returns one shared
        // instance for both fields.
        indeviewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)

        // requireView succeeds here because onActivityCreated runs after onCreateView has returned
        // the view.
        var recycleView = requireView().findViewById<RecyclerView>(R.id.commodityRecycleView)
        recycleView.layoutManager = LinearLayoutManager(activity)

        var array = ArrayList<String>()
        array.add("hi")

        // The lists are emptied before the fetch, so rows from an earlier run are not kept when
        // new rows are appended.
        IndexName.clear()
        IndexValue.clear()
        IndexChange.clear()
        IndexExchange.clear()

        // Dispatchers.Main is needed because getIndexValuesBSE calls LiveData.observe, which must
        // run on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            getIndexValuesBSE("MCDEX", userid)
        }


    }

    override fun itemClicked(name: Int) {
    }

    override fun itemClickedWithType(name: Int, type: String) {
    }

    override fun deleteItemForPositon(name: Int) {
    }

    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        Exchange: ArrayList<String>,
        maxQty: ArrayList<String>,
        TradSym: ArrayList<String>,
        PerChange: ArrayList<String>,
        Change: ArrayList<String>,
        token: ArrayList<String>,
        ExchSeg: ArrayList<String>
    ) {
    }

    /**
     * selectedPosition starts at 12. If Apply is pressed without tapping a menu item, the toast
     * shows 12.
     */
    fun shortDialog() {

        var selectedPosition = 12
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog cannot be cancelled with Back or an outside tap, so only the Apply handler
        // dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_sort)

        // The explicit casts throw if dialog_sort has no view with the given id.
        val menu1Text: TextView = dialog.findViewById<TextView>(R.id.menu1Text) as TextView
        val menu2Text: TextView = dialog.findViewById<TextView>(R.id.menu2Text) as TextView
        val menu3Text: TextView = dialog.findViewById<TextView>(R.id.menu3Text) as TextView
        val menu4Text: TextView = dialog.findViewById<TextView>(R.id.menu4Text) as TextView
        val applyText: TextView = dialog.findViewById<TextView>(R.id.apply) as TextView

        // Each menu handler follows one pattern. It stores its own number, 1 to 4, in
        // selectedPosition, gives itself the colored border and text, and resets the other three
        // to the plain border with black text. This means exactly one item looks selected.
        menu1Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = 1
                menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu1Text.setTextColor(Color.parseColor("#40E0D0"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#000000"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#000000"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#000000"))
            }
        })

        menu2Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = 2
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#000000"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu2Text.setTextColor(Color.parseColor("#40E0D0"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#000000"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#000000"))
            }

        })

        menu3Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = 3
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#000000"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#000000"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu3Text.setTextColor(Color.parseColor("#40E0D0"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#000000"))
            }

        })

        menu4Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = 4
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#000000"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#000000"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#000000"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu4Text.setTextColor(Color.parseColor("#40E0D0"))
            }

        })

        // The chosen position leaves the dialog only through this toast before dismissal.
        applyText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(activity, "Selected Po>>>" + selectedPosition, Toast.LENGTH_LONG)
                    .show()
                dialog.dismiss()
            }

        })

        dialog.show()
    }

    /**
     * Builds the request from the activity, the "sAccountId" preference and the exchange name. It
     * then observes the returned LiveData, so rows are added whenever the ViewModel posts a
     * response.
     */
    suspend fun getIndexValuesBSE(exchange: String, userid: String) {
        var responseLiveData: LiveData<AuthResponse> =
            indexViewModel.getIndexDetial(
                activity!!,
                MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"),
                exchange
            )


        // The fragment's view is the lifecycle owner here, so this observer is removed when the
        // view is destroyed.
        responseLiveData.observe(viewLifecycleOwner, Observer { response ->
            if (response?.status.equals("NOT OK")) {
                // Reached only when status equals "NOT OK". A null response or any other status
                // falls through to the else branch.
                Log.e("IndexDetails", response?.errorMessage.toString())
            } else {
                // The encrypted payload is decoded once for this log and again below for parsing.
                Log.e(
                    "IndexDetails",
                    AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
                )
                // The payload arrives as an encrypted string and is decrypted to the array of
                // index rows before parsing.
                var data = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())

                // Each row adds one entry to every list, keeping them the same length; three rows
                // give size 3 in each. getString throws JSONException if a row lacks one of the
                // three keys.
                for (index in 0 until data.length()) {
                    var jsonObject = data.getJSONObject(index)
                    // Stray double quotes are stripped, so a value "\"1234.5\"" is stored as
                    // 1234.5.
                    IndexName.add(jsonObject.getString("IndexName").replace("\"", ""))
                    IndexValue.add(jsonObject.getString("IndexValue").replace("\"", ""))
                    IndexChange.add(jsonObject.getString("IndexChange").replace("\"", ""))
                    // Rows carry no exchange field of their own, so the requested exchange, such
                    // as "MCDEX", is stored for each.
                    IndexExchange.add(exchange)
                }

                // The Handler uses the current looper, which is the main one because LiveData
                // observers run there. The adapter is set 100 ms after parsing.
                Handler().postDelayed(Runnable {

                    Log.e("Size", IndexName.size.toString())
                    // A new adapter is created on every response over the shared lists, with this
                    // fragment as its listener.
                    marketListAdapter = IndexListAdapter(
                        IndexName,
                        IndexValue,
                        IndexChange,
                        IndexExchange,
                        this@commodity_index
                    )
                    Log.e("FinalSize", IndexName.size.toString())
                    // The safe calls skip attaching the adapter if the view was destroyed during
                    // the 100 ms delay.
                    view?.findViewById<RecyclerView>(R.id.commodityRecycleView)
                        ?.setAdapter(marketListAdapter)
                }, 100)

            }
        })
    }

}
