/*
 * Builds the fund-transfer screen, with three tabs for add, withdraw and passbook shown in a view
 * pager, and opens the tab named by the "pos" extra. onCreate registers a connectivity receiver,
 * and onNetworkConnectionChanged uses it to show or dismiss a no-internet dialog. Each onResume
 * registers exitMeBroadCast for "return.exitme" so that another screen can close this one.
 * onDestroy unregisters both receivers. A payment bottom sheet starts hidden, and the back button
 * closes it before it leaves the screen.
 */
package calvano.tradingo.view.fund_transfer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_fund_transfer_final.*

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.add_fund
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.passbook
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.withdraw
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity

class fund_transfer : BaseActivity2() {

    /**
     * Behavior of the bottomSheetDialogPayment view. It is hidden in onCreate and read by
     * onBackPressed. The add_fund fragment gets its own behavior for the same view.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Tab index taken from the "pos" extra. It becomes "" when the extra is missing.
     */
    var pos = ""
    /**
     * Registered in onCreate and unregistered in onDestroy, so each create/destroy pair registers
     * it once.
     */
    private val connectivityReceiver = ConnectivityReceiver()



override fun onDestroy() {
    unregisterReceiver(connectivityReceiver)
    // Unregistering a receiver that is not registered throws IllegalArgumentException with
    // "Receiver not registered". Only that case is logged and swallowed, and any other failure is
    // rethrown.
    try{
        Log.e("ExitApp","OnDestroyCalled")
        unregisterReceiver(exitMeBroadCast)
    }catch (e: IllegalArgumentException){

        if (e.message!!.contains("Receiver not registered")) {
            Log.i("TAG", "Tried to unregister the receiver when it's not registered")
        }else{
            // unregister failed for another reason
            throw e
        }
    }

    super.onDestroy()

}

    override fun onResume() {
        super.onResume()
        // Sends connectivity changes to this activity's onNetworkConnectionChanged. This is set
        // again on each resume so the activity in the foreground receives them.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
        var filter = IntentFilter()
        filter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, filter)
    }


   // Closes this screen when a "FinishActivity" broadcast arrives with data "true"
   private val exitMeBroadCast =object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {

            val returnInput = intent.getStringExtra("data")
            var method = intent.getStringExtra("method")
            Log.e("ExitApp",returnInput.toString())
            Log.e("ExitApp",method.toString())
            // Kotlin's equals on a null receiver returns false, so a broadcast that lacks either
            // extra leaves the screen open.
            if (method.equals("FinishActivity") && returnInput.equals("true")) {

                Log.e("ExitApp","Final")
                finish()
            }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_transfer_final)

        val intentFiletr = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, intentFiletr)
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogPayment))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // A missing extra gives "", which falls through to tab 0 below.
        pos = intent.getStringExtra("pos") ?: ""
        supportActionBar?.hide()

        tab_layoutFundTransfer.addTab(tab_layoutFundTransfer.newTab().setText("ADD"))
        tab_layoutFundTransfer.addTab(tab_layoutFundTransfer.newTab().setText("WITHDRAW"))
        tab_layoutFundTransfer.addTab(tab_layoutFundTransfer.newTab().setText("PASSBOOK"))
        tab_layoutFundTransfer.tabGravity = TabLayout.GRAVITY_FILL
        // tabCount is 3 here because the three tabs were just added, so the pager reports three
        // pages.
        vpPagerFundTransfer.adapter =
            FundTransferViewPagerAdapter(supportFragmentManager, tab_layoutFundTransfer.tabCount)
        // setupWithViewPager rebuilds the tab row from the adapter, so the labels shown come from
        // getPageTitle.
        tab_layoutFundTransfer.setupWithViewPager(vpPagerFundTransfer)

        // Any other pos value opens the first tab. For example, "" or "5" both select 0.
        if (pos == "0"){
            vpPagerFundTransfer.currentItem = 0
        }else if (pos == "1"){
            vpPagerFundTransfer.currentItem = 1
        }else if (pos == "2"){
            vpPagerFundTransfer.currentItem = 2
        }else{
            vpPagerFundTransfer.currentItem = 0
        }
        menuButtonFundTransfer.setOnClickListener {
            finish()
        }
        searchBtnFundTransfer.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("WatchList", "")
            intent.putStringArrayListExtra("item", null)
            intent.putExtra("action", "search")
            startActivity(intent)
        }
        notificationBtnFundTransfer.setOnClickListener {
            val intent = Intent(this, notification_activity::class.java)
            intent.putExtra("pos", "")
            intent.putExtra("openPlaceOrderDirect", false)
            startActivity(intent)
        }
        setUpMenu()
    }


    override fun onBackPressed() {
        // Back hides an open sheet first. Only when the sheet is already hidden does it leave the
        // screen.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            super.onBackPressed()
        } else {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    /**
     * The page count is fixed when the adapter is built. A position outside 0..2 gets an add_fund
     * page and a null title.
     */
    class FundTransferViewPagerAdapter(fm: FragmentManager, mNumOfTabs: Int) :
        FragmentStatePagerAdapter(fm) {
        internal var mNumOfTabs = 0


        /**
         * Each call builds a new fragment. FragmentStatePagerAdapter calls this only when it has
         * no saved page for that position.
         */
        override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> add_fund()
                1 -> withdraw()
                2 -> passbook()

                else ->  add_fund()

            }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "ADD"
                1 -> "WITHDRAW"
                2 -> "PASSBOOK"
                else -> null
            }
        }

        init {
            this.mNumOfTabs = mNumOfTabs
        }
    }


    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) {
            AppUtilsJava.showDialogInternetNotAvailable(this)
        } else {
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
    }

    override fun getExtendedClassName(): String {
        return this@fund_transfer.localClassName

    }

    /**
     * Always returns "", whatever tab is showing.
     */
    override fun getSelectedFragmentPosition(): String {
        return ""
    }

    override fun getLayoutResourceId(): Int {
      return R.layout.activity_fund_transfer_final
    }


}
