/*
 * Base list adapter for trips. DwApp fills it from each trip list, and subclasses turn each
 * ProcessedTripSummary into a row through the abstract fillView methods. It also gives subclasses
 * shared helpers for durations, distances, dates, transportation mode names and icons, and the
 * single vehicle's name. Relabelling a trip goes through showTransportationDialogSingle, which
 * writes the new mode onto the trip, has the subclass rebind the row with overrideFillView, and
 * posts the mode on the event bus.
 */
package com.talvario.drivewell.adapters;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.AppModelActivity;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.util.Utils;
import com.talvario.sdk.Model;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.UserTransportationMode;
import com.talvario.sdk.types.Vehicle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The trip list: one row per trip, newest first. A subclass binds the rows.
 */
public abstract class TripAdapter extends ArrayAdapter<ProcessedTripSummary> {
    public final String TAG = "TripAdapter";
    public AppModelActivity mActivity;
    public LayoutInflater mInflater;
    public GeocodeAdapter mGeocodeAdapter;
    public Model mModel;
    public boolean mIsWiFiOnlyPreference;
    /** The drive ids picked in bulk edit, or null outside it. */
    public Set<String> mBulkEditTripIds;
    public boolean mTripListColorBackgroundByEffectiveLabel;

    /** A row's trip and view, to bind the row again after its mode changed. */
    public class EditRow {
        public final ProcessedTripSummary drive;
        public final View view;
        public final ViewGroup parent;

        public EditRow(ProcessedTripSummary drive, View view, ViewGroup parent) {
            this.drive = drive;
            this.view = view;
            this.parent = parent;
        }
    }

    /** The views of a row, kept in the row's tag. */
    public static class DriveHolder {
        public DriveHolder() {
        }
    }

    public TripAdapter(AppModelActivity activity) {
        // The layout resource is 0, so rows are inflated by the subclass rather than by
        // ArrayAdapter's default view code.
        super(activity, 0);
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mGeocodeAdapter = new GeocodeAdapter(activity);
        mModel = activity.getModel();
    }

    public abstract View fillView(ProcessedTripSummary drive, View view, ViewGroup parent, boolean showRatingBar, boolean isFlashing);

    public abstract View fillView(ProcessedTripSummary drive, View view, ViewGroup parent, UserTransportationMode mode,
                                  boolean showRatingBar, boolean isFlashing);

    public abstract void overrideFillView(EditRow row, boolean showRatingBar, UserTransportationMode mode);

    /** For example 5,400,000 ms gives "1h 30m". */
    public String formatDuration(long ms) {
        long minutes = ms / 60000;
        // Minutes truncate and hours appear only from 60 minutes on, so 59 minutes gives "59m" and
        // 125 minutes gives "2h 5m".
        return minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "m" : minutes + "m";
    }

    /** In miles where DwApp.isMilesPreferred, else in km; the trip detail shows the same. */
    public static String formatDistance(double km) {
        // Both branches format one decimal in the default locale, so the decimal mark may be a
        // comma, as in "12,3 km"; miles come from Utils.getAsMiles.
        return DwApp.isMilesPreferred() ? String.format(Locale.getDefault(), "%.1f mi", Utils.getAsMiles(km))
                : String.format(Locale.getDefault(), "%.1f km", km);
    }

    /** The trip's local date and time, in the trip's time zone when it has one. */
    public CharSequence formatDateTime(Date ts, boolean withTime, TimeZone tz) {
        // Day and month names follow the device locale, giving something like "Mon 3 Jun, 14:05"
        // in English.
        SimpleDateFormat format = new SimpleDateFormat(withTime ? "EEE d MMM, HH:mm" : "EEE d MMM", Locale.getDefault());
        if (tz != null) {
            format.setTimeZone(tz);
        }
        return format.format(ts);
    }

    /** Shows the vehicle of the trip when the user has exactly one. */
    public void setVehiclesName(ProcessedTripSummary drive, boolean showRatingBar, TextView view) {
        // Only a DwApp host has a vehicle list; any other AppModelActivity hides the view.
        java.util.List<Vehicle> vehicles = mActivity instanceof DwApp ? ((DwApp) mActivity).getVehicles() : null;
        // No vehicles, two or more vehicles, or a single vehicle without a nickname all hide the
        // view.
        if (vehicles != null && vehicles.size() == 1 && vehicles.get(0).nickname != null) {
            view.setText(vehicles.get(0).nickname);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public String getString(UserTransportationMode mode) {
        String[] names = mActivity.getResources().getStringArray(R.array.transportation_modes);
        // The mode's ordinal indexes the array, so R.array.transportation_modes must list the
        // modes in the enum's declaration order. A null mode gives an empty string.
        return mode != null ? names[mode.ordinal()] : "";
    }

    public int getImageResId(UserTransportationMode mode) {
        // Only DRIVER has its own icon; every other mode, and null, share ic_mode_other.
        return mode == UserTransportationMode.DRIVER ? R.drawable.ic_mode_driver : R.drawable.ic_mode_other;
    }

    /** Lets the user relabel one trip; the new mode is posted on the bus and the row rebound. */
    public void showTransportationDialogSingle(EditRow row, boolean showRatingBar) {
        String[] names = mActivity.getResources().getStringArray(R.array.transportation_modes);
        new AlertDialog.Builder(mActivity)
                .setItems(names, (dialog, which) -> {
                    // The dialog lists the same array that getString uses, so the tapped index
                    // maps back to the enum by ordinal, and the array and the enum must keep the
                    // same length and order.
                    UserTransportationMode mode = UserTransportationMode.values()[which];
                    // The label is written onto the trip object held by the list before the row is
                    // rebound, so both this rebind and later binds show the new mode.
                    row.drive.userLabel = mode;
                    overrideFillView(row, showRatingBar, mode);
                    // Subscribers receive only the bare mode, with nothing saying which trip it
                    // belongs to.
                    BusProvider.bus.post(mode);
                })
                .show();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when the list is replaced and do not identify a
        // trip.
        return position;
    }
}
