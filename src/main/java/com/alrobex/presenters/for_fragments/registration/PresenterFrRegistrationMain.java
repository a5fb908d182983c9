/*
 * Registers a new account from the registration form and loads the data the following registration
 * steps use. The email check, the Facebook and Snapchat profile prefills, and the normal
 * registration each report back through callbacks on the fragment. After a successful
 * registration, the presenter saves the returned profile and token, sends analytics events and
 * loads the registration questions into the shared Data.QUESTIONS. registerTestUser runs
 * registration and then fills every later step with fixed answers in one RxJava chain. That chain
 * ends by moving the activity to the next registration step. The Facebook and Snapchat methods
 * cast the fragment to FrRegistrationMain, so they need that fragment type.
 */
package com.alrobex.presenters.for_fragments.registration;

import android.os.Bundle;

import com.dating.justshe.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.alrobex.activities.AcRegistration;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrCreateAccountBase;
import com.alrobex.fragments.registration.FrRegistrationMain;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.Headers;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.AnswerQuestionMutation;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.InterestsMutation;
import com.alrobex.graphql.request.PortrayYourSelfInput;
import com.alrobex.graphql.request.UserRegistrationInput;
import com.alrobex.graphql.request.UserRegistrationMutation;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.SocialInfo;
import com.alrobex.models.SocialInfoType;
import com.alrobex.models.Viewer;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.BuildTypeUtil;
import com.alrobex.utils.DateFormatter;
import com.snapchat.kit.sdk.SnapLogin;
import com.snapchat.kit.sdk.login.models.MeData;
import com.snapchat.kit.sdk.login.models.UserDataResponse;
import com.snapchat.kit.sdk.login.networking.FetchUserDataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class PresenterFrRegistrationMain extends PresenterBase {

    /**
     * Receives every result and error callback; the Facebook and Snapchat callbacks cast it to
     * FrRegistrationMain.
     */
    private FrCreateAccountBase mFragment;

    public PresenterFrRegistrationMain(FrCreateAccountBase fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        this.mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Asks the server for a validation message for the typed email and passes it to the fragment;
     * a failed request shows nothing.
     */
    public void getEmailError(String email) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed before this subscription is added.
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.email_error, new GraphqlQuery.Variables(email))) {
            @Override
            public void onNext(GraphqlData response) {
                mFragment.showEmailError(response.viewer.emailError.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so the check can be cancelled together with the presenter's other
                // subscriptions.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onError(Exception e) {
                // errors of the email check are ignored
            }
        });
    }

    /**
     * Sends the registration mutation. On success it stores the profile and token, sends analytics
     * and starts loading questions before it tells the fragment. On failure the error goes to the
     * fragment.
     */
    public void registerUser(Bundle arguments,
                             String name,
                             String email,
                             String city_id,
                             Date date,
                             boolean isEmailOn,
                             String user_id_snapchat,
                             boolean onFacebookLogin) {
        // Clears earlier subscriptions before a new registration request starts.
        unsubscribeAll();
        Constants.Sex user_sex;
        Constants.Sex sex_partner;
        // The arguments Bundle must hold Constants.Sex values under "sex" and "sex_partner"; a
        // missing key gives null here.
        user_sex = (Constants.Sex) arguments.getSerializable("sex");
        sex_partner = (Constants.Sex) arguments.getSerializable("sex_partner");

        GraphqlSingleton.mutation(new ObserverBase(this,
                new UserRegistrationMutation(new UserRegistrationInput(name, email, city_id,
                        user_sex, sex_partner,
                        DateFormatter.formatDate(date, R.string.pattern_date_user_birthday_for_server),
                        user_id_snapchat, isEmailOn))) {
            @Override
            public void onNext(GraphqlData response) {
                Viewer profile = response.userRegistration.viewer;
                // The profile is stored first, so code that runs later in this callback can use
                // it.
                setProfile(profile);

                //hook success login information
                String token = profile.getAccessToken();
                // The token is saved to preferences and set on Headers before getQuestions is
                // called below. The photo step flag is set here and cleared again by
                // PresenterFrUploadPhotos.resetShowPhotoStep.
                mDefPrefs.setAccessToken(token);
                mDefPrefs.setShowPhotoStep(true);
                Headers.setAccessToken(token);

                //analytics events
                AnalyticsUtils.sendCreateProfile();
                // Exactly one of the two email events is sent. The Snapchat and Facebook events
                // are sent only when those logins were used.
                if (isEmailOn) {
                    AnalyticsUtils.sendEmailOn();
                } else {
                    AnalyticsUtils.sendEmailOff();
                }
                if (user_id_snapchat != null) {
                    AnalyticsUtils.sendConnectSnapchat();
                }
                if (onFacebookLogin) {
                    AnalyticsUtils.sendConnectFacebook(Constants.FacebookPropertyValue.CREATE_PROFILE);
                }
                getQuestions();
                mFragment.successRegisterUser();
            }

            @Override
            public void onError(Exception e) {
                mFragment.errorRegisterUser(e);
            }
        });
    }

    /**
     * Loads the first page of REGISTER questions into Data.QUESTIONS. Errors are ignored, so
     * Data.QUESTIONS keeps its earlier value.
     */
    private void getQuestions() {
        Constants.QuestionArgTypeEnum question_arg_type = Constants.QuestionArgTypeEnum.REGISTER;
        // The page size is the count returned by getMissingAnswersCount.
        int limit = getMissingAnswersCount();
        // A null cursor asks for the list from its start.
        String after = null;

        CursorVariables cursorVariables = new CursorVariables(question_arg_type.toString(), after,
                limit);

        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.get_questions, cursorVariables)) {
            @Override
            public void onNext(GraphqlData response) {
                Data.QUESTIONS = response.viewer.questions;
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Reads first_name and email from the current Facebook token's Graph profile and passes them
     * to the form. If the response has an error, nothing is passed on.
     */
    public void getFacebookUserProfile() {
        Bundle params = new Bundle();
        params.putString("fields", "first_name, email");
        GraphRequest createProfileRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),

                (object, response) -> {
                    if (response.getError() == null) {
                        String firstName = null;
                        String email = null;
                        Date accessToken = null;
                        // Each field is read on its own, so a missing first_name still lets the
                        // email through, and the other way round; a missing field stays null.
                        try {
                            firstName = object.getString("first_name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            email = object.getString("email");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // In dev builds a present email is replaced by a generated test address
                        // with a random number from 0 to 9999, so repeated test sign-ups don't
                        // clash.
                        if (email != null && BuildTypeUtil.isDev()) {
                            email = "test.facebook" + new Random().nextInt(10000) + "@yopmail.com";
                        }

                        ((FrRegistrationMain) mFragment).setFacebookUserProfileFields(firstName, email, accessToken);
                    }
                });

        createProfileRequest.setParameters(params);
        createProfileRequest.executeAsync();
    }

    /**
     * Fetches the Snapchat user's externalId and displayName. It fills the form when both the data
     * and the "me" part are present, and shows an error dialog in every other case.
     */
    public void getSnapchatUserProfile() {
        SnapLogin.fetchUserData(mFragment.getContext(), "{me{externalId,displayName}}", null, new FetchUserDataCallback() {
            @Override
            public void onSuccess(UserDataResponse userDataResponse) {
                // Each level of the response is checked for null, so a partial response leads to
                // the dialog and not to a crash.
                if (userDataResponse != null && userDataResponse.getData() != null && userDataResponse.getData().getMe() != null) {
                    MeData meData = userDataResponse.getData().getMe();
                    String userId = meData.getExternalId();
                    String userName = meData.getDisplayName();
                    ((FrRegistrationMain) mFragment).setSnapchatUserProfileFields(userId, userName);
                } else {
                    ((FrRegistrationMain) mFragment).showSnapchatErrorDialog();
                }
            }

            // Network errors and HTTP failures are handled the same way, with the dialog.
            @Override
            public void onFailure(boolean isNetworkError, int statusCode) {
                ((FrRegistrationMain) mFragment).showSnapchatErrorDialog();
            }
        });
    }

    /**
     * Registers and then fills in every later step with fixed values. The steps are: registration,
     * the question list, portray-yourself, an answer to each question, and interests. After that
     * the activity moves to the next step. The steps run in order through flatMap, so an error at
     * any point skips the rest and goes to errorRegisterUser.
     */
    public void registerTestUser(Bundle arguments,
                                 String name,
                                 String email,
                                 String city_id,
                                 Date date,
                                 boolean isEmailOn,
                                 String user_id_snapchat,
                                 boolean onFacebookLogin) {
        unsubscribeAll();
        // Handled as in getEmailError, so the chain's Disposable is not disposed as soon as it is
        // added.
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(createTestRegistrationObservable(arguments, name, email, city_id, date, isEmailOn,
                user_id_snapchat,
                onFacebookLogin)
                .flatMap(response -> {
                    // Does the same post-registration work as registerUser.onNext, but the
                    // questions are loaded as the next link of the chain instead of a separate
                    // query.
                    Viewer profile = response.data.userRegistration.viewer;
                    setProfile(profile);

                    //hook success login information
                    String token = profile.getAccessToken();
                    mDefPrefs.setAccessToken(token);
                    mDefPrefs.setShowPhotoStep(true);
                    Headers.setAccessToken(token);

                    //analytics events
                    AnalyticsUtils.sendCreateProfile();
                    if (isEmailOn) {
                        AnalyticsUtils.sendEmailOn();
                    } else {
                        AnalyticsUtils.sendEmailOff();
                    }
                    if (user_id_snapchat != null) {
                        AnalyticsUtils.sendConnectSnapchat();
                    }
                    if (onFacebookLogin) {
                        AnalyticsUtils.sendConnectFacebook(Constants.FacebookPropertyValue.CREATE_PROFILE);
                    }
                    return createTestGetQuestionsObservable();
                })
                .flatMap(response -> {
                    // Questions must be stored before the next step, because the answer step reads
                    // Data.QUESTIONS.
                    Data.QUESTIONS = response.data.viewer.questions;
                    return createTestPortrayYourSelfObservable();
                })
                .flatMap(response -> {
                    // Every question is answered with the fixed value 1, and all the requests run
                    // at the same time.
                    List<ObservableSource<GraphqlResponse>> mutations = new ArrayList<>();
                    // The answers are gathered into one list, so the next step runs once, even
                    // with zero question edges.
                    for (int i = 0; i < Data.QUESTIONS.getQuestionEdges().size(); i++) {
                        mutations.add(createTestExpressYourSelfObservable(Data.QUESTIONS
                                .getQuestionEdges()
                                .get(i)
                                .getQuestionNode()
                                .getId()));
                    }
                    return Observable.merge(mutations).toList().toObservable();
                })
                .flatMap(responses -> {
                    // Runs once with all answer responses; the last one sets the local answers.
                    if (!responses.isEmpty()) {
                        // merge emits in completion order, so "last" means the response that
                        // arrived last, which may not belong to the last question. The list is
                        // cleared because the questions have been answered.
                        Data.PROFILE.setAnswers(responses.get(responses.size() - 1).data.answer.viewer.getProfile().getAnswers());
                    }
                    if (Data.QUESTIONS != null) {
                        Data.QUESTIONS.getQuestionEdges().clear();
                    }
                    // Sent only after all the answers have come back.
                    AnalyticsUtils.sendExpressYourself();

                    return createTestPickUpInterestsObservable();
                }).subscribe(
                response -> {
                    ((AcRegistration) mFragment.getActivity()).nextRegistrationStepByStep();
                }, e -> {
                    mFragment.errorRegisterUser(e);
                }));
    }

    /**
     * Keeps the first five local interests and sends only those. For example, with 7 interests,
     * indices 0–4 are sent and the values at 5 and 6 are removed from Data.PROFILE.
     */
    private Observable<GraphqlResponse> createTestPickUpInterestsObservable() {
        List<String> part1 = new ArrayList<>();
        List<String> part2 = new ArrayList<>();
        for (int i = 0; i < Data.PROFILE.getInterests().size(); i++) {
            if (i < 5) {
                part1.add(Data.PROFILE.getInterests().get(i));
            } else {
                part2.add(Data.PROFILE.getInterests().get(i));
            }
        }
        // Items are removed by value after the split, so the index loop above is not affected by
        // the list shrinking.
        for (String str : part2) {
            Data.PROFILE.getInterests().remove(str);
        }
        return GraphqlSingleton.mutationObservable(new InterestsMutation(R.string.update_profile, part1));
    }

    /**
     * Answers the given question with the fixed answer value 1.
     */
    private ObservableSource<GraphqlResponse> createTestExpressYourSelfObservable(String questionId) {
        return GraphqlSingleton.mutationObservable(new AnswerQuestionMutation(questionId, 1));
    }

    /**
     * Builds the same registration mutation as registerUser, from the same Bundle keys and the
     * same server date pattern.
     */
    private Observable<GraphqlResponse> createTestRegistrationObservable(Bundle arguments,
                                                                         String name,
                                                                         String email,
                                                                         String city_id,
                                                                         Date date,
                                                                         boolean isEmailOn,
                                                                         String user_id_snapchat,
                                                                         boolean onFacebookLogin) {
        Constants.Sex user_sex = (Constants.Sex) arguments.getSerializable("sex");
        Constants.Sex sex_partner = (Constants.Sex) arguments.getSerializable("sex_partner");

        return GraphqlSingleton.mutationObservable(new UserRegistrationMutation(new UserRegistrationInput(name, email, city_id,
                user_sex, sex_partner,
                DateFormatter.formatDate(date, R.string.pattern_date_user_birthday_for_server),
                user_id_snapchat,
                isEmailOn)));
    }

    /**
     * Builds the same REGISTER question query as getQuestions, but returns it so the chain can
     * wait for it.
     */
    private Observable<GraphqlResponse> createTestGetQuestionsObservable() {
        Constants.QuestionArgTypeEnum question_arg_type = Constants.QuestionArgTypeEnum.REGISTER;
        int limit = getMissingAnswersCount();
        String after = null;
        CursorVariables cursorVariables = new CursorVariables(question_arg_type.toString(), after,
                limit);

        return GraphqlSingleton.queryObservable(new GraphqlQuery(R.string.get_questions, cursorVariables));
    }

    /**
     * Picks the first option of each social-info list in the app config, with a height of 150 cm.
     * It copies the choices into the local profile and returns the update mutation. Every list
     * must have at least one entry, or get(0) throws.
     */
    private Observable<GraphqlResponse> createTestPortrayYourSelfObservable() {
        // The event is sent when the observable is built, which happens in the chain just before
        // the mutation is subscribed.
        AnalyticsUtils.sendPortrayYourself();
        PortrayYourSelfInput portray_yourself = new PortrayYourSelfInput(

                Data.APP_CONFIG.getSocialInfoMeta().getIntent().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getRelationshipStatus().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getKidsAtHome().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getWantsKids().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getEthnicity().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getReligion().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getEducation().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getBodyType().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getSmokes().get(0).getId(),
                Data.APP_CONFIG.getSocialInfoMeta().getDrinks().get(0).getId(),
                150
        );

        // The local profile is updated here, while the mutation is being built, and not after the
        // server replies.
        SocialInfo socialInfo = Data.PROFILE.getSocialInfo();
        socialInfo.setIntent(portray_yourself.intent);
        socialInfo.setRelationshipStatus(portray_yourself.relationshipStatus);
        socialInfo.setKidsAtHome(portray_yourself.kidsAtHome);
        socialInfo.setWantsKids(portray_yourself.wantsKids);
        socialInfo.setEthnicity(portray_yourself.ethnicity);
        socialInfo.setReligion(portray_yourself.religion);
        socialInfo.setEducation(portray_yourself.education);
        socialInfo.setBodyType(portray_yourself.bodyType);
        socialInfo.setSmokes(portray_yourself.smokes);
        socialInfo.setDrinks(portray_yourself.drinks);
        String height = null;

        // The height option is found by matching "150" against the first space-separated word of
        // each option's value. For example, "150 cm" gives "150", which matches. If several match,
        // the last one wins; if none match, height stays null.
        String cm = String.valueOf(portray_yourself.cmHeight);
        for (SocialInfoType socialInfoType : Data.APP_CONFIG.getSocialInfoMeta().getHeight()) {
            if (cm.equals(socialInfoType.getValue().split(" ")[0])) {
                height = socialInfoType.getId();
            }
        }

        socialInfo.setHeight(height);
        // Stores the same value, 150, as a number.
        socialInfo.setCmHeight(Integer.parseInt(String.valueOf(cm)));

        return GraphqlSingleton.mutationObservable(new GraphqlMutation(R.string.update_profile, portray_yourself));
    }
}
