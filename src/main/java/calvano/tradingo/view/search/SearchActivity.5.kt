package calvano.tradingo.view.search

import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar
import calvano.tradingo.view.search.fragment.future_fragment
import calvano.tradingo.view.search.fragment.options_fragment
import calvano.tradingo.viewmodel.SearchActivityViewModel

class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {

    var searchItemDialogOpened: Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var searchViewModel: SearchActivityViewModel
    var viewPagersListView: ListView? = null

    /**
     * Defaults pair equity with the cash segment.
     */
    var InstrumentType: String = "EQUITY"
    var SegmentName: String = "CASH"

    val exchNameList = ArrayList<String>()
    val scripSymbolList = ArrayList<String>()
    val scripTokenList = ArrayList<String>()
    val scripNameList = ArrayList<String>()
    val instrumentNameList = ArrayList<String>()
    val RowIdList = ArrayList<String>()
    val ScripOption = ArrayList<String>()
    var selectedUid: String? = ""
    var selectedSymbol: String? = ""
    var selectedExchange: String? = ""
    var selectedMWname: String? = ""

    /**
     * Starts at 3, matching the three tab fragments held below.
     */
    var showTabCount: Int? = 3
    var scripTokenForFeedFileter: String? = ""

    var nameOfWatchLists = ArrayList<String>()
    var stripeData = JSONObject()

    /**
     * Each fragment is built once, when the activity object is constructed, and kept for its
     * lifetime rather than recreated per tab.
     */
    var cashFrag = cash_fragment_sidebar()

    var futureFrag = future_fragment()
    var optionFrag = options_fragment()

    var WatchList: String? = ""

}
