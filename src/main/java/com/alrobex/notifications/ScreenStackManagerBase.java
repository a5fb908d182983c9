package com.alrobex.notifications;

import androidx.fragment.app.Fragment;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.events.FrEventInformation;
import com.alrobex.fragments.main.profile.settings.FrNotificationsSettings;
import com.alrobex.fragments.main.profile.settings.FrSettings;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.fragments.main.purchases.trial.FrFreeTrialBase;
import com.alrobex.models.Counters;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsNode;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.utils.SystemUtils;

/**
 * Builds the stack of screens named by a deep link or a notification. Each method is named after
 * its Constants.BackStack value read from the top screen down, so userProfile_UserChat_Chats opens
 * the chats, then the chat, then the profile on top. The screen under every entry (a tab or drawer
 * section) is flavor specific; the screens above it are opened here one after another.
 */
public abstract class ScreenStackManagerBase {

    protected final AcMainBase mAcMain;

    /**
     * The viewer's counters, set by EventHandler before every event.
     */
    Counters counters;

    public ScreenStackManagerBase(AcMainBase acMain) {
        mAcMain = acMain;
    }

    /**
     * Each of these shows a first-level screen with the back stack already empty.
     */
    protected abstract void openPeopleRoot();

    protected abstract void openChatsRoot();

    protected abstract void openMyProfileRoot();

    protected abstract void openLikedMeRoot();

    protected abstract void openViewedMeRoot();

    protected abstract void openFavedMeRoot();

    protected abstract void openDailyMatchesRoot();

    protected abstract void openEventsRoot(int tabIndex);

    /**
     * The purchase screen opens over the current screens. After a purchase it opens the screens of
     * backStack for profileId.
     *
     * @param reason the content variant of the purchase screen
     */
    public void buyVip(int reason, Constants.BackStack backStack, String profileId) {
        openScreen(SystemUtils.getPurchaseFragment(mAcMain.getPresenter(), reason, backStack, profileId,
                Constants.SubPurchasePropertyValue.PUSH_PROMO));
    }

    public void trial(Constants.BackStack backStack, String profileId) {
        closeScreens();
        openPeopleRoot();
        openScreen(FrFreeTrialBase.getInstance(backStack, profileId, Constants.SubPurchasePropertyValue.TRIAL_LETTER));
    }

    public void buyBoosts() {
        openScreen(FrBoostProfile.getInstance(Constants.BoostPurchasePropertyValue.PUSH_PROMO));
    }

    public void userChats() {
        closeScreens();
        openChatsRoot();
    }

    public void uploadPhoto() {
        closeScreens();
        openScreen(SystemUtils.getUploadPhotosStubFragment());
    }

    public void peopleAround() {
        closeScreens();
        openPeopleRoot();
    }

    public void notificationSettings() {
        closeScreens();
        openMyProfileRoot();
        openSettings();
        openScreen(new FrNotificationsSettings());
    }

    public void dailyMatches() {
        closeScreens();
        openDailyMatchesRoot();
    }

    public void privacy() {
        mAcMain.openWebFragmentWithoutDelay(R.string.toolbar_title_privacy_policy, Data.APP_CONFIG.getPrivacyLink());
    }

    public void terms() {
        mAcMain.openWebFragmentWithoutDelay(R.string.toolbar_title_terms_of_use, Data.APP_CONFIG.getOriginalTermsLink());
    }

    public void security() {
        mAcMain.openWebFragmentWithoutDelay(R.string.toolbar_title_security_and_compliance, Data.APP_CONFIG.getSafetyLink());
    }

    public void listEvents() {
        closeScreens();
        openEventsRoot(0);
    }

    /**
     * The event opens over the New tab when the notification was about a new event, otherwise over
     * the Nearby tab. An email link carries no event, so only the list opens.
     */
    public void eventList_Events(EventsNode eventsNode) {
        if (eventsNode == null) {
            listEvents();
            return;
        }

        boolean isNew = Boolean.TRUE.equals(eventsNode.getOpenTabNew());

        closeScreens();
        openEventsRoot(isNew ? 1 : 0);

        EventsEdge eventsEdge = new EventsEdge();
        eventsEdge.setNode(eventsNode);
        openScreenForResult(FrEventInformation.getInstance(eventsEdge,
                isNew ? Constants.EventsReasonValue.NEW : Constants.EventsReasonValue.NEARBY), 38);
    }

    /**
     * The viewer's own profile.
     */
    public void viewerProfile(PeopleAroundProfile profile) {
        closeScreens();
        openMyProfileRoot();
    }

    public void userChat_Chats(PeopleAroundProfile profile) {
        closeScreens();
        openChatsRoot();
        openChat(profile);
    }

    public void userProfile_FavedMe(PeopleAroundProfile profile) {
        closeScreens();
        openFavedMeRoot();
        openUser(profile);
    }

    public void userProfile_LikedMe(PeopleAroundProfile profile) {
        closeScreens();
        openLikedMeRoot();
        openUser(profile);
    }

    public void userProfile_ViewedMe(PeopleAroundProfile profile) {
        closeScreens();
        openViewedMeRoot();
        openUser(profile);
    }

    public void userProfile_PeopleAround(PeopleAroundProfile profile) {
        closeScreens();
        openPeopleRoot();
        openUser(profile);
    }

    public void userProfile_UserChat_Chats(PeopleAroundProfile profile) {
        closeScreens();
        openChatsRoot();
        openChat(profile);
        openUser(profile);
    }

    public void userChat_UserProfile_FavedMe(PeopleAroundProfile profile) {
        closeScreens();
        openFavedMeRoot();
        openUser(profile);
        openChat(profile);
    }

    public void userChat_UserProfile_LikedMe(PeopleAroundProfile profile) {
        closeScreens();
        openLikedMeRoot();
        openUser(profile);
        openChat(profile);
    }

    public void userChat_UserProfile_ViewedMe(PeopleAroundProfile profile) {
        closeScreens();
        openViewedMeRoot();
        openUser(profile);
        openChat(profile);
    }

    public void userChat_UserProfile_PeopleAround(PeopleAroundProfile profile) {
        closeScreens();
        openPeopleRoot();
        openUser(profile);
        openChat(profile);
    }

    /**
     * The request codes are the ones the lists use, so each screen reports back to the one under
     * it.
     */
    private void openUser(PeopleAroundProfile profile) {
        openScreenForResult(FrUser.getInstance(profile), 18);
    }

    private void openChat(PeopleAroundProfile profile) {
        openScreenForResult(FrChat.getInstance(profile), 17);
    }

    protected void openSettings() {
        openScreenForResult(new FrSettings(), 15);
    }

    /**
     * Every step is run at once, so the next one sees the screens of the previous one: a tab
     * switch replaces the first fragment at once and would otherwise be overtaken by a queued
     * transaction.
     */
    protected void closeScreens() {
        mAcMain.closeFragmentsBefore();
        executePendingTransactions();
    }

    /**
     * Without the delay, fragments opened in a row are not dropped as too fast.
     */
    protected void openScreen(Fragment fragment) {
        mAcMain.openFragment(fragment, false);
        executePendingTransactions();
    }

    protected void openScreenForResult(Fragment fragment, int requestCode) {
        mAcMain.openFragmentForResultWithoutDelay(fragment, requestCode);
        executePendingTransactions();
    }

    protected void openRootScreenForResult(Fragment fragment, int requestCode) {
        mAcMain.openFragmentForResultRootWithoutDelay(fragment, requestCode);
        executePendingTransactions();
    }

    private void executePendingTransactions() {
        mAcMain.getSupportFragmentManager().executePendingTransactions();
    }
}
