/*
 * Round-trips live-feed frames between the server's encoder in stubs.server.Feed and the client's
 * decoding, which is Base64, then CompressDecompressStream.decompress, then UTF-8 text. The tests
 * check exact text equality and a tick field read through JSONArray. They also check line-wrapped
 * Base64 carrying non-ASCII characters, and that a frame cut in half throws.
 */
package calvano.tradingo.core

import calvano.tradingo.utils.Base64
import calvano.tradingo.utils.CompressDecompressStream
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test

/** The live feed's frames: what the stand-in feed server sends, the client's decoding reads back. */
class FeedDecodingTest {

    // stubs.server.Feed.encode is the server's frame encoder (package-private)
    private fun serverEncode(text: String): String {
        // invoke takes null as its receiver, which works only because encode is static.
        val encode = Class.forName("stubs.server.Feed").getDeclaredMethod("encode", String::class.java)
        encode.isAccessible = true
        return encode.invoke(null, text) as String
    }

    /**
     * Undoes the server's steps in reverse: Base64 text to bytes with flags 0, then decompress,
     * then read as UTF-8.
     */
    private fun clientDecode(frame: String): String =
        String(CompressDecompressStream.decompress(Base64.decode(frame.toByteArray(Charsets.UTF_8), 0)), Charsets.UTF_8)

    @Test
    fun serverFrameDecodesToTheTickArray() {
        val ticks = """[{"tk":"2885","e":"nse_cm","ltp":"2450.50","name":"sf"},{"tk":"Nifty 50","iv":"19500.25","ic":"0.41"}]"""
        val decoded = clientDecode(serverEncode(ticks))
        assertEquals(ticks, decoded)
        assertEquals("2450.50", JSONArray(decoded).getJSONObject(0).getString("ltp"))
    }

    @Test
    fun wrappedBase64AndNonAsciiTextDecode() {
        val text = "[" + (1..40).joinToString(",") { """{"tk":"$it","name":"₹ scrip $it"}""" } + "]"
        // Splits the frame into 76-character lines, so decoding must skip the newlines.
        val frame = serverEncode(text).chunked(76).joinToString("\n")
        assertEquals(text, clientDecode(frame))
    }

    @Test(expected = IllegalStateException::class)
    fun truncatedFrameIsRefused() {
        val frame = serverEncode("""[{"tk":"2885","ltp":"2450.50"}]""")
        val bytes = Base64.decode(frame.toByteArray(), 0)
        // Half of the compressed bytes must make decompress throw IllegalStateException rather
        // than return partial text.
        CompressDecompressStream.decompress(bytes.copyOf(bytes.size / 2))
    }
}
