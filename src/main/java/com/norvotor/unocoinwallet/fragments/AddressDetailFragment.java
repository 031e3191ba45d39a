package com.norvotor.unocoinwallet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.R;

/**
 * One KYC tab of UploadProfile (older version): the document type asked for on this tab, the KYC
 * section it belongs to and, on the address tab, the device operator the user picked. Its refresh
 * link asks the host to reload the tabs of that section.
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

    TextView docTypeText;
    TextView operatorText;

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
        view.findViewById(R.id.refreshDocLink).setOnClickListener(v -> {
            if (listener != null && kycObject != null) listener.refreshTabs(kycObject);
        });
        bind();
        return view;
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
        operatorText.setText(deviceOperator != null ? deviceOperator : "");
        operatorText.setVisibility(deviceOperator != null ? View.VISIBLE : View.GONE);
    }
}
