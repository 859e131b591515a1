/*
 * Encrypts a byte array with an RSA public key given as Base64 X.509 text. The input is split into
 * 117-byte blocks because PKCS#1 v1.5 padding adds 11 bytes and each block must fit the key's
 * modulus. The ciphertext of each block is appended in order.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * 用公钥对数据进行加密
     *
     * @param data 原文
     */
    public static byte[] encryptWithPublicKey(byte[] data, String key) throws Exception {
        // 得到公钥
        byte[] kbytes = Base64Utils.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(kbytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        // 加密数据
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.ENCRYPT_MODE, publicKey);
        int length = data.length;
        int offset = 0;
        int i = 0;
        byte[] cache;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 分段加密，每段最多 117 字节
        while (length - offset > 0) {
            // Example: 250 bytes are encrypted as blocks of 117, 117 and 16 bytes. An empty array
            // skips the loop and returns an empty result.
            if (length - offset > 117) {
                cache = cp.doFinal(data, offset, 117);
            } else {
                cache = cp.doFinal(data, offset, length - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * 117;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }
}
