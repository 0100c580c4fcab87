package calvano.tradingo.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The live feed's compression. FORMAT: zlib (RFC 1950; java.util.zip.Deflater/Inflater with
 * nowrap = false). A feed frame is the Base64 text of the zlib stream of the UTF-8 JSON array;
 * the feed stand-in (stubs/server/stubs/server/Feed.java, encode) encodes the same way.
 */
public class CompressDecompressStream {

    private CompressDecompressStream() {
    }

    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("truncated zlib stream");
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            // the feed's caller handles no checked exception here
            throw new IllegalStateException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
