/*
 * Opens the offers list against StubServer, checks the second offer's heading, follows its detail
 * link into offerDetail, and checks the detail's title, picture, validity text and share button.
 * Each screen leads to the next through the intent it started. The list's intent builds the detail
 * activity. The detail's chooser intent carries the ACTION_SEND whose text is the referral code.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.view.forgot_client_code.offerActivity
import calvano.tradingo.view.forgot_client_code.offerDetail
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The offers list, an offer's detail and its referral code shared with ACTION_SEND. */
@RunWith(RobolectricTestRunner::class)
class OfferTest {
    @Test
    fun listsOffersAndSharesTheReferralCode() {
        Session.start()
        val offers = Robolectric.buildActivity(offerActivity::class.java).setup().get()
        val list = offers.findViewById<ListView>(R.id.offerListView)
        Session.waitFor("the two offers") { list.adapter?.count == 2 }
        // Row 1 is the second of the two offers.
        val row = list.adapter.getView(1, null, list)
        assertEquals("Refer and earn", row.findViewById<TextView>(R.id.headingOffer).text.toString())

        row.findViewById<TextView>(R.id.viewDetailOffer).performClick()
        val open = Session.started(offers)
        assertEquals(offerDetail::class.java.name, open.component?.className)
        // The detail is built from the very intent the list started, so any extras the list put in
        // it reach the screen.
        val detail = Robolectric.buildActivity(offerDetail::class.java, open).setup().visible().get()
        assertEquals("Refer and earn", detail.findViewById<TextView>(R.id.offerDetailTitle).text.toString())
        // The picture is not there at once, so the test waits until the ImageView holds a bitmap
        // rather than asserting straight away.
        Session.waitFor("the offer's picture") { detail.findViewById<ImageView>(R.id.imageViewOfferDetail).drawable is BitmapDrawable }
        assertEquals("Offer valid till 28, Feb 2027", detail.findViewById<TextView>(R.id.detailHeadingValidity).text.toString())

        detail.findViewById<TextView>(R.id.buttonOfferDetail).performClick()
        // The share is wrapped in a chooser; the inner intent is taken from EXTRA_INTENT, and the
        // !! fails the test if the chooser carries none.
        val share = Session.started(detail) { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the referral code expected for user TEST01.
        assertEquals("REFTEST01", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
