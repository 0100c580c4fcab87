/*
 * Shows equity index quotes from two exchanges in a RecyclerView and saves a tapped index to
 * shared preferences as the first or second chosen index. When the activity is created,
 * onActivityCreated empties four parallel lists and starts the BSE request. Its observer appends
 * rows tagged bse_cm, then after 100 ms starts the NSE request. That observer appends rows tagged
 * nse_cm and, after another 100 ms, builds the adapter over the same lists with this fragment as
 * its listener. Taps come back through itemClicked, which reads all four lists at the tapped
 * position, so they must stay equal in length and order.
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

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.viewmodel.IndexViewModel

class equity_index : Fragment(),ItemListener{
    var isBSESelected:Boolean = false
    var isNSESelected:Boolean = false
    lateinit var  indeviewModel:IndexViewModel
    lateinit var listener:  ItemListener
    /**
     * IndexName, IndexValue, IndexChange and IndexExchange are parallel lists: entry i of each
     * describes row i of the list shown. IndexExchange holds the segment tag that itemClicked
     * routes on.
     */
    var IndexName:ArrayList<String>  = ArrayList()
    var IndexValue:ArrayList<String>  = ArrayList()
    var IndexChange:ArrayList<String>  = ArrayList()
    var IndexExchange:ArrayList<String>  = ArrayList()
    /**
     * Read from preferences in onActivityCreated and passed on to both fetch methods.
     */
    var userid:String  = ""
    lateinit var marketListAdapter: IndexListAdapter
    private lateinit var indexViewModel: IndexViewModel
    /**
     * The name parameter is a row position, not a name. For example, if BSE returned 3 rows and
     * NSE 2, positions 0 to 2 are bse_cm and write the Second keys, while positions 3 and 4 are
     * nse_cm and write the First keys.
     */
    override fun itemClicked(name: Int) {
        Log.e("ClickedPosition",name.toString())
        if (IndexExchange[name].toString().equals("nse_cm")){
            MyPref.setValueToSharedPrefrence(activity!!, "FirstIndex", IndexName[name].toString())
            MyPref.setValueToSharedPrefrence(activity!!, "FirstIndexExchange", IndexExchange[name].toString())
            MyPref.setValueToSharedPrefrence(activity!!, "FirstIndexType", "INDEX")
            // The TK key is given the index name as well, the same value as FirstIndex.
            MyPref.setValueToSharedPrefrence(activity!!, "FirstIndexTK", IndexName[name].toString())
        }else{
            MyPref.setValueToSharedPrefrence(activity!!, "SecondIndex", IndexName[name].toString())
            MyPref.setValueToSharedPrefrence(activity!!, "SecondIndexExchange", IndexExchange[name].toString())
            MyPref.setValueToSharedPrefrence(activity!!, "SecondIndexType", "INDEX")
            // Same four keys as the branch above, under the Second prefix, so a BSE pick never
            // overwrites the NSE choice.
            MyPref.setValueToSharedPrefrence(activity!!, "SecondIndexTK", IndexName[name].toString())
        }
        Toast.makeText(activity!!, "Index update successfully", Toast.LENGTH_LONG).show()
    }

    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        return inflater.inflate(R.layout.frag_equity_index_layout, container, false)
    }
    override fun onActivityCreated(savedInstanceState:Bundle? ) {
        super.onActivityCreated(savedInstanceState)

        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        indeviewModel  =  ViewModelProviders.of(this).get(IndexViewModel::class.java)
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        // The fields outlive a re-created view, so clearing them here keeps a second load from
        // stacking new rows after the old ones.
        IndexName.clear()
        IndexValue.clear()
        IndexChange.clear()
        IndexExchange.clear()
        // BSE values load first; the NSE request is chained after them
        GlobalScope.launch(Dispatchers.Main) {
            getIndexValuesBSE("BSE", userid)
        }
        // Only the layout manager is set here. The adapter is attached later, at the end of the
        // NSE callback.
        var listView = view!!.findViewById<RecyclerView>(R.id.equityRecycleView);
        listView.layoutManager = LinearLayoutManager(activity);
        var data: ArrayList<String> = ArrayList();
        data.add("hi");

    }

    /**
     * Opens a modal sort picker with four options and an Apply button. setCancelable(false) means
     * back presses and outside taps don't close it, so only Apply dismisses it.
     */
    fun shortDialog(){
        // If Apply is pressed before any option is tapped, the toast reports 12. Otherwise it
        // reports 1 to 4.
        var selectedPosition:Int = 12;
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_sort)

        val menu1Text = dialog.findViewById(R.id.menu1Text) as TextView
        val menu2Text = dialog.findViewById(R.id.menu2Text) as TextView
        val menu3Text = dialog.findViewById(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById(R.id.menu4Text) as TextView

        val applyText = dialog.findViewById(R.id.apply) as TextView
        // Each option listener records its number, highlights its own view with the colored border
        // and text, and resets the other three to the plain border and black text, so only one
        // option looks selected.
        menu1Text.setOnClickListener {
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
        menu2Text.setOnClickListener {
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
        menu3Text.setOnClickListener {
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
        menu4Text.setOnClickListener {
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
        applyText.setOnClickListener {
            Toast.makeText(activity,"Selected Po>>>"+selectedPosition,Toast.LENGTH_LONG).show()
            dialog.dismiss()
        }
        dialog.show()

    }

     /**
      * Requests the BSE index list and appends each returned row to the four lists. Only after
      * that does it schedule the NSE request.
      */
     suspend fun getIndexValuesBSE(exchange: String, userid: String) {
        // The account id from preferences and the exchange name are the inputs to the view model's
        // request.
        val sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
        var data = indexViewModel.getIndexDetial(activity!!, sAccountId, exchange)
        // The observer is tied to the fragment view's lifecycle, not the activity's.
        // LiveData.observe must be called on the main thread, which is why the caller launches on
        // Dispatchers.Main.
        data.observe(viewLifecycleOwner, object : Observer<AuthResponse?> {
            override fun onChanged(authResponse: AuthResponse?) {
                // Kotlin's nullable equals returns false for a null response, so only an explicit
                // NOT OK status takes this branch. In that case nothing is appended, the NSE
                // request is never started and no adapter is attached.
                if (authResponse?.status.equals("NOT OK")) {
                    Log.e("IndexDetails",authResponse?.errorMessage.toString())
                } else {
                    Log.e("IndexDetails",AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString()).toString())
                    // The data string is turned into a JSONArray by the AppConfig helper before
                    // the rows are read.
                    val res_array: JSONArray = AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString())
                    for (i in 0 until res_array.length()) {
                        val `object`: JSONObject = res_array.getJSONObject(i)

                        // getString throws JSONException if a row lacks the key. The replace
                        // removes every double-quote character from the value.
                        IndexName.add(`object`.getString("IndexName").replace("\"",""))
                        IndexValue.add(`object`.getString("IndexValue").replace("\"",""))
                        IndexChange.add(`object`.getString("IndexChange").replace("\"",""))
                         // Every BSE row gets the bse_cm tag, which sends taps on these rows to
                         // the Second keys in itemClicked.
                         IndexExchange.add("bse_cm")
                    }
                    // The no-argument Handler binds to the current thread's Looper. That is the
                    // main thread here, because observers run there.
                    val handler = Handler()
                    handler.postDelayed({
                        Log.e("Size", IndexName.size.toString())
                        GlobalScope.launch(Dispatchers.Main) {
                             // The NSE request starts only from inside this callback, so BSE rows
                             // always sit before NSE rows in the lists.
                             getIndexValuesNSE("NSE", userid)
                        }

                    }, 100)

                }
            }

        })


    }
    /**
     * Same request-and-append flow as the BSE method. This method ends the chain by building and
     * attaching the adapter instead of starting another request.
     */
    suspend fun getIndexValuesNSE(exchange: String, userid: String) {
        val sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
        var data = indexViewModel.getIndexDetial(activity!!, sAccountId, exchange)
        data.observe(viewLifecycleOwner, object : Observer<AuthResponse?> {
            override fun onChanged(authResponse: AuthResponse?) {
                if (authResponse?.status.equals("NOT OK")) {
                    Log.e("IndexDetails",authResponse?.errorMessage.toString())
                } else {
                    Log.e("IndexDetails",AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString()).toString())
                    val res_array: JSONArray = AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString())
                    for (i in 0 until res_array.length()) {
                        val `object`: JSONObject = res_array.getJSONObject(i)

                        IndexName.add(`object`.getString("IndexName").replace("\"",""))
                        IndexValue.add(`object`.getString("IndexValue").replace("\"",""))
                        IndexChange.add(`object`.getString("IndexChange").replace("\"",""))
                        // The nse_cm tag makes itemClicked write these rows to the First keys.
                        IndexExchange.add("nse_cm")
                    }
                    val handler = Handler()
                    handler.postDelayed({
                        // The adapter receives the four list fields together with this fragment as
                        // its ItemListener, so row taps call itemClicked here.
                        marketListAdapter =
                            IndexListAdapter(IndexName,IndexValue,IndexChange,IndexExchange, this@equity_index)
                        Log.e("FinalSize", IndexName.size.toString())
                        // The adapter is attached only if the fragment view still exists when the
                        // delayed block runs.
                        view?.findViewById<RecyclerView>(R.id.equityRecycleView)?.adapter = marketListAdapter
                    }, 100)

                }
            }

        });
    }

    /**
     * An ItemListener callback that has no effect in this fragment.
     */
    override fun deleteItemForPositon(name: Int) {

    }

    /**
     * An ItemListener callback whose body is empty, so the lists it receives are ignored.
     */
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

}
