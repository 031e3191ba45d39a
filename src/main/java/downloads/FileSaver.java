package downloads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvotor.unocoinwallet.R;

import api.WalletApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads of signed e-sign documents. The document is streamed from the server, saved by
 * {@link Download} (TaggedDispatcher's kind 11) as DeclarationForm_id(n).pdf in the Downloads
 * folder, and then shown with openFile.
 */
public final class FileSaver {

    private FileSaver() {
    }

    /** Fetches the signed declaration of an order or a transaction; id is sent as "id". */
    public static void openDeclaration(WalletApi api, String authorization, String id, Context context) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("id", id);
        api.downloadTrustDocument(authorization, body).enqueue(new Download(context, id));
    }

    /** Opens a saved PDF in a viewer app, through the app's FileProvider. */
    public static void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context.getApplicationContext(), "com.norvotor.unocoinwallet.fileprovider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No PDF viewer: the file stays in Downloads.
        }
    }

    /** Saves the downloaded declaration under the first free numbered name, then opens it. */
    static final class Download implements Callback<ResponseBody> {
        private final Context context;
        private final String formId;

        Download(Context context, String formId) {
            this.context = context;
            this.formId = formId;
        }

        private File fileNamed(String name) {
            // On API 29 the file goes to the app's own Downloads folder; elsewhere to the public one.
            return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ? new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.code() != 200) {
                Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong_error), Toast.LENGTH_LONG).show();
                return;
            }
            File file = fileNamed("DeclarationForm_" + formId + "(0).pdf");
            for (int index = 1; file.exists(); index++) {
                file = fileNamed("DeclarationForm_" + formId + "(" + index + ").pdf");
            }
            try (InputStream input = response.body().byteStream(); FileOutputStream stream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    stream.write(buffer, 0, read);
                }
                openFile(file, context);
            } catch (IOException e) {
                // A file that was not fully written is removed and the failure is told.
                file.delete();
                Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong_error), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "PDF file downloaded successfully", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(context, context.getResources().getString(R.string.somethingWentWrong_error), Toast.LENGTH_LONG).show();
        }
    }
}
