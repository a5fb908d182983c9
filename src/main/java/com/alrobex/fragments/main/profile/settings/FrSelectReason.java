/*
 * Lists the visible feedback reasons from the app config as tappable rows, each opening
 * FrReportReason under request code 29. Text returned on a cancel is kept in mReasonText and
 * handed to the next report screen. A successful send closes this list too.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.FeedbackReason;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class FrSelectReason extends FrBase {

    /**
     * Starts null and is replaced on every cancelled return that carries data.
     */
    private String mReasonText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_select_reason);
        initReasonsList(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 29:
                if (resultCode == Activity.RESULT_OK) {
                    close();
                } else if (data != null) {
                    mReasonText = data.getStringExtra("reason_text");
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initReasonsList(View view) {
        LinearLayout reasonList = (LinearLayout) view.findViewById(R.id.select_reason_list);

        List<FeedbackReason> reasonsList = Data.APP_CONFIG.getVisibleFeedbackReasons();
        // 8 dp converted to pixels for the current screen density.
        int defaultIndent = UiUtils.convertDpToPx(8.0F);
        for (int i = 0; i < reasonsList.size(); i++) {
            FeedbackReason feedbackReason = reasonsList.get(i);
            String title = feedbackReason.getText();
            String feedbackId = feedbackReason.getId();
            ViewGroup view1 = (ViewGroup) View.inflate(getActivity(), R.layout.layout_settings_filed, null);
            TextView tvReason = (TextView) view1.getChildAt(0);
            tvReason.setText(title);
            reasonList.addView(view1);

            // Only the first row gets a top margin and only the last a bottom one; with a single
            // reason the else-if is skipped, so that row gets only the top margin.
            if (i == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvReason.getLayoutParams();
                params.topMargin = defaultIndent;
                tvReason.setLayoutParams(params);
            } else if (i == reasonsList.size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvReason.getLayoutParams();
                params.bottomMargin = defaultIndent;
                tvReason.setLayoutParams(params);
            }

            tvReason.setOnClickListener(v -> {
                // mReasonText is read when the row is tapped, not when it is built, so it carries
                // the latest returned text; title and feedbackId stay fixed per row.
                FrReportReason fragment = FrReportReason.getInstance(title, feedbackId, mReasonText, null);
                openFragmentForResult(fragment, 29);
            });
        }
    }
}
