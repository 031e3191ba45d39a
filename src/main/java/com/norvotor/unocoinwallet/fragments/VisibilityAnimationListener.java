package com.norvotor.unocoinwallet.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {

	public final DashboardFragment host;

	public VisibilityAnimationListener(DashboardFragment client) {
		host = client;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The list becomes visible only once the animation ends. Start and repeat do nothing.
		host.recentRecycler.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
