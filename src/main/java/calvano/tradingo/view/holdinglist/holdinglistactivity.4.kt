package calvano.tradingo.view.holdinglist

import com.github.mikephil.charting.charts.HorizontalBarChart
import java.util.ArrayList

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.adapter.HoldingListAdapter
import calvano.tradingo.adapter.PositionListAdapter
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.viewmodel.HoldingListViewModel

class holdinglistactivity : BaseActivity2(), ItemListener {
    var holdingListAdapter: HoldingListAdapter? = null
    /**
     * Must be assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
     * The same applies to the chart below.
     */
    lateinit var holdingViewModel: HoldingListViewModel
    var positionListAdapter: PositionListAdapter? = null
    lateinit var skillRatingChart: HorizontalBarChart
    /**
     * Nullable even though it starts as an empty string, so readers must handle both null and "".
     */
    var scripTokenForFeedFileter: String? = ""
    var scripTokesList: ArrayList<String> = ArrayList()
    var scripTokesListPositon: ArrayList<String> = ArrayList()
    /**
     * Declared val, so this list object is never replaced and can only be cleared and refilled.
     */
    val holdingValList: ArrayList<HoldingVal> = ArrayList()
    var positionValList: ArrayList<PositionVal> = ArrayList()
    var positionTokenList: ArrayList<String> = ArrayList()
    var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()
    var userid: String = ""

    var brkname: String = ""
    var s_prdt_ali: String = ""
    var email: String = ""
    var accountName: String = ""
    var dmw: String = ""
    var brnchid: String = ""
    var userPrivilege: String = ""
    var sAccountId: String = ""
    var menuPosition: String = ""

     /**
      * The embedded newlines split each empty-state message across lines.
      */
     var holdingEmptyString: String = "Hey, currently you have no\nholdings in your account"
     var positionEmptyString: String = "Hey, currently you have no\npositions for today"
     var holdingEmptySubString: String = "To add holdings from your previous\naccount, please contact helpdesk:\n0123456789"
     var positionEmptySubString: String = "Start trading now!"
     var previousCloseHoldingPosition: String = ""


}
