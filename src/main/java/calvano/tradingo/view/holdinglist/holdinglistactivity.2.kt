package calvano.tradingo.view.holdinglist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.ArrayList
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.viewmodel.SortDialogViewModel

class holdinglistactivity : BaseActivity2(), ItemListener {



    lateinit var sortDialogViewModel: SortDialogViewModel



    var menuSelectedPosition=0
    var selectedPosition=0

    lateinit var quotesAPIResponse: QuotesResponse
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null

    private lateinit var skeleton: Skeleton
    var positionFirstLoad=true
    var holdingFirstLoad=true
    /**
     * These lists start empty rather than lateinit, so reads before any data loads see no items.
     */
    var netListHolding:ArrayList<Double> =ArrayList()
    var pnlListHolding:ArrayList<Double> =ArrayList()
    var lotsList:ArrayList<String> =ArrayList()

    var typeForPositionBook="DAY"





    //this broadcast receiver listens for a signal to close this activity
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both extras must be present, because the non-null assertions below throw if either
            // is missing.
            val data: String? = intent.getStringExtra("data")
            val method: String? = intent.getStringExtra("method")
           Log.e("ExitApp", data!!)
            Log.e("ExitApp", method!!)
            // Only the exact, case-sensitive pair of method "FinishActivity" and data "true"
            // closes this screen. Any other combination is logged and ignored.
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }









}
