/*
 * Confirms the chosen avatar by showing the user's name and avatar image, then moves the user on
 * when they tap a button. The next fragment depends on whether the activity reports an active
 * contest. The app bar is hidden while this fragment is resumed and shown again on pause.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.squareup.picasso.Picasso;

import app.contest2.ConsumerUserManager;

import com.squareup.picasso.RequestCreator;

public class AvatarAffirmationFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_avatar_affirmation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = mFragmentView.findViewById(R.id.affirmation_button);
        // mActivity is cast to DwApp on each tap, so the hosting activity must implement it.
        view.setOnClickListener((View v) -> {
            DwApp app = (DwApp)mActivity;
            if(app.hasActiveContest()) {
                mActivity.showFragment("PointsIntroductionFragment");
            }
            else {
                mActivity.showFragment("EarnRewardsPermissionFragment");
            }
        });

        // The user comes from the application's points client; when it is null the header keeps
        // its layout text and no image is requested.
        DwApplication app = (DwApplication)mActivity.getApplication();
        ConsumerUserManager pointsClient  = app.getPointsClient();
        ConsumerUser consumerUser = pointsClient.consumerUser;

        ImageView avatarView = (ImageView) mFragmentView.findViewById(R.id.avatar);
        TextView header = (TextView) mFragmentView.findViewById(R.id.affirmation_tv);
        header.setTypeface(null, Typeface.BOLD);
        if (consumerUser != null) {
            header.setText(getString(R.string.avatar_affirmation, consumerUser.username()));

            Picasso picasso = Picasso.with(mActivity);
            picasso.setIndicatorsEnabled(false);
            // The URL is the storage base string followed by the user's avatar path.
            RequestCreator request = picasso.load(getString(R.string.engagement_storage_url)
                    .concat(consumerUser.avatarUrl()));
            request.noFade();
            request.noPlaceholder();
            request.into(avatarView, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hiding here and showing again in onPause keeps the toolbar off only while this screen is
        // in front.
        mActivity.getSupportActionBar().hide();

        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        mActivity.getSupportActionBar().show();

        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.VISIBLE);
    }
}
