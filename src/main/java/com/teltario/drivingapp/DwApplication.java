/*
 * Extends the base application to create one JsonCacheManager at startup and hand it to five
 * consumer managers, for user points, rewards, trips, config and contests. These managers are
 * exposed through public fields and getters. forceFreshPoints asks the user manager to refetch
 * unless the stored DASHBOARD_NOTE_KEY already equals the given value. A failed fetch clears that
 * key and shows a toast. createEngagementStorage builds a ProfileItemsFetcher from the points and
 * rewards managers.
 */
package com.teltario.drivingapp;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.talvario.drivewell.app.AppPrefs;
import com.talvario.sdk.CLog;
import com.squareup.picasso.Picasso;

import app.contest2.ConsumerConfigManager;
import app.contest2.ConsumerContestManager;
import app.contest2.ConsumerRewardsManager;
import app.contest2.ConsumerTripsManager;
import app.contest2.ConsumerUserManager;
import app.contest2.JsonCacheManager;
import app.engagement.state.ProfileItemsFetcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DwApplication extends com.talvario.drivewell.app.DwApplication {

    public ConsumerUserManager pointsClient;
    public ConsumerRewardsManager rewardsClient;
    public ConsumerTripsManager tripsClient;
    public ConsumerConfigManager configClient;
    public ConsumerContestManager contestClient;

    @SuppressLint("CheckResult")
    public void forceFreshPoints(int currentLevelRes) {
        // The managers stay null until onCreate runs, so a call before then does nothing.
        if (pointsClient == null) return;

        // If the stored dashboard note already matches the given value
        // Return without forcing fetch
        if (AppPrefs.get().getInt("DASHBOARD_NOTE_KEY", -1) == currentLevelRes) {
            return;
        }

        // The fetch runs on the io scheduler and its callbacks run on the main thread, which the
        // toast needs. The returned Disposable is not kept, hence the CheckResult suppression.
        pointsClient.fetchUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                user -> {
                    // pass
                },
                throwable -> {
                    CLog.e("DwApplication", "Unable to fetch updated points during force fresh", throwable);
                    // After removal the key reads as -1, so the next call with any other value
                    // fetches again.
                    AppPrefs.get().edit().remove("DASHBOARD_NOTE_KEY").apply();
                    Toast.makeText(DwApplication.this, "Unable to fetch updated stars. Please try later", Toast.LENGTH_SHORT).show();
                }
        );
    }

    // Engagement SDK Config

    public ConsumerConfigManager getConfigClient() {
        return configClient;
    }

    public ConsumerContestManager getContestClient() {
        return contestClient;
    }

    public ConsumerRewardsManager getRewardsClient() {
        return rewardsClient;
    }

    public ConsumerTripsManager getTripsClient() {
        return tripsClient;
    }

    public ConsumerUserManager getPointsClient() {
        return pointsClient;
    }

    public ProfileItemsFetcher createEngagementStorage() {
        // Returns null when either manager is missing, so callers must check the result.
        if (pointsClient != null && rewardsClient != null) {
            return ProfileItemsFetcher.getInstance(pointsClient, rewardsClient, getApplicationContext().getString(R.string.engagement_storage_url), Picasso.with(getApplicationContext()));
        }
        return null;
    }

    @Override
    public void onCreate() {
        // The managers are assigned after super.onCreate, so they are still null during the base
        // class's startup.
        super.onCreate();
        // One cache instance is shared by all five managers.
        JsonCacheManager jsonCacheManager = new JsonCacheManager(this);
        pointsClient = new ConsumerUserManager(this, jsonCacheManager);
        rewardsClient = new ConsumerRewardsManager(this, jsonCacheManager);
        tripsClient = new ConsumerTripsManager(this, jsonCacheManager);
        configClient = new ConsumerConfigManager(this, jsonCacheManager);
        contestClient = new ConsumerContestManager(this, jsonCacheManager);
    }
}
