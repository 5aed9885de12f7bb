/*
 * Keeps two reward lists, the avatar catalogue and the items the user owns, each cached in memory
 * and mirrored in its own JSON file. The constructor loads both files, and the save methods write
 * a list and then replace the cached one. fetchUserRewards pulls the owned items from the API
 * through that same save path. recordPurchase updates the owned list and the points of the user
 * held by the application's ConsumerUserManager.
 */
package app.contest2;

import android.content.Context;
import android.util.Log;

import com.talvario.sdk.CLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.PurchaseResponse;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import app.engagement.state.ProfileItemsFetcher;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ConsumerRewardsManager extends EngagementManager {
    public Context context;

    public List<RewardItem> avatars = new ArrayList<>();
    /**
     * Stays null until a file, fetch or purchase supplies a list; clearUserRewards returns it to
     * null.
     */
    public List<RewardItem> userRewards;

    public ConsumerRewardsManager(Context context, JsonCacheManager storage) {
        super(context, storage);
        this.context = context;

        String json = storage.readFile("avatars.json");

        try {
            List<RewardItem> profileItems = new Gson().fromJson(json,
                    new RewardsListType().getType());
            // A null parse result keeps the empty default list here, while userRewards below stays
            // null in the same case.
            if (profileItems != null) {
                avatars = profileItems;
            }
        } catch (JsonIOException | JsonSyntaxException e) {
            CLog.e("ConsumerRewardsManager", Log.getStackTraceString(e), null);
        }

        json = storage.readFile("userRewards.json");

        try {
            List<RewardItem> rewards = new Gson().fromJson(json,
                    new UserRewardsListType().getType());
            if (rewards != null) {
                userRewards = rewards;
            }
        } catch (JsonIOException | JsonSyntaxException e) {
            CLog.e("ConsumerRewardsManager", Log.getStackTraceString(e), null);
        }
    }

    public Observable<List<RewardItem>> fetchUserRewards() {
        Integer userId = getUserId();
        // Without a known user no request is made, and Observable.empty() is returned instead.
        if (userId != null) {
            // Each list the API emits is passed through UserRewardsSaver, so it is written to
            // userRewards.json and cached before subscribers see it.
            return api.getUserRewards(tokenProvider
                    .getToken(), userId)
                    .map(new UserRewardsSaver(this));
        }
        return Observable.empty();
    }

    /**
     * Returns null when the context is not the DwApplication or no consumer user is loaded yet.
     */
    public final Integer getUserId() {
        if (context instanceof DwApplication) {
            ConsumerUser user = ((DwApplication) context)
                    .getPointsClient().consumerUser;
            if (user != null) {
                return user.userId();
            }
        }
        return null;
    }

    public final List<RewardItem> saveUserRewards(List<RewardItem> items) {
        try {
            String json = new Gson().toJson(items);
            storage.writeFile(json, "userRewards.json");
        } catch (JsonIOException e) {
            CLog.e("ConsumerRewardsManager", Log.getStackTraceString(e), null);
        }
        userRewards = items;
        return items;
    }

    public final List<RewardItem> saveAvatars(List<RewardItem> items) {
        try {
            String json = new Gson().toJson(items);
            storage.writeFile(json, "avatars.json");
        } catch (JsonIOException e) {
            CLog.e("ConsumerRewardsManager", Log.getStackTraceString(e), null);
        }
        avatars = items;
        return items;
    }

    public PurchaseResponse recordPurchase(RewardItem item, PurchaseResponse response) {
        // A null list, as after clearUserRewards, starts fresh with just the purchased item.
        if (userRewards == null)
            userRewards = new ArrayList<>();
        userRewards.add(item);
        saveUserRewards(userRewards);

        ProfileItemsFetcher.itemsCleared = true;

        // Unlike getUserId, this cast assumes the context is the DwApplication.
        ConsumerUserManager points = ((DwApplication) context)
                .getPointsClient();
        if (points.consumerUser != null && points.consumerUser.currentPoints() != null) {
            // Deducts the price locally, e.g. 500 points and a price of 120 leave 380. The user is
            // then saved and pushed on userSubject, so observers such as the rewards card show the
            // new balance. This is skipped when the user or the points are unknown.
            points.consumerUser.setCurrentPoints(
                    points.consumerUser.currentPoints() - item.price());
            points.saveUser(points.consumerUser);
            points.userSubject.onNext(points.consumerUser);
        }
        FirebaseAnalytics.getInstance(context).logEvent("purchased_reward", null);
        return response;
    }

    public void clearUserRewards() {
        userRewards = null;
    }
}
