/*
 * Turns Base64 text from the server back into UTF-8 text with AES and a key derived from a
 * passphrase, or returns null.
 */
package cn.branolor.app.helpers;

import android.util.Base64;

import com.orhanobut.logger.Logger;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务端下发的加密数据。
 * 算法：AES/ECB/PKCS5Padding；密钥为 key 的 UTF-8 字节做 SHA-256 后取前 16 字节（AES-128）；
 * 密文为 Base64（标准字母表）；明文为 UTF-8 文本
 */
public class CyptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 解密失败（密钥不符、不是 Base64 等）返回 null
     */
    public static String decrypt(String data, String key) {
        // Null data or key gives null without logging.
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
            // SHA-256 gives 32 bytes, and the first 16 make the AES-128 key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Whitespace around the Base64 text is trimmed first; bad Base64 throws
            // IllegalArgumentException, a wrong key or broken padding throws
            // GeneralSecurityException, and both end in null below.
            byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(plain, UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e("CyptoUtils decrypt failed: " + e);
            return null;
        }
    }
}
