/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the caller's key
 * and an IV built from DES_KEY_STRING. encode turns the ciphertext into uppercase hex through
 * byte2String, and decode reverses that through byte2hex before decrypting. Both methods print any
 * exception and return their input unchanged.
 */
package com.evmebex.android.lib.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESUtils {

    // 用作 CBC 初始向量，须为 8 字节
    public static final String  DES_KEY_STRING = "XXXXXXXX";

    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    /**
     * DES算法，加密
     *
     * @param data 待加密字符串
     * @param key  加密私钥，长度不能够小于8位
     * @return 加密后的十六进制字符串（URL 编码），出错时返回原字符串
     */
    public static String encode(String key, String data) {
        if (data == null)
            return null;
        try {
            // DESKeySpec uses only the first 8 bytes of the key, encoded with the platform default
            // charset; a shorter key throws, and the plaintext comes back unchanged.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            //key的长度不能够小于8位字节
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            // decode builds the same IV bytes the same way; DES in CBC mode needs exactly 8 IV
            // bytes or init throws.
            IvParameterSpec iv = new IvParameterSpec(DES_KEY_STRING.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,iv);
            byte[] bytes = cipher.doFinal(data.getBytes());
            // Hex digits pass through URLEncoder unchanged, so the result is the plain uppercase
            // hex of the ciphertext.
            return URLEncoder.encode(byte2String(bytes),"UTF-8");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    /**
     * @param key  加密私钥，长度不能够小于8位
     * @param data 待解密字符串
     * @return 解密后的字符串，出错时返回原字符串
     */
    public static String decode(String key, String data) {
        if (data == null)
            return  null;
        try {
            SecretKeyFactory keyFactory  = SecretKeyFactory.getInstance("DES");
            DESKeySpec dks  = new DESKeySpec(key.getBytes());
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec(DES_KEY_STRING.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // The input is read as hex pairs and decrypted, and the URL decoding applies to the
            // decrypted text, not to the hex input. Odd-length or non-hex input throws, and the
            // input is returned.
            return URLDecoder.decode(new String(cipher.doFinal(byte2hex(data.getBytes()))),"UTF-8");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    /**
     * Each byte is masked with 0xFF to drop sign extension and padded to two digits: -1 gives "ff"
     * then "FF", and 10 gives "a" then "0A". A null array gives an empty string.
     */
    private static String byte2String(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;
        for (int n = 0; b!=null&&n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1)
                hs.append('0');

            hs.append(stmp);
        }
        return hs.toString().toUpperCase(Locale.CHINA);
    }


    // 将十六进制字符的字节数组还原为原始字节
    private static byte[] byte2hex(byte[] b) {
        if (b.length % 2 != 0)
            throw new IllegalArgumentException();
        byte[] b2 = new byte[b.length / 2];
        for (int n = 0; n < b.length; n += 2) {
            String item = new String(b, n, 2);
            // Each two-character pair is parsed in base 16, so "0A" gives 10; a non-hex pair
            // throws NumberFormatException.
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;
    }
}
