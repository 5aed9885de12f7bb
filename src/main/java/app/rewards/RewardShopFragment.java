package app.rewards;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.a.j_2;
import b.m.a.D;
import b.m.a.k_2;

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

import g.a.b.m_2;
import g.a.c.Ja;
import g.a.c.sa;

import java.util.ArrayList;
import java.util.List;

import java9.util.stream.Collector;

import retrofit2.HttpException;

/**
 * Reward shop screen. It loads the user's owned rewards, then the shop list, and groups items by
 * ProfileItemType with owned and affordable state.
 */
public class RewardShopFragment extends DwFragment {
    public RecyclerView sectionRecycler;
    public RewardSectionAdapter sectionAdapter;
    public ProgressBar progressBar;
    public List<ProfileItemType> sectionTypes = new ArrayList<>();
    public List<List<RewardItem>> sectionRewards = new ArrayList<>();
    public f.b.b.a_2 disposables;
    public ConsumerRewardsManager store;
    public ConsumerUserManager session;
    public AppAnalyticsScreen analyticsScreen = AppAnalyticsScreenTeltaRio.SD_REWARDS;
    public AppAnalyticsManager analyticsManager;

    public RewardShopFragment() {
    }

    public static RewardShopFragment newInstance() {
        return new RewardShopFragment();
    }

    /**
     * Owned rewards are loaded before the shop list so that isOwned has data when rows bind. Does
     * nothing until onActivityCreated has set disposables and store. On error, the retry button
     * reruns the whole load.
     */
    public final void loadRewards() {
        if (this.disposables != null && this.store != null) {
            if (!isNetworkAvailable()) {
                this.showErrorDialog(R.string.network_unavailable_title, getString(R.string.error_check_network), (dialog, which) -> {
                    this.loadRewards();
                });
            }
            else {
                this.progressBar.setVisibility(View.VISIBLE);
                // Null means the owned rewards have not been fetched yet. An empty list counts as
                // fetched and goes straight to the shop list.
                if (this.store.userRewards == null) {
                    this.disposables.b(this.store.fetchUserRewards().b(f.b.f.b_2.b()).a(f.b.a.a.b_2.a()).a((items) -> {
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

    /**
     * Results go to populateSections, which subclasses can override.
     */
    public final void fetchRewards() {
        if (disposables != null && store != null) {
            progressBar.setVisibility(View.VISIBLE);
            disposables.b(store.api.getShopRewards().b(f.b.f.b_2.b()).a(f.b.a.a.b_2.a()).a(this::populateSections, error -> {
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
        // The activity must be a DwApp and its application a DwApplication. Subscriptions are
        // added to the container the activity holds.
        this.disposables = ((DwApp)this.mActivity).getDisposables();
        this.store = ((DwApplication)this.mActivity.getApplication()).getDashboardClient();
        this.session = ((DwApplication)this.mActivity.getApplication()).getPointsClient();
        this.progressBar = mFragmentView.findViewById(com.facebook.R.id.progress_bar);
        this.sectionRecycler = mFragmentView.findViewById(R.id.reward_section_recycler);
        // The adapter receives the same list objects that populateSections clears and fills.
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
        // Appearance is logged here once per creation, while disappearance is logged on every
        // onPause.
        analyticsManager.logScreenDidAppear(analyticsScreen);
        k_2 activity = getActivity();
        if (activity != null) {
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, analyticsScreen.getCategory(), null);
        }
    }

    @Override
    public void onPause() {
        analyticsManager.logScreenDidDisappear(this.analyticsScreen);
        super.onPause();
    }

    /**
     * Sections follow ProfileItemType declaration order. Only types with at least one reward whose
     * type matches toString(), ignoring case, are kept. A null list leaves the current sections
     * and the progress bar unchanged.
     */
    public void populateSections(List<RewardItem> available) {
        if (available != null) {
            this.sectionRewards.clear();
            this.sectionTypes.clear();
            for(ProfileItemType type : ProfileItemType.values()) {
                Ja stream = d.f.d.l.s.a(available);
                Ja filtered = ((sa) stream).a(
                        (m_2<RewardItem>) item -> {
                            return item.getRewardType().equalsIgnoreCase(type.toString());
                        });
                Collector collector = g.a.c.P.a();
                List sectionItems = (List) ((sa) filtered).a(collector);
                if (sectionItems != null && !sectionItems.isEmpty()) {
                    this.sectionTypes.add(type);
                    this.sectionRewards.add(sectionItems);
                }
            }
            this.progressBar.setVisibility(View.GONE);
            this.sectionAdapter.mObservable.b();
        }
    }

    /**
     * Uses contains, so it depends on RewardItem equality. Owned rewards that are not loaded yet
     * (null) or empty count as not owned.
     */
    public boolean isOwned(RewardItem reward) {
        List<RewardItem> owned = this.store.userRewards;
        return owned != null && !owned.isEmpty() && owned.contains(reward);
    }

    public final void purchaseReward(final RewardItemViewHolder itemHolder) {
        if (!isNetworkAvailable()) {
            this.showErrorDialog(R.string.network_unavailable_title, getString(R.string.error_network_purchase), (dialog, which) -> {
                this.purchaseReward(itemHolder);
            });
        }
        else {
            D fm = this.mActivity.getSupportFragmentManager();
            // Shows at most one visible progress dialog. A new one is shown only if none tagged
            // "progress_tag" is visible.
            Fragment prev = fm.d_5.c("progress_tag");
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
            // Without a user id nothing is purchased.
            disposables.b((userId != null
                    ? rewardsManager.api.purchaseReward(rewardsManager.credentials.getToken(), userId.intValue(), reward)
                            .b(response -> {
                                // The response goes through recordPurchase before the success
                                // handler runs.
                                return rewardsManager.recordPurchase(reward, response);
                            })
                    : f.b.o.b()).b(f.b.f.b_2.b()).a(f.b.a.a.b_2.a()).a((items) -> {
                // Rebinds every section so the owned and affordable overlays update. By default
                // onRewardPurchased only dismisses the progress dialog.
                this.sectionAdapter.notifyDataSetChanged();
                onRewardPurchased(itemHolder.reward);
            }, (error) -> {
                // Remove prg popup
                dismissProgressDialog();

                CLog.e("RewardsFragment", "API ERROR - FAILED TO PURCHASE REWARD: " + error.getLocalizedMessage(), null);
                // 400 means already purchased, 402 means insufficient points, and any other HTTP
                // code shows a generic purchase error. Errors that are not HTTP errors are only
                // logged.
                if (error instanceof HttpException) {
                    int code = ((HttpException) error).a();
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
            }));
        }
    }

    /**
     * The dialog always has Cancel, and has Retry only when a listener is passed. It hides the
     * progress bar and dialog first so they do not stay on screen behind the error.
     */
    public void showErrorDialog(int title, String message, final DialogInterface.OnClickListener retry) {
        j_2.a_2 builder = new j_2.a_2(this.mActivity);
        AlertController.a_2 params = builder.a;
        params.f = params.a.getText(title);
        builder.a.h = message;
        builder.a(android.R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.a.r = false;
        if (retry != null) {
            builder.b(R.string.retry, retry);
        }

        progressBar.setVisibility(View.GONE);
        dismissProgressDialog();
        builder.b();
    }

    public void onRewardPurchased(RewardItem reward) {
        dismissProgressDialog();
    }

    public boolean canAfford(RewardItem reward) {
        ConsumerUser user = this.session.consumerUser;
        // A null point balance counts as unable to afford. A price equal to the balance is
        // affordable, for example 100 points against a price of 100.
        return user != null && user.currentPoints() != null && user.currentPoints() >= reward.price();
    }

    public void onPurchaseRequested(final RewardItemViewHolder holder) {
        this.purchaseReward(holder);
    }

    /**
     * Does nothing unless the fragment tagged "progress_tag" is a ProgressDialogFragment.
     */
    public void dismissProgressDialog() {
        D fm = this.mActivity.getSupportFragmentManager();
        Fragment prev = fm.d_5.c("progress_tag");
        if (prev instanceof ProgressDialogFragment) {
            ProgressDialogFragment fragment = (ProgressDialogFragment) prev;
            fragment.dismissInternal(false, false);
        }
    }
}
