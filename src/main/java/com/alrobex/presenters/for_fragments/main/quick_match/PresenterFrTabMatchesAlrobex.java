/*
 * Pages quick-match profiles into the shared People quick-match list for the matches tab. A call
 * fetches the next page only when the list reports one and no fetch is running. Profiles whose ids
 * are in the liked set are dropped, those not already listed are appended, and the fragment's deck
 * is then told that profiles are loaded.
 */
package com.alrobex.presenters.for_fragments.main.quick_match;

import com.dating.justshe.R;
import com.alrobex.fragments.main.quick_match.FrTabMatchesAlrobex;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.Edge;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.PresenterBase;

import java.util.ArrayList;
import java.util.List;

public class PresenterFrTabMatchesAlrobex extends PresenterBase {

    private FrTabMatchesAlrobex mFragment;

    /**
     * Guards against overlapping page requests; it is set before the query is sent and cleared on
     * both success and error.
     */
    private boolean mIsLoading;

    public PresenterFrTabMatchesAlrobex(FrTabMatchesAlrobex fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void getQuickMatches() {
        if (People.getQuickMatches().hasNextPage() && !mIsLoading) {
            mIsLoading = true;
            ObserverBase observer = new ObserverBase(this, new GraphqlQuery(R.string.quick_matches)) {
                @Override
                public void onNext(GraphqlData graphqlData) {
                    SharedFieldsUtils.initSharedFields(graphqlData.viewer.quickMatches, graphqlData.nodes);

                    // The next-page flag is updated before filtering, so a page whose profiles are
                    // all liked or already listed still advances the paging state.
                    People.getQuickMatches().setHasNextPage(graphqlData.viewer.quickMatches.pageInfo.getHasNextPage());
                    List<PeopleAroundProfile> profiles = filterLiked(graphqlData.viewer.quickMatches.edges);
                    for (PeopleAroundProfile user : profiles) {
                        if (!People.getQuickMatches().contains(user)) {
                            People.getQuickMatches().add(user);
                        }
                    }
                    mFragment.getQuickMatchDeck().onProfilesLoaded();
                    // On error the deck gets no onProfilesLoaded call; only this flag is reset.
                    mIsLoading = false;
                }

                @Override
                public void onError(Exception e) {
                    mIsLoading = false;
                }
            };
            GraphqlSingleton.query(observer);
        } else {
            // The deck is also notified when no page is fetched, whether no page remains or one is
            // already in flight.
            mFragment.getQuickMatchDeck().onProfilesLoaded();
        }
    }

    private List<PeopleAroundProfile> filterLiked(List<Edge> edges) {
        List<PeopleAroundProfile> peopleAroundProfiles = new ArrayList<>();
        for (Edge edge : edges) {
            final PeopleAroundProfile node = edge.node;
            // Matching is by profile id against the liked set, so a liked user stays out even if
            // the server returns them again.
            if (!mLikedUsers.contains(node.getId())) {
                peopleAroundProfiles.add(node);
            }
        }
        return peopleAroundProfiles;
    }
}
