package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server: the AES envelope of the app's main API (OpenSSL "Salted__" layout, key and IV by
 * EVP_BytesToKey with MD5, AES-256-CBC/PKCS5, Base64 without line breaks), the same as
 * {@code openssl enc -aes-256-cbc -md md5 -a -A -pass pass:KEY}.
 */
public final class Aes {
    public static final String KEY = "YOUR_ENCRYPTION_KEY";
    private static final byte[] MAGIC = "Salted__".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    private Aes() {}

    public static String encrypt(String text) {
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        byte[] data = crypt(Cipher.ENCRYPT_MODE, salt, text.getBytes(StandardCharsets.UTF_8), 0);
        byte[] out = new byte[16 + data.length];
        System.arraycopy(MAGIC, 0, out, 0, 8);
        System.arraycopy(salt, 0, out, 8, 8);
        System.arraycopy(data, 0, out, 16, data.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Takes the text as sent: quotes and white space around or inside the Base64 are dropped. */
    public static String decrypt(String text) {
        byte[] all = Base64.getMimeDecoder().decode(text.replace("\"", "").replaceAll("\\s", ""));
        if (all.length < 16 || !Arrays.equals(Arrays.copyOf(all, 8), MAGIC))
            throw new IllegalArgumentException("not an OpenSSL salted text");
        return new String(crypt(Cipher.DECRYPT_MODE, Arrays.copyOfRange(all, 8, 16), all, 16), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] salt, byte[] data, int from) {
        try {
            byte[] pass = KEY.getBytes(StandardCharsets.US_ASCII), keyIv = new byte[48], d = new byte[0];
            for (int n = 0; n < 48; n += 16) {          // EVP_BytesToKey: D_i = MD5(D_(i-1) || pass || salt)
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(d);
                md5.update(pass);
                md5.update(salt);
                d = md5.digest();
                System.arraycopy(d, 0, keyIv, n, 16);
            }
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(keyIv, 0, 32, "AES"), new IvParameterSpec(keyIv, 32, 16));
            return c.doFinal(data, from, data.length - from);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES: " + e.getMessage(), e);
        }
    }
}
