/*
 * Lets the user pick one avatar from a two-column grid and saves it as their profile avatar.
 * loadAvatars fills the avatars list from the rewards client's held list or from the API, and the
 * adapter reads that same list. AvatarViewHolder clicks write selectedPosition and enable the
 * submit button. Submitting sets the avatar id on the points client's user, sends updateUser off
 * the main thread and moves to the affirmation screen on success. Network and API failures show
 * non-cancelable dialogs whose button retries, dismisses or navigates.
 */
package app.onboarding;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.widgets.StandardButtonHelper;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;
import com.squareup.picasso.Picasso;

import app.contest2.AvatarsSaver;
import app.contest2.ConsumerRewardsManager;
import app.contest2.ConsumerUserManager;
import app.engagement.state.ProfileItemsFetcher;

import java.util.ArrayList;
import java.util.List;

public class AvatarSelectionFragment extends DwFragment {

    public AvatarAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Screen identity used for the Firebase current screen and for appear and disappear logging.
     */
    public AppAnalyticsScreen screen = AppAnalyticsScreenTeltaRio.AVATAR_SELECTION;

    public RecyclerView avatarList;
    public StandardButtonHelper submitButton;
    public DwApplication app;
    public FirebaseAnalytics analytics;
    public AppAnalyticsManager analyticsManager;

    /**
     * -1 means nothing is selected; only a holder click sets a real index.
     */
    public int selectedPosition = -1;
    /**
     * Shared with AvatarAdapter and only changed in place, so the adapter keeps seeing the same
     * object.
     */
    public ArrayList<RewardItem> avatars = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_avatar_selection;

        app = (DwApplication)getActivity().getApplication();
        analytics = FirebaseAnalytics.getInstance(app);
        analyticsManager = app.getAnalyticsManager();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screen.getCategory(), null);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set again for a view recreated from the back stack, since onDestroyView clears it.
        app = (DwApplication)getActivity().getApplication();

        progressBar = mFragmentView.findViewById(com.facebook.R.id.progress_bar);
        avatarList = mFragmentView.findViewById(R.id.avatar_recycler);

        TextView header = mFragmentView.findViewById(R.id.header);
        header.setTypeface(null, Typeface.BOLD);

        submitButton = new StandardButtonHelper(mFragmentView,
                R.id.choose_button, R.id.standardButtonText, R.id.standardButtonLoading);
        // Disabled until an avatar is tapped, so avatars.get(selectedPosition) below reads a
        // selection made by a holder click.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener((View v) -> {
            if (!isNetworkAvailable()) {
                showErrorDialog(getString(R.string.network_unavailable_title),
                        getString(R.string.error_network_required),
                        getString(android.R.string.ok),
                        (DialogInterface dialog, int which) -> dialog.dismiss());
            }
            else {
                // This local DwApp shadows the app field, which is why this.app is used below for
                // the application.
                DwApp app = (DwApp)mActivity;

                RewardItem reward = avatars.get(selectedPosition);

                ConsumerUserManager userManager = (
                        (DwApplication)mActivity.getApplication()).getPointsClient();

                ConsumerUser user = userManager.consumerUser;
                if (user != null) {
                    // The avatar id is written onto the held user object before the update is
                    // sent.
                    user.setAvatarId(reward.getRewardId());
                    submitButton.setLoading(true);

                    // The request runs on the io scheduler and results come back on the main
                    // thread; the subscription is added to the activity's disposables.
                    app.getDisposables().add(userManager.updateUser(user.userId().intValue(), user)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(updatedUser -> {
                                                analytics.logEvent("set_onboarding_avatar", null);
                                                mActivity.showFragment("AvatarAffirmationFragment");
                                            },
                                            (Throwable error) -> {
                                                // Re-enables the button so the user can submit again
                                                // after the error dialog.
                                                submitButton.setLoading(false);
                                                showErrorDialog(getString(R.string.avatar_selection_title),
                                                        getString(R.string.error_selecting_avatar),
                                                        getString(android.R.string.ok),
                                                        (DialogInterface dialog, int which) -> dialog.dismiss());
                                            })
                    );
                    ProfileItemsFetcher.getInstance(this.app.getPointsClient(),
                            this.app.getRewardsClient(),
                            getString(R.string.engagement_storage_url),
                            Picasso.with(this.app.getApplicationContext()));
                }
                else {
                    // With no user, the dialog has no title and its button returns to
                    // WelcomeFragment.
                    showErrorDialog(null,
                            getString(R.string.error_user_required),
                            getString(android.R.string.ok),
                            (DialogInterface dialog, int which) -> mActivity.showFragment("WelcomeFragment"));
                }
            }
        });

        adapter = new AvatarAdapter(this, avatars);
        avatarList.setAdapter(adapter);
        avatarList.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // Tells RecyclerView that adapter changes don't alter its own size.
        avatarList.setHasFixedSize(true);

        // Runs after the adapter is attached, because loadAvatars notifies it.
        loadAvatars();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar stays hidden from onResume until onStop.
        mActivity.getSupportActionBar().hide();

        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.GONE);

        analyticsManager.logScreenDidAppear(screen);
    }

    @Override
    public void onStop() {
        super.onStop();

        mActivity.getSupportActionBar().show();

        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.VISIBLE);

        analyticsManager.logScreenDidDisappear(screen);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        app = null;
    }

    /**
     * Read by AvatarAdapter while binding to decide each cell's highlight.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public final void loadAvatars() {
        DwApp app = (DwApp)mActivity;

        ConsumerRewardsManager client = ((DwApplication) mActivity.getApplication()).getRewardsClient();
        // Avatars already held by the client are used without a network call. Results replace the
        // list's contents, so a recreated view shows each avatar once.
        if (!client.avatars.isEmpty()) {
            avatars.clear();
            avatars.addAll(client.avatars);
            adapter.notifyDataSetChanged();
            return;
        }

        // When offline, the retry button calls loadAvatars again, which repeats the cache and
        // network checks.
        if (!isNetworkAvailable()) {
            showErrorDialog(getString(R.string.network_unavailable_title),
                    getString(R.string.error_check_network),
                    getString(R.string.retry),
                    (DialogInterface dialog, int which) -> { loadAvatars(); });
        }
        else {

            // Hidden again in the success handler.
            progressBar.setVisibility(View.VISIBLE);
            // The response passes through an AvatarsSaver built on the client before the
            // subscriber receives it.
            app.getDisposables().add(
                    client.api.getAvatars()
                            .map(new AvatarsSaver(client))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((List<RewardItem> avatarList) -> {
                                        progressBar.setVisibility(View.GONE);
                                        avatars.clear();
                                        avatars.addAll(avatarList);
                                        adapter.notifyDataSetChanged();
                                    },
                                    (Throwable error) -> showErrorDialog(
                                            getString(R.string.avatar_selection_title),
                                            getString(R.string.error_fetching_avatars),
                                            getString(R.string.retry),
                                            (DialogInterface dialog, int which) -> loadAvatars()))
            );
        }
    }

    /**
     * Not cancelable, so back or outside taps can't dismiss it; the positive button's listener
     * decides what happens next, and a null title shows no title.
     */
    public final void showErrorDialog(String title,
                                 String message,
                                 String buttonText,
                                 DialogInterface.OnClickListener clickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, clickListener);
        builder.setCancelable(false);

        builder.show();
    }

}
