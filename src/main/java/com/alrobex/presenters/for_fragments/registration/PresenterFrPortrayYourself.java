/*
 * Handles the portray-yourself registration step: it keeps the ids of the user's chosen
 * social-info answers in memory and in default preferences, and sends new answers as an
 * update_profile mutation. When the flavor is not Alrobex and isNewDescribeYourselfModeAvailable
 * holds, four answers are used; otherwise eleven, ending with height. Answers are read by
 * position, so the checker list must follow the order of the matching input constructor.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.Input;
import com.alrobex.graphql.request.PortrayYourSelfInput;
import com.alrobex.graphql.request.PortrayYourSelfLgbtInput;
import com.alrobex.models.SocialInfo;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.CollapsibleChecker;
import com.alrobex.utils.FlavorUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresenterFrPortrayYourself extends PresenterBase {

    /**
     * Ids of the chosen checker items, filled from the profile when it has social info and
     * otherwise from what preferences already hold.
     */
    private Set<String> mCheckerItemIds;

    public PresenterFrPortrayYourself(FrPortrayYourself fragment) {
        super(fragment.getActivity());
        initCheckerItemIds();
    }

    private void initCheckerItemIds() {
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();
        if (socialInfo != null) {
            Set<String> checkerItemIds = new HashSet<>();
            if (!FlavorUtils.isAlrobexFlavor() && isNewDescribeYourselfModeAvailable()) {
                addIfNotNull(checkerItemIds, socialInfo.getIntent());
                addIfNotNull(checkerItemIds, socialInfo.getEthnicity());
                addIfNotNull(checkerItemIds, socialInfo.getBodyType());
                addIfNotNull(checkerItemIds, socialInfo.getEducation());
            } else {
                addIfNotNull(checkerItemIds, socialInfo.getIntent());
                addIfNotNull(checkerItemIds, socialInfo.getRelationshipStatus());
                addIfNotNull(checkerItemIds, socialInfo.getKidsAtHome());
                addIfNotNull(checkerItemIds, socialInfo.getWantsKids());
                addIfNotNull(checkerItemIds, socialInfo.getReligion());
                addIfNotNull(checkerItemIds, socialInfo.getEducation());
                addIfNotNull(checkerItemIds, socialInfo.getSmokes());
                addIfNotNull(checkerItemIds, socialInfo.getDrinks());
                addIfNotNull(checkerItemIds, socialInfo.getHeight());
                addIfNotNull(checkerItemIds, socialInfo.getEthnicity());
                addIfNotNull(checkerItemIds, socialInfo.getBodyType());
            }
            saveCheckerItemsIds(checkerItemIds);
        }
        // The field is reassigned from preferences after any save, so it holds what the preference
        // store returns; with no social info this is its only source.
        mCheckerItemIds = mDefPrefs.getCheckerItemIds();
    }

    /**
     * Null ids are skipped, so the set holds only answers the profile actually has.
     */
    private void addIfNotNull(Set<String> checkerItemIds, String id) {
        if (id != null) {
            checkerItemIds.add(id);
        }
    }

    /**
     * Elements needs at least four items in the short layout and eleven in the long one; the
     * profile is updated locally before the mutation is sent.
     */
    public void sendPortrayYourSelf(List<CollapsibleChecker> elements) {
        Input portrInput;
        if (!FlavorUtils.isAlrobexFlavor() && isNewDescribeYourselfModeAvailable()) {
            portrInput = new PortrayYourSelfLgbtInput(
                    getCurrentCheckerItemId(elements, 0),
                    getCurrentCheckerItemId(elements, 1),
                    getCurrentCheckerItemId(elements, 2),
                    getCurrentCheckerItemId(elements, 3)
            );
            saveInProfileLgbt((PortrayYourSelfLgbtInput) portrInput);
        } else {
            // The eleventh item's id is parsed as an int for cmHeight, for example "170" gives
            // 170; a non-numeric id throws NumberFormatException before anything is saved or sent.
            portrInput = new PortrayYourSelfInput(
                    getCurrentCheckerItemId(elements, 0),
                    getCurrentCheckerItemId(elements, 1),
                    getCurrentCheckerItemId(elements, 2),
                    getCurrentCheckerItemId(elements, 3),
                    getCurrentCheckerItemId(elements, 4),
                    getCurrentCheckerItemId(elements, 5),
                    getCurrentCheckerItemId(elements, 6),
                    getCurrentCheckerItemId(elements, 7),
                    getCurrentCheckerItemId(elements, 8),
                    getCurrentCheckerItemId(elements, 9),
                    Integer.parseInt(getCurrentCheckerItemId(elements, 10))
            );
            saveInProfile((PortrayYourSelfInput) portrInput);
        }
        GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.update_profile, portrInput)));
    }

    private void saveInProfile(PortrayYourSelfInput portrInput) {
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();
        socialInfo.setIntent(portrInput.intent);
        socialInfo.setRelationshipStatus(portrInput.relationshipStatus);
        socialInfo.setKidsAtHome(portrInput.kidsAtHome);
        socialInfo.setWantsKids(portrInput.wantsKids);
        socialInfo.setEthnicity(portrInput.ethnicity);
        socialInfo.setReligion(portrInput.religion);
        socialInfo.setEducation(portrInput.education);
        socialInfo.setBodyType(portrInput.bodyType);
        socialInfo.setSmokes(portrInput.smokes);
        socialInfo.setDrinks(portrInput.drinks);
        // The height id is looked up by matching the centimetre value to the first space-separated
        // word of each configured height value: for cmHeight 170, a value "170 cm" matches and its
        // id is stored. No match leaves null, and with several matches the last wins.
        List<SocialInfoType> heights = Data.APP_CONFIG.getSocialInfoMeta().getHeight();
        String height = portrInput.cmHeight.toString();
        String activeHeight = null;
        for (SocialInfoType element : heights) {
            if (height.equals(element.getValue().split(" ")[0])) {
                activeHeight = element.getId();
            }
        }
        socialInfo.setHeight(activeHeight);
        // cmHeight is stored from the same string, so it is kept even when no height id matched.
        socialInfo.setCmHeight(Integer.parseInt(height));
    }

    /**
     * Only the four short-layout fields are written; the other social-info fields keep their
     * earlier values.
     */
    private void saveInProfileLgbt(PortrayYourSelfLgbtInput portrInput) {
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();
        socialInfo.setIntent(portrInput.intent);
        socialInfo.setEthnicity(portrInput.ethnicity);
        socialInfo.setBodyType(portrInput.bodyType);
        socialInfo.setEducation(portrInput.education);
    }

    private String getCurrentCheckerItemId(List<CollapsibleChecker> elements, int position) {
        return elements.get(position).getCurrentCheckerItem().getId();
    }

    public Set<String> getCheckerItemIds() {
        return mCheckerItemIds;
    }

    /**
     * An existing set is cleared and refilled rather than replaced, so a caller holding the set
     * from getCheckerItemIds sees the new contents.
     */
    public void saveCheckerItemsIds(Collection<String> checkerItemIds) {
        if (mCheckerItemIds == null) {
            mCheckerItemIds = new HashSet<>();
        } else {
            mCheckerItemIds.clear();
        }
        mCheckerItemIds.addAll(checkerItemIds);
        mDefPrefs.setCheckerItemIds(mCheckerItemIds);
    }

    /**
     * Only the stored copy is cleared; mCheckerItemIds in memory keeps its contents.
     */
    public void clearCheckerItemIds() {
        mDefPrefs.setCheckerItemIds(null);
    }
}
