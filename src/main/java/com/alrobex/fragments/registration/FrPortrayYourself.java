/*
 * Runs the "describe yourself" registration step as a vertical list of collapsible question
 * checkers whose answer lists come from the app config's social info, limited to the registration
 * scope. Which questions appear depends on the flavor and the presenter's new-mode check, and the
 * step progress total always equals the number of checkers built. Every answer is saved through
 * the presenter so that a recreated view can restore the answers and progress in onViewCreated.
 * Both footer buttons share one handler that either sends all answers and advances the
 * registration, or flags the unanswered questions and scrolls to the topmost one.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.CheckerHeader;
import com.alrobex.models.CheckerItem;
import com.alrobex.models.SocialInfoMeta;
import com.alrobex.models.SocialInfoType;
import com.alrobex.presenters.for_fragments.registration.PresenterFrPortrayYourself;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.CollapsibleChecker;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.FlavorUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FrPortrayYourself extends FrBase
{
    private PresenterFrPortrayYourself mPresenter;
    /**
     * Checkers in display order; the progress total, the saved ids, the completeness check and the
     * error scroll all walk this list.
     */
    private List<CollapsibleChecker> mCollapsibleCheckers;
    private ScrollView mScrollView;
    private ViewGroup mScrollViewContainer;
    private StepProgress mStepProgress;
    private ViewGroup mFooterButtonLayout;
    private Button mFooterButtonGray;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrPortrayYourself(this);
        mCollapsibleCheckers = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View fragmentView = initView(inflater, container, R.layout.fr_portray_yourself);

        mScrollView = (ScrollView) fragmentView.findViewById(R.id.scroll_view);
        mScrollViewContainer = (ViewGroup) fragmentView.findViewById(R.id.scroll_view_container);

        // Must run before initStepProgress, which takes its total from the size of this list.
        initCheckers(inflater);
        initStepProgress(fragmentView);

        mFooterButtonLayout = (ViewGroup) fragmentView.findViewById(R.id.footer_button_layout);
        initFooterButtonGray(fragmentView);
        initFooterButton(fragmentView);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Restores earlier answers held by the presenter; with none saved, the view keeps its
        // fresh state.
        Set<String> checkerItemIds = mPresenter.getCheckerItemIds();
        if (checkerItemIds == null || checkerItemIds.isEmpty())
            return;

        // Progress is set to the number of saved ids, one per answered question, so restoring
        // every answer fills the bar and shows the active footer.
        mStepProgress.setProgress(checkerItemIds.size());
        if (mStepProgress.isFull())
        {
            mFooterButtonGray.setVisibility(View.INVISIBLE);
            mFooterButtonLayout.setVisibility(View.VISIBLE);
        }

        for (CollapsibleChecker collapsibleChecker : mCollapsibleCheckers)
        {
            CheckerHeader checkerHeader = collapsibleChecker.getCheckerHeader();
            // List questions take their first item whose id is among the saved ids.
            if (!checkerHeader.isSelectiveMode())
            {
                for (CheckerItem item : checkerHeader.getItems())
                    if (checkerItemIds.contains(item.getId()))
                    {
                        collapsibleChecker.setValueWhenStart(item, item.getItem());
                        break;
                    }
            }
            else
            {
                // Picker questions take the first saved id made only of digits, which keeps item
                // ids from other questions out of the picker when they are not numeric.
                for (String id : checkerItemIds)
                    if (TextUtils.isDigitsOnly(id))
                    {
                        collapsibleChecker.setValueWhenStart(id);
                        break;
                    }
            }
        }
    }

    private void initCheckers(LayoutInflater layoutInflater)
    {
        List<CheckerHeader> checkerHeaders = getCheckerHeaders();
        // Cleared so a recreated view does not add checkers to those of an earlier one.
        mCollapsibleCheckers.clear();
        for (int i = 0; i < checkerHeaders.size(); i++)
        {
            CollapsibleChecker collapsibleChecker = initChecker(layoutInflater, checkerHeaders.get(i));
            mCollapsibleCheckers.add(collapsibleChecker);
            // Added at position i, so the checkers occupy the top of the container in list order,
            // ahead of the layout's own children.
            mScrollViewContainer.addView(collapsibleChecker, i);
        }
    }

    private CollapsibleChecker initChecker(LayoutInflater layoutInflater, final CheckerHeader checkerHeader)
    {
        final CollapsibleChecker collapsibleChecker =
                (CollapsibleChecker) layoutInflater.inflate(R.layout.colapsible_checker, mScrollViewContainer, false);
        collapsibleChecker.setCheckerHeader(checkerHeader);

        // Each header click lowers progress by one.
        collapsibleChecker.setOnHeaderClickListener(() -> {
            mStepProgress.decrementProgress();
        });

        collapsibleChecker.setOnItemClickListener(() -> {
            // Answers are saved on every item click, which is what onViewCreated later restores.
            mPresenter.saveCheckerItemsIds(getCheckerItemsIds());

            // Guards against counting the same question twice. With three checkers collapsed and
            // progress at 2, progress goes to 3; another click on an already collapsed checker
            // then finds 3 against 3 and leaves it.
            if (isProgressNeedIncremented())
                mStepProgress.incrementProgress();

            // Scrolls so the clicked checker's top edge lines up with the top of the scroll view.
            mScrollView.smoothScrollTo(0, (int) collapsibleChecker.getY());

            if (isAllCollapsibleCheckersChecked())
            {
                mFooterButtonGray.setVisibility(View.INVISIBLE);
                mFooterButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        return collapsibleChecker;
    }

    private List<String> getCheckerItemsIds()
    {
        List<String> checkerItemsIds = new ArrayList<>();

        for (CollapsibleChecker collapsibleChecker : mCollapsibleCheckers)
            if (collapsibleChecker.isChecked())
                checkerItemsIds.add(collapsibleChecker.getCurrentCheckerItem().getId());

        return checkerItemsIds;
    }

    /**
     * Compares the number of collapsed checkers with the current progress; progress should only
     * rise when a new checker has collapsed.
     */
    private boolean isProgressNeedIncremented()
    {
        int collapsedCount = 0;
        for (CollapsibleChecker collapsibleChecker : mCollapsibleCheckers)
            if (collapsibleChecker.isCollapsibled())
                collapsedCount++;

        return collapsedCount > mStepProgress.getProgress();
    }

    private List<CheckerHeader> getCheckerHeaders()
    {
        List<CheckerHeader> checkerHeaders = new ArrayList<>();

        // The full set of 11 questions, ending with HEIGHT as a picker, is used for the Alrobex
        // flavor or when the new mode is unavailable. Otherwise only 4 questions are shown, and
        // the step total follows whichever list is built.
        if (FlavorUtils.isAlrobexFlavor() || !mPresenter.isNewDescribeYourselfModeAvailable())
        {
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.INTENT.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.RELATIONSHIP.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.HAVE_KIDS.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.WANT_CHILDREN.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.ETHNICITY.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.RELIGION.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.EDUCATION.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.BODY_TYPE.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.SMOKING.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.DRINKING.getTypeValue()));
            checkerHeaders.add(getPickerCheckerHeader(Constants.DescribeYourSelf.HEIGHT.getTypeValue()));
        }
        else
        {
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.INTENT.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.ETHNICITY.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.BODY_TYPE.getTypeValue()));
            checkerHeaders.add(getCheckerHeader(Constants.DescribeYourSelf.EDUCATION.getTypeValue()));
        }

        return checkerHeaders;
    }

    private CheckerHeader getCheckerHeader(String headerName)
    {
        // Resolves the header name to its enum, then builds items from the matching social info
        // list filtered to the registration scope.
        Constants.DescribeYourSelf describeYourSelf = Constants.DescribeYourSelf.getType(headerName);

        SocialInfoMeta socialInfoMeta = Data.APP_CONFIG.getSocialInfoMeta();
        List<CheckerItem> checkerItems = null;

        // A type with no case here, such as HEIGHT, leaves checkerItems null.
        switch (describeYourSelf)
        {
            case INTENT:
                List<SocialInfoType> intents = socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getIntent(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(intents);
                break;
            case RELATIONSHIP:
                List<SocialInfoType> relationships =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getRelationshipStatus(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(relationships);
                break;
            case HAVE_KIDS:
                List<SocialInfoType> haveKids =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getKidsAtHome(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(haveKids);
                break;
            case WANT_CHILDREN:
                List<SocialInfoType> wantKids =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getWantsKids(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(wantKids);
                break;
            case ETHNICITY:
                List<SocialInfoType> ethnicity =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEthnicity(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(ethnicity);
                break;
            case RELIGION:
                List<SocialInfoType> religion =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getReligion(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(religion);
                break;
            case EDUCATION:
                List<SocialInfoType> educations =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getEducation(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(educations);
                break;
            case BODY_TYPE:
                List<SocialInfoType> bodyTypes =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getBodyType(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(bodyTypes);
                break;
            case SMOKING:
                List<SocialInfoType> smokes =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getSmokes(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(smokes);
                break;
            case DRINKING:
                List<SocialInfoType> drinks =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getDrinks(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(drinks);
                break;
            case TRIBE:
                List<SocialInfoType> tribes =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getTribe(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(tribes);
                break;
            case ROLE:
                List<SocialInfoType> roles =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getRole(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(roles);
                break;
            case SEXUALITY:
                List<SocialInfoType> sexualities =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getSexuality(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(sexualities);
                break;
            case GENDER:
                List<SocialInfoType> genders =
                        socialInfoMeta.getSocialInfoTypesByType(socialInfoMeta.getGender(), Constants.SocialInfoTypeScopeValue.REGISTRATION);
                checkerItems = getDescribeYorSelfValue(genders);
                break;
        }

        // The header keeps the name it was given, not the enum, so onViewCreated and the checker
        // view work from the same string.
        return new CheckerHeader(headerName, checkerItems);
    }

    /**
     * Keeps the order of the social info list, and each item pairs that type's id with its display
     * value.
     */
    private List<CheckerItem> getDescribeYorSelfValue(List<SocialInfoType> socialInfoTypes)
    {
        List<CheckerItem> checkerItems = new ArrayList<>();
        for (SocialInfoType socialInfoType : socialInfoTypes)
            checkerItems.add(new CheckerItem(socialInfoType.getId(), socialInfoType.getValue()));

        return checkerItems;
    }

    private CheckerHeader getPickerCheckerHeader(String headerName)
    {
        // Built with no item list and the flag set to true, unlike the list questions above.
        return new CheckerHeader(headerName, null, true);
    }

    private void initStepProgress(View fragmentView)
    {
        mStepProgress = (StepProgress) fragmentView.findViewById(R.id.step_progress);
        // The total follows whichever question list getCheckerHeaders built: eleven or four.
        mStepProgress.setTotalCount(mCollapsibleCheckers.size());
    }

    private void initFooterButton(View fragmentView)
    {
        Button footerButton = (Button) fragmentView.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(button -> {
            // Forwards to the gray button so both footers go through one handler.
            mFooterButtonGray.callOnClick();
        });
    }

    private void initFooterButtonGray(View fragmentView)
    {
        mFooterButtonGray = (Button) fragmentView.findViewById(R.id.footer_button_gray);
        mFooterButtonGray.setOnClickListener(button -> {
            // Sending needs every question answered; otherwise the unanswered ones are flagged and
            // scrolled to.
            if (isAllCollapsibleCheckersChecked())
            {
                if (NetworkUtils.isNetworkAvailable())
                {
                    // Saved answers are cleared just before sending, so a later visit to this step
                    // starts empty.
                    mPresenter.clearCheckerItemIds();
                    mPresenter.sendPortrayYourSelf(mCollapsibleCheckers);
                    AnalyticsUtils.sendPortrayYourself();
                    nextRegistrationStepByStep();
                }
                else
                    DialogShower.showCheckInternetDialog(getFragmentManager(), mFooterButtonGray);
            }
            else
                scrollToFirstNotCheckedCollapsibleChecker();
        });
    }

    private void scrollToFirstNotCheckedCollapsibleChecker()
    {
        CollapsibleChecker firstNotChecked = null;

        // Walks from the bottom up, marking every unanswered checker with an error. The last one
        // assigned is the topmost, so with questions 2 and 5 unanswered, 5 is visited first and 2
        // is kept.
        for (int i = mCollapsibleCheckers.size() - 1; i >= 0; i--)
        {
            CollapsibleChecker collapsibleChecker = mCollapsibleCheckers.get(i);
            if (!collapsibleChecker.isChecked())
            {
                collapsibleChecker.setError();
                firstNotChecked = collapsibleChecker;
            }
        }

        if (firstNotChecked != null)
        {
            showRequiredDialog();
            mScrollView.smoothScrollTo(0, (int) firstNotChecked.getY());
        }
    }

    /**
     * An empty list counts as fully checked.
     */
    private boolean isAllCollapsibleCheckersChecked()
    {
        for (CollapsibleChecker collapsibleChecker : mCollapsibleCheckers)
            if (!collapsibleChecker.isChecked())
                return false;

        return true;
    }

    private void showRequiredDialog()
    {
        // Shown before the scroll whenever at least one question is unanswered.
        getDialogBuilder()
                .setTitle(R.string.dialog_title_required_fields)
                .setMessage(R.string.dialog_message_fill_in_information)
                .setPositiveButton(R.string.dialog_button_ok)
                .showDialog();
    }
}
