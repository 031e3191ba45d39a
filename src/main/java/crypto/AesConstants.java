package crypto;

/**
 * Constants of the AES/CBC encryption the current app applies to the stored OAuth token (see
 * crypto.cipher.util.CipherUtil, which uses the same zero IV).
 */
public final class AesConstants {

    /** The 16-byte initialisation vector, all zeros. */
    public static final byte[] IV = new byte[16];

    private AesConstants() {
    }
}
