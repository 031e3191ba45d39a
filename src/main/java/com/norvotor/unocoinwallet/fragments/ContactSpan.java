/*
 * A clickable text span whose click action depends on kind: 0 opens an email chooser with a preset
 * subject and body, 1 opens the dialer with a fixed number, and any other value vibrates the
 * device and opens the terms page through the hosting SubBrokerActivity.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norvotor.unocoinwallet.SubBrokerActivity;

public final class ContactSpan extends ClickableSpan {

	public final int kind;
	/**
	 * Must be a DashboardFragment for kinds 0 and 1 and a SubBrokerActivity for any other kind; a
	 * mismatch only fails, with a ClassCastException, when the span is clicked.
	 */
	public final Object host;

	public ContactSpan(Object parent, int type) {
		kind = type;
		host = parent;
	}

	@Override
	public void onClick(View widget) {
		switch (kind) {
			case 0:
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", "support@wallet.example", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Write a subject");
				intent.putExtra(Intent.EXTRA_TEXT, "Compose your mail");
				((DashboardFragment) host).startActivity(Intent.createChooser(intent, "Choose an Email client :"));
				break;
			case 1:
				Intent intent1 = new Intent(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:5550100123"));
				((DashboardFragment) host).startActivity(intent1);
				break;
			default:
				SubBrokerActivity activity = ((SubBrokerActivity) host);
				activity.vibrate();
				activity.openTermsPage();
				break;
		}
	}
}
