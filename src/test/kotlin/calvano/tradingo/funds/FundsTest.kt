/*
 * Tests the fund_transfer screen's three pages and the limitsDetails screen against StubServer,
 * opened in Robolectric with each test calling Session.start first. open builds the activity on
 * the page named by "pos", page finds that page's fragment view, and money turns a shown amount
 * into a Double for comparison. Balances are compared with figures the server state gives, and
 * withdrawals are checked both on screen and in StubServer.state(). Two withdrawal tests move the
 * JVM's default time zone so the local hour is fixed, restoring it in a finally block because
 * later tests share that default.
 */
package calvano.tradingo.funds

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.R
import calvano.tradingo.Session
import calvano.tradingo.order.OrderTestSupport.placeAtServer
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.add_fund
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.passbook
import calvano.tradingo.view.fund_transfer.fund_transfer_fragment.withdraw
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.neft_rtgs.neft_rtgs_bank_detail
import com.calvano.trading.Utils.MyPref
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.util.Calendar
import java.util.TimeZone

/** Funds: fund_transfer's ADD, WITHDRAW and PASSBOOK pages ("pos" as the drawer sends it), and limitsDetails. */
@RunWith(RobolectricTestRunner::class)
class FundsTest {
    /**
     * setup runs create, start and resume; visible attaches the window so views are laid out and
     * isShown and visible-rect checks mean something.
     */
    private fun open(pos: String) = Robolectric.buildActivity(fund_transfer::class.java, Intent().putExtra("pos", pos))
        .setup().visible().get()

    /** The page of the given fragment class. */
    private inline fun <reified F> fund_transfer.page(): View = supportFragmentManager.fragments.first { it is F }.requireView()

    /** The free cash of TEST01 as the limits screens compute it: opening + pay-in - pay-out + stock valuation - used. */
    private fun money(t: CharSequence) = t.toString().replace(",", "").toDouble()

    @Test @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun addFundsShowsTheBalanceAndContinueOpensThePaymentSheet() {
        Session.start()
        val a = open("0")
        val add = a.page<add_fund>()
        Session.waitFor("the equity balance") { add.findViewById<TextView>(R.id.equityBalance).text.isNotEmpty() }
        // money removes grouping commas before parsing, so "5,12,345.50" reads as 512345.5; text
        // with other characters would throw NumberFormatException.
        assertTrue(money(add.findViewById<TextView>(R.id.equityBalance).text) > 500000.0)
        Session.waitFor("the commodity balance") { add.findViewById<TextView>(R.id.commodityBalance).text.isNotEmpty() }
        assertEquals(150000.0, money(add.findViewById<TextView>(R.id.commodityBalance).text), 0.01)     // the commodity account's own cash
        add.findViewById<EditText>(R.id.edt_Amount).setText("1500")
        val go = add.findViewById<View>(R.id.continueBtn)
        // Measuring at the laid-out width with an unbounded height gives the height Continue asks
        // for; the next assertion then fails if the laid-out height is smaller, that is, if the
        // button was clipped.
        go.measure(View.MeasureSpec.makeMeasureSpec(go.width, View.MeasureSpec.EXACTLY), 0)     // the height Continue needs (0: unbounded)
        assertTrue("Continue is on the screen at its full height", go.isShown && go.height > 0 && go.height >= go.measuredHeight && go.getGlobalVisibleRect(Rect()))
        go.performClick()
        // The payment sheet is found on the activity, not in the page, and counts as open only
        // once its behaviour reports STATE_EXPANDED.
        Session.waitFor("the payment sheet") { BottomSheetBehavior.from(a.findViewById<View>(R.id.bottomSheetDialogPayment)).state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("1500", a.findViewById<EditText>(R.id.upiAmountEdt).text.toString())

        a.findViewById<View>(R.id.payButton).performClick()             // UPI: no UPI app answers here
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast())
        // The same amount and Continue again bring the payment sheet back for the second method,
        // NEFT/RTGS.
        add.findViewById<EditText>(R.id.edt_Amount).setText("1500")
        add.findViewById<View>(R.id.continueBtn).performClick()
        a.findViewById<View>(R.id.radia_id2).performClick()             // NEFT/RTGS
        a.findViewById<View>(R.id.payButton).performClick()
        // The intent the activity started is then used to build neft_rtgs_bank_detail itself, so
        // the bank details are read from the screen it would open.
        val started = Session.started(a)
        assertEquals(neft_rtgs_bank_detail::class.java.name, started.component!!.className)
        assertTrue("Equity account no. (NEFT/RTGS): SWASEQTEST01" in Session.texts(Robolectric.buildActivity(neft_rtgs_bank_detail::class.java, started).setup().get()))
    }

    /** Before 8:00 a withdrawal is refused with a notice that says when it can be made. */
    @Test
    fun withdrawBeforeHoursShowsTheTimeNotice() {
        Session.start()
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        val zone = TimeZone.getDefault()
        // Picks the zone offset that makes the local hour 3, kept within -11..12: at 10 UTC,
        // ((3-10)%24+24)%24 is 17, over 12, so shift is 17-24 = -7 and GMT-7 reads 3; at 1 UTC it
        // is 2, giving GMT+2.
        val shift = ((3 - hour) % 24 + 24) % 24 - (if (((3 - hour) % 24 + 24) % 24 > 12) 24 else 0)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (shift >= 0) "+" else "-") + Math.abs(shift)))  // 3 o'clock here
        try {
            // The same equity choice as in withdrawLowersTheBalance, written before the page
            // opens.
            MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "Get", "0")
            val w = open("1").page<withdraw>()
            Session.waitFor("the equity balance") { w.findViewById<TextView>(R.id.equityBalanceWithdraw).text.isNotEmpty() }
            w.findViewById<EditText>(R.id.withdrawAmount).setText("2500")
            w.findViewById<View>(R.id.continueBtn).performClick()
            val notice = ShadowDialog.getLatestDialog()
            assertTrue(Session.texts(notice.window!!.decorView).containsAll(listOf("Withdrawal requests can be placed from 8:00 AM. Please try again later.", "OK")))
            // A payout still at 0.0 shows the refused request never reached the server.
            assertEquals(0.0, StubServer.state().users["TEST01"]!!.payout, 0.0)
        } finally { TimeZone.setDefault(zone) }
    }

    @Test
    fun withdrawLowersTheBalance() {
        Session.start()
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        val zone = TimeZone.getDefault()
        // Offset 12-hour makes the local hour 12 for any UTC hour 0..23: at 20 UTC it is GMT-8, at
        // 0 UTC GMT+12, so the offset stays within -11..12.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (12 - hour >= 0) "+" else "-") + Math.abs(12 - hour)))  // within the allowed hours
        try {
        MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "Get", "0")   // the equity segment, as the home page's Withdraw sets it
        val w = open("1").page<withdraw>()
        val balance = w.findViewById<TextView>(R.id.equityBalanceWithdraw)
        Session.waitFor("the equity balance") { balance.text.isNotEmpty() }
        val before = money(balance.text)
        w.findViewById<EditText>(R.id.withdrawAmount).setText("50")                 // below the minimum of 100
        // The error is checked right after setText with no click, so the amount is validated as it
        // is typed.
        assertEquals("Withdraw amount  should be greater than or equals to 100", w.findViewById<TextView>(R.id.withdrawErrorTxt).text.toString())
        // The log size before the withdrawal, so the check below looks only at lines written from
        // this request on.
        val logged = ShadowLog.getLogs().size
        w.findViewById<EditText>(R.id.withdrawAmount).setText("2500")
        w.findViewById<View>(R.id.continueBtn).performClick()
        // Waits on the server's record instead of the screen, so the request is known to have
        // arrived with the full 2500.
        Session.waitFor("the payout") { StubServer.state().users["TEST01"]!!.payout == 2500.0 }
        assertFalse(ShadowLog.getLogs().drop(logged).any { StubServer.state().users["TEST01"]!!.bankAccount in it.msg })   // the account number stays out of the log
        Session.waitFor("the success dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.titleTV) != null }
        assertEquals("Withdrawal request", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleTV).text.toString())

        // A fresh activity reloads the balance from the server, so the drop of exactly 2500 is the
        // server's new figure, not a local edit.
        val b = open("1")
        val again = b.page<withdraw>().findViewById<TextView>(R.id.equityBalanceWithdraw)
        Session.waitFor("the new balance") { again.text.isNotEmpty() }
        assertEquals(before - 2500, money(again.text), 0.01)

        val pb = b.page<passbook>()                                                // the payout in the passbook
        Session.waitFor("the ledger categories") { pb.findViewById<TextView>(R.id.menu1Txt2).text.toString() == "Funds Withdrawn" }
        pb.findViewById<View>(R.id.menu1Txt2).performClick()
        // Exactly one entry proves the passbook shows this payout and nothing else under Funds
        // Withdrawn.
        Session.waitFor("the withdrawals") { pb.findViewById<ListView>(R.id.passBookMainList).adapter?.count == 1 }
        } finally { TimeZone.setDefault(zone) }
    }

    /** A decimal amount within the balance, then a tap on the Equity tab: the amount is checked again and Continue stays on (its whole-number parse ended the app). */
    @Test
    fun withdrawDecimalAmountThenEquityTabKeepsContinueOn() {
        Session.start()
        MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "Get", "0")
        val w = open("1").page<withdraw>()
        Session.waitFor("the equity balance") { w.findViewById<TextView>(R.id.equityBalanceWithdraw).text.isNotEmpty() }
        // A fractional amount below the balance, then the Equity tab, which runs the amount check
        // again.
        w.findViewById<EditText>(R.id.withdrawAmount).setText("150.5")
        w.findViewById<View>(R.id.equityWithDraw).performClick()
        assertTrue("Continue enabled", w.findViewById<View>(R.id.continueBtn).isEnabled)
        assertEquals(View.GONE, w.findViewById<TextView>(R.id.withdrawErrorTxt).visibility)
    }

    @Test
    fun passbookListsTheLedgerByDay() {
        Session.start()
        val a = open("2")
        // "pos" "2" puts the pager on its third page, the passbook.
        assertEquals(2, a.findViewById<ViewPager>(R.id.vpPagerFundTransfer).currentItem)
        val list = a.page<passbook>().findViewById<ListView>(R.id.passBookMainList)
        Session.waitFor("the ledger") { (list.adapter?.count ?: 0) > 0 }
        assertEquals(2, list.adapter.count)                              // funds added on two days
    }

    @Test
    fun passbookChargesListsTheCharges() {
        Session.start()
        val pb = open("2").page<passbook>()
        Session.waitFor("the ledger categories") { pb.findViewById<TextView>(R.id.menu1Txt3).text.toString() == "Charges" }
        pb.findViewById<View>(R.id.menu1Txt2).performClick()                       // Funds Withdrawn fills the sub-category labels
        Session.waitFor("the withdrawal sub-categories") { pb.findViewById<TextView>(R.id.menu2Txt2).text.toString() == "Bank Transfer" }
        pb.findViewById<View>(R.id.menu1Txt3).performClick()
        val list = pb.findViewById<ListView>(R.id.passBookMainList)
        // The adapter is cast to passBookMainAdapter to read its day list; any other adapter type
        // ends the wait with ClassCastException.
        Session.waitFor("the charges") { (list.adapter as passbook.passBookMainAdapter).passbookResponseList.size == 1 }
        // The single day's ledger rows, compared by narration.
        val rows = (list.adapter as passbook.passBookMainAdapter).passbookResponseList[0].getmLedgerResponseListArrayList()
        assertEquals(listOf("Brokerage RELIANCE"), rows.map { it.getNARRATION() })
        assertFalse("a withdrawal label left under Charges", pb.findViewById<View>(R.id.menu2Txt2).isShown)   // tapping it ended the app
    }

    /** Issue 35 items 5, 7: Trades lists today's trade, in a day's row about one entry tall that shows it whole (its entries were measured 2 px wide). */
    @Test @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun passbookTradesListTodaysTradeInARowOfItsHeight() {
        Session.start()
        // The trade is placed at the server before the screen opens, so the passbook loads it on
        // its first fetch.
        placeAtServer("Tsym" to "2885", "Ttranstype" to "B", "qty" to 1)               // a market buy, traded at once
        val pb = open("2").page<passbook>()
        Session.waitFor("the ledger categories") { pb.findViewById<TextView>(R.id.menu1Txt4).text.toString() == "Trades" }
        pb.findViewById<View>(R.id.menu1Txt1Btn).performClick()
        pb.findViewById<View>(R.id.menu1Txt4).performClick()
        val list = pb.findViewById<ListView>(R.id.passBookMainList)
        // One child means a single day row has been laid out, and its texts show the buy of one
        // share.
        Session.waitFor("the trade's day") { list.childCount == 1 && Session.texts(list.getChildAt(0)).any { it.startsWith("Bought 1 ") } }
        val day = list.getChildAt(0)
        val entries = day.findViewById<ListView>(R.id.passbookSubList)
        val entry = entries.getChildAt(0)
        // Both bounds are needed: the entry must fit inside the inner list, and the day row must
        // stay under two entries tall; with a 120 px entry the day row must be under 240 px.
        assertTrue("a day's row of ${day.height} px for one entry of ${entry.height} px", entry.height <= entries.height && day.height < 2 * entry.height)
    }

    @Test
    fun limitsShowEquityAndCommodityTabs() {
        Session.start()
        // "defaultPosition" "1" chooses the tab the screen opens on; the assertions still name tab
        // 0 EQUITY and select tab 1 later.
        val a = Robolectric.buildActivity(limitsDetails::class.java, Intent().putExtra("defaultPosition", "1")).setup().visible().get()
        val tabs = a.findViewById<TabLayout>(R.id.tab_layoutMarketsActivity)
        assertEquals("EQUITY", tabs.getTabAt(0)!!.text.toString())
        val equity = a.findViewById<TextView>(R.id.totalAvailableAmountEquity)
        Session.waitFor("equity limits") { equity.text.isNotEmpty() }
        assertTrue(money(equity.text) > 500000.0)
        tabs.getTabAt(1)!!.select()
        // The safe calls let the wait run while the commodity figure's view is not found yet,
        // treating that as not ready.
        Session.waitFor("commodity limits") { a.findViewById<TextView>(R.id.totalAvailableAmountCommodity)?.text?.isNotEmpty() == true }
        assertEquals(150000.0, money(a.findViewById<TextView>(R.id.totalAvailableAmountCommodity).text), 0.01)
    }
}
