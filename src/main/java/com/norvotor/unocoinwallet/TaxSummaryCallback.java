/*
 * Handles Retrofit replies for CumulativeTaxSummary, with kind choosing what a 200 reply means.
 * Kinds 0 and 1 call finishDownloadRequest and hand the body to saveExcelFile. Kind 2 parses the
 * financial_year and quarter arrays into the screen's year and quarter lists and opens both
 * sheets, and any other kind streams the body into a Form16 PDF in a Downloads folder. Every kind
 * first hides the loader and re-enables touch, and every kind handles non-200 codes alike: 422
 * shows the first field error in a dialog, other codes show error.message, with snackbar
 * fallbacks.
 */
package com.norvotor.unocoinwallet;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TaxSummaryCallback implements Callback {
    /**
     * 0 and 1 behave identically; 2 loads the period lists; any other value downloads the PDF.
     */
    public final int kind;
    public final CumulativeTaxSummary summary;

    public TaxSummaryCallback(CumulativeTaxSummary summary, int kind) {
        this.kind = kind;
        this.summary = summary;
    }

    @Override
    public final void onResponse(Call call, Response result) {
        switch (kind) {
            case 0:
                // Touch and loader are restored before the code is checked, so they come back on
                // every reply.
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                summary.loaderView.setVisibility(View.GONE);
                // Only 200 counts as success; a 201 or other 2xx reply falls through to the error
                // branches and is parsed as an error body.
                if (result.raw().code() == 200) {
                    // finishDownloadRequest runs before saveExcelFile here, while on the PDF path
                    // it runs after the copy.
                    summary.finishDownloadRequest();
                    CumulativeTaxSummary.saveExcelFile(summary, (ResponseBody) result.body());
                } else if (result.raw().code() == 422) {
                    JSONObject errObject = null;
                    try {
                        errObject = new JSONObject(result.errorBody().string());
                        // The field name is the first of the names in error.errors, and its first
                        // message is shown: for {"error":{"errors":{"to_date":["bad range"]}}} the
                        // dialog reads bad range.
                        JSONArray name = errObject.getJSONObject("error").getJSONObject("errors").names();
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getJSONObject("errors").getJSONArray(name.getString(0)).get(0).toString(), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        // If the body parsed but lacked error.errors, the top-level message key is
                        // tried next, and the generic text appears only if that is missing too.
                        try {
                            if (errObject != null) {
                                summary.showErrorSnackbar(errObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    try {
                        // Non-422 failures read error.message; a missing error body or key ends in
                        // the generic snackbar.
                        JSONObject errObject = new JSONObject(result.errorBody().string());
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getString("message"), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            case 1:
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                summary.loaderView.setVisibility(View.GONE);
                // Same handling as kind 0, step for step.
                if (result.raw().code() == 200) {
                    summary.finishDownloadRequest();
                    CumulativeTaxSummary.saveExcelFile(summary, (ResponseBody) result.body());
                } else if (result.raw().code() == 422) {
                    JSONObject errObject = null;
                    try {
                        errObject = new JSONObject(result.errorBody().string());
                        JSONArray name = errObject.getJSONObject("error").getJSONObject("errors").names();
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getJSONObject("errors").getJSONArray(name.getString(0)).get(0).toString(), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        try {
                            if (errObject != null) {
                                summary.showErrorSnackbar(errObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    try {
                        JSONObject errObject = new JSONObject(result.errorBody().string());
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getString("message"), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            case 2:
                summary.loaderView.setVisibility(View.GONE);
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (result.raw().code() == 200) {
                    ResponseBody body = (ResponseBody) result.body();
                    ArrayList<DropDownDataModel> quarterYear = summary.quarterItems;
                    ArrayList<DropDownDataModel> financialYear = summary.yearItems;
                    // Both lists are emptied first so that a repeated reply replaces the previous
                    // periods rather than appending to them.
                    if (!financialYear.isEmpty()) {
                        financialYear.clear();
                    }
                    if (!quarterYear.isEmpty()) {
                        quarterYear.clear();
                    }
                    try {
                        JSONObject quarterYearObject = new JSONObject(body.string());
                        JSONArray financialArray = quarterYearObject.getJSONArray("financial_year");
                        JSONArray quarterArray = quarterYearObject.getJSONArray("quarter");
                        for (int i = 0; i < financialArray.length(); i++) {
                            // Each server string fills both text arguments of the model, with 0
                            // and false for the rest, keeping the server's order.
                            financialYear.add(new DropDownDataModel(financialArray.getString(i), 0, financialArray.getString(i), false));
                        }
                        for (int i = 0; i < quarterArray.length(); i++) {
                            quarterYear.add(new DropDownDataModel(quarterArray.getString(i), 0, quarterArray.getString(i), false));
                        }
                        // The sheets open only once both arrays have been read in full.
                        summary.showYearSheet();
                        summary.showQuarterSheet();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else if (result.raw().code() == 422) {
                    // Same 422 handling as kinds 0 and 1.
                    JSONObject errObject = null;
                    try {
                        errObject = new JSONObject(result.errorBody().string());
                        JSONArray name = errObject.getJSONObject("error").getJSONObject("errors").names();
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getJSONObject("errors").getJSONArray(name.getString(0)).get(0).toString(), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        try {
                            if (errObject != null) {
                                summary.showErrorSnackbar(errObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    try {
                        JSONObject errObject = new JSONObject(result.errorBody().string());
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getString("message"), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                summary.loaderView.setVisibility(View.GONE);
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (result.raw().code() == 200) {
                    InputStream inputStream;
                    File pdfFile;
                    FileOutputStream fos = null;
                    ResponseBody body = (ResponseBody) result.body();
                    try {
                        inputStream = body.byteStream();
                        // The name carries the text of both date fields and a counter in
                        // parentheses: from A and to B give Form16(A-B(0)).pdf first.
                        String formName = "Form16(" + summary.fromDateText.getText().toString() + "-" + summary.toDateText.getText().toString() + "(0)).pdf";
                        // Exactly API level 29 writes to the app's own external Downloads folder;
                        // every other level uses the public Downloads directory.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            pdfFile = new File(summary.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), formName);
                        } else {
                            pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), formName);
                        }
                        // count up the suffix until the file name is free
                        int i = 0;
                        // If (0) and (1) already exist, the file becomes Form16(A-B(2)).pdf; the
                        // directory choice is repeated so each candidate is checked in the same
                        // folder as the first.
                        while (pdfFile.exists()) {
                            i++;
                            formName = "Form16(" + summary.fromDateText.getText().toString() + "-" + summary.toDateText.getText().toString() + "(" + i + ")).pdf";
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                pdfFile = new File(summary.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), formName);
                            } else {
                                pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), formName);
                            }
                        }
                        fos = new FileOutputStream(pdfFile);
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Copies up to 1024 bytes at a time until read returns -1; only the count
                        // actually read is written, so a short last read adds no padding.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                        }
                        // The completion notice and success toast come only after the whole body
                        // is written; any IOException, including one from opening the file, skips
                        // them and shows the failure toast.
                        summary.notifyDownloadComplete(pdfFile);
                        Toast.makeText(summary, "Form 16 file downloaded successfully", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(summary, "Form 16 file download failed", Toast.LENGTH_SHORT).show();
                    } finally {
                        // fos stays null if the file could not be opened, so it is closed only
                        // when it was created, and a close error is ignored; the body is closed
                        // either way.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                        body.close();
                    }
                    // This runs after the try, whether or not the copy above succeeded.
                    summary.finishDownloadRequest();

                } else if (result.raw().code() == 422) {
                    // Same 422 handling as the other kinds.
                    JSONObject errObject = null;
                    try {
                        errObject = new JSONObject(result.errorBody().string());
                        JSONArray name = errObject.getJSONObject("error").getJSONObject("errors").names();
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getJSONObject("errors").getJSONArray(name.getString(0)).get(0).toString(), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        try {
                            if (errObject != null) {
                                summary.showErrorSnackbar(errObject.getString("message"));
                            }
                        } catch (Exception ex) {
                            summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    try {
                        JSONObject errObject = new JSONObject(result.errorBody().string());
                        summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), errObject.getJSONObject("error").getString("message"), summary.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        summary.showErrorSnackbar(summary.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        // A transport failure gets the same treatment in every kind: loader hidden, touch
        // re-enabled and the server_error snackbar, with only the order of the first two steps
        // differing.
        switch (kind) {
            case 0:
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                summary.loaderView.setVisibility(View.GONE);
                summary.showErrorSnackbar(summary.getResources().getString(R.string.server_error));
                break;
            case 1:
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                summary.loaderView.setVisibility(View.GONE);
                summary.showErrorSnackbar(summary.getResources().getString(R.string.server_error));
                break;
            case 2:
                summary.loaderView.setVisibility(View.GONE);
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                summary.showErrorSnackbar(summary.getResources().getString(R.string.server_error));
                break;
            default:
                summary.loaderView.setVisibility(View.GONE);
                summary.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                summary.showErrorSnackbar(summary.getResources().getString(R.string.server_error));
                break;
        }
    }
}
