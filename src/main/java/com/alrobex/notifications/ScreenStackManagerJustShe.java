package com.alrobex.notifications;

import android.os.Bundle;

import com.alrobex.activities.AcMainBase;
import com.alrobex.fragments.main.connections.FrFavedMe;
import com.alrobex.fragments.main.connections.FrViewedMe;
import com.alrobex.fragments.main.events.FrEvents;
import com.alrobex.fragments.main.quick_match.FrQuickMatch;

/**
 * First-level screens of the bottom bar: people (the quick match tabs Matches, Liked me, I like),
 * chats, profile and events. Viewed me opens over the people tab and faved me from the settings
 * of the profile tab. This flavor has no daily matches, so the people tab stands in for them.
 */
public class ScreenStackManagerJustShe extends ScreenStackManagerBase {

    public ScreenStackManagerJustShe(AcMainBase acMain) {
        super(acMain);
    }

    @Override
    protected void openPeopleRoot() {
        openQuickMatchTab(0);
    }

    @Override
    protected void openChatsRoot() {
        mAcMain.getNavigation().openChats();
    }

    @Override
    protected void openMyProfileRoot() {
        mAcMain.getNavigation().openMyProfile(false);
    }

    @Override
    protected void openLikedMeRoot() {
        openQuickMatchTab(1);
    }

    @Override
    protected void openViewedMeRoot() {
        openQuickMatchTab(0);
        openScreenForResult(new FrViewedMe(), 45);
    }

    @Override
    protected void openFavedMeRoot() {
        openMyProfileRoot();
        openSettings();
        openScreenForResult(FrFavedMe.getInstance(false), 19);
    }

    @Override
    protected void openDailyMatchesRoot() {
        openPeopleRoot();
    }

    /**
     * Selecting the tab that is already selected does not reopen it, so then its fragment is
     * replaced here with the wanted page.
     */
    @Override
    protected void openEventsRoot(int tabIndex) {
        if (mAcMain.getCurrentFragment() instanceof FrEvents) {
            mAcMain.replaceFirstFragment(FrEvents.getInstance(tabIndex));
        } else {
            mAcMain.getNavigation().openEvents(tabIndex);
        }
    }

    private void openQuickMatchTab(int tabIndex) {
        if (mAcMain.getCurrentFragment() instanceof FrQuickMatch) {
            FrQuickMatch fragment = new FrQuickMatch();
            Bundle bundle = new Bundle();
            bundle.putInt("qm_tab_index", tabIndex);
            fragment.setArguments(bundle);
            mAcMain.replaceFirstFragment(fragment);
        } else {
            mAcMain.getNavigation().openPeople(false, tabIndex);
        }
    }
}
