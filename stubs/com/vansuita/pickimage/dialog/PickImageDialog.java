// Stand-in for PickImage (com.github.jrvansuita:PickImage, package com.vansuita.pickimage), which the registry does not serve.
// A plain working picker sheet: a title, one button per pick type and a cancel button. The
// buttons report to the IPickClick listener; cancel reports to IPickCancel and closes the sheet.
package com.vansuita.pickimage.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickClick;

public class PickImageDialog extends DialogFragment {
    private static final String TAG = PickImageDialog.class.getSimpleName();
    private PickSetup setup = new PickSetup();
    private IPickClick onClick;
    private IPickCancel onPickCancel;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup == null ? new PickSetup() : setup;
        return dialog;
    }

    public PickImageDialog setOnClick(IPickClick onClick) {
        this.onClick = onClick;
        return this;
    }

    public PickImageDialog setOnPickCancel(IPickCancel onPickCancel) {
        this.onPickCancel = onPickCancel;
        return this;
    }

    public PickImageDialog show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        return show(activity.getSupportFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(setup.getBackgroundColor());
        TextView title = new TextView(inflater.getContext());
        title.setText(setup.getTitle());
        title.setTextColor(setup.getTitleColor());
        root.addView(title);
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setOrientation(setup.getButtonOrientation() == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (final EPickType type : setup.getPickTypes()) {
            Button button = new Button(inflater.getContext());
            button.setText(type == EPickType.CAMERA ? setup.getCameraButtonText() : setup.getGalleryButtonText());
            button.setTextColor(setup.getButtonTextColor());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no IPickClick set, a pick button in this stub does nothing, unlike
                    // PickImage, whose dialog then opens the camera or gallery itself and hands
                    // the picked image to its result listener.
                    if (onClick == null) {
                        return;
                    }
                    if (type == EPickType.CAMERA) {
                        onClick.onCameraClick();
                    } else {
                        onClick.onGalleryClick();
                    }
                }
            });
            buttons.addView(button);
        }
        root.addView(buttons);
        Button cancel = new Button(inflater.getContext());
        cancel.setText(setup.getCancelText());
        cancel.setTextColor(setup.getCancelTextColor());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickCancel != null) {
                    onPickCancel.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
        root.addView(cancel);
        return root;
    }
}
