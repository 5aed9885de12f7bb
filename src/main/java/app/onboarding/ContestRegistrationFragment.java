/*
 * Builds the registration screen for a contest by reusing the inherited registration flow and
 * swapping in its own field objects, text and sponsor logo. addToHashMap puts four field objects
 * under fixed keys in registrationHelper.map, and each of them is given the shared registerLayout
 * container to render into. onActivityCreated runs the inherited setup first. It then sets the
 * page name, title and body text, and loads the logo from a marketing-material entry, hiding the
 * logo view when no entry resolves. onCreate reports the screen to Firebase Analytics.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.squareup.picasso.RequestCreator;

import com.talvario.drivewell.R;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;
import com.squareup.picasso.Picasso;

import app.registration.fields.CityDialogField;
import app.registration.fields.MarketingOptInField;
import app.registration.fields.MobileNumberField;
import app.registration.fields.SponsorTosAcceptanceField;

public class ContestRegistrationFragment extends EngagementRegistrationFragment {

    /**
     * Screen constant whose category is sent to Firebase Analytics in onCreate.
     */
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenTeltaRio.CONTEST_REGISTRATION;

    /**
     * Found in onActivityCreated, then either filled from the marketing entry or removed from
     * layout.
     */
    public ImageView sponsorLogo;
    public Picasso picasso;


    @Override
    public void addToHashMap() {
        final LayoutInflater inflaterl = LayoutInflater.from(getContext());
        final LinearLayout renderLayout = (LinearLayout) mFragmentView.findViewById(R.id.registerLayout);
        // all of the extra overrides for contest
        registrationHelper.map.put("contestCity", new CityDialogField("dialog", getContext(), renderLayout, inflaterl, registrationHelper));
        registrationHelper.map.put("tosAcceptanceField", new SponsorTosAcceptanceField(mActivity, "tosAcceptanceField", renderLayout, inflaterl, registrationHelper));
        registrationHelper.map.put("phoneNumber", new MobileNumberField("phone", getContext(), renderLayout, inflaterl, registrationHelper));
        registrationHelper.map.put("dataSharingField", new MarketingOptInField(mActivity, "dataSharingField", renderLayout, inflaterl, registrationHelper));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets currentPageName from the contest string resource before the texts are set.
        updateName();
        mLayoutResId = R.layout.registration;
        sponsorLogo = mFragmentView.findViewById(R.id.horizontal_sponsor_logo);
        // Debug indicators are turned off, so loaded images carry no colored source marker from
        // Picasso.
        picasso = Picasso.with(mActivity);
        picasso.setIndicatorsEnabled(false);

        final TextView registrationTitleText = mFragmentView.findViewById(R.id.sd_welcome_title);
        final TextView registrationBodyText = mFragmentView.findViewById(R.id.registrationDescriptionText);

        // setting text dynamically
        registrationTitleText.setTypeface(registrationTitleText.getTypeface(), Typeface.BOLD);
        registrationTitleText.setText(R.string.registration_title);
        registrationBodyText.setText(R.string.registration_body_contest2);

        String marketingMaterialKey = "CONTEST_LOGOS_HORIZONTAL_IMAGE";
        // A null result means no logo URL is known, and the logo view is set to GONE so it takes
        // no space.
        final MarketingMaterial marketingMaterialValue = mMarketing.resolve(marketingMaterialKey);
        if (marketingMaterialValue == null) {
            CLog.d("ContestRegistrationFragment", "Could not fetch url from marketing materials");
            sponsorLogo.setVisibility(View.GONE);
        } else {
            // The URL is the storage base string resource followed by the entry's text: a base
            // "B/" and text "logo.png" give "B/logo.png".
            RequestCreator image = picasso.load(getContext().getString(R.string.engagement_storage_url).concat(marketingMaterialValue.text));
            // noFade shows the image without Picasso's fade-in; the null callback passed to into
            // means no success or error notice comes back.
            image.noFade();
            image.into(sponsorLogo, null);
            sponsorLogo.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // [ANALYTICS START]
        FragmentActivity activity = getActivity();
        if (activity != null){
            // Runs only when the fragment is attached to an activity, and reports this screen's
            // category as the current screen.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.setCurrentScreen(activity, SCREEN.getCategory(), null /* class override */);
        }
        // [ANALYTICS END]
    }

    @Override
    public void updateName() {
        // Contest-specific page name; onActivityCreated calls this right after the inherited
        // setup.
        currentPageName = getResources().getString(R.string.firstPageContest);
    }
}
