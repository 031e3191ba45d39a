package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for the KYC capture SDK's client of the vendor's document-reading (OCR) and face-match
 * API. There is no vendor server here: no request is sent and every call fails, so the caller's
 * callback reports the error.
 */
public final class NetworkClient {
    private static final VendorApi API = new VendorApi() {
        @Override
        public Call<ResponseBody> postDocument(String url, Map<String, Object> headers, MultipartBody.Part document, Map<String, RequestBody> fields) {
            return new FailedCall(url);
        }

        @Override
        public Call<ResponseBody> postDocumentWithQr(String url, Map<String, Object> headers, MultipartBody.Part document, MultipartBody.Part qr, Map<String, RequestBody> fields) {
            return new FailedCall(url);
        }

        @Override
        public Call<ResponseBody> postMultipart(String url, Map<String, Object> headers, MultipartBody.Part selfie, MultipartBody.Part document, Map<String, RequestBody> fields) {
            return new FailedCall(url);
        }
    };

    private NetworkClient() {
    }

    public static VendorApi getApi() {
        return API;
    }

    /** {@link #getApi()} under the name another build of the SDK calls. */
    public static VendorApi getService() {
        return API;
    }

    /** The vendor API: multipart posts of a document (and a QR image or a selfie) with fields. */
    public interface VendorApi {
        Call<ResponseBody> postDocument(String url, Map<String, Object> headers, MultipartBody.Part document, Map<String, RequestBody> fields);

        Call<ResponseBody> postDocumentWithQr(String url, Map<String, Object> headers, MultipartBody.Part document, MultipartBody.Part qr, Map<String, RequestBody> fields);

        Call<ResponseBody> postMultipart(String url, Map<String, Object> headers, MultipartBody.Part selfie, MultipartBody.Part document, Map<String, RequestBody> fields);
    }

    /** A call that fails as an unreachable server would. */
    private static final class FailedCall implements Call<ResponseBody> {
        private final String url;
        private boolean executed;
        private boolean canceled;

        FailedCall(String url) {
            this.url = url;
        }

        private IOException failure() {
            return new IOException("The KYC vendor's server is not reachable from this build: " + url);
        }

        @Override
        public Response<ResponseBody> execute() throws IOException {
            executed = true;
            throw failure();
        }

        @Override
        public void enqueue(Callback<ResponseBody> callback) {
            executed = true;
            // Retrofit delivers callbacks on the main thread, after enqueue returns.
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(this, failure()));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<ResponseBody> clone() {
            return new FailedCall(url);
        }

        @Override
        public Request request() {
            return new Request.Builder().url(url).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
