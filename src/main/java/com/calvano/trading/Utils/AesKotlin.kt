/*
 * Encrypts and decrypts text in OpenSSL's "Salted__" AES-256-CBC format, and reports whether a
 * weekday trading window is open in the Asia/Kolkata zone. Both cipher methods derive the same key
 * and IV from the password plus an 8-byte salt; encrypt stores the salt after the magic prefix,
 * and decrypt reads it back from there.
 */
package com.calvano.trading.Utils

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Arrays
import java.util.Calendar
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesKotlin {

    /**
     * The 8-byte magic marker that opens every encrypted payload; its length also fixes where the
     * salt starts.
     */
    private val SALTED_STR = "Salted__"
    private val SALTED_MAGIC = SALTED_STR.toByteArray(charset("US-ASCII"))

    @Throws(Exception::class)
    fun encrypt(text: String, password: String): String {

        // Characters outside ASCII in the password are replaced by '?', so two such passwords can
        // produce the same key.
        val passwordB = password.toByteArray(charset("US-ASCII"))
        val salt = SecureRandom().generateSeed(8)
        val textB = text.toByteArray(charset("UTF-8"))
        var dx = ByteArray(0)
        var di = ByteArray(0)
        var dt = array_concat(passwordB, salt)

        // OpenSSL EVP_BytesToKey (MD5): 32-byte key followed by 16-byte IV
        var i = 0
        // Each MD5 yields 16 bytes, and each round hashes the previous digest plus the password
        // and salt, so three rounds give exactly 48 bytes.
        while (i < 3 && di.size < 48) {
            dx = MessageDigest.getInstance("MD5").digest(array_concat(dx, dt))
            di = array_concat(di, dx)
            i++
        }
        val keyB = Arrays.copyOfRange(di, 0, 32)
        val ivB = Arrays.copyOfRange(di, 32, 48)

        val key = SecretKeySpec(keyB, "AES")
        val cipherAES = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipherAES.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(ivB))
        val dataB = cipherAES.doFinal(textB)
        // The output bytes are the magic (8), then the salt (8), then the ciphertext, in Base64
        // without line breaks; for example, a 5-byte text pads to one 16-byte block, giving 32
        // bytes.
        val output = array_concat(array_concat(SALTED_MAGIC, salt), dataB)
        return Base64.encodeToString(output, Base64.NO_WRAP)

    }

    @Throws(Exception::class)
    fun decrypt(encrypted: String, password: String): String {
        try {
            // Double quotes are stripped so a JSON-quoted string still decodes; DEFAULT decoding
            // also accepts line breaks.
            val encryptedNew = encrypted.replace("\"", "")
            var dx = ByteArray(0)
            var di = ByteArray(0)
            val passwordB = password.toByteArray(charset("US-ASCII"))
            val crypedB = Base64.decode(encryptedNew, Base64.DEFAULT)
            val magicB = Arrays.copyOfRange(crypedB, 0, SALTED_MAGIC.size)
            // A wrong password gets past this check and usually fails at doFinal's padding check;
            // a missing prefix is rejected here.
            if (Arrays.equals(magicB, SALTED_MAGIC)) {
                val salt = Arrays.copyOfRange(crypedB, SALTED_MAGIC.size, SALTED_MAGIC.size + 8)
                val dt = array_concat(passwordB, salt)
                var i = 0
                while (i < 3 && di.size < 48) {
                    dx = MessageDigest.getInstance("MD5").digest(array_concat(dx, dt))
                    di = array_concat(di, dx)
                    i++
                }
                val keyB = Arrays.copyOfRange(di, 0, 32)
                val ivB = Arrays.copyOfRange(di, 32, 48)
                val key = SecretKeySpec(keyB, "AES")
                val cipherAES = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipherAES.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ivB))

                // skip the "Salted__" magic and the 8-byte salt
                val dataB = cipherAES.doFinal(crypedB, 16, crypedB.size - 16)
                return String(dataB, charset("UTF-8"))
            } else {
                throw IllegalArgumentException("Initial bytes from input do not match OpenSSL SALTED_MAGIC salt value.")
            }
        } catch (e: Exception) {
            throw e
        }

    }

    private fun array_concat(a: ByteArray, b: ByteArray): ByteArray {
        val c = ByteArray(a.size + b.size)
        System.arraycopy(a, 0, c, 0, a.size)
        System.arraycopy(b, 0, c, a.size, b.size)
        return c
    }


    /**
     * 9:30 gives false and 9:31 gives true; 15:30 gives true and 15:31 gives false; weekends are
     * always closed.
     */
    fun isMarketOpen(): Boolean {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"))
        val day = cal.get(Calendar.DAY_OF_WEEK)
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return false
        }
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        when (hour) {
            9 ->
                return minute > 30
            in 10..14 ->
                return true
            15 ->
                return minute <= 30
            else ->
                return false
        }
    }


}
