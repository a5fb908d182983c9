/*
 * A text button that toggles between a collapsed state showing the "more" string and an expanded
 * state showing the "less" string, starting collapsed. Each click flips the state through collapse
 * or expand first and only then calls the optional listener, so the listener always receives the
 * new state.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dating.justshe.R;
import com.alrobex.utils.UiUtils;

public class ExpandableButton extends AppCompatTextView {
    private static final int MORE = R.string.expandable_button_more;
    private static final int LESS = R.string.expandable_button_less;
    /**
     * False until the first click; kept in step with the shown text only by collapse and expand.
     */
    private boolean mIsExpanded;
    private OnViewClickListener mListener;

    public ExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setHeight(UiUtils.convertDpToPx(48));
        setGravity(Gravity.CENTER);
        setText(MORE);
        setTextSize(16);
        setAllCaps(true);
        setTextColor(ContextCompat.getColor(context, R.color.expandable_button));
        setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        setOnClickListener(view -> {
            if (mIsExpanded) {
                collapse();
            } else {
                expand();
            }
            // The listener may be unset; when set, it gets the state after the toggle, e.g. true
            // on the first click.
            if (mListener != null) {
                mListener.onViewClick(mIsExpanded);
            }
        });
    }

    private void collapse() {
        setText(MORE);
        mIsExpanded = false;
    }

    private void expand() {
        setText(LESS);
        mIsExpanded = true;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(boolean isExpanded);
    }

}
