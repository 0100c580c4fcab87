/*
 * Checks an AesKotlin round trip under Robolectric: encrypting a JSON string must give different
 * text, and decrypting that with the same key must give the original back exactly.
 */
package calvano.tradingo

import com.calvano.trading.Utils.AesKotlin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AesKotlinTest {

    @Test
    fun encryptedJsonDecryptsBackToItself() {
        val json = """{"uid":"AB123","Status":"OK"}"""
        val sealed = AesKotlin.encrypt(json, "YOUR_ENCRYPTION_KEY")
        assertNotEquals(json, sealed)
        assertEquals(json, AesKotlin.decrypt(sealed, "YOUR_ENCRYPTION_KEY"))
    }
}
