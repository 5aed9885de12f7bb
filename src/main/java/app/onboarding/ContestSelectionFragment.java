/*
 * Shows a list of contest sponsors and routes a tap to a registration screen for that sponsor.
 * onCreate restores the previously saved sponsor list from shared preferences as JSON.
 * onActivityCreated then appends the sponsors from the contest client that are not already in that
 * list, sorted, and builds the adapter over the result. A tap arrives as a position, picks the
 * sponsor from the same list, and either stores it as JSON under SELECTED_SPONSOR before opening a
 * registration fragment or opens one directly. While visible, the fragment swaps the activity's
 * action bar for its own toolbar, and it restores the saved one on stop.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.util.Sp;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.Contest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerSponsor;
import com.teltario.drivingapp.ui.onboarding.Sponsor;

import java9.util.Objects;
import java9.util.Optional;
import java9.util.function.Consumer;
import java9.util.function.Function;
import java9.util.function.Predicate;
import java9.util.stream.Collectors;
import java9.util.stream.Stream;
import java9.util.stream.StreamSupport;
import app.dashboard.adapters.SponsorAdapter;
import app.engagement.state.BadgeHelper;
import app.engagement.state.OnProfileItemActionListener;
import app.contest2.ConsumerContestManager;


import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;


public class ContestSelectionFragment extends DwFragment implements AvatarSelectListener, OnProfileItemActionListener {

    /**
     * onSelected looks up the tapped sponsor here by position, so the order handed to
     * SponsorAdapter decides which sponsor a tap picks.
     */
    public ArrayList<Sponsor> sponsors = new ArrayList<>();
    public RecyclerView sponsorRecyclerView;
    public SponsorAdapter sponsorAdapter;
    public Toolbar toolbar;

    /**
     * Created in onCreate; it both reads the saved list and writes SELECTED_SPONSOR.
     */
    public Gson gson;

    /**
     * remove drops only the first element that is equal by equals; if none is equal, the call just
     * appends the sponsor.
     */
    public void updateSponsor(Sponsor sponsor) {
        // move the sponsor to the end of the list
        sponsors.remove(sponsor);
        sponsors.add(sponsor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the activity's current toolbar so onStop can put it back after onResume installs
        // the fragment's own.
        toolbar = mActivity.getToolbar();

        TextView headingText = (TextView) mFragmentView.findViewById(R.id.welcome_header);
        headingText.setTypeface(headingText.getTypeface(), Typeface.BOLD);

        DwApplication app = (DwApplication)(mActivity.getApplication());
        // Supplies the sponsors and builds the join card URL for each sponsor code.
        ConsumerContestManager client = app.getContestClient();

        Predicate<ConsumerSponsor> isValidSponsor = Objects::nonNull;
        // Null entries are dropped first so the later lambdas can call methods on every sponsor.
        Stream<ConsumerSponsor> validSponsors = StreamSupport.stream(client.getSponsors()).filter(isValidSponsor);
        // Sponsors with an empty contest list are dropped; toSponsor relies on this when it reads
        // contest 0.
        Predicate<ConsumerSponsor> hasContests = consumerSponsor -> !consumerSponsor.getContests().isEmpty();
        Stream<ConsumerSponsor> sponsorsWithContests = validSponsors.filter(hasContests);
        // Builds a Sponsor from the lower-cased code, the join card URL and the first contest's
        // terms URL, then adds every contest in its legacy form. A sponsor with two contests gets
        // both added, but only the first one supplies the terms URL.
        Function<ConsumerSponsor, Sponsor> toSponsor = consumerSponsor -> {
            ConsumerContest cContest = consumerSponsor.getContests().get(0);
            Sponsor sponsor = new Sponsor (consumerSponsor.getSponsorCode().toLowerCase(), client.buildJoinCardUrl(consumerSponsor.getSponsorCode()), cContest.termsUrl());
            for (ConsumerContest contest : consumerSponsor.getContests()) {
                Contest legacy = contest.asLegacyContest();
                sponsor.contests.add(legacy);
            }
            return sponsor;
        };
        Stream<Sponsor> mappedSponsors = sponsorsWithContests.map(toSponsor);
        // contains compares by Sponsor.equals, so that method decides which client sponsors count
        // as already restored.
        Predicate<Sponsor> isNewSponsor = sponsor -> !sponsors.contains(sponsor);
        Stream<Sponsor> newSponsors = mappedSponsors.filter(isNewSponsor);
        // toSponsor copied at least one contest into every sponsor, as the order needs.
        List<Sponsor> list = newSponsors.sorted(Sponsor.BY_REG_START_DATE).collect(Collectors.toList());
        // Only the new sponsors are sorted, by BY_REG_START_DATE, and they go after the restored
        // ones, whose saved order is kept.
        sponsors.addAll(list);

        Predicate<Sponsor> isCmtSponsor = sponsor -> sponsor.code.equalsIgnoreCase("cmt");
        // Searches both the restored and the new entries for the first code that equals "cmt"
        // ignoring case.
        Optional<Sponsor> cmtSponsor = StreamSupport.stream(sponsors).filter(isCmtSponsor).findFirst();
        Consumer<Sponsor> sponsorConsumer = new SponsorConsumer(this);
        Sponsor cmtSponsorValue = cmtSponsor.orElse(null);
        // When such a sponsor exists, it is handed once to a SponsorConsumer built on this
        // fragment; with none, this step is skipped.
        if (cmtSponsorValue != null) {
            sponsorConsumer.accept(cmtSponsorValue);
        }

        // Built only after the list is complete, with this fragment as the listener for taps.
        sponsorAdapter = new SponsorAdapter(sponsors, this);
        sponsorRecyclerView.setAdapter(sponsorAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id must be set before onCreateView inflates it.
        mLayoutResId = R.layout.fragment_contest_selection;
        gson = new Gson();
        // grab the sponsor information stored in shared preferences.
        Type type = new SponsorListTypeToken().getType();
        // With no saved value the default null reaches fromJson, which returns null for null
        // input, so the check below falls back to an empty list.
        sponsors = gson.fromJson(Sp.get().getString("SPONSOR_LIST", null), type);
        if (sponsors == null) {
            sponsors = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the view itself.
        mFragmentView = inflater.inflate(mLayoutResId, container, false);
        sponsorRecyclerView = mFragmentView.findViewById(R.id.sponsor_card);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // LinearLayoutManager defaults to a vertical list, so the sponsor cards stack top to
        // bottom.
        sponsorRecyclerView.setLayoutManager(linearLayoutManager);
        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // hide the main action bar and use the fragment's own toolbar instead.
        mActivity.getSupportActionBar().hide();
        // The activity's app bar container is hidden so only the fragment's registrationToolbar
        // shows; onStop makes it visible again.
        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.GONE);
        Toolbar localActionBar = mFragmentView.findViewById(R.id.registrationToolbar);
        mActivity.setSupportActionBar(localActionBar);
        // These settings apply to the fragment's toolbar, which is now the support action bar: up
        // arrow on, title off.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // setting back the main action bar
        if (toolbar != null) {
            mActivity.setSupportActionBar(toolbar);
        }
        mActivity.getSupportActionBar().show();
        // Undoes the GONE set in onResume.
        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelected(int clickedPosition) {
        // clickedPosition indexes sponsors directly, so it must lie within the list size or get
        // throws.
        Sponsor sponsor = sponsors.get(clickedPosition);
        String code = sponsor.code;
        // Codes are compared lower-cased. The first case and the default both save the sponsor as
        // JSON under SELECTED_SPONSOR before opening their fragment. The code also matched by
        // isCmtSponsor saves nothing and opens the plain registration fragment.
        switch (code.toLowerCase()) {
            case "uber":
                // store the selected sponsor for the registration fragment.
                Sp.get().edit().putString("SELECTED_SPONSOR", gson.toJson(sponsor)).apply();
                mActivity.showFragment("ContestRegistrationFragment");
                break;
            case "cmt":
                mActivity.showFragment("RegistrationFragment");
                break;
            default:
                Sp.get().edit().putString("SELECTED_SPONSOR", gson.toJson(sponsor)).apply();
                mActivity.showFragment("CustomContestRegistrationFragment");
        }

    }

    @Override
    public void onRetry(){
        // Acts only once onCreateView has set the list view: it hides the wait spinner and shows
        // the list.
        if (sponsorRecyclerView != null) {
            ProgressBar progressBar = mFragmentView.findViewById(R.id.card_selection_wait);
            progressBar.setVisibility(View.GONE);
            sponsorRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(int i) {
        // Badge state is left to BadgeHelper, which is given this fragment and the selected index.
        BadgeHelper.applyBadgeState(this, i);
    }
}
