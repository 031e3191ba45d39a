package crypto.cipher.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based AES of the older screens' stored values (token, profile, wallet, passcode): the
 * key is the SHA-256 of the password, AES/CBC with PKCS#7 padding (PKCS5 names the same padding for
 * 16-byte blocks) and a zero IV, the cipher text Base64 without line breaks, as the current app
 * stores its token.
 */
public final class CipherUtil {

    private static final byte[] IV = new byte[16];

    private CipherUtil() {
    }

    public static String encrypt(String password, String message) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, password).doFinal(message.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String base64) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.DECRYPT_MODE, password).doFinal(Base64.decode(base64, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String password) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] key = digest.digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
