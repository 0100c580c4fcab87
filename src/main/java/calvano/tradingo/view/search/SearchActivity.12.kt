package calvano.tradingo.view.search

import androidx.appcompat.app.AppCompatActivity
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.model.QuotesValues

class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData,
    get_listview {

    // Shared search results list and the per-item check status flags.
    companion object {

        /**
         * Companion state is shared by every instance and outlives each activity.
         */
        public var quotesValueArrayListSearch = ArrayList<QuotesValues>()
        /**
         * Starts with length zero, so any index access throws until a new array is assigned.
         */
        public var checkStatusBoolean = BooleanArray(0)
    }


}
