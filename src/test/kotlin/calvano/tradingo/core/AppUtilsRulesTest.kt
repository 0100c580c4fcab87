/*
 * Checks AppUtils' conversions against the exchange names in StubServer's State. It covers
 * exchange names to feed segments, order tab plus exchange to product code, and formatted amounts
 * back to doubles.
 */
package calvano.tradingo.core

import calvano.tradingo.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.server.State

/** The order screens' mappings against what the stand-in server keys its scrips and feed by. */
class AppUtilsRulesTest {

    @Test
    fun exchangeNamesMapToTheFeedSegmentsTheServerUses() {
        // Round trip: State.exchOf gives the server's exchange name for each segment, and AppUtils
        // must map that name back to the same segment.
        for (seg in listOf("nse_cm", "bse_cm", "nse_fo", "mcx_fo")) {
            assertEquals(seg, AppUtils.getExchangeSegmenteByExchangeName(State.exchOf(seg)))
        }
        assertEquals("cde_fo", AppUtils.getExchangeSegmenteByExchangeName("CDS"))
        // Null input yields an empty segment rather than an exception.
        assertEquals("", AppUtils.getExchangeSegmenteByExchangeName(null))
    }

    @Test
    fun productCodeFollowsTheTabAndTheExchange() {
        assertEquals("MIS", AppUtils.getPcode("Intraday", "NFO"))
        assertEquals("CNC", AppUtils.getPcode("Delivery", "BSE"))
        // Delivery depends on the exchange: CNC on BSE, NRML on MCX.
        assertEquals("NRML", AppUtils.getPcode("Delivery", "MCX"))
        assertEquals("BO", AppUtils.getPcode("BO", "NSE"))
        assertEquals("S", AppUtils.getTransactionType(false))
    }

    @Test
    fun amountsParseBackFromTheirFormats() {
        assertEquals("1,234,567.50", AppUtils.myFormatter.format(1234567.5))
        assertEquals(1234.5, AppUtils.convertStringToDouble(AppUtils.getDecimalFormatLikeZerodhaLimit(1234.5)), 0.0)
        assertEquals(1234567.5, AppUtils.convertStringToDouble("1,234,567.50"), 0.0)
        // Text that does not parse gives 0.0 instead of throwing.
        assertEquals(0.0, AppUtils.convertStringToDouble("12a"), 0.0)
    }
}
