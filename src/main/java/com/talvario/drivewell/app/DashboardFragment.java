/*
 * The dashboard screen builds its card list from DashboardCardManager entries keyed by card id
 * string. onCreate registers the managers, onActivityCreated attaches and inflates the cards named
 * in the order array, and onResume and onPause pass the lifecycle to every card that has a view.
 * While resumed it listens on the event bus for trip lists, dashboard notes and user summaries.
 * The first-drive check runs on resume and on each trip list, and the activity's preference flag
 * makes it fire once.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.otto.Subscribe;
import com.talvario.drivewell.R;
import com.talvario.drivewell.cards.DashboardCardManager;
import com.talvario.drivewell.cards.mileagetopup.MileageTopUpCard;
import com.talvario.drivewell.cards.new_reward.NewRewardsCardManager;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.TripList;
import com.talvario.sdk.types.UserSummary;

import java.util.Map;

/**
 * The home dashboard: the cards registered in mDashboardCardMap, in the order of
 * R.array.dashboard_card_order. After the first recorded drive it shows the first-drive dialog
 * once.
 */
public class DashboardFragment extends DwFragment {
    public Map<String, DashboardCardManager> mDashboardCardMap;

    /** A push message's dashboard note: the user's points changed on the server. */
    public static class DashboardNote {
        /**
         * An int code passed from the push message to notifyOnDashboardNoteCalled.
         */
        public final int note;

        public DashboardNote(int note) {
            this.note = note;
        }
    }

    /**
     * The subscriptions sit on this inner object, not on the fragment, and it is registered only
     * between onResume and onPause, so events never reach a paused dashboard.
     */
    private final Object subscriber = new Object() {
        @Subscribe
        public void onTripList(TripList trips) {
            checkFirstDrive();
        }

        @Subscribe
        public void onDashboardNote(DashboardNote note) {
            notifyOnDashboardNoteCalled(note.note);
        }

        /** The reward balance card shows once the user's summary is in. */
        @Subscribe
        public void onUserSummary(UserSummary summary) {
            // The reward balance card must be registered under this id, because the result is used
            // without a null check.
            DashboardCardManager balance = mDashboardCardMap.get(getString(R.string.card_id_reward_balance));
            // A card whose view was never created, for example one missing from the order array,
            // gets no resume call.
            if (balance.getCardView() != null) {
                balance.onDashboardResumed();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_dashboard;
        mTitleResId = R.string.dash_title;
        // Registration runs in onCreate, before onActivityCreated reads the map, so a subclass
        // override that calls super adds its cards in time.
        registerDashboardCardManagers();
    }

    /** Adds the cards of this layer; subclasses add theirs after calling this. */
    public void registerDashboardCardManagers() {
        mDashboardCardMap.put(getString(R.string.card_id_reward_balance), new NewRewardsCardManager());
        mDashboardCardMap.put(getString(R.string.card_id_mileage_top_up), new MileageTopUpCard());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout cards = mFragmentView.findViewById(R.id.dashboard_cards);
        // The resource array decides both which cards show and their order. A registered card not
        // named there is never attached or inflated, and an id with no manager is skipped.
        for (String id : getResources().getStringArray(R.array.dashboard_card_order)) {
            DashboardCardManager card = mDashboardCardMap.get(id);
            if (card != null) {
                // Each card is attached to the activity before its view is created and added.
                card.attach(mActivity);
                cards.addView(card.createView());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contest screens hide the profile card's container and drop the content's scrolling
        // behaviour; the dashboard puts both back.
        mActivity.findViewById(R.id.profile_card_container).setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams content = (CoordinatorLayout.LayoutParams) mActivity.findViewById(R.id.container).getLayoutParams();
        // The behaviour is set only when missing, so a layout that still has one keeps it.
        if (content.getBehavior() == null) {
            content.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }
        // Registered after the layout is restored and before the cards resume; onPause unregisters
        // it, so the bus holds no reference to a paused fragment.
        BusProvider.bus.register(subscriber);
        for (DashboardCardManager card : mDashboardCardMap.values()) {
            if (card.getCardView() != null) {
                card.onDashboardResumed();
            }
        }
        // The check also runs on resume, because a trip list posted while the fragment was paused
        // was never delivered here.
        checkFirstDrive();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.bus.unregister(subscriber);
        for (DashboardCardManager card : mDashboardCardMap.values()) {
            if (card.getCardView() != null) {
                card.onDashboardPaused();
            }
        }
    }

    private void checkFirstDrive() {
        // All of these must hold: the fragment is resumed, the activity's trip adapter exists with
        // at least one trip, and the dialog is not yet marked shown in preferences.
        if (isResumed() && mActivity.mTripAdapter != null && mActivity.mTripAdapter.getCount() > 0
                && !mActivity.isFirstDriveDialogShown()) {
            showFirstDriveDialog();
        }
    }

    /** Called with the note of a points change; the app layer refreshes the points. */
    public void notifyOnDashboardNoteCalled(int dashboardNote) {
    }

    public void showFirstDriveDialog() {
        // At this layer showing only records the flag, which stops checkFirstDrive from calling
        // this again; an override that displays a dialog keeps that effect by calling super.
        mActivity.setFirstDriveDialogShown();
    }
}
