/*
 * Holds only the key text and rebuilds the key spec and cipher on every encryptData call, so one
 * instance can encrypt many values in turn. Failures of any kind, including a null key or null
 * data, are caught, logged under the class tag and turned into the empty result.
 */
package com.ElneZa.MemberSuite.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the card data the payment screens post to the app server, with the AES key the server
 * gives for the event or membership (its ENCRYPTION_KEY, a 16, 24 or 32 character text).
 * AES/CBC/PKCS5Padding with a random 16-byte IV; the result is Base64 of IV followed by the
 * ciphertext. On any failure (for example a key of another length) encryptData returns "" and
 * the screens send the data unencrypted with the encryption flag 0.
 */
public class AesEncrypter {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String TAG = AesEncrypter.class.getSimpleName();

    private final String key;

    public AesEncrypter(String key) {
        this.key = key;
    }

    public String encryptData(String data) {
        try {
            // The key's UTF-8 byte count picks the AES size: 16, 24 or 32 bytes give AES-128, -192
            // or -256; other lengths make init throw.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            byte[] iv = new byte[16];
            // A new IV per call means the same data encrypts to a different string each time; the
            // receiver reads the IV from the first 16 bytes.
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));

            // Example: 20 bytes of data pad to 32 bytes of ciphertext, so out is 48 bytes and the
            // Base64 text 64 characters with no line breaks.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
            return "";
        }
    }
}
