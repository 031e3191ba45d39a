package co.belrabex.hypersnapsdk.helpers;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.fragments.DeclarationFormFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callbacks of file downloads; kind picks the owner. 5: the declaration form's PDF is streamed
 * into its PDFView; the form's loader is hidden first. The same callback stands in
 * VariantHolder.kt (another build's merged class, outside the build).
 */
public final class FileDownloadCallback implements Callback<ResponseBody> {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final boolean swipeHorizontal;

    public FileDownloadCallback(int kind, Object owner, Object target, boolean swipeHorizontal) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.swipeHorizontal = swipeHorizontal;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        DeclarationFormFragment fragment = (DeclarationFormFragment) this.owner;
        if (fragment.getActivity() == null) {
            return;
        }
        ((DeclarationFormActivity) fragment.requireActivity()).setLoaderVisible(false);
        // A 200 response streams the body straight into the PDF view. Any other code shows an
        // error, but only while the fragment is still attached.
        if (response.code() == 200) {
            ((PDFView) this.target).fromStream(new BufferedInputStream(response.body().byteStream()))
                    .swipeHorizontal(this.swipeHorizontal)
                    .pageFitPolicy(FitPolicy.HEIGHT)
                    .scrollHandle(new DefaultScrollHandle(fragment.requireActivity()))
                    .load();
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        DeclarationFormActivity activity = (DeclarationFormActivity) fragment.requireActivity();
        String generic = fragment.getResources().getString(R.string.somethingWentWrong_error);
        JSONObject errorBody;
        try {
            errorBody = new JSONObject(response.errorBody().string());
        } catch (Exception e) {
            activity.showErrorSnackbar(generic);
            return;
        }
        // For 422, the first message of the first field under error.errors is shown. If that
        // structure is missing, error.message is shown.
        if (response.code() == 422) {
            try {
                JSONObject errors = errorBody.getJSONObject("error").getJSONObject("errors");
                JSONArray names = errors.names();
                activity.showErrorSnackbar(names != null ? errors.getJSONArray(names.getString(0)).get(0).toString() : generic);
                return;
            } catch (Exception e) {
                // falls through to error.message
            }
        }
        try {
            activity.showErrorSnackbar(errorBody.getJSONObject("error").getString("message"));
        } catch (Exception e) {
            activity.showErrorSnackbar(generic);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        DeclarationFormFragment fragment = (DeclarationFormFragment) this.owner;
        if (fragment.getActivity() == null) {
            return;
        }
        ((DeclarationFormActivity) fragment.requireActivity()).setLoaderVisible(false);
        ((DeclarationFormActivity) fragment.requireActivity()).showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
    }
}
