package app.core;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.DocCaptureConfig;
import co.belrabex.hypersnapsdk.objects.SdkError;
import listener.ResponseListener;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stand-in for the KYC capture SDK's document upload to the vendor's OCR API (the SDK internals in
 * app.parcel.ParcelHelper stay outside the build). The document part is built for real and posted
 * through {@link NetworkClient}; no vendor server is here, so the listener is told the error.
 */
public final class DocumentUploader {
    private DocumentUploader() {
    }

    public static void uploadDocument(Context context, String url, String filePath, String qrCroppedImagePath,
                                      DocCaptureConfig documentConfig, JSONObject keyValPair, JSONObject uploadOptions,
                                      List<?> partList, ResponseListener listener) {
        // Code 6 marks the input errors, code 12 the network error (as in the SDK).
        if (filePath == null || filePath.trim().isEmpty() || !new File(filePath).exists()) {
            listener.onResult(new SdkError(6, "Document file path is null"), null);
            return;
        }
        File file = new File(filePath);
        // A path containing ".pdf" goes as a PDF part named "pdf", anything else as a JPEG "image".
        boolean pdf = filePath.contains(".pdf");
        MultipartBody.Part document = MultipartBody.Part.createFormData(pdf ? "pdf" : "image", file.getName(),
                RequestBody.create(MediaType.parse(pdf ? "application/pdf" : "image/jpeg"), file));
        NetworkClient.getApi().postDocument(url, new HashMap<>(), document, new HashMap<>()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        listener.onResult(null, new HVResponse(new JSONObject(response.body().string()), new JSONObject(), filePath, null));
                        return;
                    }
                } catch (Exception ignored) {
                }
                listener.onResult(new SdkError(response.code(), response.message()), null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                listener.onResult(new SdkError(12, error.getMessage()), null);
            }
        });
    }

    /** {@link #uploadDocument} without a QR image or document config. */
    public static void uploadDocumentWithoutImages(Context context, String url, String filePath, JSONObject keyValPair,
                                                   JSONObject uploadOptions, List<?> partList, ResponseListener listener) {
        uploadDocument(context, url, filePath, null, null, keyValPair, uploadOptions, partList, listener);
    }
}
