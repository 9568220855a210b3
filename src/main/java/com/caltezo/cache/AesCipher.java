/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding. The constructor hashes
 * the UTF-8 bytes of SECRET with SHA-256 to build a 32-byte key and builds the initialization
 * vector once. encrypt and decrypt each re-initialize the one shared Cipher before use. encrypt
 * returns Base64 text with no line breaks, and decrypt expects that same form back. Because every
 * call re-initializes the shared Cipher, one instance should not be used by two threads at the
 * same time.
 */
package com.caltezo.cache;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES信息双向加密，密钥由SHA-256摘要生成，使用全零初始化向量，结果以Base64编码。
 */
public class AesCipher {

    public final String charset = "UTF-8";
    /**
     * 32 bytes is the SHA-256 digest length, so the copy below takes the whole digest and the key
     * is a 256-bit AES key.
     */
    public final int keySize = 32;
    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private AlgorithmParameterSpec ivSpec;
    public static final String SECRET = "YOUR_AES_KEY";

    public AesCipher() throws NoSuchAlgorithmException, UnsupportedEncodingException, NoSuchPaddingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(SECRET.getBytes(charset));
        byte[] keyBytes = new byte[keySize];
        byte[] passwdBytes = digest.digest();
        // Copies keySize bytes out of the digest. A keySize larger than 32 would make this copy
        // throw.
        System.arraycopy(passwdBytes, 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        ivSpec = createIv();
    }

    public AlgorithmParameterSpec createIv() {
        // The IV is 16 bytes long, which is the AES block size that CBC requires of its IV.
        return new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    public String encrypt(String message) throws InvalidAlgorithmParameterException, InvalidKeyException,
            UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        // Calling init before every doFinal resets the cipher, so each message starts from the IV
        // no matter what the previous call left behind.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(message.getBytes(charset));
        return new String(Base64.encode(encrypted, Base64.NO_WRAP), charset);
    }

    public String decrypt(String encrypted) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        // Input must be NO_WRAP Base64 as produced by encrypt. A wrong key or damaged text usually
        // fails in doFinal with a padding error, which reaches the caller through the throws
        // clause.
        byte[] byte_encode = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] byte_decode = cipher.doFinal(byte_encode);
        return new String(byte_decode, charset);
    }

}
