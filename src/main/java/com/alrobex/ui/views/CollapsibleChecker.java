/*
 * Builds a form field that shows a header, a picked value and either a list of choices or a
 * horizontal ruler, chosen by the CheckerHeader passed to setCheckerHeader, which must come before
 * any header or value tap because both click handlers read it. In list mode, tapping an item marks
 * it, reports it, fades its text in and collapses the list's parent by animating its height.
 * Tapping the header or value then expands the list again. In selective mode the ruler supplies
 * values, and header or value taps only nudge the ruler with two chained springs. mIsChecked
 * tracks the picked or collapsed state, and mStartTimeAnimation blocks taps for 700 ms after each
 * height animation starts.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.registration.AdCollapsibleChecker;
import com.alrobex.constants.Constants;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.CheckerHeader;
import com.alrobex.models.CheckerItem;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class CollapsibleChecker extends RelativeLayout {

    private DraggableRecyclerView mRecyclerView;
    private AdCollapsibleChecker mAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnItemClickListener mOnItemClickListener;
    private TextView mHeader;
    private TextView mValue;
    private ViewGroup mRecyclerViewParent;
    /**
     * Pixels the list parent shrinks by on collapse; expand reuses the last value, so it grows
     * back by the same amount.
     */
    private int mAnimationHeight;
    /**
     * Parent height from the first layout pass; it stays 0 until the posted read in
     * initRecyclerViewParentHeight runs.
     */
    private int mRecyclerViewParentHeight;
    /**
     * Wall-clock time of the last animateView call, read by isAnimationAllowed.
     */
    private long mStartTimeAnimation;
    private CheckerHeader mCheckerHeader;
    /**
     * True while a list choice is shown collapsed, or once the ruler has produced any value; it
     * blocks item taps and ruler nudges.
     */
    private boolean mIsChecked;
    private static final long ANIMATION_DURATION = 300;
    private static final long ANIMATION_COLLAPSING_DELAY = 300;
    /**
     * Null until a choice is restored, tapped or produced by the ruler; isChecked reports only
     * whether it is non-null.
     */
    CheckerItem mCurrentCheckerItem;
    private View mInnerForeground;
    private ImageView mMark;
    private TextView mRulerSystemImperial;
    private SpringAnimation mAnimationStart;
    private SpringAnimation mAnimationEnd;
    Ruler mRuler;


    /**
     * Order matters: the layout must be inflated before any lookup, and the parent-height read
     * needs mRecyclerView from initRecycler.
     */
    public CollapsibleChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initHeader();
        mInnerForeground = findViewById(R.id.inner_foreground);
        mMark = findViewById(R.id.checker_mark);
        initValue();
        initRecycler(context);
        initRecyclerViewParentHeight();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_collapsible_checker, this);
    }

    private void initHeader() {
        mHeader = findViewById(R.id.checker_header);
        // In list mode this only reopens a collapsed field: it disables the header so a second tap
        // cannot expand twice, clears the value and mark, expands, then notifies.
        mHeader.setOnClickListener(view -> {
            if (!mCheckerHeader.isSelectiveMode()) {
                if (mIsChecked) {
                    mRecyclerView.setVisibility(VISIBLE);
                    mHeader.setEnabled(false);
                    mValue.setText(null);
                    mMark.setVisibility(GONE);
                    expandView();
                    mIsChecked = false;
                    if (mOnHeaderClickListener != null) mOnHeaderClickListener.onHeaderClick();
                }
            } else {
                startRulerAnimation();
            }
        });
    }

    private void initValue() {
        mValue = findViewById(R.id.checker_value);
        mValue.setOnClickListener(view -> {
            if (!mCheckerHeader.isSelectiveMode()) {
                // A value tap reopens the list through the header handler, but only when text is
                // shown and 700 ms have passed since the last height animation.
                if (!mValue.getText().toString().isEmpty() && isAnimationAllowed()) {
                    mHeader.callOnClick();
                }
            } else {
                startRulerAnimation();
            }

        });
    }

    /**
     * The start spring pushes the ruler 16 dp right, and when it ends the bouncy spring returns it
     * to 0. Each call registers another end listener on the same animation.
     */
    private void startRulerAnimation() {
        if (!mIsChecked) {
            mAnimationStart.addEndListener((animation, canceled, value, velocity) -> {
                mAnimationEnd.start();
            });
            mAnimationStart.start();
        }
    }

    private void initRecycler(Context context) {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new AdCollapsibleChecker();
        // Item taps are ignored while a choice is collapsed or during the 700 ms throttle window.
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<CheckerItem>) (item, view) -> {
            if (!mIsChecked && isAnimationAllowed()) {
                switchMark(item);
                setValue(item);
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(context, R.drawable.divider_thin);
        divider.setMarginLeft(UiUtils.convertDpToPx(16));
        mRecyclerView.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRecyclerViewParentHeight() {
        mRecyclerViewParent = (ViewGroup) mRecyclerView.getParent();
        // Posted so the read happens after layout; a direct read here would give 0, and collapse
        // would then compute a wrong height.
        post(() -> mRecyclerViewParentHeight = mRecyclerViewParent.getMeasuredHeight());
    }

    private void switchMark(CheckerItem currentCheckerItem) {
        // Single selection: every item's flag is set by reference identity with the picked item,
        // then the whole list is redrawn.
        for (AdapterItem item : mAdapter.getItems()) {
            CheckerItem checkerItem = (CheckerItem) item.getValue();
            checkerItem.setChecked(checkerItem == currentCheckerItem);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Restores a preselected choice without a tap. The UI work is posted so it runs after layout,
     * and it collapses with no delay, no color change and no listener call. mIsChecked is set at
     * once, before the posted block runs.
     */
    public void setValueWhenStart(final CheckerItem currentCheckerItem, final String value) {
        mCurrentCheckerItem = currentCheckerItem;
        currentCheckerItem.setChecked(true);
        post(() -> {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(GONE);
            mHeader.setEnabled(true);
            setTextValue(value);
            mMark.setVisibility(VISIBLE);
            collapseView();
        });
        mIsChecked = true;
    }

    /**
     * Ruler counterpart of the restore above; mRuler is assigned only in the selective branch of
     * setCheckerHeader, so that must run first.
     */
    public void setValueWhenStart(String id) {
        mRuler.setCurrentValue(id);
    }

    /**
     * Returns an empty string rather than null when no value is shown.
     */
    public String getValue() {
        return mValue.getText().length() > 0 ? mValue.getText().toString() : "";
    }

    /**
     * State and the listener update immediately, while the visual collapse waits 300 ms so the new
     * mark is seen in the list first. Setting mIsChecked at once blocks further item taps during
     * the wait.
     */
    private void setValue(CheckerItem currentCheckerItem) {
        mCurrentCheckerItem = currentCheckerItem;
        currentCheckerItem.setChecked(true);
        postDelayed(() -> {
            mRecyclerView.setVisibility(GONE);
            mHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_cyan));
            mInnerForeground.setBackgroundResource(R.drawable.collapsible_checker_fg_normal);
            mHeader.setEnabled(true);
            setTextValue(mCurrentCheckerItem.getItem());
            mMark.setVisibility(VISIBLE);
            collapseView();
        }, ANIMATION_COLLAPSING_DELAY);
        mIsChecked = true;
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick();
    }

    /**
     * The text is set invisible, then fades to full opacity over 300 ms after a 300 ms delay.
     */
    private void setTextValue(final String value) {
        mValue.setAlpha(0);
        mValue.setText(value);
        mValue.postDelayed(() -> mValue
                .animate()
                .alpha(1)
                .setDuration(ANIMATION_DURATION)
                .start(), ANIMATION_COLLAPSING_DELAY);
    }

    private void collapseView() {
        animateView(true);
    }

    private void expandView() {
        animateView(false);
    }

    /**
     * The parent is pinned to its current measured height so it stops wrapping its content, then a
     * frame-by-frame animation changes that height. On collapse the shrink amount is the
     * first-layout height minus the value text height (line height times line count) minus
     * vertical padding. Example: a 400 px parent with one 50 px line and 10 px padding on each
     * side gives 330, so height goes 400 to 70. Expanding from 70 adds the same 330 back to 400.
     */
    private void animateView(final boolean hide) {
        final int height = mRecyclerViewParent.getMeasuredHeight();
        mRecyclerViewParent.getLayoutParams().height = height;
        mRecyclerViewParent.requestLayout();
        if (hide) {
            mAnimationHeight = mRecyclerViewParentHeight
                    - (mValue.getLineHeight() * mValue.getLineCount())
                    - mValue.getPaddingTop()
                    - mValue.getPaddingBottom();
        }
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1 after the accelerate curve, so most of the
                // change happens near the end.
                mRecyclerViewParent.getLayoutParams().height = hide
                        ? height - (int) (mAnimationHeight * interpolatedTime)
                        : height + (int) (mAnimationHeight * interpolatedTime);
                mRecyclerViewParent.requestLayout();
            }
        };
        a.setDuration(ANIMATION_DURATION);
        a.setInterpolator(new AccelerateInterpolator(2));
        mRecyclerViewParent.startAnimation(a);
        mStartTimeAnimation = System.currentTimeMillis();
    }

    private boolean isAnimationAllowed() {
        // True once 700 ms have passed since the last animateView; the field starts at 0, so taps
        // are allowed before any animation.
        return (System.currentTimeMillis() - 700L) > mStartTimeAnimation;
    }

    public CheckerHeader getCheckerHeader() {
        return mCheckerHeader;
    }

    /**
     * In list mode the header's items feed the adapter. In selective mode the ruler and system
     * toggle are shown and wired, the list is hidden, and a placeholder hint is shown in the
     * secondary text color.
     */
    public void setCheckerHeader(CheckerHeader checkerHeader) {
        mCheckerHeader = checkerHeader;
        mHeader.setText(checkerHeader.getHeader());
        if (!mCheckerHeader.isSelectiveMode()) {
            List<CheckerItem> items = mCheckerHeader.getItems();
            mAdapter.setItems(UiUtils.convertToAdapterItems(items));
        } else {
            ViewGroup rulerContainer = findViewById(R.id.ruler_container);
            rulerContainer.setVisibility(VISIBLE);
            initRulerSystemContainer();

            Constants.MeasuresSystem system = SystemUtils.getMetric();

            mRuler = findViewById(R.id.ruler);
            mRuler.setSystem(system);
            // Each ruler change builds a fresh CheckerItem. Only the first change restores the
            // normal header color, frame and mark and sets mIsChecked. Later changes just update
            // the text, formatted with the metric unit string when the ruler is in metric.
            mRuler.setOnValueChangeListener((id, item) -> {
                mCurrentCheckerItem = new CheckerItem(id, item);
                mCurrentCheckerItem.setChecked(true);
                if (!mIsChecked) {
                    mHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_cyan));
                    mInnerForeground.setBackgroundResource(R.drawable.collapsible_checker_fg_normal);
                    mValue.setTextColor(Color.BLACK);
                    mMark.setVisibility(VISIBLE);
                    mIsChecked = true;
                }
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick();
                if (mRuler.getCurrentMeasuresSystem() == Constants.MeasuresSystem.METRIC)
                    mValue.setText(String.format(getContext().getString(R.string.ruler_metric_unit), mCurrentCheckerItem.getItem()));
                else
                    mValue.setText(mCurrentCheckerItem.getItem());
            });
            // Needs mRuler assigned above, since both springs target its horizontal translation.
            initRulerAnimation();
            mRecyclerView.setVisibility(GONE);
            mValue.setTextColor(ContextCompat.getColor(getContext(), R.color.registration_text_secondary));
            mValue.setText(R.string.slide_to_set_the_value);
            mValue.setVisibility(VISIBLE);
            // Posted so the simulated tap runs after layout, when the imperial label's width used
            // for the slide is known.
            if (system == Constants.MeasuresSystem.IMPERIAL)
                mRulerSystemImperial.post(() -> mRulerSystemImperial.callOnClick());
        }
    }

    /**
     * The two labels mirror each other. Each one slides the container, styles itself as chosen and
     * disables itself so a repeat tap does nothing, then fades the ruler out over 100 ms. It
     * switches the system, restores the current id and fades back in. setListener(null) on the
     * fade-in stops the end listener from firing again.
     */
    private void initRulerSystemContainer() {
        ViewGroup rulerSystemContainer = findViewById(R.id.ruler_system_container);
        Typeface tfRegular = ResourcesCompat.getFont(getContext(), R.font.noto_sans_regular);
        Typeface tfBold = ResourcesCompat.getFont(getContext(), R.font.noto_sans_bold);
        mRulerSystemImperial = findViewById(R.id.ruler_system_imperial);
        TextView rulerSystemMetric = findViewById(R.id.ruler_system_metric);
        mRulerSystemImperial.setOnClickListener(view -> {
            rulerSystemContainer.animate().translationX(mRulerSystemImperial.getWidth()).setDuration(200L).start();
            mRulerSystemImperial.setTypeface(tfBold);
            mRulerSystemImperial.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_checked));
            mRulerSystemImperial.setEnabled(false);
            rulerSystemMetric.setTypeface(tfRegular);
            rulerSystemMetric.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_not_checked));
            rulerSystemMetric.setEnabled(true);
            mRuler.animate().alpha(0).setDuration(100).setListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRuler.setSystem(Constants.MeasuresSystem.IMPERIAL);
                    if (mCurrentCheckerItem != null) {
                        mRuler.setCurrentValue(mCurrentCheckerItem.getId());
                    }
                    mRuler.animate().alpha(1).setDuration(100).setListener(null).start();

                }
            }).start();
        });

        rulerSystemMetric.setOnClickListener(view -> {
            rulerSystemContainer.animate().translationX(0).setDuration(200L).start();
            rulerSystemMetric.setTypeface(tfBold);
            rulerSystemMetric.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_checked));
            rulerSystemMetric.setEnabled(false);
            mRulerSystemImperial.setTypeface(tfRegular);
            mRulerSystemImperial.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_not_checked));
            mRulerSystemImperial.setEnabled(true);
            mRuler.animate().alpha(0).setDuration(100).setListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRuler.setSystem(Constants.MeasuresSystem.METRIC);
                    if (mCurrentCheckerItem != null) {
                        mRuler.setCurrentValue(mCurrentCheckerItem.getId());
                    }
                    mRuler.animate().alpha(1).setDuration(100).setListener(null).start();
                }
            }).start();
        });
    }

    private void initRulerAnimation() {
        // The start spring is stiff and non-bouncy to push 16 dp quickly; the end spring is medium
        // and highly bouncy for the return to 0.
        final int animationTranslation = UiUtils.convertDpToPx(16);
        SpringForce forceStart;
        SpringForce forceEnd;
        forceStart = new SpringForce();
        forceStart.setFinalPosition(animationTranslation);
        forceStart.setStiffness(SpringForce.STIFFNESS_HIGH);
        forceStart.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
        mAnimationStart = new SpringAnimation(mRuler, SpringAnimation.TRANSLATION_X);
        mAnimationStart.setSpring(forceStart);

        forceEnd = new SpringForce();
        forceEnd.setFinalPosition(0);
        forceEnd.setStiffness(SpringForce.STIFFNESS_MEDIUM);
        forceEnd.setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY);
        mAnimationEnd = new SpringAnimation(mRuler, SpringAnimation.TRANSLATION_X);
        mAnimationEnd.setSpring(forceEnd);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        mOnHeaderClickListener = onHeaderClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only recolors the header and frame; a later list pick or the first ruler value restores the
     * normal look.
     */
    public void setError() {
        mHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.collapsible_checker_error));
        mInnerForeground.setBackgroundResource(R.drawable.collapsible_checker_fg_error);
    }

    public boolean isChecked() {
        return mCurrentCheckerItem != null;
    }

    /**
     * Unlike isChecked, this becomes false again when the header reopens the list, even though the
     * last picked item is kept.
     */
    public boolean isCollapsibled() {
        return mIsChecked;
    }

    public interface OnHeaderClickListener {

        void onHeaderClick();
    }

    public interface OnItemClickListener {

        void onItemClick();
    }

    public CheckerItem getCurrentCheckerItem() {
        return mCurrentCheckerItem;
    }
}
