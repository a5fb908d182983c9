/*
 * Walks the viewer through questions the nearby person answered but the viewer has not, one at a
 * time, and records each answer or skip. The profile's unanswered edges become a queue of
 * ChoicerQuestion items. When none are loaded yet, the presenter fetches a page and calls
 * updateViews with the number of new edges, which are appended to the queue. Each answer moves its
 * edge from the no-answer list into the same or different list, updates the totals, is sent
 * through the presenter and advances after a short delay. More pages are requested as the queue
 * nears its end, and the screen closes when the total is reached or nothing more can load.
 */
package com.alrobex.fragments.main.people_nearby.answers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dating.justshe.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.AnswersViewerRelated;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.people_nearby.answers.PresenterFrQuestion;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicer;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.List;

public class FrQuestions extends FrBase {

    private PresenterFrQuestion mPresenter;

    private PeopleAroundProfile mPeopleAroundProfile;
    private Toolbar mToolbar;
    private View mActionSkip;
    /**
     * Position of the shown question's edge in the no-answer list; answered edges are removed from
     * that list, so only skips move this forward.
     */
    private int mNoAnswerIndex;
    /**
     * Number of questions this run may show, set once by initTotalCount; 0 means not yet set.
     */
    private int mTotalCount;
    private AnswerChoicer mAnswerChoicer;
    /**
     * Index in mChoicerQuestions of the next question to show; it is one past the shown question,
     * so it also serves as the 1-based number in the toolbar title.
     */
    private int mNextIndex;
    private ViewGroup mProgressLayout;
    private List<ChoicerQuestion> mChoicerQuestions;
    /**
     * Count of questions in mChoicerQuestions; when mNextIndex reaches it, nothing more can be
     * shown until another page arrives.
     */
    private int mDownloadedAnswersSize;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrQuestion(this);
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
        // Built in onCreate so onViewCreated can tell whether edges were already loaded.
        initChoicerQuestions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, R.layout.fr_questions);
        initToolbar(view);
        initAnswerChoicer(view);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no edges, the first page is loaded with an empty cursor and updateViews shows the
        // first question when it arrives.
        if (mChoicerQuestions.isEmpty()) {
            mPresenter.getUserAnswers(mPeopleAroundProfile, "");
        } else {
            mDownloadedAnswersSize = mChoicerQuestions.size();
            // With mNextIndex at 0, this requests a page only when two or fewer questions are
            // loaded, e.g. size 2 gives 0 >= 0, using an empty cursor.
            checkWhetherAnswersDownload(true);
            mProgressLayout.setVisibility(View.GONE);
            setChoicerQuestion();
            mAnswerChoicer.setVisibility(View.VISIBLE);
            updateToolbar();
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending presenter work before the shared no-answer list is reset.
        mPresenter.unsubscribeAll();
        //Clearing the NoAnswers list so that it is loaded again from the first page
        Answers answersNoAnswer = mPeopleAroundProfile.getAnswersNoAnswer();
        answersNoAnswer.getEdges().clear();
        answersNoAnswer.getPageInfo().setHasNextPage(true);
        super.onDestroy();
    }

    private void initChoicerQuestions() {
        mChoicerQuestions = AnswerChoicer.getChoicerQuestions(
                mPeopleAroundProfile.getAnswersNoAnswer().getEdges());
    }

    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mActionSkip = mToolbar.addButton(R.string.toolbar_action_skip,
                (Toolbar.OnTextClickListener) () -> {
                    // The skip button is enabled again only by setChoicerQuestion when the next
                    // question is shown.
                    mActionSkip.setEnabled(false);
                    mAnswerChoicer.setEnabled(false);
                    // A skipped edge stays in the no-answer list, so the index steps past it.
                    mNoAnswerIndex++;

                    ChoicerQuestion question = mAnswerChoicer.getChoicerQuestion();
                    // A skip is sent as checked answer 0 with no edge, and nextQuestion runs at
                    // once without the delay used for answers.
                    question.setCheckedAnswer(0);
                    mPresenter.answerQuestion(null, question);
                    nextQuestion();
                });
        mActionSkip.setEnabled(false);
    }

    private void initAnswerChoicer(View view) {
        Profile profile = Data.PROFILE;
        String userImageUrl = getPhotoUrl(profile.getPhotos());
        String partnerImageUrl = getPhotoUrl(mPeopleAroundProfile.getPhotos());

        mAnswerChoicer = view.findViewById(R.id.answer_choicer);
        mAnswerChoicer.turnOnStampMode(userImageUrl, partnerImageUrl);
        mAnswerChoicer.setOnViewClickListener((question, result) -> {
            // Without a network nothing changes locally and the same question stays up.
            if (NetworkUtils.isNetworkAvailable()) {
                mActionSkip.setEnabled(false);
                AnswersViewerRelated answersViewerRelated = new AnswersViewerRelated();
                answersViewerRelated.setAnswer(question.getCheckedAnswer());

                // Skips advance mNoAnswerIndex and answers remove the edge it points at, so it
                // always lands on the shown question's edge.
                AnswersEdge answersEdgeNoAnswer = mPeopleAroundProfile.getAnswersNoAnswer()
                        .getEdges().get(mNoAnswerIndex);
                answersEdgeNoAnswer.getNode().setViewerRelated(answersViewerRelated);
                String otherSex = mPeopleAroundProfile.getSex();
                String mySex = profile.getSex();
                // Order matters: the edge is stored in the all list, compared, added to same or
                // different, and only then removed from the no-answer list, which shifts the next
                // edge to mNoAnswerIndex.
                updateAnswersAll(answersEdgeNoAnswer);
                // A match means the person's answer equals the viewer's choice; only matches raise
                // the same total.
                if (checkAnswers(answersEdgeNoAnswer)) {
                    updateAnswersSame(answersEdgeNoAnswer);
                    updateSameTotalCount();
                    mAnswerChoicer.setSameStamp(result, mySex, otherSex);
                } else {
                    updateAnswersDifferent(answersEdgeNoAnswer);
                    mAnswerChoicer.setDifferentStamp(result, mySex, otherSex);
                }
                updateAnswersNoAnswer(answersEdgeNoAnswer);
                updateNoAnswerTotalCount();

                // The presenter gets a fresh edge whose answer is the viewer's choice, not the
                // shared edge now held in the same or different list.
                mPresenter.answerQuestion(getNewAnswersEdge(answersEdgeNoAnswer), mAnswerChoicer.getChoicerQuestion());
                preloadNextImages();
                // The 1.5 second delay keeps the stamp visible before the next question.
                nextQuestionWithDelay();
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }
        });
    }

    /**
     * Returns null when there is no main photo; that null is passed on to turnOnStampMode as is.
     */
    private String getPhotoUrl(Photos photos) {
        PhotosEdge photosEdge = photos.getMainPhotosEdge();
        if (photosEdge != null) {
            return photosEdge.getNode().getPhotoPreview().getUrl();
        }
        return null;
    }

    private void updateAnswersAll(AnswersEdge answersEdgeNoAnswer) {
        AnswersNode nodeNoAnswer = answersEdgeNoAnswer.getNode();
        for (AnswersEdge edge : mPeopleAroundProfile.getAnswersAll().getEdges()) {
            // The first node with the same id is replaced so the all list carries the viewer's
            // answer; nothing changes if no id matches.
            if (edge.getNode().getId().equals(nodeNoAnswer.getId())) {
                edge.setNode(nodeNoAnswer);
                break;
            }
        }
    }

    private boolean checkAnswers(AnswersEdge answersEdge) {
        AnswersNode node = answersEdge.getNode();
        // The person's answer must be non-null, since equals is called on it.
        return node.getAnswer().equals(node.getViewerRelated().getAnswer());
    }

    private void updateAnswersSame(AnswersEdge answersEdgeNoAnswer) {
        mPeopleAroundProfile.getAnswersSame().getEdges().add(answersEdgeNoAnswer);
    }

    private void updateAnswersDifferent(AnswersEdge edgeNoAnswer) {
        mPeopleAroundProfile.getAnswersDifferent().getEdges().add(edgeNoAnswer);
    }

    private void updateAnswersNoAnswer(AnswersEdge answersEdgeNoAnswer) {
        mPeopleAroundProfile.getAnswersNoAnswer().getEdges().remove(answersEdgeNoAnswer);
    }

    private void updateNoAnswerTotalCount() {
        Answers answers = mPeopleAroundProfile.getAnswersAll();
        Integer noAnswerTotalCount = answers.getNoAnswerTotalCount();
        // A null total stays null, so FrAnswers sees it as unknown rather than zero; a known total
        // of 5 becomes 4.
        if (noAnswerTotalCount != null) {
            answers.setNoAnswerTotalCount(noAnswerTotalCount - 1);
        }
    }

    private void updateSameTotalCount() {
        Answers answers = mPeopleAroundProfile.getAnswersAll();
        Integer sameTotalCount = answers.getSameTotalCount();
        if (sameTotalCount == null) {
            // A missing same total starts from zero, so the first match sets it to 1.
            sameTotalCount = 0;
        }
        answers.setSameTotalCount(sameTotalCount + 1);
    }

    private AnswersEdge getNewAnswersEdge(AnswersEdge answersEdgeNoAnswer) {
        AnswersNode answersNode = answersEdgeNoAnswer.getNode();

        // Only id, question id, question and the viewer's answer are copied, and the
        // viewer-related data is left empty.
        AnswersNode node = new AnswersNode();
        node.setId(answersNode.getId());
        node.setQuestionId(answersNode.getQuestionId());
        node.setQuestion(answersNode.getQuestion());
        node.setAnswer(answersNode.getViewerRelated().getAnswer());
        node.setViewerRelated(new AnswersViewerRelated());

        AnswersEdge answersEdge = new AnswersEdge();
        answersEdge.setNode(node);

        return answersEdge;
    }

    private void setChoicerQuestion() {
        // getNextIndex returns mNextIndex and then advances it, so showing index 0 leaves
        // mNextIndex at 1.
        ChoicerQuestion question = mChoicerQuestions.get(getNextIndex());
        mAnswerChoicer.setChoicerQuestion(question);
        mActionSkip.setEnabled(true);
    }

    private void preloadNextImages() {
        try {
            // The question shown next is at mNextIndex, so this caches the images of the one after
            // it; past the end of the loaded list the exception is caught and nothing is cached.
            for (String url : mChoicerQuestions.get(mNextIndex + 1).getImageUrls()) {
                ImageUtils.cacheImage(url);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void nextQuestionWithDelay() {
        new Handler().postDelayed(() -> {
            // Does not advance if the fragment was removed during the delay.
            if (isAdded()) {
                nextQuestion();
            }
        }, 1500);
    }

    private void nextQuestion() {
        // Runs first so a page request can start before the queue runs out; its result decides
        // below between waiting and closing.
        boolean isDownloadingNewAnswers = checkWhetherAnswersDownload(false);
        //Checking if it is last question
        if (mNextIndex < mTotalCount) {
            // Checking to not move over array bounds
            if (mNextIndex != mDownloadedAnswersSize) {
                setChoicerQuestion();
                updateToolbar();
            } else {
                // All loaded questions are used: if a page was just requested, wait behind the
                // progress layout until updateViews shows the next question; otherwise close.
                if (isDownloadingNewAnswers) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    close();
                }
            }
        } else {
            // Reaching the total, e.g. 10 of 10, ends the run even if more edges are loaded.
            close();
        }
    }

    private boolean checkWhetherAnswersDownload(boolean isScreenStarting) {
        Answers answersNoAnswer = mPeopleAroundProfile.getAnswersNoAnswer();
        // Requests a page only while page info reports more, when at most two loaded questions
        // remain unshown (e.g. 8 >= 10 - 2), and when no request is already running.
        if (answersNoAnswer.getPageInfo().getHasNextPage()
                && mNextIndex >= mDownloadedAnswersSize - 2
                && !mPresenter.isUserAnswersRequestStarted()) {
            // Later pages continue from the last cursor of the no-answer list.
            String cursor = !isScreenStarting ? answersNoAnswer.getLastCursor() : "";
            mPresenter.getUserAnswers(mPeopleAroundProfile, cursor);
            return true;
        }
        return false;
    }

    private int getNextIndex() {
        return mNextIndex++;
    }

    /**
     * Takes the new edges as the last newEdgesSize entries of the shared no-answer list; a failed
     * or empty load changes nothing, so a visible progress layout stays up.
     */
    public void updateViews(boolean isSuccess, int newEdgesSize) {
        if (isSuccess && newEdgesSize > 0) {
            List<AnswersEdge> edges = mPeopleAroundProfile.getAnswersNoAnswer().getEdges();
            List<ChoicerQuestion> newQuestions =
                    AnswerChoicer.getChoicerQuestions(edges.subList(edges.size() - newEdgesSize, edges.size()));
            mChoicerQuestions.addAll(newQuestions);

            mDownloadedAnswersSize += newEdgesSize;
            // A visible progress layout means nextQuestion ran out of questions and is waiting, so
            // the first new question is shown now.
            if (mProgressLayout.getVisibility() == View.VISIBLE) {
                mProgressLayout.setVisibility(View.GONE);
                setChoicerQuestion();
                mAnswerChoicer.setVisibility(View.VISIBLE);
            }
            updateToolbar();
        }
    }

    private void updateToolbar() {
        initTotalCount();
        // Shows e.g. 3 of 12, where 3 is mNextIndex; a total of 0 is shown as 1.
        mToolbar.setTitle(getString(R.string.toolbar_title_questions_with_count,
                String.valueOf(mNextIndex), mTotalCount > 0 ? String.valueOf(mTotalCount) : "1"));
    }

    private void initTotalCount() {
        // Set only once: the stored no-answer total is used if present, else the number of loaded
        // edges at that moment, e.g. 20 edges gives 20.
        if (mTotalCount == 0) {
            Integer totalCount = mPeopleAroundProfile.getAnswersAll().getNoAnswerTotalCount();
            if (totalCount == null) {
                totalCount = mPeopleAroundProfile.getAnswersNoAnswer().getEdges().size();
            }
            mTotalCount = totalCount;
        }
    }

}
