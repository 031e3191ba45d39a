/*
 * Lets the user pick an EMI count from twelve text views and hands the choice back to the calling
 * screen. onCreate resolves the views by generated id names, attaches this activity as their click
 * listener and highlights 3 at the start. A click highlights the tapped view, then after 200 ms
 * finishes with result code 98 and the tapped text as the "EMI" extra. A touch that reaches the
 * activity itself finishes with an empty "EMI", and logout or quit results from bus events are
 * passed on with the same code.
 */
package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

public class NumberOfEMIs extends BaseActivity implements View.OnClickListener  {
	public PreferenceStore preferenceStore;
	/**
	 * One slot per option, filled in order TV3, TV6 and so on up to TV36.
	 */
	public TextView[] emiViews;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_of_emis);
		this.setFinishOnTouchOutside(true);

		preferenceStore = getPrefs();
		emiViews = new TextView[12];

		// Ids are looked up by name at runtime: i=0 gives "TV3" and i=11 gives "TV36", so the
		// layout must define all twelve or the view lookup comes back empty and this line fails.
		for (int i = 0; i < emiViews.length; i++) {
			String textViewID = "TV" + (3 + i * 3);
			int resID = getResources().getIdentifier(textViewID, "id", getPackageName());
			emiViews[i] = (TextView) findViewById(resID);
			emiViews[i].setOnClickListener(this);
		}
		// Starts with 3 highlighted, which is the first view, TV3.
		updateSelection(3);

		BackPressFinisher callback = new BackPressFinisher(this, 15);
		getOnBackPressedDispatcher().addCallback(this, callback);
	}

	/**
	 * Looks every view up again and highlights only the one whose number equals selectedEMI, so a
	 * value outside 3, 6, …, 36 leaves none highlighted.
	 */
	public final void updateSelection(int selectedEMI) {
		for(int i = 0; i < emiViews.length; i++) {
			int currentEMI = 3 + i * 3;
			String textViewID = "TV" + currentEMI;
			int resID = getResources().getIdentifier(textViewID, "id", getPackageName());
			emiViews[i] = (TextView) findViewById(resID);

			if( selectedEMI == currentEMI) {
				emiViews[i].setTextColor(getResources().getColor(R.color.qr_code_bg));
				emiViews[i].setBackground(ContextCompat.getDrawable(this, R.drawable.after_click));
			} else {
				emiViews[i].setTextColor(getResources().getColor(R.color.green_700));
				emiViews[i].setBackground(ContextCompat.getDrawable(this, android.R.color.transparent));
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// These actions only arrive here when no child view consumed them, so any tap outside the
		// options cancels with an empty EMI and "do_nothing".
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE
				|| event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {

			Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1",
					"message", "do_nothing");
			returnIntent.putExtra("EMI", "");
			// Every exit path uses code 98, so the caller must tell cancel, pick, logout and quit
			// apart by the "message" and "EMI" extras.
			setResult(98, returnIntent);
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		vibrate();
		// The view's text must be a plain integer such as "12", or parseInt throws
		// NumberFormatException.
		updateSelection(Integer.parseInt(((TextView)v).getText().toString()));
		final String emi = ((TextView)v).getText().toString();
		final Handler handler = new Handler();
		// The 200 ms delay keeps the new highlight on screen briefly before the activity closes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1",
						"message", "success");
				returnIntent.putExtra("EMI", emi);
				setResult(98, returnIntent);
				finish();
			}
		}, 200);
	}

	@Override
	public final void onBusEvent(ActivityResult e) {
		// Only code 999 is handled, and any message other than logout or quit leaves this screen
		// open.
		if (e.getResultCode() == 999) {
			Intent b = e.getData();
			String message = InputUtils.getString(b, "message");

			if (message.equals("logout")) {
				Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message",
						"logout");
				setResult(98, returnIntent);
				finish();
			} else if(message.equals("quit")) {
				Intent returnIntent = ExtrasBuilder.build(preferenceStore, "goingToOtherActivity", "1", "message",
						"quit");
				setResult(98, returnIntent);
				finish();
			}
		}
	}
}
