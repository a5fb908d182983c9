/*
 * Edits the profile's free-text own words. The field is prefilled from Data.PROFILE. Both the
 * toolbar check button and the save button call save, which stores the trimmed text in the
 * profile, sends it through the presenter, returns RESULT_OK and closes. An examples dialog pages
 * through example texts from the app config in a wrapping pager; confirming copies the shown
 * example into the field without saving it.
 */
package com.alrobex.fragments.main.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.Toolbar;

import java.util.List;

public class FrMyOwnWords extends FrBase {
    private EditText mMyOwnWordsText;
    private PresenterBase mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_my_own_words);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.addButton(R.drawable.ic_check_24dp, (Toolbar.OnImageClickListener) () -> save());

        mMyOwnWordsText = (EditText) view.findViewById(R.id.my_own_words_text);

        // Empty or null own words leave the field untouched.
        if (!TextUtils.isEmpty(Data.PROFILE.getOwnWords())) {
            mMyOwnWordsText.setText(Data.PROFILE.getOwnWords());
        }

        view.findViewById(R.id.my_own_words_examples).setOnClickListener(v -> showMyOwnWordsExamplesDialog());
        view.findViewById(R.id.my_own_words_save).setOnClickListener(v -> save());

        return view;
    }

    private void save() {
        // Trimmed text is stored even when empty, so saving a blank field clears the own words.
        String value = mMyOwnWordsText.getText().toString().trim();
        Data.PROFILE.setOwnWords(value);
        mPresenter.setOwnWords(value);

        // The result is set before closing so the caller sees RESULT_OK when it regains focus.
        setResult(Activity.RESULT_OK, null);
        hideKeyboard();
        close();
    }

    private void showMyOwnWordsExamplesDialog() {
        View layout = View.inflate(getActivity(), R.layout.dialog_my_own_words_examples, null);
        ViewPager pager = (ViewPager) layout.findViewById(R.id.my_own_words_pager);

        // These buttons step the pager one page either way; because positions wrap, stepping past
        // the last example shows the first again.
        layout.findViewById(R.id.my_own_words_prev_example).setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        layout.findViewById(R.id.my_own_words_next_example).setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));

        List<String> examples = Data.APP_CONFIG.getSessionOwnWords();
        // endless pager: positions wrap around the list of examples
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Wraps the pager position into the list, e.g. with 3 examples position 301 shows
                // example 1. The examples list must not be empty, or the modulo divides by zero.
                position = position % examples.size();

                TextView view = (TextView) View.inflate(getActivity(), R.layout.layout_my_own_words_example, null);
                view.setText(examples.get(position));
                view.setTextSize(15);

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // An effectively unbounded count lets the user keep paging in either direction;
                // real content comes only from the modulo in instantiateItem.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return object == view;
            }
        };

        pager.setAdapter(adapter);
        // Keeps up to 20 pages on each side of the current one built instead of recreating them
        // while paging.
        pager.setOffscreenPageLimit(20);
        // Starts on a multiple of the list size, so the first page is example 0 with many pages to
        // its left, e.g. 3 examples start at position 300.
        pager.setCurrentItem(examples.size() * 100, false);

        getDialogBuilder()
                .setView(layout)
                .setNegativeButton(R.string.dialog_button_cancel)
                .setPositiveButton(R.string.my_own_words_use_this_example, (d, which) -> {
                    // Uses the same modulo as instantiateItem to turn the pager position back into
                    // the example on screen.
                    int currentItem = pager.getCurrentItem() % examples.size();
                    mMyOwnWordsText.setText(examples.get(currentItem));
                })
                .showDialog();
    }
}
