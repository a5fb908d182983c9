/*
 * Shows the session's own-words examples in a modal whose height fills the screen below the status
 * bar, and pages through them endlessly by swipe or with the left and right buttons. The pager
 * folds each of its huge positions back onto the list by modulo, and the footer uses the same rule
 * to pick the example on screen. The footer closes the modal and hands that example to the
 * fragment registered through setCurrentFragment, so that call must come before the footer is
 * tapped for the text to arrive. The example list must not be empty, because every modulo divides
 * by its size.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrModalBase;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class FrInMyOwnWordsModal extends FrModalBase {

    /**
     * Read once when the fragment instance is created; the same list backs every page and the
     * footer choice.
     */
    private List<String> mOwnWords = Data.APP_CONFIG.getSessionOwnWords();
    private FrInMyOwnWords mFrInMyOwnWords;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_in_my_own_words_modal, container, false);
        // Example: a 2000 px tall display with an 80 px status bar gives the modal a height of
        // 1920 px.
        view.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().heightPixels - UiUtils.getStatusBarHeight(getActivity())
                )
        );
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            initClose(view);
            initViewPager(view);
            initLeftButton(view);
            initRightButton(view);
            initFooterButton(view);
        }
    }

    /**
     * Stores the fragment that receives the chosen example; it is held only in this field.
     */
    void setCurrentFragment(FrInMyOwnWords frInMyOwnWords) {
        mFrInMyOwnWords = frInMyOwnWords;
    }

    private void initClose(View view) {
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void initViewPager(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(getAdapter());
        // Keeps up to 20 pages on each side of the current one attached instead of destroying and
        // inflating them again.
        mViewPager.setOffscreenPageLimit(20);
        // Starting at size times 100 leaves room to page left. With 5 examples the pager opens at
        // item 500, and 500 % 5 = 0 shows the first example.
        mViewPager.setCurrentItem(mOwnWords.size() * 100, false);
    }

    private PagerAdapter getAdapter() {
        return new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Example: with 5 examples, position 503 shows example 3.
                position = position % mOwnWords.size();
                TextView example = (TextView) View.inflate(getActivity(), R.layout.layout_my_own_words_example, null);
                example.setText(mOwnWords.get(position));
                example.setTextSize(16);
                container.addView(example);
                return example;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // A count of Integer.MAX_VALUE makes the pager seem endless; instantiateItem folds
                // positions onto the list.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the inflated view itself, so identity is the match.
                return object == view;
            }
        };
    }

    private void initLeftButton(View view) {
        ImageButton left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        });
    }

    private void initRightButton(View view) {
        ImageButton right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        });
    }

    private void initFooterButton(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // Uses the same modulo as instantiateItem, so the chosen example is the one on screen.
            int position = mViewPager.getCurrentItem() % mOwnWords.size();
            // mFrInMyOwnWords is not set again after recreation; the example is then not handed on.
            if (mFrInMyOwnWords != null) {
                mFrInMyOwnWords.useExample(mOwnWords.get(position));
            }
        });
    }
}
