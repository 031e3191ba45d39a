/*
 * Click listener for a dialog shown by a SplitOrderFragment: act 0 vibrates, places a split order
 * with the argument "0" and closes the dialog, while any other value only vibrates and closes it.
 */
package com.norvotor.unocoinwallet.fragments;

import android.app.Dialog;
import android.view.View;

import com.norvotor.unocoinwallet.AdvanceActivity;

public final class DialogButtonListener implements View.OnClickListener {

	public final int act;
	public final SplitOrderFragment fragment;
	public final Dialog dialog;

	public DialogButtonListener(SplitOrderFragment metrics, Dialog aDialog, int kind) {
		act = kind;
		fragment = metrics;
		dialog = aDialog;
	}

	@Override
	public void onClick(View v) {
		switch (act) {
			case 0:
				// Both branches do nothing while the fragment is detached, so the dialog stays
				// open in that case.
				if (fragment.getActivity() != null) {
					((AdvanceActivity) fragment.getActivity()).vibrate();
					fragment.placeSplitOrder("0");
					dialog.dismiss();
				}
				break;
			default:
				if (fragment.getActivity() != null) {
					((AdvanceActivity) fragment.getActivity()).vibrate();
					dialog.dismiss();
				}
				break;
		}
	}
}
