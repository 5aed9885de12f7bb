/*
 * Sets its layout and tab title in onCreate, binds the activity's shared trip adapter to the list
 * once the activity exists, and asks the trip manager to reload trips on every resume. Tapping a
 * row starts the trip detail screen with that row's driveId as the drive_id extra.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.widget.ListView;

import com.talvario.drivewell.R;

/**
 * The user's trips, from the activity's trip adapter. A tap opens the trip's details.
 */
public class TripListFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_trip_list;
        mTitleResId = R.string.tab_trips;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView list = mFragmentView.findViewById(R.id.trip_list);
        // The empty view is shown whenever the adapter has no rows.
        list.setEmptyView(mFragmentView.findViewById(R.id.trip_list_empty));
        list.setAdapter(mActivity.mTripAdapter);
        // The position is read from the same adapter that feeds the list, so the row and the trip
        // stay matched.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(mActivity.getTripDetailsIntent()
                        .putExtra(TripDetailActivity.EXTRA_DRIVE_ID, mActivity.mTripAdapter.getItem(position).driveId)));
    }

    @Override
    public void onResume() {
        super.onResume();
        mModel.getTripManager().loadTrips();
    }
}
