/*
 * Shows the contest microsite for the user's group in a WebView. onActivityCreated checks
 * connectivity and takes the URL from the legacy contest manager, then the contest client, then a
 * default page. It loads the URL with a MicrositeWebClient, which drives the progress bar and
 * error text through this fragment's getters. While the screen is visible the container's scroll
 * behaviour and the profile card are removed, and onStop restores them.
 */
package app.contest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.sdk.ConnectionManager;
import com.talvario.sdk.types.Profile;
import com.google.android.material.appbar.AppBarLayout;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;

import app.contest2.ConsumerContestManager;
import app.contest2.ContestManager;

import java9.util.Optional;

public class MicrositeFragment extends DwFragment {
    /**
     * Both views are bound in onActivityCreated; MicrositeWebClient reaches them through the
     * getters below.
     */
    public TextView errorText;
    public ProgressBar progressBar;

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getFragmentView() {
        return mFragmentView;
    }

    public TextView getErrorText() {
        return errorText;
    }

    public MicrositeFragment() {}

    @SuppressLint("SetJavascriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        errorText = mFragmentView.findViewById(R.id.microsite_error);
        progressBar = mFragmentView.findViewById(R.id.progress_bar_microsite);

        // Without any network the page is not loaded at all; the progress bar is hidden and a
        // network error is shown instead.
        if (!(ConnectionManager.get(getContext()).isAnyNetworkAvailable())) {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_check_network);
        } else {
            WebView contestWebView = mFragmentView.findViewById(R.id.contest_microsite);
            Profile profile = mActivity.mProfile;

            String groupId;
            String microSiteUrl = null;
            // With no profile or group id neither manager is asked, and the default page is used.
            if (profile != null && profile.groupId != null) {
                groupId = profile.groupId;
                microSiteUrl = ContestManager.getInstance(mActivity).getContestUrl(groupId);
                // The contest client is consulted only when the legacy manager has no URL for the
                // group.
                if (microSiteUrl == null) {
                    ConsumerContestManager contestManager = ((DwApplication) mActivity.getApplication()).getContestClient();
                    Optional<ConsumerContest> ct = contestManager.findContestByGroupId(groupId);
                    if (ct.isPresent())
                        microSiteUrl = ct.get().microSiteUrl();
                }
            }

            if (microSiteUrl == null) {
                // fall back to a default page when no contest URL is known
                microSiteUrl = "https://www.provider.example";
            }

            // JavaScript is enabled for the microsite, which is why the lint warning is suppressed
            // on this method.
            contestWebView.getSettings().setJavaScriptEnabled(true);
            // LOAD_DEFAULT uses cached resources while they are valid and otherwise fetches from
            // the network.
            contestWebView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);

            contestWebView.loadUrl(microSiteUrl);
            contestWebView.setWebViewClient(new MicrositeWebClient(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_microsite;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setDisplayHomeAsUpEnabled(true);
        // Passes false while the microsite is shown, and onStop passes true.
        applyScrollBehavior(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        applyScrollBehavior(true);
    }

    public final void applyScrollBehavior(boolean useScroll) {
        FrameLayout frameLayout = mActivity.findViewById(R.id.container);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();

        // A null behavior stops the container from being positioned below the scrolling app bar.
        // The profile card and its container are GONE while the microsite is shown.
        params.setBehavior(useScroll ?  new AppBarLayout.ScrollingViewBehavior() : null);
        ProfileCard profileCard = mActivity.findViewById(R.id.profile_card_view);
        profileCard.setVisibility(useScroll ? View.VISIBLE : View.GONE);

        AppBarLayout container = mActivity.findViewById(R.id.profile_card_container);
        container.setVisibility(useScroll ? View.VISIBLE : View.GONE);
    }
}
