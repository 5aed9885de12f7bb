/*
 * Keeps the last reward balance in memory with the time it arrived. Observers are served that copy
 * until it is older than the caller's limit, and after that the balance is fetched again through
 * PassThruRequester.
 */
package com.talvario.drivewell.app;

import android.content.Context;

import com.talvario.drivewell.types.RewardBalance;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;

import io.reactivex.Observable;
import io.reactivex.Observer;

/** Values read from the app server and kept for a while, so repeated screens do not ask again. */
public class DataCache {
    public static final String DATA_KEY_REWARDS_BALANCE = "DATA_KEY_REWARDS_BALANCE";
    private final Context context;
    private RewardBalance balance;
    private long balanceTime;

    DataCache(Context context) {
        this.context = context;
    }

    /** The rewards balance, fresh from the server when the kept one is older than maxAgeMs. */
    public void getData(String key, long maxAgeMs, Observer<RewardBalance> observer) {
        // Age is measured on the wall clock: a balance fetched 30,000 ms ago is reused with
        // maxAgeMs 60,000 and fetched again with 10,000.
        if (balance != null && System.currentTimeMillis() - balanceTime < maxAgeMs) {
            // Observable.just delivers onSubscribe, onNext and onComplete synchronously, so a kept
            // value reaches the observer before getData returns.
            Observable.just(balance).subscribe(observer);
            return;
        }
        PassThruRequester.get(context).get("/mobile/v3/reward_balance", RewardBalance.class, new OnNextObserver<RewardBalance>() {
            @Override
            public void onNext(RewardBalance value) {
                balance = value;
                balanceTime = System.currentTimeMillis();
                // A fresh value reaches the observer through the same just call, so both paths end
                // with onComplete.
                Observable.just(value).subscribe(observer);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the kept balance and its time stay as they were.
                observer.onError(e);
            }
        });
    }
}
