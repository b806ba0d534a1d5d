/*
 * Provides signing and RSA helpers: an HMAC-SHA256 signature as lowercase hex, RSA encryption with
 * a PKCS12 private key, and decryption with an X.509 certificate's public key. Both RSA directions
 * process the data in fixed-size blocks. Keys come from streams or file paths, and the loaders
 * close the stream they are given. testSignAndVerify shows the order of calls: sign the parameter
 * string with HMAC, encrypt the hex signature with the private key and Base64 it, then decode,
 * decrypt with the public key and compare.
 */
package com.lorrolio.uphoto.utils;

import android.util.Base64;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignCryptoUtils {
    /**
     * Both block sizes are derived from this bit length rather than from the loaded key, so the
     * key pair must really be 2048-bit.
     */
    public static final int KEY_SIZE = 2048;
    /**
     * The "RSA/ECB/PKCS1Padding" transformation uses PKCS#1 v1.5 padding, which takes 11 bytes
     * per block, so a 2048-bit (256-byte) key fits at most 256 - 11 = 245 plain bytes.
     */
    public static final int RSA_ENCRYPT_BLOCK_SIZE = KEY_SIZE / 8 - 11;
    /**
     * Decryption consumes whole 256-byte ciphertext blocks, one per encrypted chunk.
     */
    public static final int RSA_DECRYPT_BLOCK_SIZE = KEY_SIZE / 8;

    /**
     * Null or empty input yields an empty string.
     */
    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; buf != null && i < buf.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255; for example, byte -1 gives ff,
            // and byte 10 gives a, which is padded to 0a.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }
        return result.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Each chunk gets its own doFinal call, which resets the cipher for the next chunk, so the
     * output is the independent blocks joined together. For example, 600 bytes with block 245 run
     * as chunks of 245, 245 and 110. Empty data returns an empty array.
     */
    public static byte[] doCipherBlocks(byte[] data, Cipher cipher, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        while (offset < data.length) {
            int len = Math.min(data.length - offset, block);
            out.write(cipher.doFinal(data, offset, len));
            offset += len;
        }
        return out.toByteArray();
    }

    public static byte[] decryptWithPublicKey(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The input must be a whole number of 256-byte blocks, as produced by
        // encryptWithPrivateKey with the matching private key.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return doCipherBlocks(data, cipher, RSA_DECRYPT_BLOCK_SIZE);
    }

    public static byte[] encryptWithPrivateKey(byte[] data, PrivateKey privateKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        // Each chunk of up to 245 bytes becomes a 256-byte block, so 600 input bytes produce 3
        // blocks, or 768 bytes.
        return doCipherBlocks(data, cipher, RSA_ENCRYPT_BLOCK_SIZE);
    }

    public static String generateNonce() {
        // The format is a random signed 64-bit number, a colon, then whole minutes since the
        // epoch, for example 12345:29000000.
        int minute = (int) (System.currentTimeMillis() / 60000);
        long seed = new SecureRandom().nextLong();
        return seed + ":" + minute;
    }
    public static PrivateKey loadPrivateKey(InputStream ksInputStream, String password) throws Exception {
        PrivateKey privateKey;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // A null, empty or whitespace-only password is passed to the keystore as null.
            char[] passwordChars = password != null && !password.trim().equals("") ? password.toCharArray() : null;
            ks.load(ksInputStream, passwordChars);
            Enumeration<String> aliasenum = ks.aliases();
            // Only the first alias the keystore enumerates is used, so any further entries are
            // ignored.
            String keyAlias = aliasenum.hasMoreElements() ? aliasenum.nextElement() : null;
            privateKey = (PrivateKey) ks.getKey(keyAlias, passwordChars);
        } finally {
            if (ksInputStream != null) {
                try {
                    ksInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return privateKey;
    }

    public static PrivateKey loadPrivateKeyFromPath(String path, String password) throws Exception {
        // The FileInputStream opened here is closed by loadPrivateKey.
        return loadPrivateKey(new FileInputStream(path), password);
    }

    public static PublicKey loadPublicKey(InputStream ksInputStream) throws Exception {
        PublicKey publicKey;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Only the first certificate in the stream is read.
            X509Certificate cert = (X509Certificate) factory.generateCertificate(ksInputStream);
            // The certificate and its issuer names are logged at debug level before the public key
            // is taken.
            KLog.debug(rxhttp.wrapper.utils.GsonUtil.toJson(cert));
            KLog.debug(cert.getIssuerDN().getName());
            KLog.debug(cert.getIssuerX500Principal().getName());
            publicKey = cert.getPublicKey();
        } finally {
            if (ksInputStream != null) {
                try {
                    ksInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return publicKey;
    }

    public static PublicKey loadPublicKeyFromPath(String path) throws Exception {
        return loadPublicKey(new FileInputStream(path));
    }

    public static String hmacSha256Sign(String data, String secretKey)
    {
        try
        {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // Both the key and the data are turned into bytes with the platform default charset
            // through getBytes().
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            return toHex(sha256_HMAC.doFinal(data.getBytes()));
        }
        catch (Exception e)
        {
            // Any failure, including a null key or null data, is logged, and the method returns an
            // empty string instead of throwing, so callers must check for empty output.
            KLog.info("Error HmacSHA256 ===========" + e.getMessage());
        }
        return "";
    }

    public static void testSignAndVerify() throws Exception {
        //商家分配的密钥A, 以及需要签名的参数串, 然后对其签名
        String sign = hmacSha256Sign("appClientId=test&detailStyle=1&id=com.miui.fm&nonce=-8162956393368422160:27234970&senderPackageName=com.android.browser", "${商店分配的密钥A}");
        KLog.info("生成的签名:" + sign);
        //将以上签名结果, 用密钥B的p12格式私钥加密
        PrivateKey privateKey = loadPrivateKeyFromPath("${密钥B对应的p12格式文件路径}", "${密钥B的密码}");
        // Base64.DEFAULT inserts line breaks, and the URL encode and decode round trip gives back
        // the same string.
        String secretSign = URLDecoder.decode(URLEncoder.encode(Base64.encodeToString(encryptWithPrivateKey(sign.getBytes(), privateKey), Base64.DEFAULT), "utf-8"), "utf-8");
        //以下代码演示了, 密钥B经过加密之后的签名, 然后用密钥B对应的公钥解密
        PublicKey publicKey = loadPublicKeyFromPath("${密钥B对应的公钥证书的文件路径}");
        // Base64.decode accepts those line breaks, and decryption restores the bytes of the hex
        // signature.
        byte[] decryptBytes = decryptWithPublicKey(Base64.decode(secretSign, Base64.DEFAULT), publicKey);
        String decryptSign = new String(decryptBytes, "utf-8");
        KLog.info("解密后的签名:" + decryptSign);
        // A true result confirms that encrypting and then decrypting with the matching key pair
        // round-trips the signature.
        KLog.info("解密后的签名与原始签名是否一致:" + decryptSign.equals(sign));
    }
}
