/*
 * Lists the current profile's question answers, building its items from the answer edges in
 * Data.PROFILE through UiUtils.convertToAdapterItems. The constructor and refreshItems run the
 * same conversion, so the list shows the profile's answers as of the last of those calls, and
 * refreshItems is needed after the answers change. View type 1 rows show a question with its
 * chosen answer and are clickable; view type 2 is a progress footer.
 */
package com.alrobex.adapters.main.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.AnswersEdge;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class AdMyAnswers extends AdRecyclerBase {

    public AdMyAnswers() {
        setItems(convertAnswersToAdapterItems());
    }

    public void refreshItems() {
        setItems(convertAnswersToAdapterItems());
    }


    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {

        // items
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_my_profile_answer_item, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            return new ItemViewHolder(view);
        }

        // footer with progress
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer_progress_grid_gray, parent, false);
            // The footer gets no click listener, unlike the answer rows.
            return new ProgressViewHolder(view);

        }

        // Types other than 1 and 2 get no holder.
        return null;
    }


    private List<AdapterItem> convertAnswersToAdapterItems() {
        return UiUtils.convertToAdapterItems(
                Data.PROFILE
                        .getAnswers()
                        .getEdges()
        );
    }

    private class ItemViewHolder extends ViewHolder<AnswersEdge> {
        private TextView mQuestion;
        private TextView mAnswer;


        ItemViewHolder(final View view) {
            super(view);
            mQuestion = (TextView) view.findViewById(R.id.my_profile_question);
            mAnswer = (TextView) view.findViewById(R.id.my_profile_answer);
        }


        /**
         * The stored answer number picks the text from the question's answer list: an answer of 2
         * reads entry 1, the second option. It must therefore lie between 1 and the list's size.
         */
        @Override
        public void fillData(AnswersEdge answersEdge, int listPosition) {
            itemView.setTag(answersEdge);
            mQuestion.setText(answersEdge.getNode().getQuestion().getQuestion());
            // answer is a 1-based index into the question's answer list
            mAnswer.setText(answersEdge.getNode().getQuestion().getAnswers().get(
                    answersEdge.getNode().getAnswer() - 1
            ));
        }
    }
}
