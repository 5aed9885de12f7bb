/*
 * Hosts the driving app's main screen. It picks which screen to show from the login, avatar,
 * points, rewards-intro and contest state, builds each screen's fragment from its string tag, and
 * shows or hides the profile card for that tag. It also posts completed trips that the trips
 * manager does not yet know about, and shows a contest-end popup once per user and group.
 * Background RxJava work goes into one CompositeDisposable that is created in onCreate and
 * disposed in onDestroy. Trip-list events are received only between onStart and onStop, while the
 * bus subscriber is registered.
 */
package com.teltario.drivingapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.squareup.otto.Subscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java9.util.Optional;

import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.types.PermissionGranted;
import com.talvario.drivewell.util.Utils;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.sdk.CLog;
import com.talvario.sdk.NotificationHelper;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AuthPinResponse;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.types.TripList;
import com.talvario.sdk.types.TripState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.Contest;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.ContestResponse;
import com.teltario.drivingapp.engagement.apiModels.contest.EndMessageContent;
import com.squareup.picasso.Picasso;

import app.driving.ui.AppNotificationHelper;
import app.contest.ContestConsumer;
import app.contest.ContestHelpFragment;
import app.contest.HomeDashboardFragment;
import app.contest.LeaderboardFooterFragment;
import app.driving.ui.LoginRequestPinFragment;
import app.contest.MicrositeFragment;
import app.contest.PermissionGrantedRunnable;
import app.driving.ui.SettingsFragment;
import app.driving.ui.StreaksFragment;
import com.talvario.drivewell.app.TabFragment;
import com.talvario.drivewell.app.TermsAndConditionsFragment;
import app.driving.ui.TrendsFragment;
import app.driving.ui.WelcomeFragment;
import app.dashboard.adapters.TripSummaryAdapter;
import app.contest.registration.ContestMoreFragment;
import app.contest.registration.CustomContestFragment;
import app.contest.registration.ExistingUserContestFragment;
import app.contest.registration.ToolbarHidingFragment;
import app.points.invite.InviteFriendsFragment;
import app.onboarding.ActivityRecognitionPermissionFragment;
import app.onboarding.AllLocationPermissionsFragment;
import app.onboarding.AvatarAffirmationFragment;
import app.onboarding.AvatarSelectionFragment;
import app.onboarding.ContestRegistrationFragment;
import app.onboarding.ContestSelectionFragment;
import app.onboarding.PermissionsIntroductionFragment;
import app.onboarding.LocationPermissionFragment;
import app.onboarding.PointsIntroductionFragment;
import app.onboarding.EngagementRegistrationFragment;
import app.onboarding.RewardsIntroductionFragment;
import app.onboarding.UsernameAffirmationFragment;
import app.rewards.RewardShopFragment;
import app.contest2.ConsumerConfigManager;
import app.contest2.ConsumerContestManager;
import app.contest2.ConsumerTripsManager;
import app.contest2.ConsumerUserManager;
import app.contest2.ContestManager;
import app.contest2.ConsumerConfigsSaver;
import app.leaderboard.TeltaRioLeaderboardFragment;
import app.driving.ui.popup.ContestEndPopup;
import app.engagement.state.TeltaRioEditProfileFragment;
import app.engagement.state.ProfileFragment;
import app.engagement.state.ProfileItemsFetcher;



import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Extends the platform DwApp activity. It supplies app-specific fragments, profile-card rules,
 * back handling and permission follow-ups, and reads its clients through the DwApplication cast.
 */
public class DwApp extends com.talvario.drivewell.app.DwApp {
    /**
     * Holds every subscription started here, and others added through getDisposables. It is null
     * until onCreate runs, so no method that adds to it may run before then.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Null when the layout has no profile_card_view. loadProfileCard and setProfileCardContent
     * check for that; handlePermissionLockout does not.
     */
    public ProfileCard profileCard;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Taken from DwApplication in onCreate. It serves the contest list that onCreate loads and the
     * group-id lookups done by hasActiveContest and showContestEndIfNeeded.
     */
    public ConsumerContestManager consumerContestManager;

    /**
     * A separate object registered on the bus so that only its trip-list handler is tied to the
     * onStart/onStop registration, not the whole activity.
     */
    private class TripListSubscriber {
        @Subscribe
        public void onTripListChanged(TripList tripList) {
            // Each trip-list event is sent to addTrips, which posts any completed trips the server
            // does not have yet.
            addTrips(tripList.trips);
        }
    }
    /**
     * Created in onCreate so that onStart can register it; it must exist before onStart runs.
     */
    public TripListSubscriber busSubscriber;

    @Override
    public void createTripAdapter() {
        mTripAdapter = new TripSummaryAdapter(this);
    }

    @Override
    public void loadProfileCard() {
        // Without a card in the layout, nothing is subscribed.
        if (profileCard != null) {
            String engagementStorageUrl = getString(R.string.engagement_storage_url);
            String defaultBackgroundUrl = getString(R.string.default_background_url);
            // Each user emission refreshes the card. The fetch runs on the io scheduler and the
            // card is updated on the main thread, because views may only be touched there.
            Disposable disposable =
                    ((DwApplication)getApplication()).getPointsClient().userSubject
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    userModel -> {
                                        profileCard.setUsername(userModel.username());
                                        // Points use grouping separators from the default locale,
                                        // so 12345 shows as "12,345" in an English locale.
                                        profileCard.setPoints(String.format("%,d", userModel.currentPoints()));
                                        String defaultBackgroundFullUrl = engagementStorageUrl.concat(defaultBackgroundUrl);
                                        // The user's background path is appended to the storage
                                        // base URL; without one, the default background path is
                                        // used instead.
                                        String backgroundFullUrl = userModel.getBackgroundUrl() != null ?
                                                engagementStorageUrl.concat(userModel.getBackgroundUrl()) : defaultBackgroundFullUrl;
                                        profileCard.showBackground(this, backgroundFullUrl, null);
                                        String frameUrl = userModel.frameUrl();
                                        // A missing frame stays null, which leaves setFrame to use
                                        // defaultDrawable.
                                        String frameFullUrl = frameUrl != null ? engagementStorageUrl.concat(userModel.frameUrl()) : frameUrl;
                                        Drawable defaultDrawable = getDrawable(R.drawable.border_avatar);
                                        profileCard.setFrame(frameFullUrl, defaultDrawable);
                                        // The avatar path is always appended, with no null check,
                                        // so a null avatar URL produces a URL ending in "null".
                                        String avatarUrl = engagementStorageUrl.concat(userModel.avatarUrl());
                                        profileCard.setAvatar(avatarUrl);
                                    }, error -> Log.e("DwApp", "Error: " + error.getLocalizedMessage())
                            );
            // Tracked so that onDestroy ends the subscription and the card is not updated after
            // the activity is gone.
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before anything else in this class adds subscriptions.
        compositeDisposable = new CompositeDisposable();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        consumerContestManager =  ((DwApplication)getApplication()).getContestClient();
        busSubscriber = new TripListSubscriber();
        profileCard = findViewById(R.id.profile_card_view);
        AppBarLayout profileCardContainer = findViewById(R.id.profile_card_container);
        // The contest list is taken from the first source that has contests: the in-memory list,
        // then the stored contests file if it is not stale, then the API.
        Observable<List<ConsumerContest>> contestsObservable = null;
        // Assumes manager.contests is never null, since isEmpty is called on it directly.
        if (!consumerContestManager.contests.isEmpty()) {
            contestsObservable = Observable.just(consumerContestManager.contests);
        } else {
            // fall back to the stored contests file before asking the API
            if (!consumerContestManager.storage.isStale("contests.json", 43200000L)) {
                String json = consumerContestManager.storage.readFile("contests.json");
                try {
                    // A response with null contests leaves the earlier list in place, but still
                    // takes the image base URL.
                    ContestResponse response = new Gson().fromJson(json, ContestResponse.class);
                    if (response != null) {
                        consumerContestManager.imageBaseUrl = response.contestImageBase();
                        if (response.contests() != null) {
                            consumerContestManager.contests = response.contests();
                        }
                    }
                } catch (JsonIOException | JsonSyntaxException e) {
                    // A corrupt file is only logged; the list stays empty, so the code below falls
                    // through to the API.
                    CLog.e("ConsumerContestManager", e.getLocalizedMessage(), e);
                }
                if (!consumerContestManager.contests.isEmpty()) {
                    contestsObservable = Observable.just(consumerContestManager.contests);
                }
            }
            // Reached when the file is stale, unreadable or empty. Each API response is passed
            // through saveContests, and failures go to logRetrieveFailure.
            if (contestsObservable == null) {
                contestsObservable = consumerContestManager.api.getContests()
                        .map(response -> consumerContestManager.saveContests(response))
                        .doOnError(ConsumerContestManager::logRetrieveFailure);
            }
        }
        // Subscribing is what starts the chain. The handlers are empty because the work is done as
        // side effects inside the chain; errors are swallowed here after doOnError has logged
        // them.
        compositeDisposable.add(contestsObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> { }, error -> { }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once disposed, a CompositeDisposable also disposes anything added to it later, so late
        // additions never run past this point.
        compositeDisposable.dispose();
    }

    @Override
    public void setProfileCardContent(String newFragmentTag) {
        // Despite its name, this local is the same ProfileCard view as the field.
        ProfileCard profileCardFragment = this.profileCard;
        // A layout without the card leaves it null, and nothing here is set.
        if (profileCardFragment != null) {
            // Tapping the avatar opens the profile only if it is not already the current fragment,
            // so the same screen is not pushed twice.
            this.profileCard.setAvatarClickListener(v -> {
                if (!Utils.isCurrentFragment(this, ProfileFragment.class)) {
                    showFragment("ProfileFragment");
                }
            });
            this.profileCard.setRewardClickListener(v -> {
                if (!Utils.isCurrentFragment(this, RewardShopFragment.class)) showFragment("RewardsFragment");
            });

            // The tag decides visibility through shouldShowProfileCard and scrolling through
            // getProfileCardScrollFlags. The layout params are set again so the new flags take
            // effect.
            profileCardFragment.setVisibility(shouldShowProfileCard(newFragmentTag) ? View.VISIBLE : View.GONE);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams)profileCardFragment.getLayoutParams();
            layoutParams.setScrollFlags(getProfileCardScrollFlags(newFragmentTag));
            profileCardFragment.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean shouldShowProfileCard(String tag) {
        // Login, onboarding, permission and contest-registration screens hide the card. Every
        // other tag, unknown ones included, shows it. A null tag throws from the string switch.
        switch (tag) {
            case "WelcomeFragment":
            case "LoginRequestPinFragment":
            case "LoginAuthPinFragment":
            case "RegistrationFragment":
            case "RequestLocationPermissionFragment":
            case "RequestAllLocationPermissionsFragment":
            case "RequestActivityRecognitionPermissionFragment":
            case "usernameAffirmation":
            case "AvatarSelectionFragment":
            case "AvatarAffirmationFragment":
            case "EarnRewardsPermissionFragment":
            case "ContestSelectionFragment":
            case "ContestRegistrationFragment":
            case "CustomContestRegistrationFragment":
            case "EnablePermissionsContestFragment":
            case "ContestMicrositeFragment":
            case "CurrentContestsFragment":
            case "PermissionsLockout":
            case "TipsViewPagerFragment":
                return false;
            default:
                return true;
        }
    }

    @Override
    public NotificationHelper getNotificationHelper(Context context) {
        // Each call builds a new AppNotificationHelper for the given context.
        return new AppNotificationHelper(context);
    }

    @Override
    public Intent getTripDetailsIntent() {
        // Both intent getters open TripDetailActivity.
        return new Intent(this, TripDetailActivity.class);
    }

    @Override
    public Intent getTripDetailActivityIntent() {
        return new Intent(this, TripDetailActivity.class);
    }

    @Override
    public DwFragment getNewDefaultFragment(String tag) {
        // Maps onboarding and contest-registration tags to fragment classes. Any tag not listed
        // here falls to the parent's mapping.
        switch (tag) {
            case "usernameAffirmation":
                return new UsernameAffirmationFragment();
            case "AvatarSelectionFragment":
                return new AvatarSelectionFragment();
            case "AvatarAffirmationFragment":
                return new AvatarAffirmationFragment();
            case "PointsIntroductionFragment":
                return new PointsIntroductionFragment();
            case "EarnRewardsPermissionFragment": {
                PermissionsIntroductionFragment f = new PermissionsIntroductionFragment();
                CLog.v(tag, "EarnRewardsPermissionFragment newInstance");
                return f;
            }
            case "ContestSelectionFragment":
                return new ContestSelectionFragment();
            case "ContestRegistrationFragment":
                return new ContestRegistrationFragment();
            case "EnablePermissionsContestFragment":
                // Same tag family as above, but this one resolves to the
                // ContestRegistrationFragment in app.contest, not the one in app.onboarding.
                return new app.contest.ContestRegistrationFragment();
            case "RewardsIntroductionFragment":
                return new RewardsIntroductionFragment();
            case "CurrentContestsFragment": {
                app.contest.ContestSelectionFragment f = new app.contest.ContestSelectionFragment();
                CLog.v(tag, "CurrentContestsFragment newInstance");
                return f;
            }
            case "ContestMoreRegistrationFragment": {
                ExistingUserContestFragment f = new ExistingUserContestFragment();
                CLog.v(tag, "ContestMoreRegistrationFragment newInstance");
                return f;
            }
            case "CustomContestRegistrationFragment":
                // Resolves to the registration package's ContestRegistrationFragment, a third
                // class with that simple name.
                return new app.contest.registration.ContestRegistrationFragment();
            case "CustomContestMoreRegistrationFragment": {
                CustomContestFragment f = new CustomContestFragment();
                CLog.v(tag, "CustomContestMoreRegistrationFragment newInstance");
                return f;
            }
            case "InviteFriendsFragment":
                return new InviteFriendsFragment();
            default:
                return super.getNewDefaultFragment(tag);
        }
    }

    @Override
    public DwFragment getNewOverrideFragment(String tag) {
        // Maps main-flow tags (login, tabs, dashboard, leaderboards, profile, rewards, settings)
        // to fragments. It is the override set, checked separately from getNewDefaultFragment.
        switch (tag) {
            case "WelcomeFragment": {
                WelcomeFragment f = new WelcomeFragment();
                CLog.v(tag, "SdWelcomeFragment newInstance");
                return f;
            }
            case "LoginRequestPinFragment":
            {
                LoginRequestPinFragment f = new LoginRequestPinFragment();
                CLog.v(tag, "LoginRequestPinFragment newInstance");
                return f;
            }
            case "RegistrationFragment":
                return new EngagementRegistrationFragment();
            case "RequestLocationPermissionFragment":{
                LocationPermissionFragment f = new LocationPermissionFragment();
                CLog.v(tag, "RequestLocationPermissionFragment newInstance");
                return f;
            }
            case "RequestAllLocationPermissionsFragment":{
                AllLocationPermissionsFragment f = new AllLocationPermissionsFragment();
                CLog.v(tag, "RequestAllLocationPermissionsFragment newInstance");
                return f;
            }
            case "RequestActivityRecognitionPermissionFragment":{
                ActivityRecognitionPermissionFragment f = new ActivityRecognitionPermissionFragment();
                CLog.v(tag, "RequestActivityRecognitionPermissionFragment newInstance");
                return f;
            }
            case "LeaderboardFragment": {
                LeaderboardFooterFragment f = new LeaderboardFooterFragment();
                CLog.v(tag, "LeaderboardFragment Roadwise newInstance");
                return f;
            }
            case "DashboardFragment": {
                HomeDashboardFragment f = new HomeDashboardFragment();
                CLog.v(tag, "DashboardFragment newInstance Roadwise");
                return f;
            }
            case "StreaksFragment": {
                StreaksFragment f = new StreaksFragment();
                CLog.v(tag, "StreaksFragment Roadwise newInstance");
                return f;
            }
            case "VariableLeaderboardFragment": {
                return new TeltaRioLeaderboardFragment();
            }
            case "TrendsFragment": {
                TrendsFragment f = new TrendsFragment();
                CLog.v(tag, "TrendsFragment Roadwise newInstance");
                return f;
            }
            case "MoreFragment":{
                return new ContestMoreFragment();
            }
            case "ContestMicrositeFragment":{
                MicrositeFragment f = new MicrositeFragment();
                CLog.v(tag, "ContestMicrositeFragment newInstance");
                return f;
            }
            case "HelpFragment": {
                ContestHelpFragment f = new ContestHelpFragment();
                CLog.v(tag, "HelpFragment Roadwise newInstance");
                return f;
            }
            case "ProfileFragment":
                return new ProfileFragment();
            case "EditProfileFragment": {
                return new TeltaRioEditProfileFragment();
            }
            case "InviteFriendsFragment":
                return new InviteFriendsFragment();
            case "TabFragment":
                return new TabFragment();
            case "PermissionsLockout": {
                return new ToolbarHidingFragment();
            }
            case "RewardsFragment": {
                // The rewards shop is the only fragment here created through its own newInstance
                // factory.
                return RewardShopFragment.newInstance();
            }
            case "TermsAndConditionsFragment": {
                TermsAndConditionsFragment f = new TermsAndConditionsFragment();
                CLog.v(tag, "TermsAndConditionsFragment Roadwise newInstance");
                return f;
            }
            case "SettingsFragment": {
                SettingsFragment f = new SettingsFragment();
                CLog.v(tag, "SettingsFragment newInstance");
                return f;
            }
            default:
                // An unknown tag is logged as a warning and then sent to the parent's default
                // mapping, not to this class's getNewDefaultFragment.
                CLog.w("DwApp", "getNewFragment Unknown tag " + tag);
                return super.getNewDefaultFragment(tag);
        }
    }

    @Override
    public void startUsingApp() {
        // On first authentication the user goes to the contest permission screen if a contest is
        // active, otherwise to username confirmation. Engagement storage is set up only on the
        // other branch.
        if (getFirstAuthentication()) {
            showFragment(hasActiveContest() ? "EnablePermissionsContestFragment" : "usernameAffirmation");
        } else {
            ConsumerUser user = ((DwApplication)getApplication()).getPointsClient().consumerUser;
            // A known user without an avatar must pick one first. A null user goes straight to the
            // tabs.
            if (user != null && user.avatarId() == null) {
                showFragment("AvatarSelectionFragment");
            } else {
                showFragment("TabFragment");
            }
            initEngagementStorage();
        }
    }

    public void initEngagementStorage() {
        // getInstance is called only for its setup side effect with the points client, rewards
        // client, storage URL and Picasso; its return value is ignored.
        ProfileItemsFetcher.getInstance(
                ((DwApplication)this.getApplication()).getPointsClient(),
                ((DwApplication)this.getApplication()).getRewardsClient(),
                getString(R.string.engagement_storage_url),
                Picasso.with(getApplicationContext()));
    }

    @Override
    public boolean isTabFragment(String tag) {
        // Each of the six tab tags gets an index from 0 to 5, and any other tag gets -1. The
        // method only reports whether the tag is one of the six; for example, "TripListFragment"
        // gives 2 and returns true.
        int index;
        switch (tag) {
            case "DashboardFragment":
                index = 1;
                break;
            case "TripListFragment":
                index = 2;
                break;
            case "ProfileFragment":
                index = 3;
                break;
            case "VariableLeaderboardFragment":
                index = 4;
                break;
            case "MoreFragment":
                index = 5;
                break;
            case "TabFragment":
                index = 0;
                break;
            default:
                index = -1;
        }

        return (index == 0 || index == 1 || index == 2 || index == 3 || index ==4 || index == 5);
    }

    @Override
    public void showFirstFragment()
    {
        CLog.v("DwApp", "showFirstFragment");

        // Fragment changes are skipped in the background or while finishing. The next call shows
        // the first fragment instead.
        if (!mIsForeground) {
            // ok not to show first fragment
            CLog.w("DwApp", "showFirstFragment but not foreground");
            return;
        }

        if (isFinishing()) {
            // ok not to show first fragment
            CLog.w("DwApp", "showFirstFragment but isFinishing");
            return;
        }

        // A user who is not authenticated always starts at the welcome screen.
        if (!mModel.isAuthenticated()) {
            CLog.w("DwApp", "onResume userID is null");
            showFragment("WelcomeFragment");
        } else {
            ConsumerUser user = ((DwApplication)getApplication()).getPointsClient().consumerUser;
            // Onboarding gaps are checked in order: missing avatar, then zero earned points, then
            // an unfinished rewards intro. A null user skips all three and goes to the tabs.
            if (user != null && user.avatarId() == null) {
                showFragment("AvatarSelectionFragment");
            } else if (user != null && user.totalEarnedPoints() == 0) {
                showFragment("PointsIntroductionFragment");
            }  else if (user != null
                    && user.completedRewardsIntro() != null
                    && !user.completedRewardsIntro()) {
                showFragment("RewardsIntroductionFragment");
            } else {
                if (mWarpToFragment != null) {
                    CLog.v("DwApp", "warping to fragment " + mWarpToFragment);
                    // If the warp target is one of the tab children, the tab host opens on that
                    // tab through TAB_INDEX_TO_SHOW. Otherwise the target is shown on top of the
                    // tab host.
                    int index = getTabChildIndex(mWarpToFragment);
                    if (index >= 0) {
                        Bundle args = new Bundle();
                        args.putInt("TAB_INDEX_TO_SHOW", index);
                        showFragment("TabFragment", args);
                    } else {
                        showFragment("TabFragment");
                        showFragment(mWarpToFragment);
                    }

                    // Cleared so the warp happens only once. On this path, engagement storage is
                    // not set up here.
                    mWarpToFragment = null;
                } else {
                    showFragment("TabFragment");
                    initEngagementStorage();
                }
            }
        }
    }

    @Override
    public void handlePermissionLockout() {
        // Hides the profile card before showing the lockout. This assumes the card exists, unlike
        // the null checks in other methods.
        ToolbarHidingFragment f = new ToolbarHidingFragment();
        this.profileCard.setVisibility(View.GONE);
        showFragment("PermissionsLockout", f);
    }

    @Override
    public void handleAcceptFriendInvite(String invitation){
        // The invite is handed to the friend manager, and the flag records for the parent class
        // that this session came from an invite.
        getModel().getFriendManager().pushAcceptFriendInvite(invitation, null);
        mIsFriendInvite = true;
    }

    @Override
    public void handleSuccessAuthentication() {
        // The follow-up fetches run only when the parent flag says the user is authenticated. The
        // parent handler is always called afterwards, either way.
        if (mIsAuthenticated) {
            ConsumerConfigManager manager = ((DwApplication)getApplication()).getConfigClient();
            // The fetched configuration is stored by the ConsumerConfigsSaver map step. There is
            // no observeOn, so both handlers run off the main thread and must not touch views.
            compositeDisposable.add(
                    manager.api.getConsumerConfig().map(new ConsumerConfigsSaver(manager))
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    noOp -> { },
                                    e -> CLog.e("DwApp", "ERROR FETCHING APP CONFIGURATIONS: " + e.getLocalizedMessage(), e))

            );

            ConsumerTripsManager tripsManager = ((DwApplication)getApplication()).getTripsClient();
            // Trips are fetched only while the local list is empty, so a list that is already
            // loaded is never refreshed from here.
            if (tripsManager.trips.isEmpty()) {
                compositeDisposable.add(
                        tripsManager.fetchTrips()
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        noOp -> { },
                                        e -> CLog.e("DwApp", "loadUserTrips | API ERROR: " + e.getLocalizedMessage(), e))
                );
            }
        }
        super.handleSuccessAuthentication();
    }

    public final void addTrips(List<ProcessedTripSummary> trips) {
        // Works on a reversed copy, so the caller's list is left unchanged and trips are posted in
        // the reverse of the given order.
        List<ProcessedTripSummary> tripsCopy = new ArrayList<>(trips);
        Collections.reverse(tripsCopy);
        ConsumerTripsManager manager = ((DwApplication)getApplication()).getTripsClient();
        ConsumerUser user = ((DwApplication)getApplication()).getPointsClient().consumerUser;
        // Without a loaded user there is no userId to attach, so nothing is posted.
        if (user == null) { return; }
        for (ProcessedTripSummary trip : tripsCopy) {
            // Each trip gets its own io-scheduled chain. It is posted only if no stored trip has
            // its driveId and its state is COMPLETE, so trips that are known or unfinished are
            // dropped.
            compositeDisposable.add(
                    Observable.just(trip)
                            .subscribeOn(Schedulers.io())
                            .filter(t -> manager.findTripByDriveId(t.driveId).isEmpty())
                            .filter(t -> t.tripState == TripState.COMPLETE)
                            .flatMap(t -> {
                                // The user captured at call time supplies userId, paired with the
                                // trip.
                                TripWithPoints tripWithPoints = new TripWithPoints(user.userId(),
                                        trip);
                                return manager.postTrip(tripWithPoints);
                            })
                            .subscribe(
                                    points -> { },
                                    e -> CLog.e("DwApp",
                                    "addMissingTrips | API ERROR: " + e.getLocalizedMessage(), e))
            );
        }
    }

    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With an empty back stack the method returns without calling super, so back does nothing
        // at the root.
        if (backStackEntryCount == 0) {
            // backStackEntryCount==0, just bail. Otherwise
            // getBackStackEntryAt fails below.
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        // Decides by the name of the top back-stack entry, compared without case. Onboarding and
        // permission screens in the list ignore back, as does an entry with a null name.
        String tag = fm.getBackStackEntryAt(backStackEntryCount-1).getName();
        if (tag != null) {
            if (!"EnablePermissionsContestFragment".equalsIgnoreCase(tag)
                    && !"PointsIntroductionFragment".equalsIgnoreCase(tag)
                    && !"AvatarSelectionFragment".equalsIgnoreCase(tag)
                    && !"RequestAllLocationPermissionsFragment".equalsIgnoreCase(tag)
                    && !"RequestActivityRecognitionPermissionFragment".equalsIgnoreCase(tag)
                    && !"RequestLocationPermissionFragment".equalsIgnoreCase(tag)
                    && !"AvatarAffirmationFragment".equalsIgnoreCase(tag)
                    && !"usernameAffirmation".equalsIgnoreCase(tag)
                    && !"RewardsIntroductionFragment".equalsIgnoreCase(tag)
                    && !"EarnRewardsPermissionFragment".equalsIgnoreCase(tag)) {
                if (hasActiveContest() || !"usernameAffirmation".equalsIgnoreCase(tag)) {
                    super.onBackPressed();
                }
            }
        }
    }

    public CompositeDisposable getDisposables() {
        // Returns the same composite, so subscriptions added by other classes are disposed in
        // onDestroy too.
        return this.compositeDisposable;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so trip-list events arrive only while the activity is
        // started.
        BusProvider.bus.register(busSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.bus.unregister(busSubscriber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CLog.v("DwApp", "onRequestPermissionsResult length=" + grantResults.length);

        PermissionGranted granted = null;
        // Only the first result is checked. Request code 200 is the location request, and 202 maps
        // to external storage.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 200) {
                // broadcast that location permission has been granted
                Intent i = new Intent("com.talvario.action.ACTION_LOCATION_PERMISSION_CHANGED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                CLog.v("DwApp", "onRequestPermissionsResult broadcast ACTION_GPS_PERMISSION_GRANTED");
                granted = PermissionGranted.FINE_LOCATION;
                firebaseAnalytics.logEvent("allowed_location_permission", null);
            } else if (requestCode == 202) {
                granted = PermissionGranted.EXTERNAL_STORAGE;
                CLog.v("DwApp", "onRequestPermissionsResult granted EXTERNAL_STORAGE");
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                && requestCode == 200) {
            firebaseAnalytics.logEvent("refused_location_permission", null);
        } else if (requestCode == 200) {
            // A location request cancelled with empty results counts as refused too.
            firebaseAnalytics.logEvent("refused_location_permission", null);
        }

        // Only grants recognised above (codes 200 and 202) are followed up, through a
        // PermissionGrantedRunnable posted on the activity handler with a delay of 1000.
        if (granted != null) {
            CLog.v("DwApp", "onRequestPermissionsResult " + granted);
            PermissionGrantedRunnable r = new PermissionGrantedRunnable(granted);
            getHandler().postDelayed(r, 1000);
        }
    }

    @Subscribe
    public void onProfileChanged(Profile profile) {
        // Cached or successful profiles may trigger the contest-end check; failed, uncached ones
        // are ignored.
        if (profile.isCached() || profile.isSuccess) {
            showContestEndIfNeeded(profile);
        }
    }

    @Subscribe
    public void onAuthPinResponse(AuthPinResponse<Profile> response) {
        // A successful PIN login checks for a contest-end popup on the returned profile.
        if(response.isSuccess) {
            Profile profile = response.profile;
            showContestEndIfNeeded(profile);
        }
    }

    public boolean hasActiveContest() {
        // Returns false when there is no profile or group. It returns true when ContestManager
        // says the competition is visible. Otherwise the result depends on whether the consumer
        // contest for the group has a visibleEndDate later than now.
        boolean hasActiveContest = true;
        if(mProfile != null && mProfile.groupId != null) {
            String groupId = mProfile.groupId;
            ContestManager manager = ContestManager.getInstance(this);
            if(!manager.isCompetitionVisible(groupId)) {
                // A group with no matching consumer contest counts as inactive.
                Optional<ConsumerContest> contests = consumerContestManager.findContestByGroupId(groupId);
                if (contests.isPresent() && !contests.isEmpty()) {
                    ConsumerContest contest = contests.get();
                    if (contest.visibleEndDate().after(new Date())) {
                        hasActiveContest = true;
                    } else {
                        hasActiveContest = false;
                    }
                } else {
                    hasActiveContest = false;
                }
            }
        } else {
            hasActiveContest = false;
        }
        return hasActiveContest;
    }


    public void showContestEndIfNeeded(Profile profile) {
        // Without a loaded consumer user there is no user id for the shown flag, so nothing is
        // done.
        if (((DwApplication) getApplication()).getPointsClient().consumerUser == null) {
            return;
        }

        if (profile != null && profile.groupId != null) {
            final ContestEndPopup contestEndPopup = new ContestEndPopup();
            final String groupId = profile.groupId;
            SharedPreferences sharedPreferences = ((DwApplication) getApplication()).getSharedPreferences();
            ConsumerUserManager manager = ((DwApplication) getApplication()).getPointsClient();

            // The shown flag is stored under the user id followed by the group id, so user "u1" in
            // group "g7" uses key "u1g7". A missing user id counts as not shown.
            boolean contestEndShown = (manager.consumerUser == null || manager.consumerUser.userId() == null) ?
                    false : sharedPreferences.getBoolean(manager.consumerUser.userId() + groupId, false);

            if (contestEndShown) {
                return;
            }

            // A consumer contest for the group is handled by ContestConsumer. Otherwise the popup
            // falls back to the ContestManager contest, shown only while its visible end date
            // applies.
            consumerContestManager.findContestByGroupId(groupId).ifPresentOrElse(
                    new ContestConsumer(this, contestEndPopup, groupId),
                    () -> {
                        Contest contest = ContestManager.getInstance(this).getContest(groupId);
                        if(contest != null) {
                            if (contestEndPopup.isVisibleNow(contest.getCompetitionVisibleEndDate())) {
                                if (contestEndPopup.showDialog(this,
                                        contest.getEndPopupTitle(),
                                        contest.getEndPopupBody(),
                                        contest.getEndPopupActionTitle(),
                                        contest.getEndPopupDeclineTitle())
                                ) {
                                    // The popup is marked as shown only when showDialog reports
                                    // success, so a failed show is tried again on the next profile
                                    // event.
                                    contestEndPopup.markShown(this, groupId);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Shows the end popup for a consumer contest while its visible end date applies. Each text
     * starts from a string resource and is replaced by the contest's own text when that text is
     * non-empty.
     */
    public void showContestEndDialog(final ContestEndPopup contestEndPopup, String groupId, ConsumerContest consumerContest) {
        if (contestEndPopup.isVisibleNow(consumerContest.visibleEndDate())) {
            String defaultTitle = getString(R.string.contest_end_title);
            String defaultBody = getString(R.string.contest_end_body);
            String defaultActionLabel = getString(R.string.contest_end_action);
            String defaultDeclineLabel = getString(R.string.contest_end_decline);
            String title = defaultTitle;
            String body = defaultBody;
            String action = defaultActionLabel;
            String decline = defaultDeclineLabel;
            EndMessageContent endMessageContent = consumerContest.endMessageContent();
            // Each field is replaced on its own: an empty title keeps the default, while a
            // non-empty body still replaces the default body.
            if (endMessageContent != null) {
                if (!TextUtils.isEmpty(endMessageContent.title())) {
                    title = endMessageContent.title();
                }
                if (!TextUtils.isEmpty(endMessageContent.body())) {
                    body = endMessageContent.body();
                }
                if (!TextUtils.isEmpty(endMessageContent.actionLabel())) {
                    action = endMessageContent.actionLabel();
                }
                if (!TextUtils.isEmpty(endMessageContent.declineLabel())) {
                    decline = endMessageContent.declineLabel();
                }
            }
            // Marked as shown only after a successful show, using the same per-user, per-group
            // flag that showContestEndIfNeeded checks.
            if (contestEndPopup.showDialog(this, title, body, action, decline)) {
                contestEndPopup.markShown(this, groupId);
            }
        }
    }

}
