/*
 * Shows a user's passbook, with a two-level category filter that decides which ledger entries to
 * fetch, a list grouped by voucher date with a nested list for each date, and a filter dialog for
 * the fourth category. On start it hides a bottom sheet in the host activity and fills the header
 * from stored preferences. It then loads entries with the ids "1" and "0", fetches the category
 * list and requests two sets of limits. Choosing a category either fetches entries at once or
 * fetches that category's sub-categories; when they arrive, openSecondMenu fills the second menu
 * and fetches again. Categories and sub-categories are kept as parallel id and name lists, and
 * every lookup finds an id by the index of a label's text in the name list.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lijiankun24.shadowlayout.ShadowLayout
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.passbook.MLedgerResponseList
import calvano.tradingo.model.passbook.PassbookResponseList
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.FundTransferViewModel
import calvano.tradingo.viewmodel.LimitViewModel

/**
 * All setup happens in onActivityCreated, because it needs both the inflated view, read through
 * requireView, and the host activity for preferences and view models.
 */
class passbook:Fragment() {

    /**
     * Assigned in onActivityCreated before the limit coroutine starts; getAllLimit and
     * getEquityLimit read it, so they must not run before that point.
     */
    private lateinit var  limitViewModel: LimitViewModel

    /**
     * Filter flags for showPassBookDialog, each 0 or 1. They hold the last applied choice, so
     * reopening the dialog starts from it. Only the dialog's apply button changes them, which
     * means closing the dialog any other way keeps the previous choice.
     */
    var miscCharges =0
    var moneyDebited =0
    var moneyCredited =0
    var equityButtonSelected=0
    var futureButtonSelected=0
    var commodityButtonSelected=0

    /**
     * Records which first-menu entry was chosen: the four category handlers set it to 1, 2, 3 and
     * 4. It starts at 1, which matches the initial load using the same ids as the first category.
     */
    var dialog1SelectedMenuPosition =1
    /**
     * Set by the second-menu handlers when an entry is picked, and 0 before any pick.
     */
    var dialog2SelectedMenuPosition =0
    /**
     * Found in the host activity's layout rather than this fragment's, and hidden as soon as it is
     * found.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Read from preferences in onActivityCreated. getPassBookData and getFundsUtilisedList read
     * the same preference again instead of using this field.
     */
    var userid =""
    private lateinit var fundTransferViewModel: FundTransferViewModel
    /**
     * Parallel to categoryName: index i of each list describes the same category. Both are cleared
     * and refilled on each category response. Handlers map a shown label to its id with
     * categoryId.get(categoryName.indexOf(label)), so a label must equal a loaded name exactly for
     * the lookup to find it.
     */
    var categoryId = ArrayList<String>()
    var categoryName = ArrayList<String>()

    /**
     * Same index pairing for the sub-categories of the category last requested through
     * getSubCategory. Both lists are replaced whole on each response.
     */
    var subCategoryId = ArrayList<String>()
    var subCategoryName = ArrayList<String>()
    /**
     * Parsed from the stored GetAccountInfo text, and left as an empty object when nothing is
     * stored.
     */
    var accountInfoData = JSONObject()

    /**
     * Only inflates the layout. All wiring is deferred to onActivityCreated, when both this view
     * and the activity are available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_passbook, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The isAdded check guards the activity lookup. Without it, activity!! would throw when
        // the fragment is detached.
        if (isAdded) {
            bottomSheetBehavior = BottomSheetBehavior.from(activity!!.findViewById(R.id.bottomSheetDialogPayment) as View)
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }

        // ViewModelProviders.of(this) scopes both models to this fragment, so neither is shared
        // with the host activity.
        fundTransferViewModel = ViewModelProviders.of(this).get(FundTransferViewModel::class.java)
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)

        // Stored in the field, but the request methods below read the preference themselves.
        userid = MyPref.getValueFromSharedPrefrence(activity!!,"userid")

        // Parsing happens only when something is stored. The stored text must be a JSON object
        // with an accountName key, because neither the JSONObject constructor nor getString is
        // wrapped in a try here.
        if(MyPref.getValueFromSharedPrefrence(activity!!,"GetAccountInfo").toString().length>0){
            accountInfoData = JSONObject(MyPref.getValueFromSharedPrefrence(activity!!,"GetAccountInfo"))
            if(requireView().findViewById<FiraSans_TextView>(R.id.userNameTextPassbook)!=null){
                requireView().findViewById<FiraSans_TextView>(R.id.userNameTextPassbook).text = accountInfoData.getString("accountName")
            }
        }
        // Only the exact text "M" selects the male picture; any other value, including an empty
        // one, gives the female picture.
        if(MyPref.getValueFromSharedPrefrence(activity!!,"CLIENT_SEX").equals("M")){
            if(requireView().findViewById<ImageView>(R.id.passbookUserImage)!=null){
                requireView().findViewById<ImageView>(R.id.passbookUserImage).setImageResource(R.drawable.male_profile)
            }
        }else{
            if(requireView().findViewById<ImageView>(R.id.passbookUserImage)!=null){
                requireView().findViewById<ImageView>(R.id.passbookUserImage).setImageResource(R.drawable.female_profile)
            }
        }

        // The first load uses the same ids, "1" and "0", that choosing the first category sends,
        // so the list and dialog1SelectedMenuPosition agree from the start.
        getPassBookData("1", "0")


        // The category labels arrive asynchronously. Until then the menu1 texts keep their layout
        // values, and every id lookup in the click handlers depends on categoryId and categoryName
        // having been filled here.
        fundTransferViewModel.GetLedgerCategoryList(activity!!)
            .observe(viewLifecycleOwner, object : Observer<AuthResponse?> {

                override fun onChanged(response: AuthResponse?) {

                    // A null response does not equal "NOT OK", so it falls to the else branch,
                    // where any failure is caught and logged.
                    if (response?.getStatus() == "NOT OK") {

                        Log.e("GetLedgerCategory", response?.getErrorMessage().toString())

                    } else {
                        try {

                            Log.e(
                                "GetLedgerCategory",
                                AesKotlin.decrypt(
                                    response?.getData().toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            )


                            // Each element needs both CategoryId and CategoryName. A missing key
                            // makes getString throw, and the catch below logs it, leaving the
                            // lists partly filled.
                            val jsonArray = AppConfig.getJSONArray_FromEncryptedString(response?.getData().toString())

                            // Clearing first makes each emission replace the lists instead of
                            // appending to them, which keeps ids and names paired by index.
                            categoryId.clear()
                            categoryName.clear()

                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)

                                categoryId.add(jsonObject.getString("CategoryId"))
                                categoryName.add(jsonObject.getString("CategoryName"))


                            }

                            // Needs at least four categories. With fewer, get() throws on the
                            // first missing index, the catch logs it, and labels already
                            // set stay as they are.
                            requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1).setText(categoryName.get(0).toString())
                            requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt2).text = categoryName.get(1).toString()
                            requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt3).text = categoryName.get(2).toString()
                            requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt4).text = categoryName.get(3).toString()



                        } catch (e: Exception) {
                            Log.e("GetLedgerCategory", e.toString())
                        }

                    }
                }
            })


        // Opens or closes the first menu together with its shadow, and always closes the second
        // menu. Both toggles below follow this rule, so at most one menu is open at a time.
        requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if(requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility==View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility = View.GONE
                    requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility = View.GONE


                }else{
                    requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility = View.VISIBLE
                    requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility = View.VISIBLE

                }
                if(requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility == View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility = View.GONE
                    requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE

                }
            }
        })


        // Mirror of the first toggle: switches the second menu and its shadow, then closes the
        // first menu if it is open.
        requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {

                if(requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility == View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility = View.GONE
                    requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE

                }else{
                    requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility = View.VISIBLE
                    requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.VISIBLE

                }

                if(requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility == View.VISIBLE){
                    requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility = View.GONE
                    requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility = View.GONE

                }
            }
        })


        // Picking a sub-category copies its label onto the second-menu button and closes the menu.
        // It then fetches entries using the current category's id, found from the first-menu
        // button's label, together with this entry's own sub-category id.
        requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                dialog2SelectedMenuPosition =1
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text.toString()
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text.toString()

                requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility =View.GONE

                // If the first-menu label is not among the loaded names, indexOf returns -1 and
                // get throws. Nothing in this handler catches that.
                val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text.toString()))
                val v2 = subCategoryId.get(subCategoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text.toString()))


                getPassBookData(v1, v2)
            }
        })

        // Copies menu2Txt2's label onto the button and looks up menu2Txt2's own text, so the fetch
        // uses the second sub-category's id.
        requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt2).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                dialog2SelectedMenuPosition =1

                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text.toString()
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt2).text.toString()
                requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility =View.GONE

                val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text.toString()))
                val v2 = subCategoryId.get(subCategoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt2).text.toString()))

                getPassBookData(v1, v2)
            }
        })

        // Same flow for the third sub-category slot.
        requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt3).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                dialog2SelectedMenuPosition =2

                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt3).text.toString()
                requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility =View.GONE
                val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text.toString()))
                val v2 = subCategoryId.get(subCategoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt3).text.toString()))
                getPassBookData(v1, v2)
            }
        })

        // Same flow for the fourth slot. openSecondMenu hides this slot when it fills three
        // sub-categories for the second category.
        requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt4).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                dialog2SelectedMenuPosition =3

                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt4).text.toString()
                requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility =View.GONE
                val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text.toString()))
                val v2 = subCategoryId.get(subCategoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt4).text.toString()))

                getPassBookData(v1, v2)
            }
        })


        // The first category needs no sub-categories. It resets the second button's text to "All"
        // and hides that button, both menus and the filter icon. It then reloads with the fixed
        // ids used at start.
        requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = "All"

                dialog1SelectedMenuPosition =1
                requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility =View.GONE
                requireView().findViewById<ImageView>(R.id.filterUtilized).visibility =View.GONE
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).visibility =View.GONE

                requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1).text.toString()
                getPassBookData("1", "0")
            }
        })

        // The other categories fetch their sub-categories first. The first-menu button label must
        // be set before getSubCategory, because the response handler reads it to choose the
        // openSecondMenu branch. The text given to the second button stays until a sub-category is
        // picked, since openSecondMenu does not change it.
        requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt2).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = "All Transactions"

                dialog1SelectedMenuPosition =2
                requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility =View.GONE

                requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt2).text.toString()
                val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt2).text.toString()))




                getSubCategory(v1)
            }
        })

        // Same flow as the second category. openSecondMenu's third branch hides the second button,
        // so the "All Request" text set here is not shown for this category.
        requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt3).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = "All Request"

                dialog1SelectedMenuPosition =3

                requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility =View.GONE

                requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt3).text.toString()
                val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt3).text.toString()))

                getSubCategory(v1)
            }
        })

        requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt4).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).text = "All"

                dialog1SelectedMenuPosition =4
                requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt4).text.toString()
                requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility =View.GONE
                requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility =View.GONE

                requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text = requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt4).text.toString()

                // Only this handler catches a failed lookup, such as the label being missing from
                // categoryName. In that case the exception is dropped and no request is made.
                try {
                    val v1 = categoryId.get(categoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt4).text.toString()))

                    getSubCategory(v1)
                }
                catch (e: Exception){
                }
            }
        })

        // The filter icon is shown only by openSecondMenu's fourth branch, and it opens the funds
        // filter dialog.
        requireView().findViewById<ImageView>(R.id.filterUtilized).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

               showPassBookDialog()
            }
        })


        // The same account id is passed as both of the first two id arguments of each limit
        // request.
        val actid = MyPref.getValueFromSharedPrefrence(activity!!,"sAccountId")

        // Both calls run in order on the main thread. Neither suspending body awaits anything, so
        // each makes its getLimits call, registers its observer and returns.
        GlobalScope.launch(Dispatchers.Main) {
            getAllLimit(actid)

            getEquityLimit(actid)
        }


        // Tapping any passbook row, or the top profile bar below, closes whichever filter menu is
        // open.
        requireView().findViewById<ListView>(R.id.passBookMainList).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                hideDialogOutSideClicks()
            }

        }

        requireView().findViewById<RelativeLayout>(R.id.topProfileBar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                hideDialogOutSideClicks()
            }
        })

        // The equity amount box stays visible if the stored exchEnabled text contains any of these
        // six codes; otherwise it becomes INVISIBLE, which keeps its space in the layout, unlike
        // GONE. contains matches substrings, so a code appearing inside a longer token also
        // counts.
        if(MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("nse_fo") || MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("nse_cm")
            || MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("bse_cm") || MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("bse_fo") ||
            MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("cde_fo") || MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("bcs_fo")){


        }else{
            requireView().findViewById<LinearLayout>(R.id.passbookEquityAmount).visibility =View.INVISIBLE
        }


        // The same rule for the commodity amount box, using the two codes checked here.
        if(MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("mcx_fo") || MyPref.getValueFromSharedPrefrence(activity!!,"exchEnabled").contains("ncdex_fo")){
        }else{
            requireView().findViewById<LinearLayout>(R.id.passbookCommodityAmount).visibility =View.INVISIBLE
        }



    }

    /**
     * Requests limits with "ALL" as the third argument; the result goes to PassbookAllLimitObserver.
     */
    suspend fun getAllLimit(actid: String) {

        // viewLifecycleOwner ties this observer to the fragment's view, so it is removed when the
        // view is destroyed.
        limitViewModel.getLimits(activity!!, actid,actid,"ALL","").observe(viewLifecycleOwner, PassbookAllLimitObserver(this))
    }

    /**
     * Same request with "COM" in place of "ALL", handled by PassbookEquityLimitObserver.
     */
    suspend fun getEquityLimit(actid: String) {

        limitViewModel.getLimits(activity!!, actid,actid,"COM","").observe(viewLifecycleOwner, PassbookEquityLimitObserver(this))
    }


    /**
     * Gives the list a fixed height equal to the sum of its rows, so every row shows without the
     * list scrolling by itself. Each row is built through getView and measured; then the dividers
     * between rows and the top and bottom padding are added. It returns false and changes nothing
     * when the list or its adapter is null.
     */
    fun setListViewHeightBasedOnItems(listView: ListView?): Boolean {
        val listAdapter = listView?.adapter // get listview's adapter
        listAdapter?.let {
            // check adapter if not null
            val numberOfItems = listAdapter.count

            // get total height of all items considering/SingleViewHeight is the of one view which is customized
            val totalItemsHeight = (0 until numberOfItems).map {
                // Passing a null convertView makes the adapter build a fresh row each time. These
                // rows are only measured and are never added to the list.
                val item = listAdapter.getView(it, null, listView)
                val resources: Resources = listView.getResources()


                // heightPadding is used as the width limit: 500 times the display density, cut to
                // Int. For example, a density of 2.0 gives 1000 px and 1.5 gives 750 px.
                val heightPadding = (500 * resources.getDisplayMetrics().density).toInt()

                // The width is capped with AT_MOST, and the height spec is UNSPECIFIED, so each
                // row reports its full natural height.
                item.measure(
                    View.MeasureSpec.makeMeasureSpec(heightPadding, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                item.measuredHeight
            }.sum()

            // Get total height of all item dividers.
            val totalDividersHeight = listView.dividerHeight * (numberOfItems - 1)

            // Get padding
            val totalPadding = listView.paddingTop + listView.paddingBottom

            // Set list height.
            val params: ViewGroup.LayoutParams = listView.getLayoutParams()
            // Example: rows of 120, 80 and 100 px, with a 2 px divider and 8 px padding at top and
            // bottom, give 300 + 2 * 2 + 16 = 320 px.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding
            listView.setLayoutParams(params)
            // requestLayout schedules a new layout pass so the new height takes effect.
            listView.requestLayout()
            return true
        }
        return false}




    /**
     * Same measuring as setListViewHeightBasedOnItems, but the width limit is the list's current
     * width. A list that has not been laid out yet has width 0, so its rows would be measured at
     * most 0 px wide.
     */
    fun setListViewHeightBasedOnItemsSubAdapter(listView: ListView?): Boolean {
        val listAdapter = listView?.adapter // get listview's adapter
        listAdapter?.let {
            // check adapter if not null
            val numberOfItems = listAdapter.count

            // get total height of all items considering/SingleViewHeight is the of one view which is customized
            val totalItemsHeight = (0 until numberOfItems).map {
                val item = listAdapter.getView(it, null, listView)


                // Each row is measured at the list's own width.
                val heightPadding = listView.width

                item.measure(
                    View.MeasureSpec.makeMeasureSpec(heightPadding, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                item.measuredHeight
            }.sum()

            // Get total height of all item dividers.
            val totalDividersHeight = listView.dividerHeight * (numberOfItems - 1)

            // Get padding
            val totalPadding = listView.paddingTop + listView.paddingBottom

            // Set list height.
            val params: ViewGroup.LayoutParams = listView.getLayoutParams()
            params.height = totalItemsHeight + totalDividersHeight + totalPadding
            listView.setLayoutParams(params)
            listView.requestLayout()
            return true
        }
        return false}





    /**
     * Outer passbook rows, one per PassbookResponseList entry, each showing the entry's date above
     * a nested list of its ledger lines. As a nested rather than inner class it has no access to
     * the fragment, so it carries its own height routine.
     */
    class passBookMainAdapter(private val context: Context, var passbookResponseList: ArrayList<PassbookResponseList>) : BaseAdapter() {

        /**
         * getView reads entries straight from passbookResponseList by position rather than through
         * getItem.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return passbookResponseList.size
        }

        /**
         * Reuses convertView and the holder stored in its tag when one is given; otherwise it
         * inflates a new row and stores a new holder in the tag. Either way it then binds the date
         * and the nested list.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            Log.e("InsideOptionAdapter", "true")
            val rowView: View
            val holder: ViewHolder


            if (convertView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.listview_passbook_main, parent, false)
                // Cache the viewHolder object inside the fresh view

                holder = ViewHolder()
                holder.subListView = rowView.findViewById<View>(R.id.passbookSubList) as ListView
                holder.dateTxt = rowView.findViewById<View>(R.id.dateTxt) as TextView

                rowView.tag = holder
            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                rowView = convertView
                holder = rowView.tag as ViewHolder
            }


            // Converts the voucher date from yyyy-MM-dd to day, short month name and year. parse
            // throws if the text is in any other form, and the month name follows the device's
            // default locale because no Locale is given.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val netDate = sdf.parse(passbookResponseList.get(position).getVOUCHERDATE())

            val newFormat = SimpleDateFormat("dd MMM yyyy")

            val formatedDate = newFormat.format(netDate)
            System.out.println(formatedDate)






            holder.dateTxt?.setText(formatedDate)

            // A fresh sub-adapter is set on every bind, including recycled rows, so the nested
            // list always shows this position's ledger lines.
            holder.subListView?.adapter = passBookSubAdapter(context, passbookResponseList.get(position).getmLedgerResponseListArrayList())

            // This resolves to the adapter's own two-argument version. It sizes the nested list to
            // all its rows so none are cut off inside the outer row.
            setListViewHeightBasedOnItems(holder.subListView, parent.width) // custom method to measure the height of listView and it's items
            // The same PassbookMainItemClickListener value is attached to every nested list.
            holder.subListView?.onItemClickListener = PassbookMainItemClickListener

            return rowView
        }

        /**
         * Same measuring as the fragment's sub-adapter version, at the width the caller gives.
         */
        fun setListViewHeightBasedOnItems(listView: ListView?, width: Int): Boolean {
            val listAdapter = listView?.adapter // get listview's adapter
            listAdapter?.let {
                // check adapter if not null
                val numberOfItems = listAdapter.count

                // get total height of all items considering/SingleViewHeight is the of one view which is customized
                val totalItemsHeight = (0 until numberOfItems).map {
                    val item = listAdapter.getView(it, null, listView)


                    // The rows are measured at the width of the outer list, which the new nested
                    // list, not laid out yet, fills.
                    val heightPadding = width

                    item.measure(
                        View.MeasureSpec.makeMeasureSpec(heightPadding, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    item.measuredHeight
                }.sum()

                // Get total height of all item dividers.
                val totalDividersHeight = listView.dividerHeight * (numberOfItems - 1)

                // Get padding
                val totalPadding = listView.paddingTop + listView.paddingBottom

                // Set list height.
                val params: ViewGroup.LayoutParams = listView.getLayoutParams()
                params.height = totalItemsHeight + totalDividersHeight + totalPadding
                listView.setLayoutParams(params)
                listView.requestLayout()
                return true
            }
            return false

        }
        // View Holder Object to contain tabs view reference
        inner class ViewHolder{
            /**
             * Filled once when a row is inflated, then read back from the row's tag whenever the
             * row is recycled.
             */
            var dateTxt: TextView? = null
            var subListView : ListView?=null
        }
    }

    /**
     * Maps a first-menu label to a zero-based index: "All" is 0, "Fund Added" 1, "Withdrawal" 2
     * and "Funds Utilized" 3. Any other text also gives 0, including a case difference, since
     * equals compares exactly.
     */
    fun getFirstMenuNameByPosition(pos: String): Int {
        if(pos.toString().equals("All")){
            return 0
        }else if((pos.toString().equals("Fund Added"))){
            return 1
        }else if((pos.toString().equals("Withdrawal"))){
            return 2
        }else if((pos.toString().equals("Funds Utilized"))){
            return 3
        }
        return 0
    }

    /**
     * Gives a second-menu label's index within the group of the first label. Under "Fund Added",
     * "All", "Pay-in", "Cashback" and "Dividend" give 0 to 3; under "Withdrawal", "All",
     * "Pending", "Successful" and "Rejected" give 0 to 3. Everything else returns 0, so 0 cannot
     * tell "All" from no match. Example: ("Withdrawal", "Successful") returns 2.
     */
    fun getSecondMenuNameByPosition(pos1: String,pos2: String): Int {

        if(pos1.equals("All")){
            return 0
        }
        else if(pos1.equals("Fund Added")){
            if(pos2.toString().equals("All")){
                return 0
            }else if(pos2.toString().equals("Pay-in")){
                return 1
            }else if(pos2.toString().equals("Cashback")){
                return 2
            }else if(pos2.toString().equals("Dividend")){
                return 3
            }
            return 0
        }
        else if(pos1.equals("Withdrawal")){
            if(pos2.toString().equals("All")){
                return 0
            }else if(pos2.toString().equals("Pending")){
                return 1
            }else if(pos2.toString().equals("Successful")){
                return 2
            }else if(pos2.toString().equals("Rejected")){
                return 3
            }
            return 0
        }
        else if(pos1.equals("Funds Utilized")){

        }
        return 0
    }

    /**
     * Rows for one date's ledger lines, showing narration, amount and voucher date as received,
     * with no formatting. It uses the same holder-in-tag reuse as the outer adapter.
     */
    class passBookSubAdapter(private val context: Context, var mLedgerResponseList: ArrayList<MLedgerResponseList>) : BaseAdapter() {

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mLedgerResponseList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            Log.e("InsideOptionAdapter", "true")
            val rowView: View
            val holder: ViewHolder

            if (convertView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.listview_passbook_sub, parent, false)
                // Cache the viewHolder object inside the fresh view

                holder = ViewHolder()
                holder.paymentMode = rowView.findViewById<View>(R.id.paymentMode) as TextView
                holder.paymentAmount = rowView.findViewById<View>(R.id.paymentAmount) as TextView
                holder.paymentDate = rowView.findViewById<View>(R.id.paymentDate) as TextView

                rowView.tag = holder
            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                rowView = convertView
                holder = rowView.tag as ViewHolder
            }






            // Each value is read by position from mLedgerResponseList on every bind, so a recycled
            // row never keeps old text.
            holder.paymentMode?.setText(mLedgerResponseList.get(position).getNARRATION())
            holder.paymentAmount?.setText(mLedgerResponseList.get(position).getAMOUNT())
            holder.paymentDate?.setText(mLedgerResponseList.get(position).getVOUCHERDATE())

            return rowView
        }

        // View Holder Object to contain tabs view reference
        inner class ViewHolder{
            var paymentMode: TextView? = null
            var paymentAmount: TextView? = null
            var paymentDate: TextView?= null
            var paymentTime: TextView?= null

        }
    }

    /**
     * Called from getSubCategory once the sub-category list is complete, with the first-menu
     * button's label. It compares the trimmed label with the four loaded category names in order
     * and sets up the second menu for the match; a label that matches none changes nothing. The
     * log line reads all four names first, so fewer than four categories makes it throw before any
     * branch runs.
     */
    fun openSecondMenu(str: String) {
        Log.e("SecondMenuStr", str.toString() + ":::"+categoryName.get(0).toString()+":::"+categoryName.get(1).toString()+":::"+categoryName.get(2).toString()+":::"+categoryName.get(3).toString())
        if(str.trim().toString().equals(categoryName.get(0).toString())){
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility=View.GONE
            requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.filterUtilized).visibility=View.GONE
        }else if(str.trim().toString().equals(categoryName.get(1).toString())){
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility=View.GONE
            requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.filterUtilized).visibility=View.GONE

            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text = subCategoryName.get(0).toString()
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt2).text = subCategoryName.get(1).toString()
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt3).text = subCategoryName.get(2).toString()
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt4).visibility = View.GONE

            // The fetch uses the first sub-category, whose label was just written to menu2Txt1 and
            // is read back for the id lookup.
            val v1 = categoryId.get(categoryName.indexOf(str))
            val v2 = subCategoryId.get(subCategoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text.toString()))


            getPassBookData(v1, v2)
        }else if(str.trim().toString().equals(categoryName.get(2).toString())){
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility=View.GONE
            requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.filterUtilized).visibility=View.GONE

            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text = subCategoryName.get(0).toString()
            val v1 = categoryId.get(categoryName.indexOf(str))
            val v2 = subCategoryId.get(subCategoryName.indexOf(requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1).text.toString()))


            getPassBookData(v1, v2)
        }else if(str.trim().toString().equals(categoryName.get(3).toString())){
            requireView().findViewById<FiraSans_TextView>(R.id.menu2Txt1Btn).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility=View.GONE
            requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.filterUtilized).visibility=View.VISIBLE

            getFundsUtilisedList("0","0")

        }
    }

    /**
     * Opens a dialog of six toggle buttons in two groups of three. The TEMP locals start as copies
     * of the saved flags, and only they change while the user toggles, so closing without applying
     * leaves the flags as they were. Apply copies them back, builds one comma-joined id list per
     * group and calls getFundsUtilisedList.
     */
    fun showPassBookDialog(){
        var equityButtonSelectedTEMP =0
        var futureButtonSelectedTEMP =0
        var commodityButtonSelectedTEMP =0
        var moneyDebitedTEMP =0
        var miscChargesTEMP =0
        var moneyCreditedTEMP =0
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_passbook)
        // A transparent window background lets only the layout's own background show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dialogEquityButton = dialog.findViewById(R.id.dialogEquityButton) as TextView
        val dialogFutureOptionsButton = dialog.findViewById(R.id.dialogFutureOptionsButton) as TextView
        val dialogCommoditysButton = dialog.findViewById(R.id.dialogCommoditysButton) as TextView
        val dialogMoneyDebitsButton = dialog.findViewById(R.id.dialogMoneyDebitsButton) as TextView
        val dialogMiscButton = dialog.findViewById(R.id.dialogMiscButton) as TextView
        val dialogMoneyCreditButton = dialog.findViewById(R.id.dialogMoneyCreditButton) as TextView
        val applyPassbook = dialog.findViewById(R.id.applyPassbook) as TextView


        val closeIcon = dialog.findViewById(R.id.closeIcon) as ImageView
        // Closing goes through CloseDialogClickListener, which is given the dialog. Only the apply
        // handler writes the flags, so this path leaves them unchanged.
        closeIcon.setOnClickListener(CloseDialogClickListener(dialog))

        // Each button's look is set from its saved flag before any listener is attached, so the
        // dialog opens showing the last applied choice.
        if(equityButtonSelected==1){
            equityButtonSelectedTEMP=1
            selectButton(dialogEquityButton)
        }else{
            equityButtonSelectedTEMP=0
            unselectButton(dialogEquityButton)
        }
        if(futureButtonSelected==1){
            futureButtonSelectedTEMP=1
            selectButton(dialogFutureOptionsButton)
        }else{
            futureButtonSelectedTEMP=0
            unselectButton(dialogFutureOptionsButton)
        }
        if(commodityButtonSelected==1){
            commodityButtonSelectedTEMP=1
            selectButton(dialogCommoditysButton)
        }else{
            commodityButtonSelectedTEMP=0
            unselectButton(dialogCommoditysButton)
        }
        if(moneyDebited==1){
            moneyDebitedTEMP=1
            selectButton(dialogMoneyDebitsButton)
        }else{
            moneyDebitedTEMP=0
            unselectButton(dialogMoneyDebitsButton)
        }
        if(miscCharges==1){
            miscChargesTEMP=1
            selectButton(dialogMiscButton)
        }else{
            miscChargesTEMP=0
            unselectButton(dialogMiscButton)
        }
        if(moneyCredited==1){
            moneyCreditedTEMP=1
            selectButton(dialogMoneyCreditButton)
        }else{
            moneyCreditedTEMP=0
            unselectButton(dialogMoneyCreditButton)
        }
        // Each toggle flips its TEMP local between 0 and 1 and restyles its button. The listeners
        // capture these locals, so the apply handler sees the latest values.
        dialogEquityButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if(equityButtonSelectedTEMP==0 ) {
                    selectButton(dialogEquityButton)
                    equityButtonSelectedTEMP=1
                }else {
                    unselectButton(dialogEquityButton)
                    equityButtonSelectedTEMP=0
                }
            }
        })
        dialogFutureOptionsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if(futureButtonSelectedTEMP==0 ) {
                    selectButton(dialogFutureOptionsButton)
                    futureButtonSelectedTEMP=1
                }else {
                    unselectButton(dialogFutureOptionsButton)
                    futureButtonSelectedTEMP=0
                }
            }
        })
        dialogCommoditysButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if(commodityButtonSelectedTEMP==0 ) {
                    selectButton(dialogCommoditysButton)
                    commodityButtonSelectedTEMP=1
                }else {
                    unselectButton(dialogCommoditysButton)
                    commodityButtonSelectedTEMP=0
                }
            }
        })
        dialogMoneyDebitsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if(moneyDebitedTEMP==0) {
                    selectButton(dialogMoneyDebitsButton)
                    moneyDebitedTEMP=1
                }else {
                    unselectButton(dialogMoneyDebitsButton)
                    moneyDebitedTEMP=0
                }
            }
        })
        dialogMiscButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if(miscChargesTEMP==0) {
                    selectButton(dialogMiscButton)
                    miscChargesTEMP=1
                }else {
                    unselectButton(dialogMiscButton)
                    miscChargesTEMP=0
                }
            }
        })
        dialogMoneyCreditButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if(moneyCreditedTEMP==0) {
                    selectButton(dialogMoneyCreditButton)
                    moneyCreditedTEMP=1
                }else {
                    unselectButton(dialogMoneyCreditButton)
                    moneyCreditedTEMP=0
                }
            }
        })
        applyPassbook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Dismisses the dialog first, then writes every flag back, so unchosen buttons
                // reset their flags to 0.
                dialog.dismiss()
                var utilizedIn = ""
                var utilizedFor = ""

                if(equityButtonSelectedTEMP==1){
                    equityButtonSelected=1

                    // Each chosen button appends a comma and its id, so a non-empty string always
                    // starts with a comma.
                    utilizedIn = utilizedIn + "" + ",8"
                }else{
                    equityButtonSelected=0
                }
                if(futureButtonSelectedTEMP==1){
                    futureButtonSelected=1
                    utilizedIn = utilizedIn + ",10"
                }else{
                    futureButtonSelected=0
                }
                if(commodityButtonSelectedTEMP==1){
                    commodityButtonSelected=1
                    utilizedIn = utilizedIn + ",9"
                }else{
                    commodityButtonSelected=0
                }
                // Drops the leading comma, or sends "0" when nothing in the group was chosen.
                // Example: choosing the first and third buttons builds ",8,9", which is sent as
                // "8,9"; choosing none sends "0".
                utilizedIn = if(utilizedIn.length==0){
                    "0"
                }else{
                    utilizedIn.substring(1, utilizedIn.length)
                }

                if(moneyDebitedTEMP==1){
                    moneyDebited=1
                    utilizedFor = utilizedFor + "" + ",13"
                }else{
                    moneyDebited=0
                }
                if(miscChargesTEMP==1){
                    miscCharges=1
                    utilizedFor = utilizedFor + ",15"
                }else{
                    miscCharges=0
                }
                if(moneyCreditedTEMP==1){
                    moneyCredited=1
                    utilizedFor = utilizedFor + ",14"
                }else{
                    moneyCredited=0
                }
                // The same rule for the second group: choosing only the middle button builds
                // ",15", which is sent as "15".
                utilizedFor = if(utilizedFor.length==0){
                    "0"
                }else{
                    utilizedFor.substring(1, utilizedFor.length)
                }

                Log.e("utilizedIn",utilizedIn)
                Log.e("utilizedFor",utilizedFor)
                // The two strings become the fundUtilizedIn and fundUtilizedFor arguments, in that
                // order.
                getFundsUtilisedList(utilizedIn, utilizedFor)
            }
        })
        dialog.show()

    }
    /**
     * The chosen style uses white text on the selected background; unselectButton below restores
     * grey text and the unselected background.
     */
    fun selectButton(button: TextView){
        button.setTextColor(Color.parseColor("#ffffff"))
        button.setBackgroundResource(R.drawable.dialog_select_button_bg)

    }

    fun unselectButton(button: TextView){
        button.setTextColor(Color.parseColor("#6b6b6b"))
        button.setBackgroundResource(R.drawable.dialog_unseleted_button)
    }


    /**
     * Fetches entries for one pair of category and sub-category ids, reading the user id from
     * preferences each time. The result goes to PassbookPassBookObserver, which is given this
     * fragment, and observing through viewLifecycleOwner ties it to the view. Every call registers
     * another observer.
     */
    fun getPassBookData(categoryId: String,subCategoryId: String){


        fundTransferViewModel.getPassBook(activity!!, MyPref.getValueFromSharedPrefrence(activity!!,"userid"), categoryId,
            subCategoryId)
                .observe(viewLifecycleOwner, PassbookPassBookObserver(this))
    }

    /**
     * The menu handlers pass a category id in as categoryName. The response refills the
     * sub-category lists and then hands control to openSecondMenu.
     */
    fun getSubCategory(categoryName: String){


        fundTransferViewModel.GetLedgerSubCategoryList(activity!!, categoryName)
        .observe(this, object : Observer<AuthResponse?> {

            // Observed with the fragment as lifecycle owner, unlike the category list, which is
            // observed with the fragment's view.
            override fun onChanged(response: AuthResponse?) {

                // A null response does not equal "NOT OK", so it takes the else branch.
                if (response?.getStatus() == "NOT OK") {

                    Log.e("GetLedgerSubCategory", response?.getErrorMessage().toString())

                } else {
                    try {

                        Log.e(
                            "sub-categoryName "+categoryName,
                            AesKotlin.decrypt(
                                response?.getData().toString(),
                                AppConfig.ENCRYPTION_KEY
                            )
                        )


                        // Each element needs SubCategoryId and SubCategoryName; a missing key
                        // throws inside the try below.
                        val jsonArray = AppConfig.getJSONArray_FromEncryptedString(response?.getData().toString())



                        // Cleared first so the lists hold only this category's entries, with ids
                        // and names still paired by index.
                        subCategoryId.clear()
                        subCategoryName.clear()


                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)


                            subCategoryId.add(jsonObject.getString("SubCategoryId"))
                            subCategoryName.add(jsonObject.getString("SubCategoryName"))

                            // openSecondMenu runs once, after the last entry has been added, so it
                            // sees the full lists. An empty response never reaches it, and the
                            // second menu keeps its previous state. Any exception, including one
                            // thrown inside openSecondMenu, is dropped by the empty catch.
                            if((i+1)==jsonArray.length()){
                                openSecondMenu(requireView().findViewById<FiraSans_TextView>(R.id.menu1Txt1Btn).text.toString())
                            }




                        }






                    } catch (e: Exception) {
                    }

                }
            }
        })
    }


    /**
     * The ""+ prefixes turn each value into a String. Results go to PassbookFundsUtilisedObserver,
     * which is given this fragment, and it is observed with the fragment itself as lifecycle owner
     * rather than its view.
     */
    fun getFundsUtilisedList(fundUtilizedIn: String,fundUtilizedFor: String){

        fundTransferViewModel.getFundsUtilisedList(activity!!,""+MyPref.getValueFromSharedPrefrence(activity!!,"userid"),
            ""+fundUtilizedIn,""+fundUtilizedFor)
            .observe(this, PassbookFundsUtilisedObserver(this))
    }


    /**
     * Closes whichever filter menu is open, along with its shadow, and leaves a closed menu alone.
     */
    fun hideDialogOutSideClicks(){
        if(requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility == View.VISIBLE){
            requireView().findViewById<LinearLayout>(R.id.menu1LayoutBox).visibility = View.GONE
            requireView().findViewById<ShadowLayout>(R.id.menu1ShadowBox).visibility = View.GONE

        }

        if(requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility == View.VISIBLE){
            requireView().findViewById<LinearLayout>(R.id.menu2LayoutBox).visibility = View.GONE
            requireView().findViewById<ShadowLayout>(R.id.menu2ShadowBox).visibility = View.GONE

        }
    }
}
