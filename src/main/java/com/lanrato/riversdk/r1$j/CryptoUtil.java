package com.lanrato.riversdk.r1$j;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Crypto helpers for the request envelope: Base64, AES/CBC/PKCS5 with a given key and IV, RSA with a public key. */
public class CryptoUtil {

    /** Base64 decode. */
    public static byte[] base64Decode(byte[] data) {
        // DEFAULT decoding accepts input with or without line breaks.
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** Base64 encode (no line breaks). */
    public static byte[] base64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** AES decrypt. */
    public static byte[] aesDecrypt(byte[] data, String key, String iv) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /** AES encrypt. */
    public static byte[] aesEncrypt(byte[] data, String key, String iv) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /** RSA encrypt with the Base64 X.509 public key. */
    public static byte[] rsaEncrypt(byte[] data, String rsaPublicKey) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.DEFAULT)));
        // PKCS#1 v1.5 limits data to the key size in bytes minus 11, for example 245 bytes for a
        // 2048-bit key. Longer data throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Derives a 16-character AES key from the seed (the first 16 hex digits of its SHA-256). */
    public static String deriveAesKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Eight digest bytes give 16 hex characters. For example, 0x0a 0xff gives "0aff". As
            // UTF-8 the result is a 16-byte AES-128 key.
            for (int i = 0; i < 8; i++) {
                // %02x keeps the leading zero and prints a negative byte unsigned, so -1 gives
                // "ff".
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Null is returned only when SHA-256 is unavailable.
            return null;
        }
    }

    private static byte[] aes(int mode, byte[] data, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the UTF-8 bytes of the strings. The key must be 16, 24 or 32 bytes and
        // the IV 16 bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }
}
