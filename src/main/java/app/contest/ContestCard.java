/*
 * Fills the contest dashboard card each time the dashboard resumes. It looks up the contest for
 * the profile's group and shows its name with a link to the contest page, or else shows a prompt
 * that leads to the list of current contests.
 */
package app.contest;

import android.view.View;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.cards.DashboardCardManager;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;

import java9.util.Optional;

/**
 * The dashboard card of the user's contest: its name and a way to its page. Users without an
 * active contest are invited to the open contests instead.
 */
public class ContestCard extends DashboardCardManager {

    public ContestCard() {
        super(R.layout.card_contest);
    }

    @Override
    public void onDashboardResumed() {
        super.onDashboardResumed();
        DwApp app = (DwApp) mActivity;
        TextView title = mCardView.findViewById(R.id.contest_card_title);
        TextView action = mCardView.findViewById(R.id.contest_card_action);
        // With no profile, the lookup is given a null group id.
        String groupId = app.mProfile != null ? app.mProfile.groupId : null;
        Optional<ConsumerContest> contest = ((DwApplication) app.getApplication()).getContestClient().findContestByGroupId(groupId);
        // Both checks must pass, so an active contest whose group lookup comes back empty still
        // gets the join prompt.
        if (app.hasActiveContest() && contest.isPresent()) {
            title.setText(contest.get().name());
            action.setText(R.string.contest_card_open);
            // Each resume replaces the previous click listener, so the card's target always
            // matches the text just set.
            mCardView.setOnClickListener(v -> app.showFragment("ContestMicrositeFragment"));
        } else {
            title.setText(R.string.contests_more_item_title);
            action.setText(R.string.contest_card_join);
            mCardView.setOnClickListener(v -> app.showFragment("CurrentContestsFragment"));
        }
        mCardView.setVisibility(View.VISIBLE);
    }
}
