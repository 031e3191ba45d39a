/*
 * Firebase Realtime Database listener that fills one of HomeFragment's lists from a snapshot. Mode
 * 0 appends trading guide entries to tutorials, and any other mode builds drawer menu items. Each
 * branch notifies its adapter and then removes this listener from its reference, so the list is
 * filled from the first snapshot only. Cancellation is handled by an empty method in both modes.
 */
package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.pojos.TradingGuideModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;

public final class MoreMenuCallback implements ValueEventListener {
    public final int mode;
    public final HomeFragment owner;

    public MoreMenuCallback(HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private void handleStart(DatabaseError event) {

    }

    private void handleStop(DatabaseError event) {

    }

    @Override
    public void onCancelled(DatabaseError event) {
        switch(this.mode) {
            case 0:
                handleStart(event);
                return;
            default:
                handleStart(event);
                return;
        }
    }

    @Override
    public void onDataChange(DataSnapshot response) {
        Iterator<DataSnapshot> iterator;
        switch(this.mode) {
            case 0:
                HomeFragment hStatusLabel = owner;
                // Entries are appended and then reported as inserted from position 0, which
                // matches the adapter only when the list started empty.
                ArrayList<Object> tutorials = hStatusLabel.tutorials;
                iterator = response.getChildren().iterator();
                while (iterator.hasNext()) {
                    DataSnapshot entry = iterator.next();
                    TradingGuideModel tutorialModel = entry.getValue(TradingGuideModel.class);
                    tutorials.add(tutorialModel);
                }
                hStatusLabel.tutorialsAdapter.notifyItemRangeInserted(0, tutorials.size());
                hStatusLabel.tradingGuideReference.removeEventListener(this);
                return;
            default:
                HomeFragment moreText = owner;
                ArrayList<MoreMenuModel> moreMenuItems = moreText.drawerMenuItems;
                iterator = response.getChildren().iterator();
                while (iterator.hasNext()) {
                    DataSnapshot slug = iterator.next();
                    try {
                        // Each child must have indicatorIcon, label, profileType, countValue,
                        // isNew and slug. An exception while reading one child skips only that
                        // item.
                        String string = slug.child("indicatorIcon").getValue(String.class);
                        MoreMenuModel label = new MoreMenuModel();
                        // getIdentifier returns 0 when no drawable has that name, and 0 is stored
                        // as the icon.
                        int imageId = moreText.getResources().getIdentifier(string, "drawable",  moreText.requireContext().getPackageName());
                        label.setIndicatorIcon(imageId);
                        label.setLabel(slug.child("label").getValue(String.class));
                        label.setProfileType(slug.child("profileType").getValue(Integer.class));
                        label.setCountValue(slug.child("countValue").getValue(Integer.class));
                        // A missing or null isNew counts as false.
                        label.setNew(Boolean.TRUE.equals(slug.child("isNew").getValue(Boolean.class)));
                        label.setSlug(slug.child("slug").getValue(String.class));
                        /* Hide LGT card if guest allow */
                        if (!label.getSlug().equals("LGT")) {
                            moreMenuItems.add(label);
                        } else {
                            if (!moreText.sessionManager.getString("authorized_oauth_token").equals("0")) {
                                moreMenuItems.add(label);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // When no remote item survives, the built-in menu from buildDrawerMenu is used,
                // and if that fails the list stays empty.
                if (moreMenuItems.isEmpty()) {
                    try {
                        ArrayList<MoreMenuModel> menuList = HomeFragment.buildDrawerMenu(moreText);
                        Objects.requireNonNull(menuList);
                        moreMenuItems.addAll(menuList);
                    } catch (Exception ignored) {
                    }
                }
                moreText.drawerMenuAdapter.notifyItemRangeInserted(0, moreMenuItems.size());
                moreText.moreMenuReference.removeEventListener(this);
        }
    }
}
