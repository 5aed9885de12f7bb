/*
 * Builds each row of the trip list: places, distance and duration, map preview, status or points,
 * bulk-edit checkbox, and a transportation label that opens an editing dialog. Every entry point
 * funnels into the six-argument fillView, which inflates or recycles a row and caches its views in
 * a TripSummaryViewHolder stored as the view tag. It then fills those views from a
 * ProcessedTripSummary. The showRatingBar flag picks the layout and, when set, limits filling to
 * the shared text fields. Map previews arrive later through a TripMapObserver, and the bulk-edit
 * selection lives in mBulkEditTripIds from the base class.
 */
package app.dashboard.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import java9.util.Optional;

import com.talvario.drivewell.R;
import com.talvario.drivewell.adapters.GeocodeAdapter;
import com.talvario.drivewell.adapters.TripAdapter;
import com.talvario.drivewell.app.AppModelActivity;
import com.talvario.drivewell.app.DwApp;
import com.talvario.sdk.types.DriveStartStopMethod;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.TripState;
import com.talvario.sdk.types.UserTransportationMode;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;


public class TripSummaryAdapter extends TripAdapter {
    public TripSummaryAdapter(AppModelActivity app) {
        super(app);
    }

    /**
     * Passes a null mode, so the label comes from the trip manager.
     */
    @Override
    public View fillView(ProcessedTripSummary drive, View view, ViewGroup parent, boolean showRatingBar,  boolean isFlashing) {
        return fillView(drive, view, parent, null, showRatingBar, isFlashing);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // List rows use the compact layout, with all fields filled and no flashing.
        return fillView(getItem(position), v, parent, null, false, false);
    }

    @Override
    public void overrideFillView(EditRow row, boolean showRatingBar, UserTransportationMode mode) {
        // Re-renders an existing row using a mode chosen by the caller, which takes precedence
        // over the trip manager label. The row's own view is reused, so nothing is inflated.
        fillView(row.drive, row.view, row.parent, mode, showRatingBar, false);
    }

    /**
     * Caches one row's child views. Fields stay null where the inflated layout lacks that id, and
     * fillView null-checks the ones that may be missing.
     */
    static class TripSummaryViewHolder extends DriveHolder {

        public CheckBox checkBox;
        public LinearLayout checkBoxContainer;
        public ViewGroup container;
        public TextView startTime;
        public TextView location;
        public RatingBar ratingBar;
        public RatingBar ratingBarLow;
        public RatingBar ratingBarMedium;
        public TextView status;
        public TextView vehicleName;
        public ImageView labelImage;
        public ImageView lowBattery;
        public TextView labelText;
        public ImageView map;
        public ViewGroup startStopSummary;
        public TextView distanceForDuration;
        public ViewGroup pointContainer;
        public RelativeLayout bottomContainer;

        public TripSummaryViewHolder() {
        }
    }

    @Override
    public View fillView(final ProcessedTripSummary drive, View view, final ViewGroup parent, UserTransportationMode mode,
                         final boolean showRatingBar, boolean isFlashing) {

        View v = view;
        TripSummaryViewHolder viewHolder;

        // The layout is chosen only when inflating, so a recycled view keeps the layout it was
        // first built with, whatever showRatingBar is now.
        if (v == null) {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (showRatingBar) {
                v = mInflater.inflate(R.layout.trip_summary_new, parent, false);
            } else {
                v = mInflater.inflate(R.layout.trip_summary2, parent, false);
            }
        }

        // The tag holds the holder built on first use, so the findViewById lookups run once per
        // inflated view.
        if ((v.getTag() != null)) {
            viewHolder = (TripSummaryViewHolder) v.getTag();
        } else {
            viewHolder = new TripSummaryViewHolder();
            viewHolder.lowBattery = (ImageView) v.findViewById(R.id.low_battery_icon);
            viewHolder.startTime = (TextView) v.findViewById(R.id.driveStartTimeTextView);
            viewHolder.location = (TextView) v.findViewById(R.id.driveLocationTextView);

            ImageView ratingImageView = (ImageView) v.findViewById(R.id.driveNotScoredView);
            viewHolder.ratingBar = (RatingBar) v.findViewById(R.id.driveRatingBar);
            viewHolder.status = (TextView) v.findViewById(R.id.driveStatusTextView);
            viewHolder.labelImage = (ImageView) v.findViewById(R.id.driveLabelImageView);
            viewHolder.checkBox = (CheckBox) v.findViewById(R.id.tripIsSelectedCheckBox);
            viewHolder.checkBoxContainer = (LinearLayout) v.findViewById(R.id.driveLeftLayout);

            viewHolder.ratingBarLow = (RatingBar) v.findViewById(R.id.driveRatingBarLow);
            viewHolder.ratingBarMedium = (RatingBar) v.findViewById(R.id.driveRatingBarMedium);
            viewHolder.container = (ViewGroup)v.findViewById(R.id.driveContainer);
            viewHolder.vehicleName = (TextView) v.findViewById(R.id.driveVehicleName);
            viewHolder.map = (ImageView) v.findViewById(R.id.map);
            viewHolder.distanceForDuration = (TextView) v.findViewById(R.id.driveDistanceForDurationTextView);
            ImageView prev = (ImageView) v.findViewById(R.id.mapNavigationLeft);
            ImageView next = (ImageView) v.findViewById(R.id.mapNavigationRight);
            RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
            viewHolder.startStopSummary = (ViewGroup)v.findViewById(R.id.mapTripSummaryContainer);
            viewHolder.pointContainer = (ViewGroup)v.findViewById(R.id.point_container);
            viewHolder.bottomContainer = (RelativeLayout)v.findViewById(R.id.bottom_container);



            v.setTag(viewHolder);
        }

        if (viewHolder.startStopSummary != null) {
            // Each missing geocode part is shown as an empty string, so a recycled row never keeps
            // another trip's city or time. A present duration D is shown as " | D".
            GeocodeAdapter.GeoStartStopSpec value = mGeocodeAdapter.getGeoSpec(drive);
            TextView startCity = viewHolder.startStopSummary.findViewById(R.id.txt_start_city);
            TextView endCity = viewHolder.startStopSummary.findViewById(R.id.txt_end_city);
            TextView startTime = viewHolder.startStopSummary.findViewById(R.id.txt_start_time);
            TextView endTime = viewHolder.startStopSummary.findViewById(R.id.txt_end_time);
            TextView duration = viewHolder.startStopSummary.findViewById(R.id.driveDistanceForDurationTextView);
            startCity.setText(value.getStartCity() != null ? value.getStartCity() : "");
            endCity.setText(value.getEndCity() != null ? value.getEndCity() : "");
            startTime.setText(value.getStartTime() != null ? value.getStartTime() : "");
            endTime.setText(value.getEndTime() != null ? value.getEndTime() : "");
            duration.setText(value.getDuration() != null ? " | " + value.getDuration() : "");
        }

        if (viewHolder.location != null) {
            // Tag-only trips show a fixed status message instead of a geocoded address.
            if (drive.tagOnly) {
                viewHolder.location.setText(mActivity.getString(R.string.trip_status_no_phone_present));
                viewHolder.location.setVisibility(View.VISIBLE);
            } else {
                CharSequence address = mGeocodeAdapter.getGeoLocation(drive.start, drive.end, GeocodeAdapter.Length.LONG);
                // When there is no address yet, the rating-bar layout keeps the field visible but
                // blank, while the list layout collapses it.
                if (address == null) {
                    if (showRatingBar) {
                        viewHolder.location.setText("");
                        viewHolder.location.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.location.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.location.setText(address);
                    viewHolder.location.setVisibility(View.VISIBLE);
                }
            }
        }

        if (viewHolder.distanceForDuration != null) {
            String duration = formatDuration(drive.getDurationMillis());
            // Tag-only trips omit the distance and use a format with only a duration slot.
            if (!drive.tagOnly) {
                String distance = formatDistance(drive.distanceMapmatchedKm);
                viewHolder.distanceForDuration.setText(
                        String.format(mActivity.getString(R.string.tripItemDistanceForDuration),
                                distance, duration));
            } else {
                viewHolder.distanceForDuration.setText(
                        String.format(mActivity.getString(R.string.tripItemDistanceForDurationTagOnly),
                                duration));
            }
        }

        if (viewHolder.vehicleName != null) {
            setVehiclesName(drive, showRatingBar, viewHolder.vehicleName);
        }

        // Everything below fills only the list layout. With showRatingBar set, the row is finished
        // after the shared text fields above.
        if (!showRatingBar) {
            if (viewHolder.lowBattery != null) {
                // The listener is set again on every bind, and a tap explains the low-battery icon
                // in a long toast.
                viewHolder.lowBattery.setOnClickListener(v1 -> {
                    Toast.makeText(mActivity, mActivity.getString(R.string.trip_low_battery_info), Toast.LENGTH_LONG).show();
                });
            }

            if (viewHolder.map != null) {
                // Only completed, non-tag-only trips request a rendered map, which TripMapObserver
                // places in this holder when it arrives. Recording trips hide both the map and the
                // bottom bar, and all other states show the no-data image.
                if (!drive.tagOnly && drive.tripState == TripState.COMPLETE) {
                    viewHolder.map.setVisibility(View.VISIBLE);
                    viewHolder.bottomContainer.setVisibility(View.VISIBLE);
                    ((DwApp)mActivity).requestStaticMap(new TripMapObserver(viewHolder), TAG, drive);
                } else if (drive.tripState == TripState.RECORDING) {
                    viewHolder.map.setVisibility(View.GONE);
                    viewHolder.bottomContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.map.setVisibility(View.VISIBLE);
                    viewHolder.bottomContainer.setVisibility(View.VISIBLE);
                    viewHolder.map.setImageResource(R.drawable.no_trip_data);
                }
            }

            UserTransportationMode effectiveMode;
            // A mode passed from overrideFillView wins; otherwise the trip manager's effective
            // label is used.
            if (mode == null) {
                effectiveMode = mModel.getTripManager().getEffectiveLabel(drive);
            } else
                effectiveMode = mode;

            // A missing start or timestamp blanks the field, so recycled rows don't keep an old
            // time.
            if (drive.start != null && drive.start.ts != null)
                viewHolder.startTime.setText(formatDateTime(drive.start.ts, true, drive.tz));
            else
                viewHolder.startTime.setText("");


            // Zero means no status message. A non-zero string id replaces the points area with
            // that text.
            int statusId = 0;

            // For completed trips, only DRIVER trips get a status: one for trips stopped by user
            // labeling, or one for non-tag-only trips with a negative star rating. For example, a
            // completed DRIVER trip with starRating -1 that stopped by any other method gets the
            // insufficient-data text. Passenger trips and scored trips keep zero.
            if (drive.tripState == TripState.COMPLETE) {
                if (effectiveMode == UserTransportationMode.DRIVER) {
                    if (drive.stopReason == DriveStartStopMethod.USER_LABEL) {
                        statusId = R.string.trip_status_no_score_stopped_manually;
                    } else if (!drive.tagOnly && drive.starRating < 0) {
                        statusId = R.string.trip_status_no_score_insufficient_data;
                    }
                }
            } else {
                // States not listed here leave statusId at zero and fall through to the points
                // display.
                switch (drive.tripState) {
                    case ERROR:
                        statusId = R.string.trip_status_error;
                        break;
                    case PENDING_NETWORK:
                        if (mIsWiFiOnlyPreference)
                            statusId = R.string.trip_status_waiting_for_wifi_network;
                        else
                            statusId = R.string.trip_status_waiting_for_network;
                        break;
                    case PENDING_SERVER:
                        statusId = R.string.trip_status_waiting_for_results;
                        break;
                    case RECORDING:
                        statusId = R.string.trip_status_recording;
                        break;
                }
            }

            // Hidden first, so only the no-status branch shows it.
            viewHolder.pointContainer.setVisibility(View.GONE);

            if (statusId != 0) {
                // The rating bars are hidden in both branches; this layout shows a status or
                // points instead of stars.
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.ratingBarLow.setVisibility(View.GONE);
                viewHolder.ratingBarMedium.setVisibility(View.GONE);
                viewHolder.lowBattery.setVisibility(View.GONE);
                viewHolder.status.setText(mActivity.getString(statusId));
                viewHolder.status.setVisibility(View.VISIBLE);

            } else {
                viewHolder.ratingBar.setVisibility(View.GONE);
                viewHolder.ratingBarLow.setVisibility(View.GONE);
                viewHolder.ratingBarMedium.setVisibility(View.GONE);
                viewHolder.status.setVisibility(View.GONE);

                TextView pointLabel = viewHolder.pointContainer.findViewById(R.id.point_value);
                // The default label is the uppercased collect text. It is replaced below only when
                // the trip's rewards are known and no longer collectable.
                pointLabel.setText(mActivity.getString(R.string.collect).toUpperCase());
                viewHolder.pointContainer.setVisibility(View.VISIBLE);

                Optional<TripWithPoints> rewardGetDrivePoint = ((DwApplication) mActivity.getApplication()).getTripsClient()
                        .findTripByDriveId(drive.driveId);

                // show collected points once the trip's points are no longer available to collect
                if (rewardGetDrivePoint.isPresent()) {
                    TripWithPoints tripRewards = rewardGetDrivePoint.get();
                    if (!tripRewards.availableToCollect()) {
                        // The %,d format adds the default locale's grouping separators, so 12345
                        // collected points show as "12,345" in English.
                        pointLabel.setText(String.format("%,d", tripRewards.collectedPoints()));
                    }
                }
                viewHolder.startTime.setTypeface(viewHolder.startTime.getTypeface(),Typeface.BOLD);
                viewHolder.distanceForDuration.setTypeface(viewHolder.distanceForDuration.getTypeface(),Typeface.BOLD);
                pointLabel.setTypeface(pointLabel.getTypeface(),Typeface.BOLD);
                // Visibility is set in both cases, and hidden with a status, so a recycled row
                // never keeps another trip's low-battery icon.
                if(drive.stopReason == DriveStartStopMethod.LOW_BATTERY)
                    viewHolder.lowBattery.setVisibility(View.VISIBLE);
                else
                    viewHolder.lowBattery.setVisibility(View.GONE);
            }

            // A non-null mBulkEditTripIds means bulk edit is active. Its membership sets the
            // checkbox state and is changed directly by taps.
            if (mBulkEditTripIds != null) {
                // Recording and tag-only trips cannot be selected. Their checkbox area is
                // INVISIBLE, which keeps its space, and their listener is cleared.
                if (drive.tripState != TripState.RECORDING && !drive.tagOnly) {
                    viewHolder.checkBoxContainer.setVisibility(View.VISIBLE);

                    // The checked state is set explicitly in both cases because the checkbox may
                    // be recycled from another trip.
                    if (mBulkEditTripIds.contains(drive.driveId)) {
                        viewHolder.checkBox.setChecked(true);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                    }
                    // Toggles the trip's id in the shared set: a present id is removed and an
                    // absent one is added. The checkbox flips its own checked state on tap.
                    viewHolder.checkBox.setOnClickListener(v1 -> {
                        if (drive.tripState == TripState.RECORDING) {
                            return; // do nothing
                        } else {
                            if (mBulkEditTripIds.contains(drive.driveId))
                                mBulkEditTripIds.remove(drive.driveId);
                            else {
                                mBulkEditTripIds.add(drive.driveId);
                            }
                        }
                    });
                } else {
                    viewHolder.checkBoxContainer.setVisibility(View.INVISIBLE);
                    viewHolder.checkBox.setOnClickListener(null);
                }
            } else {
                // Outside bulk edit, the checkbox area is GONE and takes no space.
                viewHolder.checkBox.setOnClickListener(null);
                viewHolder.checkBoxContainer.setVisibility(View.GONE);
            }

            // These final copies let the click lambdas below capture the row view and the resolved
            // mode.
            final View rowView = v;
            final UserTransportationMode finalEffectiveMode = effectiveMode;

            // Labeling is a resource flag. When it is off, label text, icon and background are
            // left untouched, and the label icon is hidden further down.
            boolean isLabelingEnabled = getContext().getResources().getBoolean(R.bool.enableTripLabeling);
            if (isLabelingEnabled) {
                // The background colour follows either the effective label or the trip's
                // classification label, depending on mTripListColorBackgroundByEffectiveLabel.
                UserTransportationMode colorMode = mTripListColorBackgroundByEffectiveLabel ? finalEffectiveMode : drive.classificationLabel;

                boolean tagOnly = drive.tagOnly;
                if (!tagOnly) {
                    if (viewHolder.labelText != null) {
                        viewHolder.labelText.setText(getString(finalEffectiveMode));
                    }
                    viewHolder.labelImage.setImageResource(getImageResId(finalEffectiveMode));
                } else {
                    if (viewHolder.labelText != null) {
                        viewHolder.labelText.setText(mActivity.getString(R.string.label_tag_only));
                    }
                    viewHolder.labelImage.setImageResource(R.drawable.tag_only_color);
                }

                // Flashing rows keep their current background. Otherwise, non-tag-only trips
                // coloured as DRIVER get the white card and everything else gets gray.
                if (!isFlashing) {
                    if (colorMode == UserTransportationMode.DRIVER && !tagOnly) {
                        viewHolder.container.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_shadow_white));
                    } else {
                        viewHolder.container.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.list_shadow_gray));
                    }
                }
            }
            final TripSummaryViewHolder finalViewHolder = viewHolder;
            final UserTransportationMode finalMode = finalEffectiveMode;
            // Only completed trips with labeling enabled show the label icon; tag-only trips show
            // it without a click action.
            if (drive.tripState == TripState.COMPLETE && isLabelingEnabled) {
                if (drive.tagOnly) {
                    finalViewHolder.labelImage.setVisibility(View.VISIBLE);
                    finalViewHolder.labelImage.setOnClickListener(null);

                } else {
                    finalViewHolder.labelImage.setVisibility(View.VISIBLE);
                    finalViewHolder.labelImage.setOnClickListener(v1 -> {
                    // Taps are ignored while bulk edit is active, so the icon opens no dialog
                    // during selection.
                    if (mBulkEditTripIds == null) {
                        // EditRow bundles the drive, row view and parent, the same fields
                        // overrideFillView reads to re-render a row.
                        EditRow row = new EditRow(drive, rowView, parent);

                        // Recording trips ask for confirmation first: OK opens the same
                        // single-trip dialog, and Cancel only closes it.
                        if (drive.tripState == TripState.RECORDING) {
                            DialogInterface.OnClickListener cancel = (dialog, id) -> dialog.dismiss();
                            DialogInterface.OnClickListener ok = (dialog, id) -> {
                                dialog.dismiss();

                                showTransportationDialogSingle(row, showRatingBar);
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(R.string.selectTransporationModeRecordingDriveTitle)
                                    .setMessage(R.string.selectTransporationModeRecordingDriveMessage)
                                    .setPositiveButton(R.string.OK, ok)
                                    .setNegativeButton(R.string.Cancel, cancel);
                            builder.show();
                        } else if (finalMode != null) {
                            showTransportationDialogSingle(row, showRatingBar);
                        }
                    }

                    });
                }
            } else {
                // Clearing the listener stops a recycled row from editing a trip it no longer
                // shows.
                viewHolder.labelImage.setVisibility(View.GONE);
                viewHolder.labelImage.setOnClickListener(null);
            }
        }

        // Returns the filled row, which was inflated here if no view was passed in.
        return v;
    }
}
