/*
 * Carries one int into HomeFragment's views on whichever thread runs it. Case 0 also posts a copy
 * of itself as case 1 on the UI thread, so one task updates both the percentage label and the
 * progress bar.
 */
package com.norvotor.unocoinwallet.fragments;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.norvotor.unocoinwallet.ScratchCardAnimatorListener;

/**
 * caseId 0 animates the profile percentage text, 1 sets the verification progress bar, and any
 * other value passes value to exchangeAdapter.notifyItemChanged.
 */
public final class ProgressUpdateTask implements Runnable {

    public final int caseId;
    public final HomeFragment fragment;
    public final int value;
    public ProgressUpdateTask(HomeFragment fragment, int value, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                // A detached fragment skips both the label and the progress bar updates.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new ProgressUpdateTask(fragment, value, 1));
                    TextView verificationLabel = fragment.profilePercentText;
                    // The label animates from the fragment's stored profileProgress to value over
                    // 3 s, for example 40 to 80; profileProgress is not changed here, so the next
                    // run starts from the same stored value.
                    int prevValue = fragment.profileProgress;
                    int newValue = value;

                    ValueAnimator animator = ValueAnimator.ofInt(prevValue, newValue);
                    animator.setDuration(3000);

                    animator.addUpdateListener(
                            new ScratchCardAnimatorListener(verificationLabel, 1));

                    animator.start();
                }
                break;
            case 1:
                fragment.verificationProgress.setCurrentProgress(value);
                break;
            default:
                // value is used as an adapter position here.
                fragment.exchangeAdapter.notifyItemChanged(value);
                break;
        }
    }
}
