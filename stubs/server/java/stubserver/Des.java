// Part of the stand-in for the app's server (stubs/server): the DES encoding of the reply fields the
// app decrypts (SHARE_URL's jm_share_url / app_share_other_url): DES/ECB/PKCS5Padding, the key the
// first 8 bytes (UTF-8) of a key string, the cipher text in lower-case hex, as the app's
// com.example.dratanor.DES reads it. The key string is a setting (-Dstubserver.desKey, default the
// app's "YOUR_DES_KEY").
package stubserver;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Des {
    private Des() {
    }

    public static String key() {
        return System.getProperty("stubserver.desKey", "YOUR_DES_KEY");
    }

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key().getBytes(StandardCharsets.UTF_8))));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
