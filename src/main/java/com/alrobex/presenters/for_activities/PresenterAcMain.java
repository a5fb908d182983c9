/*
 * Serves the main activity by sending GraphQL requests through GraphqlSingleton, each wrapped in
 * an ObserverBase bound to this presenter. Results go back to the AcMainBase held in mAcMain, to a
 * caller-supplied listener, or into the global People and Data holders. Those holders are shared
 * state that the callbacks overwrite. The daily-matches refresh chains two requests, asking for
 * counters only after the matches have arrived.
 */
package com.alrobex.presenters.for_activities;

import com.dating.justshe.R;
import com.alrobex.activities.AcMainBase;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.request.LogInMutation;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.DataAnalytics;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

public class PresenterAcMain extends PresenterBase {

    /**
     * Same object passed to super, kept with its concrete type so the activity-specific callbacks
     * below can be called on it.
     */
    private AcMainBase mAcMain;

    public PresenterAcMain(AcMainBase activity) {
        super(activity);
        mAcMain = activity;
    }

    public void logIn(String accessToken) {
        GraphqlSingleton.mutation(new ObserverBase(PresenterAcMain.this, new LogInMutation(R.string.generate_access_token, "", "", accessToken)) {
            @Override
            public void onNext(GraphqlData data) {
                // The base-class login handling runs before openRegistrationSteps is evaluated, so
                // the activity learns whether to open registration only after the login data is
                // processed.
                onSuccessLogin(data);
                mAcMain.successLogIn(openRegistrationSteps());
            }

            @Override
            public void onError(Exception e) {
                mAcMain.errorLogIn();
            }
        });
    }

    /**
     * The loading screen is hidden on both outcomes, but the listener is called only on success;
     * on error it gets no callback at all.
     */
    public void downloadProfile(String id, final Listener listener) {
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.user_profile_single, new GraphqlQuery.Variables(id))) {
            @Override
            public void onNext(GraphqlData data) {
                mAcMain.hideLoadingScreen();
                // The generic response node is turned into a JSON tree and mapped back onto
                // PeopleAroundProfile, and initEmptyFields runs on it before the listener sees the
                // profile.
                PeopleAroundProfile profile = gson.fromJson(gson.toJsonTree(data.node), PeopleAroundProfile.class);
                SharedFieldsUtils.initEmptyFields(profile);
                listener.onProfileLoaded(profile);
            }

            @Override
            public void onError(Exception e) {
                mAcMain.hideLoadingScreen();
            }
        });
    }

    /**
     * Every path ends in onUpdated when a listener is given: matches error, counters error and
     * counters success each call it, so a caller waiting on it is not left hanging when either
     * request fails.
     */
    public void updateDailyMatches(final UpdateDailyMatchesListener listener) {
        GraphqlSingleton.query(new ObserverBase(PresenterAcMain.this, new GraphqlQuery(R.string.daily_matches)) {
            @Override
            public void onNext(GraphqlData data) {
                // Shared fields are initialised on the response before the profiles are copied
                // into the daily-matches list.
                SharedFieldsUtils.initSharedFields(data.viewer.dailyMatches, data.nodes);

                // Clearing first makes the new batch replace the previous one instead of being
                // appended to it.
                People.getDailyMatches().clear();
                People.getDailyMatches().addProfiles(data.viewer.dailyMatches);
                People.getDailyMatches().setNextGenerationTime(data.viewer.dailyMatches.nextGenerationTime);

                GraphqlSingleton.query(new ObserverBase(PresenterAcMain.this, new GraphqlQuery(R.string.get_counters)) {
                    @Override
                    public void onNext(GraphqlData data) {
                        // The values go through copy on the counters object already held by
                        // Data.PROFILE rather than swapping that object out.
                        Data.PROFILE.getCounters().copy(data.viewer.getProfile().getCounters());
                        mAcMain.updateBadge();
                        mAcMain.getNavigation().updateNotificationsCounters();
                        // The daily-matches navigation item is refreshed only on the default
                        // dashboard type; badge and notification counters are refreshed on every
                        // dashboard.
                        if (getTypeDashboard() == Constants.TypeDashboard.DEFAULT) {
                            mAcMain.getNavigation().getDailyMatchesItem().updateDailyMatches();
                        }
                        if (listener != null) {
                            listener.onUpdated();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (listener != null) {
                            listener.onUpdated();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onUpdated();
                }
            }

        });
    }

    /**
     * Fire-and-forget: a missing dataAnalytics in the response leaves the previous
     * Data.DATA_ANALYTICS in place, and errors change nothing.
     */
    public void getDataAnalytics() {
        GraphqlSingleton.query(new ObserverBase(PresenterAcMain.this, new GraphqlQuery(R.string.data_analytics)) {
            @Override
            public void onNext(GraphqlData data) {
                final DataAnalytics dataAnalytics = data.viewer.dataAnalytics;
                if (dataAnalytics != null) {
                    Data.DATA_ANALYTICS = dataAnalytics;
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Receives the profile from downloadProfile; never called when that request fails.
     */
    public interface Listener {
        void onProfileLoaded(PeopleAroundProfile profile);
    }

    public interface UpdateDailyMatchesListener {

        void onUpdated();

    }
}
