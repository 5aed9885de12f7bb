/*
 * Click handler for the first-drive dialog: it opens the trip list through the dashboard's
 * activity, then dismisses the dialog.
 */
package app.contest;

import android.app.Dialog;
import android.view.View;

public class TripListClickListener implements View.OnClickListener {
    public final HomeDashboardFragment dashboard;
    public final Dialog dialog;
    public TripListClickListener(HomeDashboardFragment dashboard, Dialog d){
        this.dashboard = dashboard;
        this.dialog = d;
    }

    @Override
    public void onClick(View view) {
        HomeDashboardFragment.getDwApp(dashboard).showFragment("TripListFragment");
        dialog.dismiss();
    }
}
