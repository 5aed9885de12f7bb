/*
 * Configures the home dashboard. It registers the leaderboard, contest and rewards card managers
 * and shows a one-time first-drive dialog whose button opens the trip list. It also persists a
 * dashboard note and forces a points refresh when the note changes. notifyOnDashboardNoteCalled
 * decides whether to save, and saveDashboardNote does the refresh and the write.
 */
package app.contest;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.AppPrefs;
import com.talvario.drivewell.app.DashboardFragment;
import com.talvario.drivewell.app.DwApp;
import com.talvario.sdk.CLog;
import com.talvario.sdk.ConnectionManager;
import com.teltario.drivingapp.DwApplication;

import app.dashboard.cards.RewardsCard;
import app.leaderboard.TeltaRioLeaderboardCardManager;

import java.util.HashMap;

public class HomeDashboardFragment extends DashboardFragment {
    public HomeDashboardFragment(){
        // The map exists from construction, so registerDashboardCardManagers can add to it.
        mDashboardCardMap = new HashMap<>();
    }

    /**
     * Static accessor through which TripListClickListener reaches the hosting activity.
     */
    public static DwApp getDwApp(HomeDashboardFragment fragment) {
        return fragment.mActivity;
    }

    public final void saveDashboardNote(int dashboard_note){
        // A detached fragment does nothing, since there is no application to reach.
        if (getActivity() == null) {
            return;
        }

        Application application = getActivity().getApplication();
        if (application instanceof DwApplication){
            ((DwApplication) application).forceFreshPoints(dashboard_note);
            AppPrefs.get().edit().putInt("DASHBOARD_NOTE_KEY", dashboard_note).apply();
        }else{
            CLog.d("DashboardFragment", "Unable to cast/reach DwApplication from Fragment");
        }
    }

    @Override
    public void notifyOnDashboardNoteCalled(int dashboard_note){
        // First, check to make sure network connectivity
        if (!ConnectionManager.get(getContext()).isAnyNetworkAvailable()) {
            // No connectivity at all, then we want to warn user and not do any sort of verification.
            CLog.v("DashboardFragment", "Unable to force update on new dashboard note: No Network available");
            Toast.makeText(getContext(), "No Internet Connection available.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppPrefs.get().contains("DASHBOARD_NOTE_KEY")){
            // A previous note was saved, so we can retrieve it and compare.
            int prev_note = AppPrefs.get().getInt("DASHBOARD_NOTE_KEY", -1);
            if (prev_note != -1 && prev_note != dashboard_note){
                saveDashboardNote(dashboard_note);
            }
        }else{
            // no previous note was saved, or there just was none yet, so we will save this one.
            saveDashboardNote(dashboard_note);
        }
    }

    @Override
    public void registerDashboardCardManagers(){
        super.registerDashboardCardManagers();

        // add DashboardCards here:
        if (getResources().getBoolean(R.bool.enableLeaderboards)) {
            // HashMap.put replaces any manager already mapped to the same card id, so these
            // entries win over earlier ones under the same id.
            mDashboardCardMap.put(getString(R.string.card_id_leaderboards),
                    new TeltaRioLeaderboardCardManager());
        }

        mDashboardCardMap.put(getString(R.string.card_id_contest_card),
                new ContestCard());

        mDashboardCardMap.put(getString(R.string.card_id_rewards),
                new RewardsCard());

    }

    @Override
    public void showFirstDriveDialog() {
        final Dialog d = new Dialog(mActivity);
        d.setContentView(R.layout.first_drive_dialog);
        TextView title = d.findViewById(R.id.txt_header);
        TextView message = d.findViewById(R.id.txt_message);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        message.setText(Html.fromHtml(getString(R.string.first_trip_dialog_message)));

        Button tripsList = d.findViewById(R.id.firstTripOk);
        // The listener opens the trip list and dismisses this dialog.
        tripsList.setOnClickListener(new TripListClickListener(this, d));

        d.create();
        d.show();
        // Recorded as soon as the dialog is shown, not when it is dismissed.
        mActivity.setFirstDriveDialogShown();
    }
}
