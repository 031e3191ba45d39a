/*
 * A Retrofit callback for the UploadDocuments screen, where responseKind, fixed at construction,
 * picks which of four request results it handles. Kinds 0 and 2 parse a "tabs" object into the
 * screen's collections: imagePaths, documentTypes and savedPages are parallel lists, and
 * pageStatusMap is keyed by tab key, with one entry per tab. Both kinds then look for the first
 * tab that still needs an upload and move the pager there, and kind 2 also builds the pager. Kind
 * 1 and the default kind report the result of a single action and advance to the next document,
 * and the default kind also flips accountType. Every response and failure path starts by clearing
 * the loading state, and every network failure shows the server error snackbar.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.KycDocumentFragment;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.kyc.DocsUploaded;
import com.norvotor.unocoinwallet.responses.kyc.KYCObjectResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadDocumentsCallback implements retrofit2.Callback {
    /**
     * Expected values are 0, 1, 2 or anything else, and the same value selects the matching branch
     * in both onResponse and onFailure.
     */
    public final int responseKind;
    public final UploadDocuments documents;

    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.responseKind) {
            case 0: {
                this.documents.setLoading(false);
                Response response = result.raw();
                Integer code = response.code();
                ResponseBody errorBody = result.errorBody();
                // If handleErrorResponse returns false for this code and error body, the branch
                // does nothing more.
                if (this.documents.handleErrorResponse(code, errorBody)) {
                    int status = response.code();
                    if (status != 200 && status != 201) {
                        // A 403 is handled like a finished submission: the same success dialog,
                        // resultCode 200 and "KYC submitted" event as when no tab is left to
                        // upload, without the goal_reached event.
                        if (status == 403) {
                            this.documents.showErrorDialog(R.drawable.ic_baseline_check_circle, this.documents.getResources().getString(R.string.app_name), this.documents.getResources().getString(R.string.staticUploadedDocs), this.documents.getString(R.string.btnOk));
                            this.documents.resultCode = 200;
                            HashMap hashMap = new HashMap();
                            hashMap.put("date_time", BaseActivity.currentTimestamp());
                            this.documents.trackEventWithMode("KYC submitted", hashMap);
                        } else {
                            try {
                                // Any other non-2xx code shows error.message from the error body.
                                // A missing body, or JSON without that path, falls back to the
                                // generic error text.
                                this.documents.showErrorSnackbar((new JSONObject(errorBody.string())).getJSONObject("error").getString("message"));
                            } catch (Exception e) {
                                this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                        return;
                    }

                    try {
                        // The collections are replaced rather than cleared, so each response
                        // rebuilds them from scratch. Index i in every list refers to the same
                        // tab.
                        this.documents.pageStatusMap = new HashMap<>();
                        this.documents.documentTypes = new ArrayList<>();
                        this.documents.savedPages = new ArrayList<>();
                        this.documents.imagePaths = new ArrayList<>();
                        // If the body or "tabs" can't be read, the generic error is shown and
                        // nothing more is done.
                        JSONObject tabs = (new JSONObject(((ResponseBody) result.body()).string())).getJSONObject("tabs");
                        Iterator<String> keys = tabs.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();

                            // A tab that getJSONObject rejects is skipped before any collection is
                            // touched, which keeps the parallel lists aligned.
                            try {
                                JSONObject tab = tabs.getJSONObject(key);
                                KYCObjectResponse tabResponse = (new Gson()).fromJson(tab.toString(), KYCObjectResponse.class);
                                // Each entry is that tab's list of supported document types, and
                                // element 0 is later used for the title and the broadcast.
                                this.documents.imagePaths.add(tabResponse.getDoc_types_supported());
                                this.documents.pageStatusMap.put(key, tab.toString());
                                this.documents.documentTypes.add(key);
                                this.documents.savedPages.add(tab.toString());
                            } catch (JSONException e) {
                            }
                        }
                    } catch (JSONException | IOException e) {
                        this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }

                    // Stays 1 only when no tab still needs a document upload.
                    int uploadsComplete = 1;

                    // A tab counts as pending if it requires an upload, or if it requires none but
                    // its first uploaded document was partially rejected with reason "FILE". An
                    // exception while checking a tab, for example a null partial_rejection, leaves
                    // the flag as it was.
                    for (int index = 0; index < this.documents.savedPages.size(); ++index) {
                        KYCObjectResponse tabResponse = (new Gson()).fromJson(this.documents.savedPages.get(index), KYCObjectResponse.class);

                        try {
                            // Example: a tab with no uploaded documents and doc_upload_required
                            // false counts as complete, while the same tab with
                            // doc_upload_required true makes the flag 0.
                            if (!tabResponse.getDocs_uploaded().isEmpty()) {
                                if (tabResponse.getDoc_upload_required()) {
                                    uploadsComplete = 0;
                                } else if (!tabResponse.getDoc_upload_required() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getRejected() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE")) {
                                    uploadsComplete = 0;
                                }
                            } else if (tabResponse.getDoc_upload_required()) {
                                uploadsComplete = 0;
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (uploadsComplete != 0) {
                        this.documents.showErrorDialog(R.drawable.ic_baseline_check_circle, this.documents.getResources().getString(R.string.app_name), this.documents.getResources().getString(R.string.staticUploadedDocs), this.documents.getString(R.string.btnOk));
                        this.documents.resultCode = 200;
                        HashMap hashMap = new HashMap();
                        // Only this path also logs goal_reached to the Hansel tracker, before the
                        // same "KYC submitted" event that the 403 case sends.
                        hashMap.put("screen_name", "upload_profile");
                        HanselTracker.logEvent("goal_reached", "hsl", hashMap);

                        hashMap = new HashMap();
                        hashMap.put("date_time", BaseActivity.currentTimestamp());
                        this.documents.trackEventWithMode("KYC submitted", hashMap);
                    } else {
                        // Index of the first tab that still needs an upload.
                        int target = -1;
                        int index = 0;

                        // The scan covers every tab but keeps only the first match, because the
                        // checks run only while target is negative. After the scan the pager jumps
                        // to that tab, and a local "Supported_DOC" broadcast carries the tab's
                        // first supported type, its raw JSON and its key.
                        while (true) {
                            if (index >= this.documents.savedPages.size()) {
                                // The rules here differ from the flag pass above. For example, a
                                // non-PROFILE tab that requires an upload and already has uploads
                                // clears the flag but is never picked here, and then nothing is
                                // shown.
                                if (target > -1) {
                                    this.documents.setTitleForType((String) ((List) this.documents.imagePaths.get(target)).get(0));
                                    this.documents.documentPager.setCurrentItem(target, true);
                                    Intent intent = new Intent("Supported_DOC");
                                    intent.putExtra("Supported_DOC", (String) ((List) this.documents.imagePaths.get(target)).get(0));
                                    intent.putExtra("KYC_OBJ", this.documents.savedPages.get(target));
                                    intent.putExtra("Keys", this.documents.documentTypes.get(target));
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.documents.getApplicationContext()).sendBroadcast(intent);
                                }
                                break;
                            }

                            if (target < 0) {
                                KYCObjectResponse tabResponse = (new Gson()).fromJson(this.documents.savedPages.get(index), KYCObjectResponse.class);
                                if (!tabResponse.getDocs_uploaded().isEmpty()) {
                                    try {
                                        if (!tabResponse.getDoc_upload_required() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getRejected() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE")) {
                                            target = index;
                                        }

                                        // A PROFILE tab that still requires an upload is picked
                                        // only when its first upload was partially rejected with
                                        // reason "FILE".
                                        if (tabResponse.getDoc_types_supported().get(0).equals("PROFILE") && tabResponse.getDoc_upload_required() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getRejected()) {
                                            if (tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE")) {
                                                target = index;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // If inspecting the first upload throws, a tab that
                                        // requires an upload is still picked.
                                        if (tabResponse.getDoc_upload_required()) {
                                            target = index;
                                        }
                                    }
                                } else if (tabResponse.getDoc_upload_required()) {
                                    target = index;
                                }
                            }
                            ++index;
                        }
                    }
                }

                return;
            }

            case 1: {
                this.documents.setLoading(false);
                Response response = result.raw();
                ResponseBody errorBody = result.errorBody();
                int status;
                status = response.code();
                // Only 200 counts as success here, while kinds 0 and 2 also accept 201. If reading
                // the body or its "message" fails, only a stack trace is printed, with no snackbar
                // and no advance.
                if (status == 200) {
                    try {
                        this.documents.showSuccessSnackbar((new JSONObject(((ResponseBody) result.body()).string())).getString("message"));
                        this.documents.advanceDocument("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (status == 422) {
                    try {
                        if (errorBody == null) {
                            this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                        } else {
                            JSONObject errorJson = new JSONObject(errorBody.string());
                            // For a 422, the first field named under error.errors supplies its
                            // first message. For example, {"error":{"errors":{"pan":["Invalid"]}}}
                            // shows "Invalid". A null names array or any parse failure shows the
                            // generic text.
                            JSONArray errorNames = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            if (errorNames == null) {
                                this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                            } else {
                                this.documents.showErrorSnackbar(errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorNames.getString(0)).get(0).toString());
                            }
                        }
                    } catch (Exception e) {
                        this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        if (errorBody == null) {
                            this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                        } else {
                            // Other non-200 codes show error.message from the error body, falling
                            // back to the generic text.
                            this.documents.showErrorSnackbar((new JSONObject(errorBody.string())).getJSONObject("error").getString("message"));
                        }
                    } catch (Exception e) {
                        this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }

                return;
            }

            case 2: {
                this.documents.setLoading(false);
                Response response = result.raw();
                Integer code = response.code();
                ResponseBody errorBody = result.errorBody();
                if (this.documents.handleErrorResponse(code, errorBody)) {
                    int status = response.code();
                    if (status != 200 && status != 201) {
                        try {
                            this.documents.showErrorSnackbar((new JSONObject(errorBody.string())).getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                        }
                        return;
                    }

                    // If reading the body or its "tabs" fails, the exception is swallowed without
                    // any message, unlike kind 0. The collections are then left empty and the
                    // pager is not set up.
                    try {
                        // shouldRefresh is cleared before parsing, so it stays false even when
                        // parsing fails.
                        this.documents.shouldRefresh = false;
                        this.documents.pageStatusMap = new HashMap<>();
                        this.documents.documentTypes = new ArrayList<>();
                        this.documents.savedPages = new ArrayList<>();
                        this.documents.imagePaths = new ArrayList<>();
                        JSONObject tabs = (new JSONObject(((ResponseBody) result.body()).string())).getJSONObject("tabs");
                        Iterator<String> keys = tabs.keys();
                        // tabCount rises only for tabs that parsed, so it always equals the list
                        // sizes and serves as the index of the tab being added.
                        int tabCount = 0;
                        // Index of the first tab that still needs an upload.
                        int target = -1;

                        while (true) {
                            if (!keys.hasNext()) {
                                // This block runs once, after the last key, so the pager is built
                                // only after every tab is in the lists.
                                this.documents.pagerIndicator.animatePageSelected(tabCount);
                                UploadDocuments.setupPager(this.documents, this.documents.documentPager);
                                // With this limit, every page other than the visible one stays
                                // loaded. For example, 4 tabs give a limit of 3.
                                this.documents.documentPager.setOffscreenPageLimit(tabCount - 1);
                                this.documents.pagerIndicator.setViewPager(this.documents.documentPager);
                                this.documents.pagerIndicator.setVisibility(View.VISIBLE);
                                // An exception while showing the result is ignored, which can
                                // leave the pager on its current page without a broadcast.
                                try {
                                    // When no tab is pending, the inconvenience dialog is shown
                                    // and resultCode becomes -999, not the 200 that kind 0 sets on
                                    // completion.
                                    if (target < 0) {
                                        this.documents.showErrorDialog(R.drawable.ic_notification_message, this.documents.getResources().getString(R.string.app_name), this.documents.getResources().getString(R.string.lblUploadDocInconvenience), this.documents.getString(R.string.btnOk));
                                        this.documents.resultCode = -999;
                                    } else {
                                        this.documents.setTitleForType((String) ((List) this.documents.imagePaths.get(target)).get(0));
                                        this.documents.pagerIndicator.animatePageSelected(target);
                                        this.documents.documentPager.setCurrentItem(target, true);
                                        Intent intent = new Intent("Supported_DOC");
                                        intent.putExtra("Supported_DOC", (String) ((List) this.documents.imagePaths.get(target)).get(0));
                                        intent.putExtra("KYC_OBJ", this.documents.savedPages.get(target));
                                        intent.putExtra("Keys", this.documents.documentTypes.get(target));
                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.documents.getApplicationContext()).sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                }
                                break;
                            }

                            String key = keys.next();

                            try {
                                JSONObject tab = tabs.getJSONObject(key);
                                KYCObjectResponse tabResponse = (new Gson()).fromJson(tab.toString(), KYCObjectResponse.class);
                                this.documents.imagePaths.add(tabResponse.getDoc_types_supported());
                                this.documents.pageStatusMap.put(key, tab.toString());
                                this.documents.documentTypes.add(key);
                                this.documents.savedPages.add(tab.toString());

                                // These are the same first-match rules as the scan in kind 0,
                                // applied while each tab is parsed, with tabCount as that tab's
                                // index.
                                if (target < 0) {
                                    if (!tabResponse.getDocs_uploaded().isEmpty()) {
                                        try {
                                            if (!tabResponse.getDoc_upload_required() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getRejected() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE")) {
                                                target = tabCount;
                                            }

                                            if (tabResponse.getDoc_types_supported().get(0).equals("PROFILE") && tabResponse.getDoc_upload_required() && tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getRejected()) {
                                                if (tabResponse.getDocs_uploaded().get(0).getPartial_rejection().getReason().equals("FILE")) {
                                                    target = tabCount;
                                                }
                                            }
                                        } catch (Exception e) {
                                            if (tabResponse.getDoc_upload_required()) {
                                                target = tabCount;
                                            }
                                        }
                                    } else if (tabResponse.getDoc_upload_required()) {
                                        target = tabCount;
                                    }
                                }
                                tabCount++;
                            } catch (JSONException e) {
                            }
                        }
                    } catch (JSONException e) {
                    } catch (IOException e) {
                    }
                }

                return;
            }

            default: {
                this.documents.setLoading(false);
                int status = result.raw().code();
                if (status == 200 || status == 201) {
                    // On success the account type flips. "Personal" becomes "Business", and any
                    // other value, including "Business", becomes "Personal".
                    if (this.documents.accountType.equals("Personal")) {
                        this.documents.accountType = "Business";
                    } else {
                        this.documents.accountType = "Personal";
                    }

                    if (result.body() != null) {
                        this.documents.showSuccessSnackbar(((GenericResponse) result.body()).getMessage());
                    }

                    // advanceDocument is called even when the body is null and no snackbar was
                    // shown.
                    this.documents.advanceDocument("");
                } else {
                    JSONObject errorJson;
                    try {
                        // errorJson stays null when the error body is missing or unreadable. The
                        // calls on it below then throw, which ends in the generic message.
                        errorJson = new JSONObject(result.errorBody().string());
                    } catch (Exception e) {
                        errorJson = null;
                    }

                    // The message comes first from error.message, then from a top-level "message",
                    // and finally from the generic text.
                    try {
                        this.documents.showErrorSnackbar(errorJson.getJSONObject("error").getString("message"));
                    } catch (Exception e) {
                        try {
                            this.documents.showErrorSnackbar(errorJson.getString("message"));
                        } catch (Exception e2) {
                            this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }

                    int currentItem = this.documents.documentPager.getCurrentItem();
                    // This assumes the fragment at the pager's current index in the fragment
                    // manager's list is a KycDocumentFragment. Its Personal/Business tabs are
                    // refreshed so they match the unchanged accountType after the failure.
                    KycDocumentFragment kycDocumentFragment = (KycDocumentFragment) this.documents.getSupportFragmentManager().getFragments().get(currentItem);
                    kycDocumentFragment.updatePersonalBusinessTabs();
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {
        switch (this.responseKind) {

            case 0: {
                this.documents.setLoading(false);
                this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.server_error));
                return;
            }

            case 1:
                this.documents.setLoading(false);
                this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.server_error));
                return;

            case 2: {
                this.documents.setLoading(false);
                this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.server_error));
                return;
            }

            default:
                this.documents.setLoading(false);
                this.documents.showErrorSnackbar(this.documents.getResources().getString(R.string.server_error));
                int currentItem = this.documents.documentPager.getCurrentItem();
                KycDocumentFragment kycDocumentFragment = (KycDocumentFragment) this.documents.getSupportFragmentManager().getFragments().get(currentItem);
                kycDocumentFragment.updatePersonalBusinessTabs();
        }
    }

    public UploadDocumentsCallback(UploadDocuments documents, int responseKind) {
        this.responseKind = responseKind;
        this.documents = documents;
    }
}
