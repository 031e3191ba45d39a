package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.BundleActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responsemodel.new_kyc_status_response.KYCObjectResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import api.ApiClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One KYC tab of UploadProfile (older version): the document type asked for on this tab, the state
 * of the KYC section it belongs to and, on the address tab, the device operator the user picked.
 * The user picks an image of the document and submits it to add-document, as the current upload
 * does; then, as with its refresh link, the host reloads the tabs and moves on.
 */
public class AddressDetailFragment extends Fragment {

    /** Implemented by the host screen. */
    public interface DeviceSelectListener {
        void refreshTabs(String key);
    }

    private DeviceSelectListener listener;
    private String docType;
    private String kycObject;
    private String deviceOperator;

    public TextView docTypeText;
    TextView operatorText;
    public TextView stateText;
    public ImageView documentImage;

    /** The host's "Supported_DOC" broadcast names the document of the tab it moves to; only the page on screen (resumed) takes it. */
    private final BroadcastReceiver documentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDocument(intent.getStringExtra("Supported_DOC"), intent.getStringExtra("KYC_OBJ"));
        }
    };

    /** The gallery's image of the document, shown until it is submitted. */
    private final ActivityResultLauncher<String> pickImage = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri == null) return;
        try {
            Bitmap picked = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
            if (picked == null) throw new IOException("undecodable image");
            documentImage.setImageBitmap(KycDocumentFragment.scaleBitmapForUpload(picked));
        } catch (IOException e) {
            e.printStackTrace();
            Snackbar.make(documentImage, getString(R.string.somethingWentWrong_error), Snackbar.LENGTH_LONG).show();
        }
    });

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DeviceSelectListener) listener = (DeviceSelectListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_detail, container, false);
        docTypeText = view.findViewById(R.id.docTypeText);
        operatorText = view.findViewById(R.id.deviceOperatorText);
        stateText = view.findViewById(R.id.docStateText);
        documentImage = view.findViewById(R.id.documentImage);
        documentImage.setOnClickListener(v -> {
            // the gallery is in-app navigation: no passcode on the way back
            ((BundleActivity) requireActivity()).prefs.putString("goingToOtherActivity", "true");
            pickImage.launch("image/*");
        });
        view.findViewById(R.id.submitDocButton).setOnClickListener(v -> submitDocument());
        view.findViewById(R.id.refreshDocLink).setOnClickListener(v -> {
            if (listener != null && kycObject != null) listener.refreshTabs(kycObject);
        });
        bind();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(documentReceiver, new IntentFilter("Supported_DOC"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(documentReceiver);
    }

    /** Sends the picked image as this tab's document (doc_type, the image as one-line Base64 JPEG); on success the host reloads the tabs. */
    private void submitDocument() {
        if (docType == null || !(documentImage.getDrawable() instanceof BitmapDrawable)) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((BitmapDrawable) documentImage.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
        HashMap<String, Object> params = new HashMap<>();
        params.put("doc_type", docType);
        params.put("document", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        BundleActivity host = (BundleActivity) requireActivity();
        host.loader.setVisibility(View.VISIBLE);
        ApiClient.create(host.getApplicationContext()).addKycDocument("Bearer " + host.prefs.getString("authorized_oauth_token"), params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                host.loader.setVisibility(View.GONE);
                if (!host.handleErrorCode(response.code())) return;
                if (response.code() == 200 || response.code() == 201) {
                    if (listener != null) listener.refreshTabs(kycObject);
                } else {
                    Snackbar.make(documentImage, host.getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                host.loader.setVisibility(View.GONE);
                Snackbar.make(documentImage, host.getResources().getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /** Shows which document this tab asks for and the KYC section it belongs to. */
    public void showDocument(String docType, String kycObject) {
        this.docType = docType;
        this.kycObject = kycObject;
        bind();
    }

    /** Shows the operator picked on the device selector. */
    public void setDeviceOperator(String operator) {
        this.deviceOperator = operator;
        bind();
    }

    private void bind() {
        if (docTypeText == null) return;
        docTypeText.setText(docType != null ? docType : "");
        stateText.setText(kycObject != null ? new Gson().fromJson(kycObject, KYCObjectResponse.class).getUser_action_string() : "");
        operatorText.setText(deviceOperator != null ? deviceOperator : "");
        operatorText.setVisibility(deviceOperator != null ? View.VISIBLE : View.GONE);
    }
}
