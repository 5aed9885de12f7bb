/*
 * Builds the list of sponsors whose contests the user can join and shows it in a RecyclerView.
 * onCreateView inflates the layout and prepares the list. onActivityCreated then gathers a
 * built-in sponsor from marketing materials and cached open contests, appends sponsors from the
 * contest client, and either attaches an adapter or shows a no-contest message. Choosing a sponsor
 * stores it as JSON in preferences and opens one of two registration fragments. While the screen
 * is visible it removes the container's scrolling behaviour and hides the profile card, and onStop
 * restores both.
 */
package app.contest;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.util.Sp;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.Contest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerSponsor;
import com.teltario.drivingapp.ui.onboarding.Sponsor;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import java9.util.Objects;
import java9.util.stream.Collectors;
import java9.util.stream.Stream;
import java9.util.stream.StreamSupport;

import app.dashboard.adapters.SponsorAdapter;
import app.contest2.ConsumerContestManager;
import app.contest2.ContestManager;
import app.engagement.state.BadgeHelper;
import app.engagement.state.OnProfileItemActionListener;
import app.onboarding.AvatarSelectListener;


import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContestSelectionFragment extends DwFragment implements AvatarSelectListener,
        OnProfileItemActionListener {

    @Override
    public void onSelected(int position) {
        Gson gson = new Gson();
        // position indexes the same sponsors list the adapter was built from, so that list must
        // not change between binding and selection.
        Sponsor s = sponsors.get(position);
        String name = s.name.toLowerCase();

        // Save the sponsor (contest) the user selected in Sp
        Sp.get().edit().putString("SELECTED_SPONSOR", gson.toJson(s)).apply();

        final String MORE_REGISTRATION_FRAGMENT = "ContestMoreRegistrationFragment";
        final String CUSTOM_MORE_REGISTRATION_FRAGMENT = "CustomContestMoreRegistrationFragment";

        // Only the built-in sponsor name, matched case-insensitively, goes to the standard
        // registration fragment. A sponsor from the contest client goes to the custom one unless
        // its code equals that name.
        boolean isBuiltInSponsor = name.equalsIgnoreCase("uber");
        String fragment = isBuiltInSponsor ? MORE_REGISTRATION_FRAGMENT : CUSTOM_MORE_REGISTRATION_FRAGMENT;
        mActivity.showFragment(fragment);
    }

    @Override
    public void onItemSelected(int position) {
        // Delegates the tapped profile item to BadgeHelper with this fragment and the position.
        BadgeHelper.applyBadgeState(this, position);
    }

    public RecyclerView sponsorList;
    /**
     * Filled in onActivityCreated and handed to the adapter, which receives this same list
     * instance.
     */
    public ArrayList<Sponsor> sponsors = new ArrayList<>();
    public SponsorAdapter adapter;
    public AppAnalyticsManager analyticsManager;
    /**
     * Logged as appearing on each resume and as disappearing on each pause.
     */
    public AppAnalyticsScreen screen = AppAnalyticsScreenTeltaRio.CONTEST_SELECTION_EXISTING;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView selectionHeader = mFragmentView.findViewById(R.id.contest_selection_header);
        selectionHeader.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        // Cleared first so that a recreated view does not list sponsors twice.
        sponsors.clear();

        // Build the hardcoded sponsor from the marketing materials
        Sponsor builtInSponsor = null;
        MarketingMaterial selectionImage = mMarketing.resolve("CONTEST_SELECTION_IMAGE");
        MarketingMaterial termsAndConditionsUrl = mMarketing.resolve("CONTESTS_TERMS_AND_CONDITIONS_LINK");
        // The built-in sponsor needs both the selection image and the terms link; if either is
        // missing an error is logged and that sponsor is left out.
        if (selectionImage != null && termsAndConditionsUrl != null) {
            // The image URL is the storage URL resource followed directly by the material text.
            String url = getContext().getString(R.string.engagement_storage_url)
                    .concat(selectionImage.text);
            builtInSponsor = new Sponsor("uber", url, termsAndConditionsUrl.text);
        } else {
            CLog.e("CurrentContestsFragment", "Failed to retrieve" +
                    " sponsor content from Marketing material", null);
        }

        final ContestManager contestManager = ContestManager.getInstance(mActivity);
        if (contestManager != null) {
            // Attach the open contests cached by the contest manager to the hardcoded sponsor
            if (builtInSponsor != null) {
                Set<String> contestIds = contestManager.getContestIds();
                if (contestIds != null) {
                    for (String id : contestIds) {
                        Contest contest = contestManager.getContest(id);
                        // Only cached contests with open registration are attached, and only those
                        // whose id contains the built-in sponsor's marker.
                        if (contest != null && contestManager.isRegistrationOpen(contest)) {
                            if (id.contains("UBER")) {
                                builtInSponsor.contests.add(contest);
                            }
                        }
                    }
                }

                // A built-in sponsor with no open contests is not listed.
                if (builtInSponsor.getContestCount() > 0) {
                    sponsors.add(builtInSponsor);
                }
            }
        }

        // Add the sponsors (and their contests) from the native contest manager
        ConsumerContestManager consumerContestManager = ((DwApplication) mActivity
                .getApplication()).getContestClient();

        // Wraps the client's sponsor collection in a backported stream.
        Stream<ConsumerSponsor> stream = StreamSupport.stream(consumerContestManager
                .getSponsors());

        // Drops entries for which Objects::nonNull is false and sponsors with no contests. Maps each remaining
        // sponsor to a Sponsor with its lowercased code, join card URL and first contest's terms
        // URL. Drops any sponsor equal to one already listed, then sorts.
        Stream<Sponsor> sponsorStream =
                stream
                        .filter(Objects::nonNull)
                        .filter(consumerSponsor -> !consumerSponsor.getContests().isEmpty())
                        .map(consumerSponsor -> {
                            // Cannot fail on an empty list, because sponsors without contests were
                            // filtered out above.
                            ConsumerContest firstContest = consumerSponsor.getContests().get(0);
                            // The sponsor code is lowercased for the name, so a code "ABC" gives
                            // the name "abc".
                            Sponsor sponsor = new Sponsor(consumerSponsor.getSponsorCode()
                                    .toLowerCase(),
                                    consumerContestManager.buildJoinCardUrl(consumerSponsor
                                            .getSponsorCode()),
                                    firstContest.termsUrl());
                            for (ConsumerContest consumerContest : consumerSponsor.getContests()) {
                                // Every contest of the sponsor is converted to the legacy Contest
                                // type, so sponsors from both sources hold the same contest type.
                                Contest legacyContest = consumerContest.asLegacyContest();
                                sponsor.contests.add(legacyContest);
                            }

                            return sponsor;
                        })
                        .filter(sponsor -> !sponsors.contains(sponsor))
                        .sorted(Sponsor.BY_REG_START_DATE);

        // The duplicate check compares against what is already in the list, at most the built-in
        // sponsor, using Sponsor's equality. Sorting by registration start applies only to these
        // sponsors, so the built-in sponsor, when present, stays first.
        List<Sponsor> consumerSponsors = sponsorStream.collect(Collectors.toList());

        sponsors.addAll(consumerSponsors);

        // With any sponsor, an adapter is built with this fragment as its listener. With none, the
        // progress bar is hidden and the no-contest message is shown.
        if (sponsors != null && !sponsors.isEmpty()) {
            adapter = new SponsorAdapter(sponsors, this);
            sponsorList.setAdapter(adapter);
        } else {
            mFragmentView.findViewById(R.id.card_selection_wait).setVisibility(View.GONE);
            mFragmentView.findViewById(R.id.no_contest_found).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_contest_more;
        mTitleResId = R.string.contests_more_item_title;
        // Obtained here so that onResume and onPause can log without depending on
        // onActivityCreated.
        analyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(mLayoutResId, container, false);
        // sponsorList is bound and given a layout manager here, before onActivityCreated attaches
        // the adapter.
        sponsorList = mFragmentView.findViewById(R.id.sponsor_card);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        sponsorList.setLayoutManager(llm);

        return mFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        analyticsManager.logScreenDidDisappear(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setDisplayHomeAsUpEnabled(true);
        analyticsManager.logScreenDidAppear(screen);
        // false removes the scrolling behaviour and hides the profile card while this screen is
        // shown; onStop passes true to restore them.
        applyScrollBehavior(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        applyScrollBehavior(true);
    }

    public final void applyScrollBehavior(boolean useScroll) {
        // Make ProfileCard appear (or disappear) on this fragment immediately as it is needed.

        FrameLayout frameLayout = mActivity.findViewById(R.id.container);
        // A null behavior stops CoordinatorLayout from positioning the container below the
        // scrolling app bar, and ScrollingViewBehavior restores that. The profile card and its
        // container use GONE, so they take no space.
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();

        params.setBehavior(useScroll ?  new AppBarLayout.ScrollingViewBehavior() : null);
        ProfileCard profileCard = mActivity.findViewById(R.id.profile_card_view);
        profileCard.setVisibility(useScroll ? View.VISIBLE : View.GONE);

        AppBarLayout container = mActivity.findViewById(R.id.profile_card_container);
        container.setVisibility(useScroll ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRetry() {
        // Acts only once the list view exists, swapping the progress bar for the list.
        if (sponsorList != null) {
            ProgressBar mProgress = mFragmentView.findViewById(R.id.card_selection_wait);
            mProgress.setVisibility(View.GONE);
            sponsorList.setVisibility(View.VISIBLE);
        }
    }
}
