package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.pojos.TradingGuideModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * HomeFragment callback: mode 0 fills the tutorials list, and any other mode fills the more-menu
 * list.
 */
public final class MoreMenuCallback implements be.m_2 {
    public final int mode;
    public final HomeFragment owner;

    public MoreMenuCallback(HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private void handleStart(be.b_2 event) {

    }

    private void handleStop(be.b_2 event) {

    }

    /**
     * Every mode routes to handleStart, which does nothing with the event.
     */
    @Override
    public void d(be.b_2 event) {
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
    public void k(na.g2_2 response) {
        be.a_2 dec;
        Iterator iterator;
        switch(this.mode) {
            case 0:
                HomeFragment hStatusLabel = owner;
                // Parsed tutorials are appended to the existing list rather than replacing it.
                ArrayList<TradingGuideModel> tutorials = hStatusLabel.tutorials;
                dec = response.l();
                iterator = dec.a;
                while (iterator.hasNext()) {
                    oe.s entry = (oe.s) iterator.next();
                    ((be.d_2) dec.b.c).v(entry.a.a);
                    TradingGuideModel tutorialModel = (TradingGuideModel) ke.b_2.b(oe.m_2.b(entry.b).a.getValue(), TradingGuideModel.class);
                    tutorials.add(tutorialModel);
                }
                hStatusLabel.tutorialsAdapter.g(0, tutorials.size());
                hStatusLabel.tradingGuideQuery.r(hStatusLabel.tradingGuideListener);
                return;
            default:
                HomeFragment moreText = owner;
                ArrayList<MoreMenuModel> moreMenuItems = moreText.moreMenuItems;
                dec = response.l();
                iterator = dec.a;
                // Each entry is parsed on its own. An entry with a missing or mistyped field
                // throws, the catch drops it, and the rest still load.
                while (iterator.hasNext()) {
                    oe.s entry = (oe.s) iterator.next();
                    na.g2_2 slug = new na.g2_2(2, ((be.d_2) dec.b.c).v(entry.a.a), oe.m_2.b(entry.b));
                    try {
                        String string = ((String) slug.h("indicatorIcon").s(String.class));
                        MoreMenuModel label = new MoreMenuModel();
                        // getIdentifier returns 0 when no drawable has that name, so the icon id
                        // can be 0.
                        int imageId = moreText.getResources().getIdentifier(string, "drawable",  moreText.requireContext().getPackageName());
                        label.setIndicatorIcon(imageId);
                        label.setLabel((String) slug.h("label").s(String.class));
                        label.setProfileType((Integer)slug.h("profileType").s(Integer.class));
                        label.setCountValue((Integer)slug.h("countValue").s(Integer.class));
                        // A missing or null isNew counts as false.
                        label.setNew(Boolean.TRUE.equals((Boolean) slug.h("isNew").s(Boolean.class)));
                        label.setSlug((String)slug.h("slug").s(String.class));
                        /* Hide LGT card if guest allow */
                        if (!label.getSlug().equals("LGT")) {
                            moreMenuItems.add(label);
                        } else {
                            if (!moreText.prefs.getString("authorized_oauth_token").equals("0")) {
                                moreMenuItems.add(label);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // When no entry could be parsed, the locally built menu is used instead. If
                // building it fails, the list stays empty.
                if (moreMenuItems.isEmpty()) {
                    try {
                        ArrayList<MoreMenuModel> menuList = HomeFragment.buildMoreMenu(moreText);
                        Objects.requireNonNull(menuList);
                        moreMenuItems.addAll(menuList);
                    } catch (Exception ignored) {
                    }
                }
                moreText.moreMenuAdapter.g(0, moreMenuItems.size());
                moreText.moreMenuQuery.r(moreText.moreMenuListener);
        }
    }
}
