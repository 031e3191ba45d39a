/*
 * Displays a deposit address QR code inside CryptoDepositPage. Each onResume registers
 * resultReceiver for the local "QR_CODE_INFO" broadcast and, when arguments exist, starts
 * BackgroundTask on a new single-thread executor. The task gets the activity, the "qrCodeInfo"
 * address and a main-thread Handler. onPause unregisters the same receiver. A tap on the image
 * goes to ClickActionListener action 20.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.ClickActionListener;
import com.norvotor.unocoinwallet.CryptoDepositPage;
import com.norvotor.unocoinwallet.MaintenanceReceiver;
import com.norvotor.unocoinwallet.BackgroundTask;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.QRImageModel;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class QrCodeFragment extends Fragment {
    public QRImageModel qrImageModel;
    public ImageView qrImageView;
    public Bitmap qrBitmap;


    /**
     * One receiver per fragment, so the unregister in onPause matches the register in onResume.
     */
    public final MaintenanceReceiver resultReceiver = new MaintenanceReceiver(this,7);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }



    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (getActivity()==null){
            return;
        }
        qrImageView = view.findViewById(R.id.frag_qr_img );
        // The image view exists once onViewCreated has run, before onResume starts the QR
        // generation.
        qrImageView.setOnClickListener(new ClickActionListener(this,20));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity()==null){
            return;
        }
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(resultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity()!=null){
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resultReceiver,
                    new IntentFilter("QR_CODE_INFO")
            );
        }


        if (getArguments()!=null){
            qrImageModel = (QRImageModel) getArguments().getSerializable("qrCodeInfo");
            if (getActivity()==null){
                return;
            }
            // The host activity must be CryptoDepositPage, or this cast throws.
            CryptoDepositPage activity = (CryptoDepositPage) getActivity();
            String address = qrImageModel.getAddress();
            // The QR bitmap is generated off the main thread
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            // One-element array passed to the task as a holder for the generated bitmap.
            Bitmap[] bitmaps = new Bitmap[1];
            executor.execute(new BackgroundTask(activity, bitmaps, address, handler, "0"));
            // shutdown lets the already-submitted task finish and then ends the thread; a new
            // executor is created on every resume.
            executor.shutdown();
        }
    }

}
