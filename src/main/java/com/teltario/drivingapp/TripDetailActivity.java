/*
 * Shows a processed trip's detail screen with a points-collection panel added. When a completed
 * trip is shown, it looks up the trip's points record locally, or posts a new one, and fetches the
 * steps if they are missing. It then animates the steps one at a time, and the collect button
 * sends a collect request whose points go to a PointAnimator that refreshes the user when done.
 * The fields tripWithPoints, collectAnimator and pointsAnimator are shared state: showTrip,
 * stopAnimations and the click handler read and reset them. Most subscriptions are gathered for
 * onDestroy, while tripSubscription is cancelled on stop or when a new trip is shown.
 */
package com.teltario.drivingapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java9.util.Optional;

import com.talvario.drivewell.app.AppModelActivity;
import com.talvario.drivewell.util.Utils;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.sdk.CLog;
import com.talvario.sdk.ConnectionManager;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.TripState;
import com.talvario.sdk.types.UserTransportationMode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.PointStep;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;
import com.teltario.drivingapp.ui.FragmentHostActivity;

import app.client.core.CollectionStepListener;
import app.dashboard.adapters.ScoreBreakdownItemAdapter;
import app.contest2.ConsumerTripsManager;
import app.contest2.ConsumerUserManager;
import app.engagement.state.ProfileFragment;
import app.contest.registration.PointAnimator;
import app.rewards.RewardShopFragment;
import com.squareup.otto.Subscribe;



import java.util.concurrent.TimeUnit;

public class TripDetailActivity extends com.talvario.drivewell.app.TripDetailActivity {

    /**
     * Both repositories are taken from the application in onCreate and are null before it runs.
     */
    public ConsumerTripsManager tripRepository;
    public ConsumerUserManager userRepository;
    /**
     * Holds the one in-flight trip post or step fetch, kept apart from disposables so showTrip and
     * onStop can cancel it without touching other work; a late result for a replaced trip then
     * never reaches the views.
     */
    public Disposable tripSubscription;
    /**
     * Collects the user refresh, profile card and collect subscriptions; it is disposed only in
     * onDestroy, and RxJava disposes anything added to it after that at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ViewGroup rootView;
    public View collectionView;
    public TextView collectStep;
    public TextView collectPoints;
    public View collectLayout;
    public Button collectButton;
    public ImageView collectIcon;
    public ProgressBar collectProgress;
    public ProgressBar stepsProgress;
    /**
     * Rebuilt for every step by animateStep; the click handler uses isRunning on it to tell
     * whether steps are still playing.
     */
    public AnimatorSet collectAnimator;
    /**
     * Null until showCollectedSteps runs, and reset to null by showTrip so a tap cannot act on the
     * previous trip's steps.
     */
    public TripWithPoints tripWithPoints;
    public ScoreBreakdownItemAdapter scoreBreakdownAdapter;
    public ProfileCard profileCard;

    /**
     * Created anew on each successful collection; stopAnimations cancels its animator set and
     * clears its overlay.
     */
    public PointAnimator pointsAnimator;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Passed to the points animator as its callback; the fetched user is ignored here and only
     * failures are logged. With no observeOn, both lambdas run on an io thread.
     */
    public final void updateUserAfterCollection() {
        disposables.add(userRepository.fetchUser()
                .subscribeOn(Schedulers.io())
                .subscribe(userResponse -> {},
                        error -> CLog.e("TripDetailActivity", "ERROR UPDATING USER AFTER TRIP COLLECTION: " + error.getLocalizedMessage(), error)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance((DwApplication) getApplication());
        // Returning false lets the view's own handling of the touch go on; the touch listener
        // fires for every touch event, so one tap can log the event more than once.
        mNextMarkerRight.setOnTouchListener((v, event) -> {
            mFirebaseAnalytics.logEvent("next_risk_event_checked", null);
            return false;
        });
        tripRepository = ((DwApplication) getApplication()).getTripsClient();
        userRepository = ((DwApplication) getApplication()).getPointsClient();

        // These lookups need the layout that super.onCreate leaves in place; an id missing from it
        // leaves its field null.
        rootView = findViewById(R.id.root_view);
        collectionView = findViewById(R.id.collection_view);
        collectStep = findViewById(R.id.collect_step);
        collectPoints = findViewById(R.id.collect_points);
        collectLayout = findViewById(R.id.collect_layout);
        collectButton = findViewById(R.id.collect_button);
        collectIcon = findViewById(R.id.collect_icon);
        collectProgress = findViewById(R.id.collect_progress);
        stepsProgress = findViewById(R.id.steps_progress);

        collectButton.setOnClickListener(v -> {
            // The offline check comes before any state change, so no spinner is shown and no
            // request is built when there is no network.
            if (!ConnectionManager.get(this).isAnyNetworkAvailable()) {
                showErrorDialog(R.string.network_unavailable_title, R.string.error_network_collect);
                return;
            }

            // A tap during the step animation skips it: animations stop, and the last step's title
            // and points appear at full scale before collecting. The "%,d" format groups digits,
            // so 1234 shows as 1,234 in an English locale.
            if (collectAnimator != null && collectAnimator.isRunning() && tripWithPoints != null && tripWithPoints.steps() != null) {
                stopAnimations();
                // The last step is at index size - 1, so this branch needs at least one step in
                // the list.
                PointStep finalStep = tripWithPoints.steps().get(tripWithPoints.steps().size() - 1);
                collectStep.setScaleX(1f);
                collectStep.setScaleY(1f);
                collectStep.setText(finalStep.title());
                collectPoints.setText(String.format("%,d", finalStep.points()));
            }

            // Hides the button and shows the spinner, so a second tap cannot start another request
            // while this one runs.
            setCollecting(true);

            String driveId = mProcessedTripSummary.driveId;
            Integer userId = tripRepository.currentUserId();
            Observable<?> collectRequest;
            // With no current user id the request is an empty Observable: it completes without
            // emitting, so neither callback below runs and setCollecting(false) is not reached on
            // this path.
            if (userId == null) {
                collectRequest = Observable.empty();
            } else {
                CLog.i("ConsumerTripsManager",
                        String.format("+++ collect_trip(userId=%d, tripId=%s)", userId, driveId));
                // The map step hands the server response to onTripCollected and emits its result;
                // doOnError tells the repository of a failure before the error reaches the
                // subscriber below.
                collectRequest = tripRepository.api
                        .addTripPoints(tripRepository.tokenProvider.getToken(), userId.intValue(), driveId)
                        .map(response -> tripRepository.onTripCollected(userId, driveId, response))
                        .doOnError(error -> {
                            tripRepository.onCollectTripFailed(userId, driveId, error);
                        });
            }

            // The request runs on an io thread and its result is delivered on the main thread,
            // where views may be changed.
            disposables.add(
                    collectRequest
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(collectedTrip -> {
                                FirebaseAnalytics.getInstance(this).logEvent("collected_points_for_trip", null);

                                // After success the button is disabled, so the same trip cannot be
                                // collected twice from this screen.
                                setCollecting(false);
                                setCollectButtonEnabled(false);

                                // A trip with exactly one step goes straight into interactive mode
                                // after collection.
                                if (tripWithPoints != null && tripWithPoints.steps() != null && tripWithPoints.steps().size() == 1) {
                                    startInteractiveMode();
                                }

                                DwApplication offersApp = (DwApplication) getApplication();
                                // The points per step default to 10 and are replaced by the
                                // "points_multiplier" config value when that entry exists and its
                                // value is non-null; a value of 25, for example, gives 25 per
                                // step.
                                Optional<ConsumerConfig> configLiveDataRx3 = offersApp.getConfigClient().findConfig("points_multiplier");

                                pointsAnimator = new PointAnimator(TripDetailActivity.this, rootView, collectIcon, profileCard);
                                pointsAnimator.pointsPerStep = 10;

                                if (configLiveDataRx3.isPresent() && configLiveDataRx3.get().value() != null) {
                                    pointsAnimator.pointsPerStep = configLiveDataRx3.get().value();
                                }

                                // The pending total comes from tripWithPoints, not from the item
                                // the request emitted, which is not read here.
                                pointsAnimator.setPendingPoints(tripWithPoints.collectedPoints().intValue());
                                pointsAnimator.titleText = collectPoints;
                                pointsAnimator.setCallback(this::updateUserAfterCollection);
                                pointsAnimator.playAnimation();
                            }, error -> {
                                CLog.e("TripDetailActivity", "Error in collectTrip: " + error.getLocalizedMessage(), error);
                                CLog.i("TripDetailActivity", "Showing error_already_collected message");
                                setCollecting(false);
                                showCollectionError(R.string.error_already_collected);
                            })
            );
        });

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, SCREEN.getCategory(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending collect, user refresh and profile card subscriptions so none can
        // touch this destroyed activity.
        disposables.dispose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the step and points animations whenever the screen loses focus.
        stopAnimations();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the Otto registration balanced
        // and limits mode updates to when the screen is visible.
        BusProvider.bus.register(transportModeListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.bus.unregister(transportModeListener);
        // Cancels any trip post or step fetch still running, so its result is not applied while
        // stopped.
        if (tripSubscription != null && !tripSubscription.isDisposed()) {
            tripSubscription.dispose();
        }
        stopAnimations();
    }

    @Override
    public void showProfileCard() {

        // The card is optional in the layout; without it no listeners or user subscription are set
        // up.
        profileCard = findViewById(R.id.profile_card_view);

        if (null == profileCard) return;

        profileCard.setAvatarClickListener(v -> {
            // Each click is ignored when the target fragment is already the current one, so the
            // same screen is not opened twice.
            if (Utils.isCurrentFragment(this, ProfileFragment.class)) return;
            openProfile();
        });

        profileCard.setRewardClickListener(v -> {
            if (Utils.isCurrentFragment(this, RewardShopFragment.class)) return;
            openRewards();
        });

        String storageUrl = getString(R.string.engagement_storage_url);
        String defaultBackgroundUrl = getString(R.string.default_background_url);

        // Each user emitted by userSubject refills the card on the main thread; every image path
        // is joined to the storage base URL.
        Disposable disposable = ((DwApplication) getApplication()).getPointsClient().userSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    profileCard.setUsername(user.username());
                    profileCard.setPoints(String.format("%,d", user.currentPoints()));

                    // The default background is used unless the user has one; storage base "S/"
                    // with user background "b.png" gives "S/b.png".
                    String background = storageUrl + defaultBackgroundUrl;

                    if (user.getBackgroundUrl() != null) {
                        background = storageUrl + user.getBackgroundUrl();
                    }

                    profileCard.showBackground(this, background, null);

                    // A null frame URL is passed on as is when the user has no frame, with the
                    // avatar border drawable as placeholder.
                    String frameUrl = null;

                    if (user.frameUrl() != null) {
                        frameUrl = storageUrl + user.frameUrl();
                    }

                    Drawable placeholder = getDrawable(R.drawable.border_avatar);

                    profileCard.setFrame(frameUrl, placeholder);

                    String avatarUrl = storageUrl.concat(user.avatarUrl());

                    profileCard.setAvatar(avatarUrl);
                }, error -> Log.e("TripDetailActivity", "Error: " + error.getLocalizedMessage()));

        disposables.add(disposable);
    }

    @Override
    public ProcessedTripSummary showTrip(boolean autoInteractiveMode) {
        // Cancels work for the previous trip and clears its steps before the panel is reset.
        if (tripSubscription != null && !tripSubscription.isDisposed()) {
            tripSubscription.dispose();
        }
        stopAnimations();
        tripWithPoints = null;

        // Puts the panel into its initial state: "calculating" text, spinner shown, points hidden
        // and the button disabled on the grey background.
        collectionView.setVisibility(View.VISIBLE);
        collectStep.setText(R.string.calculating);
        collectStep.setScaleX(1f);
        collectStep.setScaleY(1f);
        collectPoints.setText(R.string.default_collect_points);
        collectPoints.setVisibility(View.GONE);
        collectLayout.setBackgroundResource(R.drawable.disabled_background);
        collectIcon.setVisibility(View.VISIBLE);
        stepsProgress.setVisibility(View.VISIBLE);
        collectButton.setEnabled(false);
        setCollecting(false);

        // mProcessedTripSummary is read only after the superclass has shown the trip.
        super.showTrip(autoInteractiveMode);

        // Only completed trips get the collection panel; any other state hides it.
        if (mProcessedTripSummary != null
                && mProcessedTripSummary.tripState == TripState.COMPLETE) {
            // Offline, the panel shows the network message in place of the spinner, and the button
            // stays disabled.
            if (!ConnectionManager.get(this).isAnyNetworkAvailable()) {
                collectStep.setText(R.string.network_unavailable_title);
                collectIcon.setVisibility(View.GONE);
                stepsProgress.setVisibility(View.GONE);
            } else {
                // A locally stored record is used first; only when none exists is a new one built
                // from the user id and summary and posted.
                Optional<TripWithPoints> localTripEntity = tripRepository.findTripByDriveId(mProcessedTripSummary.driveId);
                if (localTripEntity.isPresent()) {
                    loadTripSteps(localTripEntity.get());
                } else {
                    ConsumerUser consumerUser = userRepository.consumerUser;
                    // Without a known user id nothing is posted, and the panel stays in its
                    // calculating state.
                    if (consumerUser != null && consumerUser.userId() != null) {
                        TripWithPoints aggregateTrip = new TripWithPoints(consumerUser.userId(),mProcessedTripSummary);

                        tripSubscription = tripRepository.postTrip(aggregateTrip)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        rewardTrip -> {
                                            loadTripSteps(rewardTrip);
                                        },
                                        error -> {
                                            CLog.e("TripDetailActivity", "ERROR ADDING TRIP: " + error.getLocalizedMessage(), error);
                                            showCollectionError(R.string.error_adding_trip);
                                        }
                                );
                    }
                }
            }
        } else {
            collectionView.setVisibility(View.GONE);
        }
        // May return null when the superclass left no summary.
        return mProcessedTripSummary;
    }

    @Override
    public void updateScoreBreakdown() {
        // Show the breakdown
        mFooterAnimated.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the bus listener reach the adapter kept by getScoreBreakdownAdapter; null until that
     * method has run.
     */
    public static ScoreBreakdownItemAdapter getStoredScoreBreakdownAdapter(TripDetailActivity activity) {
        return activity.scoreBreakdownAdapter;
    }


    @Override
    public void startInteractiveMode() {
        super.startInteractiveMode();
        Bundle bundle = new Bundle();
        // eventCount comes from the superclass and is sent with the event as risk_event_count.
        bundle.putInt("risk_event_count", eventCount);
        mFirebaseAnalytics.logEvent("entered_interactive_mode", bundle);
    }

    public final void loadTripSteps(TripWithPoints trip) {
        // A trip that cannot be collected hides the whole panel.
        if (!trip.availableToCollect()) {
            collectionView.setVisibility(View.GONE);
            return;
        }

        // With no steps the trip is fetched again by drive id, waiting 500 ms first; a fetch error
        // shows a loading-steps dialog.
        if (trip.steps() == null || trip.steps().isEmpty()) {
            tripSubscription = tripRepository
                    .fetchTrip(trip.driveId())
                    .delay(500, TimeUnit.MILLISECONDS)
                    .cache()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::showCollectedSteps,
                            error -> {
                                CLog.e("TripDetailActivity", "loadTripSteps | ERROR FETCHING TRIP: " + error.getLocalizedMessage(), error);
                                showCollectionError(R.string.error_loading_steps);
                            }
                    );
        } else {
            showCollectedSteps(trip);
        }
    }

    public final void showCollectedSteps(TripWithPoints trip) {
        // Storing the trip here is what lets the collect button find its steps.
        tripWithPoints = trip;

        stepsProgress.setVisibility(View.GONE);
        collectPoints.setVisibility(View.VISIBLE);
        setCollectButtonEnabled(true);

        // A trip that is too short shows its first step without animation, and the button reads as
        // continue.
        if (trip.isTooShort()) {
            collectButton.setText(R.string.collection_continue);

            if (tripWithPoints.steps() != null && !tripWithPoints.steps().isEmpty()) {
                collectStep.setText(tripWithPoints.steps().get(0).title());
                // Points are written as plain digits because animateStep parses this text as its
                // start value; a grouped value like 1,234 would fail that parse.
                collectPoints.setText(String.valueOf(tripWithPoints.steps().get(0).points()));
            }
        } else {
            animateStep(trip, 0);
        }
    }

    @Override
    public ScoreBreakdownItemAdapter getScoreBreakdownAdapter(AppModelActivity activity, ProcessedTripSummary mProcessedTripSummary) {
        // The adapter is kept so transport mode changes can update it later.
        scoreBreakdownAdapter = new ScoreBreakdownItemAdapter(activity, mProcessedTripSummary);
        return scoreBreakdownAdapter;
    }

    /**
     * This updates the trip page footer anytime user changes modes
     */
    public TransportModeListener transportModeListener = new TransportModeListener();

    private class TransportModeListener {

        @Subscribe
        public void onTransportModeChanged(UserTransportationMode mode) {
            getStoredScoreBreakdownAdapter(TripDetailActivity.this).effectiveMode = mode;
            getStoredScoreBreakdownAdapter(TripDetailActivity.this).fillViews(findViewById(R.id.mapScoreBreakdown));

        }
    }

    /**
     * Both open methods start the fragment host activity with a tag naming the fragment to show.
     */
    public void openProfile() {
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("fragment_tag", "ProfileFragment");
        startActivity(intent);
    }

    public void openRewards() {
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("fragment_tag", "RewardsFragment");
        startActivity(intent);
    }

    /**
     * The spinner and the button are never both visible.
     */
    public final void setCollecting(boolean collecting) {
        collectProgress.setVisibility(collecting ? View.VISIBLE : View.GONE);
        collectButton.setVisibility(collecting ? View.GONE : View.VISIBLE);
    }

    public final void stopAnimations() {
        if (collectAnimator != null) {
            // Listeners are removed before cancel, because cancel calls onAnimationCancel and
            // onAnimationEnd on them; CollectionStepListener therefore gets no callback from an
            // interrupted step.
            collectAnimator.removeAllListeners();
            collectAnimator.cancel();
        }

        if (pointsAnimator != null) {
            AnimatorSet animator = pointsAnimator.animatorSet;

            if (animator != null) animator.cancel();

            // The overlay is cleared so that cancelled point animations leave none of their views
            // on screen.
            ViewGroup layout = pointsAnimator.animationOverlay;
            layout.removeAllViews();
        }
    }

    // Entry point for CollectionStepListener to continue with the next step
    public static void continueStepAnimation(TripDetailActivity activity, TripWithPoints trip, int index) {
        activity.animateStep(trip, index);
    }

    /**
     * Past the last step, a closing pulse runs: each of the three views grows to 1.1 over 0–250
     * ms, then returns to 1 over 250–500 ms, since every pair lasts 250 ms and the second set
     * starts after a 250 ms delay.
     */
    public final void animateStep(TripWithPoints trip, int index) {
        if (index == trip.steps().size()) {
            collectAnimator = new AnimatorSet();
            addScaleAnimation(collectAnimator, collectStep, 1.1f, 0);
            addScaleAnimation(collectAnimator, collectPoints, 1.1f, 0);
            addScaleAnimation(collectAnimator, collectIcon, 1.1f, 0);
            addScaleAnimation(collectAnimator, collectStep, 1f, 250);
            addScaleAnimation(collectAnimator, collectPoints, 1f, 250);
            addScaleAnimation(collectAnimator, collectIcon, 1f, 250);
            collectAnimator.setDuration(250);
            collectAnimator.start();
            return;
        }

        // For a real step, the title is set and grown from scale 0 to 1 over 1000 ms.
        collectAnimator = new AnimatorSet();
        collectStep.setText(trip.steps().get(index).title());
        collectStep.setScaleX(0);
        collectStep.setScaleY(0);

        ObjectAnimator scaleXStep = ObjectAnimator.ofFloat(collectStep, "scaleX", 1f);
        ObjectAnimator scaleYStep = ObjectAnimator.ofFloat(collectStep, "scaleY", 1f);
        scaleXStep.setDuration(1000);
        scaleYStep.setDuration(1000);

        ValueAnimator pointsAnim = new ValueAnimator();
        try {
            // The count starts from the points now displayed and ends at this step's points;
            // showing 40 with a step of 65, it counts 40 to 65 from 1000 ms to 1500 ms.
            pointsAnim.setObjectValues(
                    Integer.parseInt(collectPoints.getText().toString()),
                    trip.steps().get(index).points()
            );

            pointsAnim.addUpdateListener(animation -> collectPoints.setText(String.valueOf(animation.getAnimatedValue())));
            pointsAnim.setDuration(500);
            pointsAnim.setStartDelay(1000);
            pointsAnim.start();
        } catch (NumberFormatException e) {
            CLog.e("TripDetailActivity", "ERROR PARSING COLLECTION STEP POINTS: " + e.getLocalizedMessage(), e);
            collectAnimator.cancel();
            return;
        }

        // The listener gets the trip and this index; it is added only after the points parse has
        // succeeded.
        collectAnimator.addListener(new CollectionStepListener(this, trip, index));
        collectAnimator.playTogether(scaleXStep, scaleYStep, pointsAnim);
        collectAnimator.start();
    }

    public final void setCollectButtonEnabled(boolean enabled) {
        if (enabled) {
            collectLayout.setBackgroundResource(R.drawable.anim_collect_button);
            collectButton.setEnabled(true);
            // The cast needs anim_collect_button to be an AnimationDrawable; starting it makes the
            // button background play its frames.
            AnimationDrawable frameAnimation = (AnimationDrawable) collectLayout.getBackground();
            frameAnimation.start();
        } else {
            collectLayout.setBackgroundResource(R.drawable.disabled_background);
            collectButton.setEnabled(false);
        }
    }

    /**
     * Both axes get the same delay; their duration is the one set on the AnimatorSet.
     */
    public final void addScaleAnimation(AnimatorSet animatorSet, View view, float scale, int delay) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale);
        scaleX.setStartDelay(delay);
        scaleY.setStartDelay(delay);
        animatorSet.playTogether(scaleX, scaleY);
    }

    public final void showCollectionError(int resId) {
        // Hides the points before showing the collection error dialog with the given message.
        collectPoints.setVisibility(View.GONE);
        showErrorDialog(R.string.error_collection_title, resId);
    }

    /**
     * The dialog has one OK button, which only dismisses it.
     */
    public final void showErrorDialog(int titleRes, int messageRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
