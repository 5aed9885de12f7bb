/*
 * Holds the signed-in consumer user, persisted to a JSON cache file and published through a
 * BehaviorSubject that replays the latest user to new subscribers. saveUser is the one place that
 * writes the file, sets the field and emits, and fetchUser, updateUser and saveAuthResponse all
 * end in it. clearUserData undoes all of this state, including the stored token.
 */
package app.contest2;

import android.content.Context;

import com.talvario.sdk.CLog;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;

import retrofit2.HttpException;

public class ConsumerUserManager extends EngagementManager {
    private static final String TAG = "ConsumerUserManager";
    private static final String FILENAME = "consumerUser.json";


    public BehaviorSubject<ConsumerUser> userSubject = BehaviorSubject.create();

    public ConsumerUser consumerUser;

    public ConsumerUserManager(Context ctx, JsonCacheManager storage) {
        super(ctx, storage);

        // Loading persisted data
        String json = this.storage.readFile(FILENAME);

        try {
            Gson gson = new Gson();
            // The persisted user is emitted at construction only when parsing produced one;
            // otherwise the subject starts with no value.
            this.consumerUser = gson.fromJson(json, ConsumerUser.class);
            if (this.consumerUser != null)
                this.userSubject.onNext(consumerUser);
        } catch (JsonIOException | JsonSyntaxException e) {
            CLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Refreshes the cached user from the server by its id; with no cached user it makes no request
     * and returns empty. Errors are logged with the HTTP code when there is one and still reach
     * the subscriber.
     */
    public Observable<ConsumerUser> fetchUser() {
        ConsumerUser user = this.consumerUser;
        if (user != null) {
            String getUserUri = String.format("get_user(userId=%d)", user.userId());
            CLog.i(TAG, String.format("+++ %s", getUserUri));
            return api.getUser(tokenProvider.getToken(), this.consumerUser.userId()).map(it -> {
                CLog.i(TAG, String.format("--- get_user(userId=%d) - SUCCESS", this.consumerUser.userId()));
                return saveUser(it);
            }).doOnError(throwable -> {
                ConsumerUser u = this.consumerUser;
                if (u != null) {
                    if (u.userId() != null) {
                        if (throwable instanceof HttpException) {
                            HttpException e = (HttpException) throwable;
                            CLog.i(TAG, String.format("--- %s(userId=%d) - HTTP %d", "get_user",
                                    consumerUser.userId(), e.code()));
                        } else {
                            CLog.i(TAG, String.format("--- %s(userId=%d) - FAILED", "get_user",
                                    consumerUser.userId()));
                        }
                    }
                }
            });
        }

        return Observable.empty();
    }

    /**
     * Forgets the cached user and replaces userSubject, so subscribers of the old instance get no
     * further users. Deletes every file in the cache directory, including the trips, and clears
     * all preferences, including the token.
     */
    public void clearUserData() {
        this.consumerUser = null;
        this.userSubject = BehaviorSubject.create();
        File filesDir = this.storage.cacheDir;
        // listFiles gives null when the directory cannot be read, and then nothing is deleted;
        // only direct children of the directory are removed.
        File[] files = filesDir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                f.delete();
            }
        }
        tokenProvider.preferences.edit().clear().apply();
    }

    public Observable<ConsumerUser> updateUser(final int userId, ConsumerUser consumerUser) {
        // Unlike fetchUser this writes no log lines; the server's reply is saved and emitted as
        // the current user.
        return api.updateUser(tokenProvider.getToken(), userId, consumerUser).map(user -> saveUser(user));
    }

    /**
     * The token is stored before saveUser emits, so subscribers reacting to the new user already
     * get it from getToken.
     */
    public final EngagementAuthUserResponse saveAuthResponse(EngagementAuthUserResponse response) {
        String token = response.sessionToken();
        tokenProvider.preferences.edit().putString(EncryptedPreferencesManager.TOKEN, token).apply();
        saveUser(response.consumerUser());
        return response;
    }

    /**
     * The field and subject are updated even when the write fails. user must not be null, since an
     * RxJava subject rejects a null onNext.
     */
    public final ConsumerUser saveUser(ConsumerUser user) {
        try {
            Gson gson = new Gson();
            storage.writeFile(gson.toJson(user), FILENAME);
        } catch (JsonIOException e){
            CLog.e(TAG, e.getLocalizedMessage(), e);
        }
        this.consumerUser = user;
        this.userSubject.onNext(this.consumerUser);
        return user;
    }


}
