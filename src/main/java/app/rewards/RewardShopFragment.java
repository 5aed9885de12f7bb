/*
 * Rewards shop screen: loads the user's owned rewards and the full catalogue, groups the catalogue
 * into sections by ProfileItemType, and buys a reward when a tile's popup confirms. loadRewards
 * fetches owned rewards only if the rewards client has none cached, then fetchRewards hands the
 * catalogue to populateSections. A loading failure opens an error dialog whose Retry reruns that
 * step. sectionTypes and sectionRewards are parallel lists shared by reference with
 * RewardSectionAdapter. Subclasses change the result through populateSections and
 * onRewardPurchased.
 */
package app.rewards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import app.contest2.ConsumerRewardsManager;
import app.contest2.ConsumerUserManager;
import app.driving.core.progress.ProgressDialogFragment;


import java.util.ArrayList;
import java.util.List;


import retrofit2.HttpException;

public class RewardShopFragment extends DwFragment {
    public RecyclerView sectionRecycler;
    public RewardSectionAdapter sectionAdapter;
    public ProgressBar progressBar;
    /**
     * Parallel to sectionRewards: entry i names the type of section i. Both lists are cleared and
     * refilled, never replaced, because the adapter holds these same objects.
     */
    public List<ProfileItemType> sectionTypes = new ArrayList<>();
    public List<List<RewardItem>> sectionRewards = new ArrayList<>();
    /**
     * Taken from the host activity, so subscriptions added here are held in the activity's
     * container rather than one owned by this fragment.
     */
    public CompositeDisposable disposables;
    /**
     * Rewards client; its cached userRewards list decides whether loadRewards refetches owned
     * rewards and what isOwned reports.
     */
    public ConsumerRewardsManager store;
    /**
     * Points client; its consumerUser supplies the points checked by canAfford.
     */
    public ConsumerUserManager session;
    public AppAnalyticsScreen analyticsScreen = AppAnalyticsScreenTeltaRio.SD_REWARDS;
    public AppAnalyticsManager analyticsManager;

    public RewardShopFragment() {
    }

    public static RewardShopFragment newInstance() {
        return new RewardShopFragment();
    }

    public final void loadRewards() {
        // Does nothing until onActivityCreated has set the disposables and the rewards client.
        if (this.disposables != null && this.store != null) {
            if (!isNetworkAvailable()) {
                this.showErrorDialog(R.string.network_unavailable_title, getString(R.string.error_check_network), (dialog, which) -> {
                    this.loadRewards();
                });
            }
            else {
                this.progressBar.setVisibility(View.VISIBLE);
                if (this.store.userRewards == null) {
                    // The emitted items are not used here; once the owned-rewards fetch succeeds,
                    // the catalogue is loaded.
                    this.disposables.add(this.store.fetchUserRewards().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((items) -> {
                        this.fetchRewards();
                    }, (error) -> {
                        showErrorDialog(R.string.rewards_shop_title, getString(R.string.error_load_user_rewards), (dialog, which) -> {
                            this.loadRewards();
                        });
                        CLog.e("RewardsFragment", "API ERROR OCCURRED FETCHING USER REWARDS: " + error.getLocalizedMessage(), null);
                    }));
                }
                else {
                    fetchRewards();
                }
            }
        }
    }

    public final void fetchRewards() {
        // No connectivity check here: offline failures arrive as errors and get the load-shop
        // dialog with Retry.
        if (disposables != null && store != null) {
            progressBar.setVisibility(View.VISIBLE);
            disposables.add(store.api.getRewards().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::populateSections, error -> {
                showErrorDialog(R.string.rewards_shop_title, getString(R.string.error_load_shop), (dialog, which) -> {
                    fetchRewards();
                });
                CLog.e("RewardsFragment", "API ERROR OCCURRED FETCHING REWARDS: " + error.getLocalizedMessage(), null);
            }));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The clients must be set before loadRewards below, which returns early without them. The
        // cast requires the host activity to be a DwApp.
        this.disposables = ((DwApp)this.mActivity).getDisposables();
        this.store = ((DwApplication)this.mActivity.getApplication()).getRewardsClient();
        this.session = ((DwApplication)this.mActivity.getApplication()).getPointsClient();
        this.progressBar = mFragmentView.findViewById(com.facebook.R.id.progress_bar);
        this.sectionRecycler = mFragmentView.findViewById(R.id.reward_section_recycler);
        // The adapter is built over the same two lists that populateSections fills later.
        this.sectionAdapter = new RewardSectionAdapter(this, this.sectionTypes, this.sectionRewards);
        this.sectionRecycler.setAdapter(this.sectionAdapter);
        this.sectionRecycler.setLayoutManager(new LinearLayoutManager(this.mActivity));
        this.sectionRecycler.setHasFixedSize(true);
        this.loadRewards();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_reward_shop;
        mTitleResId = R.string.menu_rewards;

        analyticsManager =  ((DwApplication)getActivity().getApplication()).getAnalyticsManager();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Subclasses that set their own screen do it after calling this, so theirs is left
            // current.
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, analyticsScreen.getCategory(), null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with logScreenDidDisappear in onPause.
        analyticsManager.logScreenDidAppear(analyticsScreen);
    }

    @Override
    public void onPause() {
        analyticsManager.logScreenDidDisappear(this.analyticsScreen);
        super.onPause();
    }

    /**
     * Sections follow the order of ProfileItemType.values(), and a type with no items is skipped.
     * Items match when their type equals the enum's toString ignoring case. For example, 3 FRAMES
     * items and 0 BACKGROUND items give sectionTypes [FRAMES] and sectionRewards [[3 items]].
     * Items matching no type appear in no section. A null list changes nothing and leaves the
     * progress bar showing.
     */
    public void populateSections(List<RewardItem> available) {
        if (available != null) {
            this.sectionRewards.clear();
            this.sectionTypes.clear();
            for(ProfileItemType type : ProfileItemType.values()) {
                List<RewardItem> sectionItems = StreamSupport.stream(available)
                        .filter(item -> item.getRewardType().equalsIgnoreCase(type.toString()))
                        .collect(Collectors.toList());
                if (sectionItems != null && !sectionItems.isEmpty()) {
                    this.sectionTypes.add(type);
                    this.sectionRewards.add(sectionItems);
                }
            }
            this.progressBar.setVisibility(View.GONE);
            this.sectionAdapter.notifyDataSetChanged();
        }
    }

    public boolean isOwned(RewardItem reward) {
        List<RewardItem> owned = this.store.userRewards;
        // Uses List.contains, so ownership depends on RewardItem equality. It returns false while
        // no owned list is cached or the list is empty.
        return owned != null && !owned.isEmpty() && owned.contains(reward);
    }

    public final void purchaseReward(final RewardItemViewHolder itemHolder) {
        if (!isNetworkAvailable()) {
            this.showErrorDialog(R.string.network_unavailable_title, getString(R.string.error_network_purchase), (dialog, which) -> {
                this.purchaseReward(itemHolder);
            });
        }
        else {
            FragmentManager fm = this.mActivity.getSupportFragmentManager();
            Fragment prev = fm.findFragmentByTag("progress_tag");
            // A new progress dialog is shown only if none is visible under the shared tag, so
            // retries do not stack dialogs.
            if (prev == null || !prev.isVisible()) {
                ProgressDialogFragment prgDialog = new ProgressDialogFragment();
                Bundle args = new Bundle();
                args.putInt("message", R.string.purchasing_status);
                prgDialog.setArguments(args);
                prgDialog.show(fm, "progress_tag");
            }

            ConsumerRewardsManager rewardsManager = store;
            RewardItem reward = itemHolder.reward;
            Integer userId = rewardsManager.getUserId();
            // Without a user id nothing is purchased, and completing dismisses the progress dialog.
            disposables.add((userId != null
                    ? rewardsManager.api.purchaseReward(rewardsManager.tokenProvider.getToken(), userId.intValue(), reward)
                            .map(response -> {
                                // This map step runs before observeOn, so recordPurchase runs off
                                // the main thread.
                                return rewardsManager.recordPurchase(reward, response);
                            })
                    : Observable.empty()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((items) -> {
                // Refreshing the outer adapter rebinds every section, so owned and affordable
                // states are redrawn. The hook then reads the holder's reward field again.
                this.sectionAdapter.notifyDataSetChanged();
                onRewardPurchased(itemHolder.reward);
            }, (error) -> {
                // Remove prg popup
                dismissProgressDialog();

                CLog.e("RewardsFragment", "API ERROR - FAILED TO PURCHASE REWARD: " + error.getLocalizedMessage(), null);
                // 400 shows the already-purchased message, 402 the insufficient-points message,
                // and any other HTTP status a generic purchase error. Non-HTTP errors are only
                // logged after the progress dialog closes.
                if (error instanceof HttpException) {
                    int code = ((HttpException) error).code();
                    if (code == 400) {
                        showErrorDialog(R.string.rewards_shop_title, getString(R.string.error_already_purchased), null);
                    }
                    else if (code == 402) {
                        showErrorDialog(R.string.rewards_shop_title, getString(R.string.error_insufficient_points), null);
                    }
                    else {
                        showErrorDialog(R.string.rewards_shop_title, getString(R.string.error_purchase), null);
                    }
                }
            }, this::dismissProgressDialog));
        }
    }

    /**
     * Non-cancelable, so the user must tap Cancel, which only dismisses, or Retry, which exists
     * only when a listener is given. The inline progress bar and any progress dialog are hidden
     * first, so callers need no cleanup of their own.
     */
    public void showErrorDialog(int title, String message, final DialogInterface.OnClickListener retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        if (retry != null) {
            builder.setPositiveButton(R.string.retry, retry);
        }

        progressBar.setVisibility(View.GONE);
        dismissProgressDialog();
        builder.show();
    }

    /**
     * Base hook after a purchase succeeds: it only closes the progress dialog. Subclasses may
     * replace this to continue the flow.
     */
    public void onRewardPurchased(RewardItem reward) {
        dismissProgressDialog();
    }

    public boolean canAfford(RewardItem reward) {
        ConsumerUser user = this.session.consumerUser;
        // False while the user or its points are unknown. With 500 points, a price of 500 is
        // affordable and 501 is not.
        return user != null && user.currentPoints() != null && user.currentPoints() >= reward.price();
    }

    public void onPurchaseRequested(final RewardItemViewHolder holder) {
        // Entry point used by RewardPurchaseCallback.onRetry.
        this.purchaseReward(holder);
    }

    public void dismissProgressDialog() {
        FragmentManager fm = this.mActivity.getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("progress_tag");
        // Uses the same tag as purchaseReward, and does nothing when no progress dialog of that
        // type is found.
        if (prev instanceof ProgressDialogFragment) {
            ProgressDialogFragment fragment = (ProgressDialogFragment) prev;
            fragment.dismiss();
        }
    }
}
