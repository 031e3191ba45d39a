package app.core;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 signature of a KYC request: over the request details and the bytes of the files sent,
 * as lower-case hex. The server can check with it that details and files belong together.
 */
public final class SignatureHelper {
    private SignatureHelper() {
    }

    /** Signature of a face match: details, then the document file, then the selfie file. */
    public static String sign(JSONObject details, String documentPath, String selfiePath) {
        return digest(details, documentPath, selfiePath);
    }

    /** Signature of a document upload: details, then the document file. */
    public static String generateSignature(String filePath, JSONObject details) {
        return digest(details, filePath);
    }

    /** Null when a file can't be read. */
    private static String digest(JSONObject details, String... paths) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(details.toString().getBytes(StandardCharsets.UTF_8));
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                if (path == null) {
                    continue;
                }
                try (InputStream in = new FileInputStream(new File(path))) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        sha.update(buffer, 0, n);
                    }
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
