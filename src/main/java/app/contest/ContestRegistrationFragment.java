/*
 * Shows the contest permissions introduction screen. On activity creation it binds the title,
 * details and button views and wires the button to either the username step or a
 * location-permission request. It then fills the screen from the contest found for the user's
 * group or, failing that, from a marketing sponsor image. The layout is chosen in onCreate, so the
 * view lookups in onActivityCreated depend on that order. onResume hides the action bar and
 * toolbar and logs analytics, and onStop shows them again.
 */
package app.contest;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.PermissionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.PermissionsContent;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;
import com.squareup.picasso.Picasso;

import app.contest2.ConsumerContestManager;

import java.util.Objects;

public class ContestRegistrationFragment extends DwFragment {

    /**
     * Bound in onActivityCreated; loadSponsorImage writes into it, so it must be bound before any
     * image load.
     */
    public ImageView sponsorImage;
    public MarketingMaterial sponsorMaterial;
    public FirebaseAnalytics firebaseAnalytics;
    public AppAnalyticsManager analyticsManager;
    //define screens
    public AppAnalyticsScreen registrationScreen = AppAnalyticsScreenTeltaRio.SD_REGISTRATION;
    /**
     * registrationScreen tags the custom registration event in onResume, while permissionsScreen
     * is used for the Firebase current screen and for appear and disappear logging.
     */
    public AppAnalyticsScreen permissionsScreen = AppAnalyticsScreenTeltaRio.CONTEST_PERMISSIONS_INTRODUCTION;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //instantiate analytics instances
        DwApplication application = ((DwApplication) mActivity.getApplication());
        // Held in fields because onPause and onResume log through them after this method returns.
        analyticsManager = application.getAnalyticsManager();
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);

        //set analytics current screen
        FirebaseAnalytics.getInstance(mActivity).setCurrentScreen(mActivity, permissionsScreen.getCategory(), null);

        // Bind the views on the layout
        sponsorImage = mFragmentView.findViewById(R.id.sponsorImageView);
        TextView permissionTitle = mFragmentView.findViewById(R.id.title_text_view_enable_contest_reg_sd);
        TextView permissionDetails = mFragmentView.findViewById(R.id.details_text_view_enable_contest_reg_sd);
        Button permissionButton = mFragmentView.findViewById(R.id.competeForPrizesButton);

        // Set up the click listener for the button
        permissionButton.setOnClickListener(view -> {
            // The request screens are skipped only when both full location and activity
            // permissions are held; if either is missing the user is sent to a permission request
            // first.
            if (PermissionUtils.hasFullLocationPermissions(mActivity) &&
                    PermissionUtils.hasUserActivityPermissions(mActivity)) {
                mActivity.showFragment("usernameAffirmation");
            } else {
                Bundle contestBundle = new Bundle();
                // Tells the permission screen that it was opened from contest registration.
                contestBundle.putBoolean("IS_REGISTRATION", true);
                // From Android Q (API 29) all location permissions are requested on one screen;
                // older versions use the single location permission screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // If the onboarding toggle was wrong, clean it up
                    if (mActivity.getFirstAuthenticationToggle()) {
                        mActivity.cleanFirstAuthenticationToggle();
                    }
                    mActivity.showFragment("RequestAllLocationPermissionsFragment", contestBundle);
                } else {
                    mActivity.showFragment("RequestLocationPermissionFragment", contestBundle);
                }
            }
        });

        // Load the contest content for the user's group, or fall back to the marketing sponsor image
        ConsumerContestManager contestManager = ((DwApplication) mActivity.getApplication())
                .getContestClient();
        Profile profile = mActivity.mProfile;
        // With no profile an empty group id is searched. A found contest is handed to
        // ContestContentCallback together with the views and manager. Otherwise the marketing
        // sponsor image is used, and nothing is loaded if the marketing data or its text is
        // missing.
        contestManager.findContestByGroupId(profile != null ? profile.groupId : "").ifPresentOrElse(
                new ContestContentCallback(this, permissionTitle, permissionDetails, permissionButton,
                contestManager),
                () ->{
                    if (mMarketing != null){
                        sponsorMaterial = mMarketing.resolve("CONTEST_SPONSOR_1");
                        if (sponsorMaterial != null && sponsorMaterial.text != null
                                && !TextUtils.isEmpty(sponsorMaterial.text)) {
                            // Append the sponsor image name to the storage URL
                            String imageUrl = getString(R.string.engagement_storage_url) + sponsorMaterial.text;
                            loadSponsorImage(imageUrl);
                        }
                    }
                });
        // This changes only the title's font, not its text, so it holds whichever text was bound.
        permissionTitle.setTypeface(Typeface.createFromAsset(
                Objects.requireNonNull(getActivity()).getAssets(),
                getActivity().getString(R.string.secondary_font_bold)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.enable_permissions_intro_sd;
    }

    @Override
    public void onPause() {
        // The disappearance is logged before the base class pauses.
        analyticsManager.logScreenDidDisappear(permissionsScreen);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume and shown again in onStop, so the chrome is restored whenever the
        // fragment leaves the screen.
        mActivity.getSupportActionBar().hide();

        // Hide the toolbar while this screen is shown
        AppBarLayout toolbar = mActivity.findViewById(R.id.toolbar_container);
        toolbar.setVisibility(View.GONE);

        analyticsManager.logScreenDidAppear(permissionsScreen);
        Profile profile = mActivity.mProfile;
        if (profile != null) {
            // Replace the dashes in the group ID with underscores
            String groupId = profile.groupId.replace("-", "_");
            analyticsManager.logCustomEvent(registrationScreen,
                    "sd_contest_registration",
                    groupId, null);

            Bundle bundle = new Bundle();
            bundle.putString("group_id", mActivity.mProfile.groupId);
            // Both events are logged on each resume while a profile exists, not only once.
            firebaseAnalytics.logEvent("completed_contest_registration", bundle);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the action bar and toolbar that onResume hid.
        mActivity.getSupportActionBar().show();
        final AppBarLayout toolbar = mActivity.findViewById(R.id.toolbar_container);
        toolbar.setVisibility(View.VISIBLE);
    }

    public final void loadSponsorImage(String imageUrl){
        // A null or empty URL hides the image; INVISIBLE keeps its space in the layout.
        if (imageUrl == null || imageUrl.isEmpty()) {
            sponsorImage.setVisibility(View.INVISIBLE);
        } else {
            // Picasso loads asynchronously into the view; no callback is given, so a failed load
            // is not reported here.
            Picasso.with(mActivity).load(imageUrl).into(sponsorImage, null);
        }
    }

    /**
     * Each text is overwritten only when the contest supplies a non-empty value, otherwise the
     * layout's default text stays. If permissionsContent is null nothing is bound, the image
     * included.
     */
    public void bindPermissionsContent(TextView permissionTitle,
                                       TextView permissionDetails,
                                       Button permissionButton,
                                       ConsumerContestManager contestManager,
                                       ConsumerContest contest) {
        // Bind the contest's permissions content to the views
        PermissionsContent permissionsContent = contest.permissionsContent();
        if (permissionsContent != null) {
            String title = permissionsContent.title();
            if (title != null && !title.isEmpty()) {
                permissionTitle.setText(title);
            }
            String topLabel = permissionsContent.topLabel();
            String bottomLabel = permissionsContent.bottomLabel();
            if (topLabel == null) {
                topLabel = "";
            }
            // Joins the two labels with a blank line: top "A" and bottom "B" give "A\n\nB", and a
            // null top with bottom "B" gives "\n\nB".
            if (bottomLabel != null && !bottomLabel.isEmpty()) {
                topLabel = topLabel.concat("\n\n").concat(bottomLabel);
            }
            if (!topLabel.isEmpty()) {
                permissionDetails.setText(topLabel);
            }
            String buttonLabel = permissionsContent.buttonLabel();
            if (buttonLabel != null && !buttonLabel.isEmpty()) {
                permissionButton.setText(buttonLabel);
            }
            // The fixed file name is appended to the contest image base URL; a null base is passed
            // on as null, which hides the image.
            String imageUrl = contestManager.buildContestImageUrl(contest.sponsorCode());
            if (imageUrl != null) {
                imageUrl = imageUrl.concat("sponsorLogosVertical.png");
            }
            loadSponsorImage(imageUrl);
        }
    }
}
