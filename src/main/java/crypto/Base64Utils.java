package crypto;

import java.util.Base64;

/** Base64 for the keys RsaEncryptor is given; line breaks in a key are allowed. */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
