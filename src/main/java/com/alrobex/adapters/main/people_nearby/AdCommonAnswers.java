/*
 * Binds rows that compare answers to shared questions between a nearby person's profile and the
 * current user held in Data.PROFILE. View type 1 inflates an answer row whose vote button uses
 * click listener 2 from the base class, type 2 inflates a progress footer, and any other type
 * yields a null holder. When the user has no answer, a row shows the partner's photo with a vote
 * button. Otherwise it shows both photos and both answer texts, with a colored line marking
 * agreement.
 */
package com.alrobex.adapters.main.people_nearby;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dating.justshe.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.AnswersViewerRelated;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.models.Question;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdCommonAnswers extends AdRecyclerBase {

    /**
     * The profile whose answers and photo every row shows; it also supplies the vote button text.
     */
    private PeopleAroundProfile mPeopleAroundProfile;

    public AdCommonAnswers(List<AdapterItem> data, PeopleAroundProfile peopleAroundProfile) {
        super(data);
        mPeopleAroundProfile = peopleAroundProfile;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        View v;
        if (type == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_answer, parent, false);
            // The same listener serves every row's vote button; the row's edge, stored as the
            // button's tag in fillData, tells it which question was tapped.
            holder = new ItemViewHolder(v, mOnClickListeners.get(2));
        } else if (type == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_linear_gray, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<AnswersEdge> {

        private View mLine;
        private TextView mQuestion;

        private ViewGroup mNoMyAnswerLayout;
        private ImageView mNoMyAnswerPartnerPhoto;
        private Button mSeeVote;

        private ViewGroup mOurAnswersLayout;
        private ImageView mOurAnswersPartnerPhoto;
        private TextView mOurAnswersPartnerAnswer;
        private ImageView mOurAnswersMyPhoto;
        private TextView mOurAnswersMyAnswer;

        /**
         * Non-static inner holder, so it reads the adapter's partner profile directly.
         */
        ItemViewHolder(View itemView, View.OnClickListener voteClickListener) {
            super(itemView);
            mLine = itemView.findViewById(R.id.line);
            mQuestion = itemView.findViewById(R.id.question);

            mNoMyAnswerLayout = itemView.findViewById(R.id.no_my_answer_layout);
            mNoMyAnswerPartnerPhoto = itemView.findViewById(R.id.no_my_answer_partner_photo);
            mSeeVote = itemView.findViewById(R.id.see_vote);
            mSeeVote.setOnClickListener(voteClickListener);
            // Set once per holder, since the partner is the same for every row of this adapter.
            mSeeVote.setText(itemView.getContext().getString(R.string.see_vote, mPeopleAroundProfile.getGenitiveCase()));

            mOurAnswersLayout = itemView.findViewById(R.id.our_answers_layout);
            mOurAnswersPartnerPhoto = itemView.findViewById(R.id.our_answers_partner_photo);
            mOurAnswersMyPhoto = itemView.findViewById(R.id.our_answers_my_photo);
            mOurAnswersPartnerAnswer = itemView.findViewById(R.id.our_answers_partner_answer);
            mOurAnswersMyAnswer = itemView.findViewById(R.id.our_answers_my_answer);

        }

        @Override
        public void fillData(AnswersEdge item, int position) {
            AnswersNode answersNode = item.getNode();
            Question question = answersNode.getQuestion();
            mQuestion.setText(question.getQuestion());
            //get avatar
            String avatar = getPhotoUrl(mPeopleAroundProfile.getPhotos());
            // The current user's profile is read from the global Data.PROFILE and is dereferenced
            // below, so it has to be set before rows bind.
            Profile profile = Data.PROFILE;

            String partnerSex = mPeopleAroundProfile.getSex();
            String mySex = profile.getSex();

            AnswersViewerRelated viewerRelated = answersNode.getViewerRelated();
            // A missing viewer object, a null answer or 0 all count as no answer by the current
            // user.
            if(viewerRelated == null || viewerRelated.getAnswer() == null || viewerRelated.getAnswer() == 0){
                //My answer is absent
                mNoMyAnswerLayout.setVisibility(View.VISIBLE);
                mOurAnswersLayout.setVisibility(View.GONE);
                //set partner photo
                ImageUtils.setCircleImageForUserFace(avatar, mNoMyAnswerPartnerPhoto, partnerSex);
                // Clears any green or red color left on the line by a previous bind.
                mLine.setBackgroundResource(0);
                mSeeVote.setTag(item);
            } else {
                //both answers are present
                mNoMyAnswerLayout.setVisibility(View.GONE);
                mOurAnswersLayout.setVisibility(View.VISIBLE);
                //set both avatars
                ImageUtils.setCircleImageForUserFace(avatar, mOurAnswersPartnerPhoto, partnerSex);
                ImageUtils.setCircleImageForUserFace(getPhotoUrl(profile.getPhotos()), mOurAnswersMyPhoto, mySex);
                List<String> answers = question.getAnswers();
                int partnerAnswerIndex = answersNode.getAnswer();
                // Answer numbers are one-based: answer 2 reads answers.get(1).
                String partnerAnswer = answers.get(partnerAnswerIndex - 1);
                mOurAnswersPartnerAnswer.setText(partnerAnswer);
                int myAnswerIndex = viewerRelated.getAnswer();
                String myAnswer = answers.get(myAnswerIndex - 1);
                mOurAnswersMyAnswer.setText(myAnswer);
                // Green when both picked the same option, red otherwise.
                if(partnerAnswerIndex == myAnswerIndex){
                    mLine.setBackgroundColor(Color.parseColor("#2ACE46"));
                } else {
                    mLine.setBackgroundColor(Color.parseColor("#FC3E39"));
                }
            }
        }

        /**
         * Uses the preview URL of the main photo, or null when there is no main photo edge.
         */
        private String getPhotoUrl(Photos photos){
            PhotosEdge photosEdge = photos.getMainPhotosEdge();
            if(photosEdge != null) return photosEdge.getNode().getPhotoPreview().getUrl();
            return null;
        }
    }

}
